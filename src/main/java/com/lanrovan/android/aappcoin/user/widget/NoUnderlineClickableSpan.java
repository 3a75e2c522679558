/*
 * Clickable span that keeps ClickableSpan's default link drawing but turns off the underline.
 * Subclasses supply onClick.
 */
package com.lanrovan.android.aappcoin.user.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoUnderlineClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
