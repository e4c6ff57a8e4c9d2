/*
 * A server reply listing the school systems offered for verification, each with an id, a display
 * name and a captcha flag.
 */
package com.mibevio.hfnu.appui.reglogin.bean;

import com.mibevio.hfnu.base.model.BaseModel;

import java.util.List;

/**
 * The school systems a user type can verify with.
 */
public class Comfir extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String systemName;
        private int needCaptcha;

        public int getId() {
            return id;
        }

        public String getSystemName() {
            return systemName;
        }

        public int getNeedCaptcha() {
            return needCaptcha;
        }

        /**
         * What the wheel shows for the entry.
         */
        @Override
        public String toString() {
            // The name is returned as is, so this may return null when the reply lacks one.
            return systemName;
        }
    }
}
