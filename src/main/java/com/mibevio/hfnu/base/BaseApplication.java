/*
 * An Application that keeps itself in a static field for global context access and initialises
 * xUtils at startup.
 */
package com.mibevio.hfnu.base;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * This is valid only once onCreate has set instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
