package com.qualevel.gsfaceview.utils.runtimeForVersion6;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and keeps the waiting actions until the activity hands the
 * system's answer back through notifyPermissionsChange (BaseActivity does).
 */
public class PermissionsManager {

    /**
     * Every request shares this code, and notifyPermissionsChange does not check it. The activity
     * must pass each permission answer through.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * One shared pending list serves every activity.
     */
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final List<PermissionsResultAction> pending = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls onGranted at once when nothing is missing; otherwise asks the system for the missing
     * permissions.
     */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // The waiting set is filled before asking, so it is ready whenever the answer is
        // delivered.
        action.waitFor(missing);
        pending.add(action);
        // The answer comes back later through the activity, not from this call.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        // Stops at the shorter of the two arrays. An interrupted request with no results leaves
        // every action pending.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            Permissions result = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
            // A copy, so an action that asks again from its callback does not disturb the loop.
            for (PermissionsResultAction action : new ArrayList<>(pending)) {
                // An action is dropped only once it has answered, either on its first denial or
                // after all its permissions are granted.
                if (action.onResult(permissions[i], result)) {
                    pending.remove(action);
                }
            }
        }
    }
}
