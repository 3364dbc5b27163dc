package com.qualevel.gsfaceview.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Runs the PermissionInterface contract: asks for what is still denied and reports the answer
 * that the activity passes back to requestPermissionsResult.
 */
public class PermissionHelper {

    private final Activity activity;
    private final PermissionInterface permissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        this.activity = activity;
        this.permissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        // null means every permission is already held. Success is then reported without showing
        // the system dialog.
        String[] denied = PermissionUtil.getDeniedPermissions(activity, permissionInterface.getPermissions());
        if (denied == null) {
            permissionInterface.requestPermissionsSuccess();
        } else {
            PermissionUtil.requestPermissions(activity, denied, permissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * @return true when the result belonged to this helper's request
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers to other request codes are left for other handlers, which is why false is
        // returned.
        if (requestCode != permissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        // An interrupted request comes back with no results and counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // A single refusal fails the whole request, e.g. results {GRANTED, DENIED} call
            // requestPermissionsFail.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionInterface.requestPermissionsSuccess();
        } else {
            permissionInterface.requestPermissionsFail();
        }
        return true;
    }
}
