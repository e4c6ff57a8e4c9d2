/*
 * A captcha reply from the school system check, holding the image path to show and an ext block
 * that carries the session id back. Every level is Serializable, so the object can travel in an
 * Intent or a Bundle.
 */
package com.mibevio.hfnu.appui.reglogin.bean;

import com.mibevio.hfnu.base.model.BaseModel;

import java.io.Serializable;

/**
 * A captcha: the image's path, and in ext the session that the typed captcha goes back with.
 */
public class SysCap extends BaseModel implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String path;
        private ExtBean ext;

        public String getPath() {
            return path;
        }

        public ExtBean getExt() {
            return ext;
        }

        public static class ExtBean implements Serializable {
            private String sessionId;
            private String captcha;

            public ExtBean() {
            }

            /**
             * This is filled with what the user typed, before ext goes back to the server.
             */
            public void setCaptcha(String captcha) {
                this.captcha = captcha;
            }
        }
    }
}
