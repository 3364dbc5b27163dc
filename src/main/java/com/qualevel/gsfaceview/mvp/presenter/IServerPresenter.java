/*
 * Declares the server calls the app makes for cloud-sign QR codes, sign records, QR-scan login,
 * password login, user info, logout and business types. Each method returns nothing and hands its
 * result to an MServerCallback typed to the expected payload, so results reach the caller through
 * the callback rather than as return values.
 */
package com.qualevel.gsfaceview.mvp.presenter;

import com.qualevel.gsfaceview.mvp.model.bean.CloudSignQrcodeInfoBean;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBean;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBeanNew;
import com.qualevel.gsfaceview.mvp.model.bean.UserInfoBean;
import com.qualevel.gsfaceview.mvp.model.callback.MServerCallback;

import java.util.List;

public interface IServerPresenter {

    /**
     * The argument order here is account, createType, businessCode, while needShowQrcode takes
     * businessCode before createType, so callers must match each signature.
     */
    void getQrcodeInfo(String accountNumber, String createType, String businessCode,
                       MServerCallback<CloudSignQrcodeInfoBean> callback);

    void refreshQrcodeInfo(CloudSignQrcodeInfoBean bean,
                           MServerCallback<CloudSignQrcodeInfoBean> callback);

    void needShowQrcode(String accountNumber, String businessCode, String createType,
                        MServerCallback<Boolean> callback);

    void createCloudRecord(long signTime, String photoUrl, String userPhone,
                                  MServerCallback<String> callback);

    void getScanQrStatus(String qrCodeId, MServerCallback<String> callback);

    void scanAuthLogin(String password, MServerCallback<String> callback);

    void scanUnAuthLogin(String password, MServerCallback<String> callback);

    void getSm2(MServerCallback<String> callback);

    void login(String userName, String password, String captcha, MServerCallback<LoginBeanNew> callback);

    void getUserInfo(MServerCallback<UserInfoBean> callback);

    void outLogin(MServerCallback<Object> callback);

    void getBusinessType(MServerCallback<List<LoginBean.DataBean.BusinessCodeBean>> callback);
}
