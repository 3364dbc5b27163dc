/*
 * Checks which of the given permissions are missing; if none are, the callback answers at once
 * with no dialog. Otherwise MyPermissionDialog lists the missing ones, and either button dismisses
 * it. Cancel reports straight away, while confirm sends the dialog's chosen permissions to
 * PermissionsManager and reports when that answers. Each report checks the full original list
 * against the current grants, so it reflects what the system holds at that moment.
 */
package com.qualevel.gsfaceview.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.qualevel.gsfaceview.utils.runtimeForVersion6.PermissionsManager;
import com.qualevel.gsfaceview.utils.runtimeForVersion6.PermissionsResultAction;
import com.qualevel.gsfaceview.widgets.dialog.MyPermissionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of permissions after explaining them in MyPermissionDialog. The system request
 * goes through PermissionsManager, whose answer the hosting activity passes back
 * (BaseActivity.onRequestPermissionsResult); the callback then gets the granted and the denied
 * permissions of the whole set.
 */
public class PermissionXUtils {

    public interface PermissionRequestCallback {
        void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    public static void requestPermission(Fragment fragment, List<String> permissions, String message,
                                         PermissionRequestCallback callback) {
        // The fragment must be attached, because its activity hosts both the dialog and the
        // request.
        requestPermission(fragment.getActivity(), permissions, message, callback);
    }

    public static void requestPermission(final Activity activity, final List<String> permissions, String message,
                                         final PermissionRequestCallback callback) {
        // Only the permissions not yet held go to the dialog; the full list is kept for the final
        // report.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionsManager.getInstance().hasPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            report(activity, permissions, callback);
            return;
        }
        final MyPermissionDialog dialog = new MyPermissionDialog(activity, message, denied);
        dialog.getNegativeButton().setOnClickListener(v -> {
            dialog.dismiss();
            // Declining still reports, with the missing permissions in the denied list and
            // allGranted false.
            report(activity, permissions, callback);
        });
        dialog.getPositiveButton().setOnClickListener(v -> {
            dialog.dismiss();
            // The dialog decides which permissions are asked for, but the report still covers the
            // whole original list.
            String[] toRequest = dialog.getPermissionsToRequest().toArray(new String[0]);
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, toRequest,
                    new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            report(activity, permissions, callback);
                        }

                        @Override
                        public void onDenied(String permission) {
                            // A denial also reports; because report checks every permission again,
                            // the lists do not depend on which one was named here.
                            report(activity, permissions, callback);
                        }
                    });
        });
        dialog.show();
    }

    private static void report(Context context, List<String> permissions, PermissionRequestCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionsManager.getInstance().hasPermission(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // allGranted is true only when nothing was denied; for example, camera granted and storage
        // refused gives false, [camera], [storage].
        callback.onResult(denied.isEmpty(), granted, denied);
    }
}
