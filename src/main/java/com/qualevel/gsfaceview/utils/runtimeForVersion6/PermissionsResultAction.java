package com.qualevel.gsfaceview.utils.runtimeForVersion6;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Answer to one PermissionsManager request: onGranted once every asked permission is granted,
 * or onDenied for the first one refused.
 */
public abstract class PermissionsResultAction {

    private final Set<String> waiting = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    void waitFor(Collection<String> permissions) {
        waiting.addAll(permissions);
    }

    /**
     * @return true once this action has given its answer and can be forgotten
     */
    boolean onResult(String permission, Permissions result) {
        // Ignores permissions this action did not ask for, or has already heard about.
        if (!waiting.remove(permission)) {
            return false;
        }
        // The first denial ends the action. Answers for its remaining permissions are not
        // delivered, because it leaves the pending list.
        if (result == Permissions.DENIED) {
            onDenied(permission);
            return true;
        }
        // e.g. for CAMERA and STORAGE: CAMERA granted returns false, then STORAGE granted calls
        // onGranted.
        if (waiting.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
