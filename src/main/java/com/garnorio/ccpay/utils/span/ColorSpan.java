/*
 * Single span that sets both absolute text size and text color.
 */
package com.garnorio.ccpay.utils.span;

import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

public class ColorSpan extends AbsoluteSizeSpan {

    private final int color;

    public ColorSpan(int color, int textSizePx) {
        super(textSizePx);
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The superclass applies the size first, then the stored color replaces the paint color.
        super.updateDrawState(paint);
        paint.setColor(color);
    }
}
