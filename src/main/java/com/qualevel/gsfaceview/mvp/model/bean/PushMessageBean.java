/*
 * Holds a pushed message's title, add time and content as strings in the nested DataBean; the
 * outer class has no fields of its own.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;

/**
 * A pushed message.
 */
public class PushMessageBean {
    /**
     * Only DataBean is Serializable, so a message can be passed on its own, for example as an
     * Intent extra, while the outer wrapper cannot.
     */
    public static class DataBean implements Serializable {
        private String mes_title;
        private String mes_addtime;
        private String mes_content;

        public String getMes_title() {
            return mes_title;
        }

        public void setMes_title(String mes_title) {
            this.mes_title = mes_title;
        }

        public String getMes_addtime() {
            return mes_addtime;
        }

        public void setMes_addtime(String mes_addtime) {
            this.mes_addtime = mes_addtime;
        }

        public String getMes_content() {
            return mes_content;
        }

        public void setMes_content(String mes_content) {
            this.mes_content = mes_content;
        }
    }
}
