/*
 * The template base for the app's activities; subclasses supply a layout id, their setup and their
 * teardown.
 */
package com.mibevio.hfnu.base;

import android.app.Activity;
import android.os.Bundle;

import org.xutils.x;

/**
 * Sets the layout, injects the @ViewInject fields and @Event methods, then hands over to
 * initViewAndEvents.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutID());
        // Injection runs after setContentView because it looks up the annotated views in the
        // content just set. initViewAndEvents then runs with those fields filled.
        x.view().inject(this);
        initViewAndEvents(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        DetoryViewAndThing();
        super.onDestroy();
    }

    protected abstract int getContentLayoutID();

    protected abstract void initViewAndEvents(Bundle savedInstanceState);

    protected abstract void DetoryViewAndThing();
}
