/*
 * Holds the logged-in user's profile and session data as String properties: account identifiers,
 * access and refresh tokens, call and messaging credentials, a phone number and feature switches.
 * HServerImpl.getUserInfo fills it from the data object of the fs-auth userInfo reply. Before
 * handing the bean on, it copies neteaseId and neteaseToken into S and Preferences. Every accessor
 * reads or writes its field directly, with no validation.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

public class UserInfoBean {

    private String uid;
    private String attrCode;
    private String username;
    /**
     * Kept exactly as returned by the server; no scheme prefix is added in this bean.
     */
    private String token;
    private String refreshToken;
    private String nertcToken;
    private String notify;
    /**
     * getUserInfo saves this value under the S key nimId and as the Preferences user account.
     */
    private String neteaseId;
    /**
     * getUserInfo saves this value under the S key nimToken and as the Preferences user token.
     */
    private String neteaseToken;
    private String neteaseImId;
    private String neteaseImToken;
    private String phone;
    /**
     * '是否使用新外呼流程'
     */
    private String useNewCallProcess;
    /** 是否开启 人脸阈值布控 功能 */
    private String validateFace;
    /**
     * Like the other switches in this bean, held as a String rather than a boolean, so callers
     * compare its text.
     */
    private String fillCard;
    private String businessCode;
    private String defaultPassword;
    /**
     * A String like every other field, so any numeric use needs an explicit parse by the caller.
     */
    private String modifyPwdTimeOut;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAttrCode() {
        return attrCode;
    }

    public void setAttrCode(String attrCode) {
        this.attrCode = attrCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getNertcToken() {
        return nertcToken;
    }

    public void setNertcToken(String nertcToken) {
        this.nertcToken = nertcToken;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getNeteaseId() {
        return neteaseId;
    }

    public void setNeteaseId(String neteaseId) {
        this.neteaseId = neteaseId;
    }

    public String getNeteaseToken() {
        return neteaseToken;
    }

    public void setNeteaseToken(String neteaseToken) {
        this.neteaseToken = neteaseToken;
    }

    public String getNeteaseImId() {
        return neteaseImId;
    }

    public void setNeteaseImId(String neteaseImId) {
        this.neteaseImId = neteaseImId;
    }

    public String getNeteaseImToken() {
        return neteaseImToken;
    }

    public void setNeteaseImToken(String neteaseImToken) {
        this.neteaseImToken = neteaseImToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUseNewCallProcess() {
        return useNewCallProcess;
    }

    public void setUseNewCallProcess(String useNewCallProcess) {
        this.useNewCallProcess = useNewCallProcess;
    }

    public String getValidateFace() {
        return validateFace;
    }

    public void setValidateFace(String validateFace) {
        this.validateFace = validateFace;
    }

    public String getFillCard() {
        return fillCard;
    }

    public void setFillCard(String fillCard) {
        this.fillCard = fillCard;
    }
    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(String defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public String getModifyPwdTimeOut() {
        return modifyPwdTimeOut;
    }

    public void setModifyPwdTimeOut(String modifyPwdTimeOut) {
        this.modifyPwdTimeOut = modifyPwdTimeOut;
    }
}
