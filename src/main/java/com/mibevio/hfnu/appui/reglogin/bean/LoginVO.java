/*
 * A login reply whose data holds the session token and the user id. LoginDao stores that data, and
 * XLNetHttps sends the token with requests.
 */
package com.mibevio.hfnu.appui.reglogin.bean;

import com.mibevio.hfnu.base.model.BaseModel;

public class LoginVO extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The stored login.
     */
    public static class DataBean {
        private String token;
        private UserDOBean userDO;

        public String getToken() {
            return token;
        }

        public UserDOBean getUserDO() {
            return userDO;
        }

        public static class UserDOBean {
            /**
             * This is the only user field read; Gson drops any other fields in the reply.
             */
            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
