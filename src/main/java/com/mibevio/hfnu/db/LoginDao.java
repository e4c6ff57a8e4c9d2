/*
 * Stores the login data as one JSON string in a private preferences file and reads it back with
 * Gson.
 */
package com.mibevio.hfnu.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.mibevio.hfnu.appui.reglogin.bean.LoginVO;
import com.mibevio.hfnu.utils.XLGson;

/**
 * Keeps the logged-in user across restarts.
 */
public class LoginDao {
    private SharedPreferences preferences;

    public LoginDao(Context context) {
        preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public void saveObject(LoginVO.DataBean data) {
        // apply writes in the background, but a later getObject in the same process still sees the
        // new value.
        preferences.edit().putString("login", XLGson.toJson(data)).apply();
    }

    /**
     * Null when no one has logged in.
     */
    public LoginVO.DataBean getObject() {
        String json = preferences.getString("login", null);
        return json == null ? null : XLGson.fromJosn(json, LoginVO.DataBean.class);
    }
}
