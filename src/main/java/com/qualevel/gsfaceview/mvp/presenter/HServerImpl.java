/*
 * Implements IServerPresenter by sending each request through the XUtils singleton and turning the
 * JSON reply into a typed result for an MServerCallback. Every method follows the same path: build
 * the parameters, call get, post or postF, parse the body with fastjson, and compare code with
 * that endpoint's success value. On a match it calls onSuccess with the decoded data; otherwise it
 * calls onError with an ApiException built from code and errorMsg. The fs-auth endpoints succeed
 * on code 0 and the others on 200. State is shared through S: login writes the Authorization
 * value, createCloudRecord reads uid, and getUserInfo writes the messaging credentials.
 */
package com.qualevel.gsfaceview.mvp.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncodeUtils;
import com.qualevel.gsfaceview.avchatkit.config.preference.Preferences;
import com.qualevel.gsfaceview.mvp.model.bean.CloudSignQrcodeInfoBean;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBean;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBeanNew;
import com.qualevel.gsfaceview.mvp.model.bean.UserInfoBean;
import com.qualevel.gsfaceview.mvp.model.callback.MServerCallback;
import com.qualevel.gsfaceview.tools.ApiException;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.sm2Utils.Sm2EncryptUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HServerImpl implements IServerPresenter {

    /**
     * Asks whether the observer QR code should be shown for the given order, client and channel.
     * The three values go as query parameters, and the Boolean data field is returned; fastjson
     * gives null if data is absent.
     */
    @Override
    public void needShowQrcode(String fvNumber, String clientId, String channelId,MServerCallback<Boolean> mCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("fvNumber", fvNumber);
        map.put("clientId", clientId);
        map.put("channelId", channelId);
        // Every XCallback in this class leaves onCancelled and onError empty, so a cancelled or
        // failed transport reaches neither method of mCallback. Only onFinished runs, and it
        // dismisses the loading dialog.
        XUtils.getInstance().get("sign/video/console/ysfq/needShowObserverQRCode", map, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                // code is an Integer that the next comparison unboxes, so a reply without a code
                // field throws there instead of reaching either branch.
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                // Example: a body with code 200 and data true yields onSuccess(true); a body with
                // code 500 and errorMsg "busy" yields onError with an ApiException of 500 and
                // "busy".
                if (code == 200) {
                    Boolean isNeed = resultJson.getBoolean("data");

                    // mCallback may be null. The request is still sent, and its reply is simply
                    // dropped.
                    if (mCallback != null) {
                        mCallback.onSuccess(isNeed);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                // The loading dialog is closed here rather than in onSuccess, so it also closes
                // after API errors and after transport failures that reach onFinished.
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Fetches the observer QR code details for an order, client and room, sent as query
     * parameters, and maps the data object onto CloudSignQrcodeInfoBean.
     */
    @Override
    public void getQrcodeInfo(String fvNumber, String clientId, String neteaseRoomId,MServerCallback<CloudSignQrcodeInfoBean> mCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("fvNumber", fvNumber);
        map.put("clientId", clientId);
        map.put("neteaseRoomId", neteaseRoomId);
        XUtils.getInstance().get("sign/video/console/ysfq/getObserverQRCodeInfo", map, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                if (code == 200) {
                    // data is read back as a JSON string and then parsed a second time into the
                    // bean. A missing data field gives a null bean, which is passed to onSuccess.
                    CloudSignQrcodeInfoBean dataDTO = JSONObject.parseObject(resultJson.getString("data"), CloudSignQrcodeInfoBean.class);

                    if (mCallback != null) {
                        mCallback.onSuccess(dataDTO);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Posts the whole signInfo bean as the JSON body, serialised by fastjson. Returns the
     * refreshed QR code details, decoded the same way as in getQrcodeInfo.
     */
    @Override
    public void refreshQrcodeInfo(CloudSignQrcodeInfoBean signInfo,MServerCallback<CloudSignQrcodeInfoBean> mCallback) {
        XUtils.getInstance().post("sign/video/console/ysfq/refreshObserverQRCodeInfo",  JSONObject.toJSONString(signInfo), new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                if (code == 200) {
                    CloudSignQrcodeInfoBean qrcodeInfoBean = JSONObject.parseObject(resultJson.getString("data"), CloudSignQrcodeInfoBean.class);

                    if (mCallback != null) {
                        mCallback.onSuccess(qrcodeInfoBean);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Starts a cloud recording task for a call channel and returns the data field as a String.
     */
    @Override
    public void createCloudRecord(long channelId, String fvNumber, String oppositeUid, MServerCallback<String> mCallback) {
        // The caller's uid comes from S and defaults to an empty string when none was saved, so
        // the request is still sent without a stored uid.
        String uid =  (String) S.get("uid", "");
        JSONObject param = new JSONObject();
        param.put("channelId", channelId);
        param.put("fvNumber", fvNumber);
        param.put("uid", uid);
        param.put("oppositeUid", oppositeUid);
        // Sent as the number 1 in the JSON body, alongside channelId, which is kept as a long.
        param.put("loginDevice", 1);

        String paramStr = param.toJSONString();
        XUtils.getInstance().post("netease/createCloudRecordTask", paramStr, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                if (code == 200) {
                    String data = resultJson.getString("data");
                    if (mCallback != null) {
                        mCallback.onSuccess(data);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Polls the state of a scanned QR login. uuid is appended to the path rather than sent as a
     * parameter, and data.qrStatus is returned.
     */
    @Override
    public void getScanQrStatus(String uuid,MServerCallback<String> mCallback) {
        // Example: uuid ab12 gives the path scan/get/qr/status/ab12. The value is concatenated as
        // is, with no URL encoding.
        String path = "scan/get/qr/status/" + uuid;
        XUtils.getInstance().get(path, null, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                if (code == 200) {
                    // A success reply must carry data as an object. If data is absent, dataObject
                    // is null and reading qrStatus throws.
                    JSONObject dataObject = resultJson.getJSONObject("data");
                    String qrStatus = dataObject.getString("qrStatus");
                    if (mCallback != null) {
                        mCallback.onSuccess(qrStatus);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Confirms the scanned login for uuid on the authorised path. The reply is handled exactly as
     * in getScanQrStatus, returning data.qrStatus.
     */
    @Override
    public void scanAuthLogin(String uuid,MServerCallback<String> mCallback) {
        String path = "scan/authorized/login/" + uuid;
        XUtils.getInstance().get(path, null, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                if (code == 200) {
                    JSONObject dataObject = resultJson.getJSONObject("data");
                    String qrStatus = dataObject.getString("qrStatus");
                    if (mCallback != null) {
                        mCallback.onSuccess(qrStatus);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Same request shape as scanAuthLogin but on the unAuthorized path, again returning
     * data.qrStatus.
     */
    @Override
    public void scanUnAuthLogin(String uuid,MServerCallback<String> mCallback) {
        String path = "scan/unAuthorized/login/" + uuid;
        XUtils.getInstance().get(path, null, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                if (code == 200) {
                    JSONObject dataObject = resultJson.getJSONObject("data");
                    String qrStatus = dataObject.getString("qrStatus");
                    if (mCallback != null) {
                        mCallback.onSuccess(qrStatus);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Fetches the SM2 value from fs-auth and returns its data field as a String. Unlike the order,
     * scan and netease endpoints, fs-auth replies succeed on code 0.
     */
    @Override
    public void getSm2(MServerCallback<String> mCallback) {
        XUtils.getInstance().get("fs-auth/login/getSm2", null, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                // Example: a reply with code 200 from this endpoint is treated as a failure and
                // goes to onError with code 200.
                if (code == 0) {
                    String data = resultJson.getString("data");
                    if (mCallback != null) {
                        mCallback.onSuccess(data);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Logs in with a phone number and password. The password is SM2-encrypted with publicKey and
     * sent as form fields to the fs-auth token endpoint through postF.
     */
    @Override
    public void login(String publicKey, String phoneNum, String pwd,MServerCallback<LoginBeanNew> mCallback) {
        // Basic credentials built from a fixed client string and Base64 encoded. The value is
        // stored before the request is posted and stays in place if login fails, since only the
        // success branch replaces it.
        final String ac = "Basic " + EncodeUtils.base64Encode2String("CLIENT_ID:CLIENT_SECRET".getBytes());
        //1、保存请求头中的app密钥
        S.put("Authorization", ac);

        Map<String, String> map = new HashMap<>();
        map.put("grant_type", "app_password");
        map.put("account", phoneNum);
        // The plain password never enters the map; only the ciphertext from Sm2EncryptUtils, made
        // with the given publicKey, is sent.
        map.put("password", Sm2EncryptUtils.encrypt(pwd, publicKey));
        map.put("appName", "FaceView_YW");
        map.put("machineCode", "android");
        XUtils.getInstance().postF("fs-auth/oauth/token", map, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                if (code == 0) {
                    JSONObject jsonObjectData = resultJson.getJSONObject("data");
                    LoginBeanNew loginBean = jsonObjectData.toJavaObject(LoginBeanNew.class);

                    //2、登录成功后设置请求头
                    final String token = "Bearer " + loginBean.getAccess_token();
                    // Overwrites the Basic value saved above, so after a successful login the
                    // stored Authorization is "Bearer" plus the access token.
                    S.put("Authorization", token);

                    if (mCallback != null) {
                        mCallback.onSuccess(loginBean);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Loads the user profile and stores the messaging credentials before the callback runs, so
     * onSuccess can rely on them already being saved.
     */
    @Override
    public void getUserInfo(MServerCallback<UserInfoBean> mCallback) {
        XUtils.getInstance().get("fs-auth/login/userInfo", null, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                if (code == 0) {
                    JSONObject jsonObjectData = resultJson.getJSONObject("data");
                    UserInfoBean userInfoBean = jsonObjectData.toJavaObject(UserInfoBean.class);
                    // The same id and token are written to S under nimId and nimToken and to
                    // Preferences, keeping both stores in step.
                    S.put("nimId", userInfoBean.getNeteaseId());
                    S.put("nimToken", userInfoBean.getNeteaseToken());
                    Preferences.saveUserAccount(userInfoBean.getNeteaseId());
                    Preferences.saveUserToken(userInfoBean.getNeteaseToken());
                    if (mCallback != null) {
                        mCallback.onSuccess(userInfoBean);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Removes the current token on the server. data is passed on as whatever fastjson decoded,
     * possibly null, because its type is not fixed. Nothing in S is cleared by this method.
     */
    @Override
    public void outLogin(MServerCallback<Object> mCallback) {
        XUtils.getInstance().get("fs-auth/oauth/remove/token", null, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                if (code == 0) {
                    Object data = resultJson.get("data");
                    if (mCallback != null) {
                        mCallback.onSuccess(data);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Lists the business codes available to the client, mapping the data array onto
     * LoginBean.DataBean.BusinessCodeBean items.
     */
    @Override
    public void getBusinessType(MServerCallback<List<LoginBean.DataBean.BusinessCodeBean>> mCallback) {
        XUtils.getInstance().get("order/clients/get/business", null, new XCallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                Integer code = resultJson.getInteger("code");
                String errorMsg = resultJson.getString("errorMsg");
                if (code == 200) {
                    // data must be a JSON array. An empty array yields an empty list, which is
                    // passed to onSuccess.
                    JSONArray jsonObjectData = resultJson.getJSONArray("data");
                    List<LoginBean.DataBean.BusinessCodeBean> businessCodes = jsonObjectData.toJavaList(LoginBean.DataBean.BusinessCodeBean.class);
                    if (mCallback != null) {
                        mCallback.onSuccess(businessCodes);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new ApiException(code,errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }
}
