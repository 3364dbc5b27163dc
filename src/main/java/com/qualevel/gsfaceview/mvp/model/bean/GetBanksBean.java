/*
 * Wraps the pre-order reply: a request token and a field-parameter object whose loanBank list
 * holds code and value pairs.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Reply of the pre-order query: the request token and the loan banks.
 */
public class GetBanksBean {
    /**
     * Only data is modelled, with no code or error field. data, fieldParam and loanBank can each
     * be null, so a caller checks every level before reading a bank.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * ChooseFaceInfoBean.Data also carries a requestToken field of the same type.
         */
        private String requestToken;
        private FieldParamBean fieldParam;

        public String getRequestToken() {
            return requestToken;
        }

        public void setRequestToken(String requestToken) {
            this.requestToken = requestToken;
        }

        public FieldParamBean getFieldParam() {
            return fieldParam;
        }

        public void setFieldParam(FieldParamBean fieldParam) {
            this.fieldParam = fieldParam;
        }

        public static class FieldParamBean {
            private List<LoanBankBean> loanBank;

            public List<LoanBankBean> getLoanBank() {
                return loanBank;
            }

            public void setLoanBank(List<LoanBankBean> loanBank) {
                this.loanBank = loanBank;
            }

            public static class LoanBankBean {
                /**
                 * code and value are both strings, and no equals is defined. Finding a bank by
                 * code means comparing getCode() with equals across the list.
                 */
                private String code;
                private String value;

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
