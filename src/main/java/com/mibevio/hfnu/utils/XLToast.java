/*
 * Shows short toasts through the xUtils task manager, which runs the code at once when already on
 * the main thread or otherwise posts it there. The application context means no activity is held.
 */
package com.mibevio.hfnu.utils;

import android.widget.Toast;

import com.mibevio.hfnu.base.BaseApplication;

import org.xutils.x;

public class XLToast {
    /**
     * Shown on the main thread, whichever thread calls.
     */
    public static void showToast(final String msg) {
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
