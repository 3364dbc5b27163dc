/*
 * Three levels of holders: data has a list of seat groups, each group has a name, an online count
 * and a list of seats, and each seat has only a status string. The online count is stored as given
 * and is never worked out from the seat list here. Lists that were never set are null, not empty.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Bank seat status pushed over the socket: per seat group, the online count and each seat's status
 * ("0" busy, "1" idle).
 */
public class BankStatusBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ContactAttrListBean> contactAttrList;

        public List<ContactAttrListBean> getContactAttrList() {
            return contactAttrList;
        }

        public void setContactAttrList(List<ContactAttrListBean> contactAttrList) {
            this.contactAttrList = contactAttrList;
        }

        public static class ContactAttrListBean {
            private String attrName;
            /**
             * An int, so a missing count reads as 0, the same as no seats online.
             */
            private int onLine;
            private List<ContactInfoListBean> contactInfoList;

            public String getAttrName() {
                return attrName;
            }

            public void setAttrName(String attrName) {
                this.attrName = attrName;
            }

            public int getOnLine() {
                return onLine;
            }

            public void setOnLine(int onLine) {
                this.onLine = onLine;
            }

            public List<ContactInfoListBean> getContactInfoList() {
                return contactInfoList;
            }

            public void setContactInfoList(List<ContactInfoListBean> contactInfoList) {
                this.contactInfoList = contactInfoList;
            }

            public static class ContactInfoListBean {
                /**
                 * Kept as a string, so compare it with "0" or "1" as text; any other value is
                 * passed through unchanged.
                 */
                private String status;

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }
            }
        }
    }
}
