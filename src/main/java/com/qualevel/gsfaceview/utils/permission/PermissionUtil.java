/*
 * Runtime-permission helpers that treat devices below Android 6.0 (API 23, M) as already holding
 * every permission. hasPermission and getDeniedPermissions check grants, and requestPermissions
 * shows the system prompt. The user's answer arrives in the activity's onRequestPermissionsResult
 * with the same request code.
 */
package com.qualevel.gsfaceview.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 检测权限
     *
     * @param context    上下文
     * @param permission 指定权限
     * @return 有权限返回true，没有返回false
     */
    public static boolean hasPermission(Context context, final String permission) {
        // The check short-circuits, so on older versions checkSelfPermission, added in API 23, is
        // never called.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                || (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 请求权限
     *
     * @param activity 上下文
     * @param permissions 请求的权限
     * @param requestCode 请求码
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 获取全部未授权的权限
     *
     * @param context 上下文
     * @param permissions 所需权限
     * @return 未授权的权限列表
     */
    public static String[] getDeniedPermissions(Context context, final String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            int deniedPermissionSize = deniedPermissions.size();
            if (deniedPermissionSize > 0) {
                return deniedPermissions.toArray(new String[deniedPermissionSize]);
            }
        }
        // null means nothing is denied, either because the OS predates M or because every
        // permission was granted; [CAMERA, READ_PHONE_STATE] with only CAMERA granted returns
        // [READ_PHONE_STATE].
        return null;
    }

}
