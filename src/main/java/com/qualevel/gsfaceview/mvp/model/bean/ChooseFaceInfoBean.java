/*
 * Carries the reply that lists the clients of an order: a status code and error text at the top,
 * then a Data object with loan fields, a request token, business fields and the client list.
 * Callers reach a client through getData().getClientList(). The nested ClientBean carries its own
 * selection fields, which are changed in place on the list. Only ClientBean is Serializable, so a
 * single client can be serialized on its own while the outer reply and Data cannot.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the client list of an order: loan data, business fields and the clients to pick for
 * a face-sign.
 */
public class ChooseFaceInfoBean {
    /**
     * code and multiSign are ints, so a missing value reads as 0, the same as a real 0.
     */
    private int code;
    private String errorMsg;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String loanBank;
        private String loanNumber;
        private String requestToken;
        private int multiSign;
        /**
         * Both lists stay null when not set, so a caller iterating them must check for null first.
         */
        private List<BusinessFieldBean> businessField;
        private List<ClientBean> clientList;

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

        public String getRequestToken() {
            return requestToken;
        }

        public void setRequestToken(String requestToken) {
            this.requestToken = requestToken;
        }

        public int getMultiSign() {
            return multiSign;
        }

        public void setMultiSign(int multiSign) {
            this.multiSign = multiSign;
        }

        /**
         * Returns the stored list itself, so adding or removing items changes this Data.
         */
        public List<BusinessFieldBean> getBusinessField() {
            return businessField;
        }

        public void setBusinessField(List<BusinessFieldBean> businessField) {
            this.businessField = businessField;
        }

        public List<ClientBean> getClientList() {
            return clientList;
        }

        public void setClientList(List<ClientBean> clientList) {
            this.clientList = clientList;
        }

        /**
         * A client of the face-sign. isChecked, state (verification step) and isSpecial are set
         * locally while the user picks and verifies clients.
         */
        public static class ClientBean implements Serializable {
            /**
             * clientId is an int here, while the top-level ClientBean holds its clientId as a
             * String. The two are separate types with the same simple name, so the import decides
             * which one is meant.
             */
            private int clientId;
            private String clientName;
            private int clientType;
            private String clientTypeName;
            private String clientCard;
            private String username;
            /**
             * These three are public fields without accessors and are not transient, so they are
             * part of any serialized form alongside the reply fields.
             */
            public boolean isChecked;
            public int state;
            public boolean isSpecial;

            public ClientBean() {
            }

            /**
             * Leaves isChecked false, state 0 and isSpecial false, the same as the empty
             * constructor.
             */
            public ClientBean(int clientId, String clientName, int clientType, String clientTypeName, String clientCard, String username) {
                this.clientId = clientId;
                this.clientName = clientName;
                this.clientType = clientType;
                this.clientTypeName = clientTypeName;
                this.clientCard = clientCard;
                this.username = username;
            }

            public int getClientId() {
                return clientId;
            }

            public void setClientId(int clientId) {
                this.clientId = clientId;
            }

            public String getClientName() {
                return clientName;
            }

            public void setClientName(String clientName) {
                this.clientName = clientName;
            }

            public int getClientType() {
                return clientType;
            }

            public void setClientType(int clientType) {
                this.clientType = clientType;
            }

            public String getClientTypeName() {
                return clientTypeName;
            }

            public void setClientTypeName(String clientTypeName) {
                this.clientTypeName = clientTypeName;
            }

            public String getClientCard() {
                return clientCard;
            }

            public void setClientCard(String clientCard) {
                this.clientCard = clientCard;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }
}
