package com.qualevel.gsfaceview.utils.permission;

/**
 * 权限校验及回调接口
 */
public interface PermissionInterface {

    /**
     * 每个Activity都要重写此方法，显示提供权限请求参考：
     * //参考，返回提示信息
     * String[] permissions = {Manifest.permission.READ_PHONE_STATE};
     * return permissions;
     *
     * @return 待申请的权限列表
     */
    String[] getPermissions();

    /**
     * 请求码
     *
     * @return 请求码
     */
    int getPermissionsRequestCode();

    /**
     * 权限成功授权
     */
    void requestPermissionsSuccess();

    /**
     * 权限授权失败
     */
    void requestPermissionsFail();

}
