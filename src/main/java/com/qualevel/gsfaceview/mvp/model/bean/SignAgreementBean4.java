/*
 * Describes the documents for an agreement-signing step: a messaging id and a room name, then a
 * list of documents. Each document has a name, a URL, a contract id, a priority, a read time and a
 * list of signature configurations. Each configuration names a client, a field, a key, a role and
 * a type. All three levels are plain getter and setter holders: lists are kept by reference,
 * nothing sorts documents by priority, and no value is checked.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class and its nested DocInfoListBean and ConfigListBean are all Serializable.
 */
public class SignAgreementBean4 implements Serializable {

    private String mqNeteaseId;
    private String roomName;
    private List<DocInfoListBean> docInfoList;

    public String getMqNeteaseId() {
        return mqNeteaseId;
    }

    public void setMqNeteaseId(String mqNeteaseId) {
        this.mqNeteaseId = mqNeteaseId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public List<DocInfoListBean> getDocInfoList() {
        return docInfoList;
    }

    public void setDocInfoList(List<DocInfoListBean> docInfoList) {
        this.docInfoList = docInfoList;
    }

    /**
     * Static nested class, so a document entry can be built without an outer SignAgreementBean4.
     */
    public static class DocInfoListBean implements Serializable {
        private String attachmentName;
        private String attachmentUrl;
        /**
         * int, so an unset contract id reads as 0 and cannot be told apart from a real id of 0.
         */
        private int contractId;
        /**
         * An unset priority reads as 0. Nothing in this class orders docInfoList by priority, so
         * callers that need that order must sort the list themselves.
         */
        private int priority;
        /**
         * An int with no unit given here; it reads as 0 when unset.
         */
        private int readTime;
        /**
         * Null until set; the getter returns null, not an empty list, when no configuration was
         * given.
         */
        private List<ConfigListBean> configList;

        public String getAttachmentName() {
            return attachmentName;
        }

        public void setAttachmentName(String attachmentName) {
            this.attachmentName = attachmentName;
        }

        public String getAttachmentUrl() {
            return attachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            this.attachmentUrl = attachmentUrl;
        }

        public int getContractId() {
            return contractId;
        }

        public void setContractId(int contractId) {
            this.contractId = contractId;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getReadTime() {
            return readTime;
        }

        public void setReadTime(int readTime) {
            this.readTime = readTime;
        }

        public List<ConfigListBean> getConfigList() {
            return configList;
        }

        public void setConfigList(List<ConfigListBean> configList) {
            this.configList = configList;
        }

        /**
         * Static nested class inside DocInfoListBean, reached as
         * SignAgreementBean4.DocInfoListBean.ConfigListBean.
         */
        public static class ConfigListBean implements Serializable {

            private String clientName;
            private String signatureField;
            private String signatureKey;
            private String signatureRole;
            /**
             * Primitive int, so an unset type reads as 0.
             */
            private int type;


            public String getClientName() {
                return clientName;
            }

            public void setClientName(String clientName) {
                this.clientName = clientName;
            }

            public String getSignatureField() {
                return signatureField;
            }

            public void setSignatureField(String signatureField) {
                this.signatureField = signatureField;
            }

            public String getSignatureKey() {
                return signatureKey;
            }

            public void setSignatureKey(String signatureKey) {
                this.signatureKey = signatureKey;
            }

            public String getSignatureRole() {
                return signatureRole;
            }

            public void setSignatureRole(String signatureRole) {
                this.signatureRole = signatureRole;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
