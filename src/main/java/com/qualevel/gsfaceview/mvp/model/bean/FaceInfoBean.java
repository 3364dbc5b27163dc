/*
 * Holds the per-case settings read before a face session: a sign business type, the client name
 * list, an interaction-mode string, status and number strings, a special-appointment flag, and a
 * nested bean of skip and verification flags. Every member is a plain field with a getter and
 * setter, so no value is checked, defaulted or copied. Lists and the nested bean are stored and
 * returned as the same reference. The outer class and its nested bean are both Serializable.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class FaceInfoBean implements Serializable {
    /**
     * Stored as a primitive int, so an absent value reads as 0, which is outside the listed codes
     * 1 to 5.
     */
    private int signBizType;//电子签章类型（1：远程面签、2：远程面核 3:特别预约面签 4:特别免签面签 5:境外预约面签），关联电子签章参数使用
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through
     * getClientNames.
     */
    private List<String> clientNames;//借款人和共借人
    private String coPattern;//界面交互操作（0：双按钮,1：单按钮）
    private String faceViewStatus;// 存客补,总客补
    private String fvNumber;
    /**
     * Kept as a String, so callers compare text such as "0" rather than a number, and a missing
     * value is null rather than a default.
     */
    private String isSpecial;//是否特别预约(0是 1否)
    private JudgeValidateVOBean judgeValidateVO;//判断专员验证码是否可以跳过是否需要判断 面签验证码和公证证书

    public int getSignBizType() {
        return signBizType;
    }

    public void setSignBizType(int signBizType) {
        this.signBizType = signBizType;
    }

    public List<String> getClientNames() {
        return clientNames;
    }

    public void setClientNames(List<String> clientNames) {
        this.clientNames = clientNames;
    }

    public String getCoPattern() {
        return coPattern;
    }

    public void setCoPattern(String coPattern) {
        this.coPattern = coPattern;
    }

    public String getFaceViewStatus() {
        return faceViewStatus;
    }

    public void setFaceViewStatus(String faceViewStatus) {
        this.faceViewStatus = faceViewStatus;
    }

    public String getFvNumber() {
        return fvNumber;
    }

    public void setFvNumber(String fvNumber) {
        this.fvNumber = fvNumber;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
    }

    /**
     * Static nested class, so it can be built without a FaceInfoBean; its int flags read as 0 and
     * its strings as null until set.
     */
    public static class JudgeValidateVOBean implements Serializable {
        private String idCard;
        private int jump;
        private int notarize;
        private int specialSkip;
        private int status;
        private String username;

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public int getJump() {
            return jump;
        }

        public void setJump(int jump) {
            this.jump = jump;
        }

        public int getNotarize() {
            return notarize;
        }

        public void setNotarize(int notarize) {
            this.notarize = notarize;
        }

        public int getSpecialSkip() {
            return specialSkip;
        }

        public void setSpecialSkip(int specialSkip) {
            this.specialSkip = specialSkip;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Prints only clientNames, coPattern, faceViewStatus, fvNumber and isSpecial; signBizType and
     * judgeValidateVO do not appear in the output.
     */
    @Override
    public String toString() {
        return "FaceInfoBean{" +
                "clientNames=" + clientNames +
                ", coPattern='" + coPattern + '\'' +
                ", faceViewStatus='" + faceViewStatus + '\'' +
                ", fvNumber='" + fvNumber + '\'' +
                ", isSpecial=" + isSpecial +
                '}';
    }

    public JudgeValidateVOBean getJudgeValidateVO() {
        return judgeValidateVO;
    }

    public void setJudgeValidateVO(JudgeValidateVOBean judgeValidateVO) {
        this.judgeValidateVO = judgeValidateVO;
    }
}
