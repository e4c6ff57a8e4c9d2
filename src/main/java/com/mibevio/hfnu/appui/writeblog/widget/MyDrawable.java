/*
 * A text-only drawable for mention spans. setBounds measures the name with the paint, and draw
 * places the baseline so that the top of the text meets the top of the bounds.
 */
package com.mibevio.hfnu.appui.writeblog.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.mibevio.hfnu.R;
import com.mibevio.hfnu.base.BaseApplication;

/**
 * Draws a mention's "@Nick" in the highlight colour. It keeps the size of its text whatever bounds
 * it is given, so it shows even when they are set to 0.
 */
public class MyDrawable extends Drawable {
    private final String nickName;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyDrawable(String nickName, int uid) {
        this.nickName = nickName;
        paint.setColor(BaseApplication.getContext().getResources().getColor(R.color.new_color));
        // The size is 16 scaled pixels, so it follows the user's font-size setting.
        paint.setTextSize(16 * BaseApplication.getContext().getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Right and bottom are ignored. Width is the measured text rounded up, and height is
        // descent minus ascent, where ascent is negative: ascent -30 and descent 8 give 38 pixels.
        super.setBounds(left, top, left + (int) Math.ceil(paint.measureText(nickName)), top + metrics.descent - metrics.ascent);
    }

    @Override
    public void draw(Canvas canvas) {
        // The baseline sits at top minus ascent. With ascent -30 and top 0 the text is drawn at y
        // 30, which puts its top at the top of the bounds.
        canvas.drawText(nickName, getBounds().left, getBounds().top - paint.getFontMetricsInt().ascent, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
