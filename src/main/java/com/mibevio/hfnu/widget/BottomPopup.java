/*
 * Shows a caller's view as a full-screen popup panel anchored at the bottom. The constructor first
 * sets window properties in init, then initView puts the view into the bottom_content frame of the
 * common_bottom_pop_view layout and makes the out_above area a click target. Tapping that area
 * closes the popup unless setOutsideClickable(false) was called first.
 */
package com.mibevio.hfnu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mibevio.hfnu.R;

public class BottomPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Read on each tap of out_above, so changing it while the popup is showing takes effect at
     * once.
     */
    private boolean isOutsideClickable = true;

    public BottomPopup(Context context, View view) {
        super(context);
        init();
        initView(context,view);
    }

    private void init() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xA0000000));
        setFocusable(true);
        // Focusable lets views inside the popup take keyboard input, and ADJUST_RESIZE shrinks the
        // window when the keyboard opens so the bottom content stays above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initView(Context context,View view) {

        RelativeLayout bottomPro = (RelativeLayout) View.inflate(context, R.layout.common_bottom_pop_view, null);
        View outAbove = bottomPro.findViewById(R.id.out_above);
        FrameLayout bottomContent = bottomPro.findViewById(R.id.bottom_content);
        // The caller's view goes into the frame before setContentView, so the popup shows the
        // finished layout.
        bottomContent.addView(view);
        outAbove.setOnClickListener(this);
        setContentView(bottomPro);
        setAnimationStyle(R.style.AnimBottom);
    }

    public void setOutsideClickable(boolean outsideTouchable) {
        isOutsideClickable = outsideTouchable;
    }

    /**
     * Zero offsets with BOTTOM gravity place the popup against the bottom of the parent's window.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        //点击外部区域时，若允许则关闭弹窗
        switch (v.getId()) {
            case R.id.out_above:
                // When outside taps are turned off, a tap on out_above does nothing, and the
                // isShowing check avoids dismissing a popup that is already closed.
                if (isOutsideClickable) {
                    //消失
                    if (isShowing()) dismiss();
                }
                break;
        }
    }
}
