/*
 * Entry screen of registration, where the user picks student or teacher. Each image opens
 * ComfirRegActivity with a "type" extra, and the back arrow closes the screen.
 */
package com.mibevio.hfnu.appui.reglogin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mibevio.hfnu.R;
import com.mibevio.hfnu.base.BaseActivity;
import com.mibevio.hfnu.utils.IntentUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.tool_back_iv)
    private ImageView tool_back_iv;
    @ViewInject(R.id.reg_iv_stu)
    private ImageView reg_iv_stu;
    @ViewInject(R.id.reg_iv_tea)
    private ImageView reg_iv_tea;

    @Override
    protected void initViewAndEvents(Bundle savedInstanceState) {
        // The toolbar back arrow is hidden by default in the layout and made visible here.
        tool_back_iv.setVisibility(View.VISIBLE);


    }

    @Event(value = {R.id.tool_back_iv, R.id.reg_iv_stu, R.id.reg_iv_tea})
    private void onClicks(View v) {
        switch (v.getId()) {
            case R.id.reg_iv_stu:
                //学生
                Bundle bstu = new Bundle();
                // "1" for the student image and "2" for the teacher image. ComfirRegActivity sends
                // this value as userType in its system-list request and passes it on to
                // RegistLastActivity for the addUser request.
                bstu.putString("type", "1");
                IntentUtil.toActivity(this, bstu, ComfirRegActivity.class);
                break;
            case R.id.reg_iv_tea:
                //老师
                Bundle btea = new Bundle();
                btea.putString("type", "2");
                IntentUtil.toActivity(this, btea, ComfirRegActivity.class);
                break;
            case R.id.tool_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.act_register;
    }
}
