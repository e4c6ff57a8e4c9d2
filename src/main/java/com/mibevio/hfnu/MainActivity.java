/*
 * Launcher screen with two buttons, one opening registration and one opening the post composer.
 * BaseActivity sets the layout and binds the click handler by annotation, so this screen needs no
 * setup or teardown of its own.
 */
package com.mibevio.hfnu;

import android.os.Bundle;
import android.view.View;

import com.mibevio.hfnu.appui.reglogin.ui.RegisterActivity;
import com.mibevio.hfnu.appui.writeblog.ui.activity.WriteBlogActivity;
import com.mibevio.hfnu.base.BaseActivity;
import com.mibevio.hfnu.utils.IntentUtil;

import org.xutils.view.annotation.Event;

/**
 * The launcher: one way to registration, one to the post composer.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getContentLayoutID() {
        return R.layout.act_main;
    }

    @Override
    protected void initViewAndEvents(Bundle savedInstanceState) {

    }

    /**
     * BaseActivity.onCreate binds this handler through its annotation scan. Any other view id
     * falls through the switch and does nothing.
     */
    @Event(value = {R.id.main_reg, R.id.main_write})
    private void onClicks(View v) {
        switch (v.getId()) {
            case R.id.main_reg:
                IntentUtil.toActivity(this, null, RegisterActivity.class);
                break;
            case R.id.main_write:
                IntentUtil.toActivity(this, null, WriteBlogActivity.class);
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }
}
