/*
 * The reply after the school system check, holding the confirmed name and sex as the server's
 * strings. It is Serializable, so it can be passed between screens.
 */
package com.mibevio.hfnu.appui.reglogin.bean;

import com.mibevio.hfnu.base.model.BaseModel;

import java.io.Serializable;

/**
 * The identity the school system confirmed.
 */
public class SysNext extends BaseModel implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String sex;

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }
    }
}
