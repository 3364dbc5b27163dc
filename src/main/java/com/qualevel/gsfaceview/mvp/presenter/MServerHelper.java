/*
 * Exposes the server operations of IServerPresenter through one shared helper instance that passes
 * every call, with its arguments unchanged, to an HServerImpl created in the private constructor.
 * Callers get the helper with getInstance and supply an MServerCallback that receives the result.
 * The helper keeps no state of its own beyond that one delegate.
 */
package com.qualevel.gsfaceview.mvp.presenter;

import com.qualevel.gsfaceview.mvp.model.bean.CloudSignQrcodeInfoBean;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBean;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBeanNew;
import com.qualevel.gsfaceview.mvp.model.bean.UserInfoBean;
import com.qualevel.gsfaceview.mvp.model.callback.MServerCallback;

import java.util.List;

public class MServerHelper {

    /**
     * Assigned only in the constructor and never reassigned, so every forwarded call goes to the
     * same implementation.
     */
    private IServerPresenter iServerPresenter;

    /**
     * Initialization-on-demand holder: the JVM creates the instance the first time getInstance
     * touches this class. Class initialization runs once, even when several threads call
     * getInstance at the same time.
     */
    private static class InternalClassHolder {
        private final static MServerHelper instance = new MServerHelper();
    }

    private MServerHelper() {
        // In a freshly constructed instance the field is always null here, so the check never
        // skips the assignment.
        if (iServerPresenter == null) {
            iServerPresenter = new HServerImpl();
        }
    }

    public static MServerHelper getInstance() {
        return InternalClassHolder.instance;
    }

    /**
     * Arguments go on in the order received, businessCode then createType, which differs from the
     * order getQrcodeInfo takes.
     */
    public void needShowQrcode(String accountNumber, String businessCode, String createType,
                               MServerCallback<Boolean> callback) {
        iServerPresenter.needShowQrcode(accountNumber, businessCode, createType, callback);
    }

    public void getQrcodeInfo(String accountNumber, String createType, String businessCode,
                              MServerCallback<CloudSignQrcodeInfoBean> callback) {
        iServerPresenter.getQrcodeInfo(accountNumber, createType, businessCode, callback);
    }

    public void refreshQrcodeInfo(CloudSignQrcodeInfoBean bean,
                                  MServerCallback<CloudSignQrcodeInfoBean> callback) {
        iServerPresenter.refreshQrcodeInfo(bean, callback);
    }

    public void createCloudRecord(long signTime, String photoUrl, String userPhone,
                                  MServerCallback<String> callback) {
        iServerPresenter.createCloudRecord(signTime, photoUrl, userPhone, callback);
    }

    /**
     * 获取扫码状态
     */
    public void getScanQrStatus(String qrCodeId, MServerCallback<String> callback) {
        iServerPresenter.getScanQrStatus(qrCodeId, callback);
    }

    /**
     * 串码授权登录
     */
    public void scanAuthLogin(String password, MServerCallback<String> callback) {
        iServerPresenter.scanAuthLogin(password, callback);
    }

    /**
     * 串码非授权登录
     */
    public void scanUnAuthLogin(String password, MServerCallback<String> callback) {
        iServerPresenter.scanUnAuthLogin(password, callback);
    }

    public void getSm2(MServerCallback<String> callback) {
        iServerPresenter.getSm2(callback);
    }

    public void login(String userName, String password, String captcha,
                      MServerCallback<LoginBeanNew> callback) {
        iServerPresenter.login(userName, password, captcha, callback);
    }

    public void getUserInfo(MServerCallback<UserInfoBean> callback) {
        iServerPresenter.getUserInfo(callback);
    }


    /**
     * 退出登陆请求
     */
    public void outLogin(MServerCallback<Object> callback) {
        iServerPresenter.outLogin(callback);
    }


    public void getBusinessType(MServerCallback<List<LoginBean.DataBean.BusinessCodeBean>> callback) {
        iServerPresenter.getBusinessType(callback);
    }
}
