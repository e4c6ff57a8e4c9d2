/*
 * Final registration screen. It receives the ID, entry type, captcha response and identity
 * response bundled by ComfirRegActivity, and asks for a nickname and the password twice. gofinish
 * validates the fields, then posts user/addUser with the real name and sex taken from the identity
 * response. On a zero code it calls login, which posts user/login with the ID as login name and
 * the same password, saves the returned data through LoginDao, and opens MainActivity. Failed or
 * nonzero responses leave the user on this screen, and this class shows no message for them.
 */
package com.mibevio.hfnu.appui.reglogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.hfnu.MainActivity;
import com.mibevio.hfnu.R;
import com.mibevio.hfnu.appui.reglogin.bean.FinishReg;
import com.mibevio.hfnu.appui.reglogin.bean.LoginVO;
import com.mibevio.hfnu.appui.reglogin.bean.SysCap;
import com.mibevio.hfnu.appui.reglogin.bean.SysNext;
import com.mibevio.hfnu.base.BaseActivity;
import com.mibevio.hfnu.db.LoginDao;
import com.mibevio.hfnu.utils.XLGson;
import com.mibevio.hfnu.utils.XLToast;
import com.mibevio.hfnu.xlhttps.XLCallBack;
import com.mibevio.hfnu.xlhttps.XLNetHttps;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RegistLastActivity extends BaseActivity {
    @ViewInject(R.id.last_ex_name)
    private EditText last_ex_name;
    @ViewInject(R.id.last_ex_pwd)
    private EditText last_ex_pwd;
    @ViewInject(R.id.last_ex_repwd)
    private EditText last_ex_repwd;
    @ViewInject(R.id.tool_back_iv)
    private ImageView tool_back_iv;
    @ViewInject(R.id.tool_title_tv)
    private TextView tool_title_tv;
    /**
     * Set only from the intent extras in initViewAndEvents; without extras they stay null.
     */
    private String funid;
    private String type;
    private SysCap sysCap;
    private SysNext sysNext;
    /**
     * Parameters for the addUser request; loginMap is rebuilt by login itself.
     */
    private ArrayMap<String, String> map = new ArrayMap<>();
    private ArrayMap<String, String> loginMap = new ArrayMap<>();
    private LoginDao loginDao;

    @Override
    protected void initViewAndEvents(Bundle savedInstanceState) {
        tool_back_iv.setVisibility(View.VISIBLE);
        tool_title_tv.setVisibility(View.VISIBLE);
        tool_title_tv.setText("注册");
        map = XLNetHttps.getBaseMap(this);
        loginMap = XLNetHttps.getBaseMap(this);
        loginDao = new LoginDao(this);
        if (getIntent().getExtras() != null) {
            funid = getIntent().getExtras().getString("funid");
            type = getIntent().getExtras().getString("type");
            sysCap = (SysCap) getIntent().getSerializableExtra("cap");
            sysNext = (SysNext) getIntent().getSerializableExtra("next");
        }

    }

    /**
     * Fields are checked in order, and only the first problem is toasted. Both passwords are
     * compared after trimming, so "abc " and "abc" count as equal.
     */
    private boolean isGo() {
        if (TextUtils.isEmpty(last_ex_name.getText().toString().trim())) {
            XLToast.showToast("请输入用户名");
            return false;
        } else if (TextUtils.isEmpty(last_ex_pwd.getText().toString().trim())) {
            XLToast.showToast("请输入密码");
            return false;
        } else if (TextUtils.isEmpty(last_ex_repwd.getText().toString().trim())) {
            XLToast.showToast("请再次输入密码");
            return false;
        } else {
            if (TextUtils.equals(last_ex_pwd.getText().toString().trim(), last_ex_repwd.getText().toString().trim())) {
                return true;
            } else {
                XLToast.showToast("两次密码不一致");
                return false;
            }
        }
    }

    private void gofinish() {
        if (!isGo()) {
            return;
        }
        // realName and sex come from the identity response (sysNext), not from anything typed on
        // this screen.
        map.put("funcId", funid);
        map.put("realName", sysNext.getData().getName());
        map.put("sex", sysNext.getData().getSex());
        map.put("userType", type);
        map.put("nickName", last_ex_name.getText().toString().trim());
        map.put("password", last_ex_pwd.getText().toString().trim());
        XLNetHttps.request("user/addUser", map, true, FinishReg.class, 1, new XLCallBack() {
            @Override
            public void XLSucc(String data) {
                FinishReg finishReg = XLGson.fromJosn(data, FinishReg.class);
                // Any nonzero code is dropped without feedback, and login is not attempted.
                if (finishReg.getCode() == 0) {
                    //用户信息注册成功
                    login();
                }
            }

            @Override
            public void XLError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void XLCancle(Callback.CancelledException cex) {

            }

            @Override
            public void XLFinish() {

            }
        });
    }

    private void login() {
        // A fresh base map is taken on every call rather than reusing the one made in
        // initViewAndEvents.
        loginMap = XLNetHttps.getBaseMap(this);
        loginMap.put("loginName", funid);
        loginMap.put("password", last_ex_pwd.getText().toString().trim());
        // The login name is the ID from the previous screen, not the nickname entered here.
        XLNetHttps.request("user/login", loginMap, false, LoginVO.class, 1, new XLCallBack() {
            @Override
            public void XLSucc(String data) {
                LoginVO vo = XLGson.fromJosn(data, LoginVO.class);
                if (vo.getCode() == 0) {
                    // The login data is stored before MainActivity is started.
                    loginDao.saveObject(vo.getData());
                    gotoMain();
                }
            }

            @Override
            public void XLError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void XLCancle(Callback.CancelledException cex) {

            }

            @Override
            public void XLFinish() {

            }
        });
    }


    @Event(value = {R.id.last_tv_go, R.id.tool_back_iv})
    private void onClicks(View v) {
        switch (v.getId()) {
            case R.id.last_tv_go:
                //去完成
                gofinish();
                break;
            case R.id.tool_back_iv:
                finish();
                break;
        }
    }

    /**
     * finish removes this screen from the back stack, so Back from the main screen does not return
     * to registration.
     */
    private void gotoMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    protected void DetoryViewAndThing() {

    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.act_reg_last;
    }
}
