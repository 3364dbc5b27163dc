/*
 * Wraps an order list reply: data.list holds one ListBean per order. Each ListBean carries the
 * order's client, loan, time and special-type fields, plus a list of FaceInfo. OrderSearchBean
 * reuses ListBean for its three state lists, and the type field is where the list an item came
 * from gets recorded. None of these classes implements Serializable.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Reply of an order list.
 */
public class OrderBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, so callers check it before looping.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * An order. type is set locally by the search to the list it came from.
         */
        public static class ListBean {
            private String orderNumber;
            /**
             * clientId is kept beside clientName, and nothing here checks that they agree.
             */
            private String clientId;
            private String clientName;
            private String businessType;
            private String loanBank;
            private String loanNumber;
            /**
             * loanPattern is one text value per order, while FaceInfo carries its own coPattern.
             * So one order can hold one loan pattern and a different pattern on each FaceInfo.
             */
            private String loanPattern;
            private String orderCreateTime;
            private String orderApproveTime;
            /**
             * specialType and specialTypeName are separate fields set independently, so one can be
             * null while the other is filled.
             */
            private String specialType;
            private String specialTypeName;
            /**
             * miniappsFv, guizhou and province are Strings, so any flag among them is tested as
             * text, and an absent value is null rather than a default.
             */
            private String miniappsFv;
            private String guizhou;
            private String province;
            /**
             * createFv is an int, so a reply without it reads 0, the same as an explicit 0.
             */
            private int createFv;
            /**
             * Null unless set; each element is one FaceInfo.
             */
            private List<FaceInfo> faceviewInfo;
            /**
             * Null until setType runs, so code that branches on it must allow for null on items
             * that came from a plain order list.
             */
            private String type;

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public String getClientId() {
                return clientId;
            }

            public void setClientId(String clientId) {
                this.clientId = clientId;
            }

            public String getClientName() {
                return clientName;
            }

            public void setClientName(String clientName) {
                this.clientName = clientName;
            }

            public String getBusinessType() {
                return businessType;
            }

            public void setBusinessType(String businessType) {
                this.businessType = businessType;
            }

            public String getLoanBank() {
                return loanBank;
            }

            public void setLoanBank(String loanBank) {
                this.loanBank = loanBank;
            }

            public String getLoanNumber() {
                return loanNumber;
            }

            public void setLoanNumber(String loanNumber) {
                this.loanNumber = loanNumber;
            }

            public String getLoanPattern() {
                return loanPattern;
            }

            public void setLoanPattern(String loanPattern) {
                this.loanPattern = loanPattern;
            }

            public String getOrderCreateTime() {
                return orderCreateTime;
            }

            public void setOrderCreateTime(String orderCreateTime) {
                this.orderCreateTime = orderCreateTime;
            }

            public String getOrderApproveTime() {
                return orderApproveTime;
            }

            public void setOrderApproveTime(String orderApproveTime) {
                this.orderApproveTime = orderApproveTime;
            }

            public String getSpecialType() {
                return specialType;
            }

            public void setSpecialType(String specialType) {
                this.specialType = specialType;
            }

            public String getSpecialTypeName() {
                return specialTypeName;
            }

            public void setSpecialTypeName(String specialTypeName) {
                this.specialTypeName = specialTypeName;
            }

            public String getMiniappsFv() {
                return miniappsFv;
            }

            public void setMiniappsFv(String miniappsFv) {
                this.miniappsFv = miniappsFv;
            }

            public String getGuizhou() {
                return guizhou;
            }

            public void setGuizhou(String guizhou) {
                this.guizhou = guizhou;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public int getCreateFv() {
                return createFv;
            }

            public void setCreateFv(int createFv) {
                this.createFv = createFv;
            }

            public List<FaceInfo> getFaceviewInfo() {
                return faceviewInfo;
            }

            public void setFaceviewInfo(List<FaceInfo> faceviewInfo) {
                this.faceviewInfo = faceviewInfo;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Per-entry face-sign data of an order. All five fields are Strings, including
             * isSpecial and signBizType, which are ints in NoSubcribeFaceListBean.ListBean. Moving
             * a value between the two needs a conversion, and a null here has no int counterpart
             * there.
             */
            public static class FaceInfo {
                /**
                 * Holds several client names for this entry, null unless set.
                 */
                private List<String> clientNames;
                private String coPattern;
                /**
                 * faceViewStatus is text, so status checks on it are string comparisons that must
                 * allow for null.
                 */
                private String faceViewStatus;
                private String isSpecial;
                private String signBizType;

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

                public String getIsSpecial() {
                    return isSpecial;
                }

                public void setIsSpecial(String isSpecial) {
                    this.isSpecial = isSpecial;
                }

                public String getSignBizType() {
                    return signBizType;
                }

                public void setSignBizType(String signBizType) {
                    this.signBizType = signBizType;
                }
            }
        }
    }
}
