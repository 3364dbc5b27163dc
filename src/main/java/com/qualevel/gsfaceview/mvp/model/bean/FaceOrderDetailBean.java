/*
 * Carries the face-sign detail reply: a code and error text, then a DataBean with the sign's
 * status, type, pattern, name, times, a business type, client names, per-client similarity entries
 * and a screenshot list. Each similarity entry links to a client through its clientType string. An
 * entry may also carry a FourValidateInfoVO with the identity fields and the result of a check.
 * Every field is a String except signBizType and the top-level code, which are ints, so numeric
 * and time handling is left to callers.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Reply of the face-sign detail.
 */
public class FaceOrderDetailBean {
    /**
     * code defaults to 0, so a reply missing it reads the same as code 0.
     */
    private int code;
    private String errorMsg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * status, type, clientType and pattern are kept as text; this class defines no constants
         * for their values.
         */
        private String status;
        private String type;
        private String clientType;
        private String pattern;
        private String fvName;
        /**
         * applyTime and completeTime are plain strings and nothing here parses them, so sorting or
         * comparing by time needs the caller to parse them.
         */
        private String applyTime;
        private String completeTime;
        private int signBizType;
        /**
         * clientName is a plain list of strings. Nothing here ties its entries to clientSimilarity
         * entries, which carry a clientType instead of a name.
         */
        private List<String> clientName;
        private List<SimilarityBean> clientSimilarity;
        /**
         * All three lists stay null when absent rather than empty.
         */
        private List<SignPictureBean> screenshotsList;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getPattern() {
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public String getFvName() {
            return fvName;
        }

        public void setFvName(String fvName) {
            this.fvName = fvName;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public void setCompleteTime(String completeTime) {
            this.completeTime = completeTime;
        }

        /**
         * signBizType is the only int in DataBean, so a missing value reads as 0.
         */
        public int getSignBizType() {
            return signBizType;
        }

        public void setSignBizType(int signBizType) {
            this.signBizType = signBizType;
        }

        public List<String> getClientName() {
            return clientName;
        }

        public void setClientName(List<String> clientName) {
            this.clientName = clientName;
        }

        public List<SimilarityBean> getClientSimilarity() {
            return clientSimilarity;
        }

        public void setClientSimilarity(List<SimilarityBean> clientSimilarity) {
            this.clientSimilarity = clientSimilarity;
        }

        public List<SignPictureBean> getScreenshotsList() {
            return screenshotsList;
        }

        public void setScreenshotsList(List<SignPictureBean> screenshotsList) {
            this.screenshotsList = screenshotsList;
        }

        public static class SimilarityBean {
            /**
             * clientType is a String here, matching DataBean.clientType, so comparing the two uses
             * equals rather than ==.
             */
            private String clientType;
            /**
             * The three scores are strings, so any threshold test must parse them and handle null.
             */
            private String similarity;
            private String cardPoliceSimilarity;
            private String personPoliceSimilarity;
            /**
             * Null when the reply carries no such block for this client.
             */
            private FourValidateInfoVO fourValidateInfoVO;

            public String getClientType() {
                return clientType;
            }

            public void setClientType(String clientType) {
                this.clientType = clientType;
            }

            public String getSimilarity() {
                return similarity;
            }

            public void setSimilarity(String similarity) {
                this.similarity = similarity;
            }

            public String getCardPoliceSimilarity() {
                return cardPoliceSimilarity;
            }

            public void setCardPoliceSimilarity(String cardPoliceSimilarity) {
                this.cardPoliceSimilarity = cardPoliceSimilarity;
            }

            public String getPersonPoliceSimilarity() {
                return personPoliceSimilarity;
            }

            public void setPersonPoliceSimilarity(String personPoliceSimilarity) {
                this.personPoliceSimilarity = personPoliceSimilarity;
            }

            public FourValidateInfoVO getFourValidateInfoVO() {
                return fourValidateInfoVO;
            }

            public void setFourValidateInfoVO(FourValidateInfoVO fourValidateInfoVO) {
                this.fourValidateInfoVO = fourValidateInfoVO;
            }

            /**
             * Holds personal identifiers as strings. No toString is defined, so logging the object
             * prints only its class name and hash, while logging a getter's value prints the data
             * itself.
             */
            public static class FourValidateInfoVO {
                private String username;
                private String bankCard;
                private String idCard;
                private String mobile;
                /**
                 * result and validateTime are text too; nothing here interprets them.
                 */
                private String result;
                private String validateTime;

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getBankCard() {
                    return bankCard;
                }

                public void setBankCard(String bankCard) {
                    this.bankCard = bankCard;
                }

                public String getIdCard() {
                    return idCard;
                }

                public void setIdCard(String idCard) {
                    this.idCard = idCard;
                }

                public String getMobile() {
                    return mobile;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public String getResult() {
                    return result;
                }

                public void setResult(String result) {
                    this.result = result;
                }

                public String getValidateTime() {
                    return validateTime;
                }

                public void setValidateTime(String validateTime) {
                    this.validateTime = validateTime;
                }
            }
        }
    }
}
