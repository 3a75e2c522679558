/*
 * Text view whose text color follows its selected state. Colors are given as color strings. A
 * custom pair set by setTextColors takes priority, and the default pair, which
 * setDefaultTextColors can replace, is used while the custom color for that state is empty. Every
 * setter and setSelected call updateTextColor, which parses the chosen string.
 */
package com.lanrovan.android.aappcoin.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 选中和反选中文字颜色可随意变
 */

public class StyleableTextView extends AppCompatTextView {
    /**
     * Custom colors, null until setTextColors is called, so the defaults apply until then.
     */
    protected String selectedColor;
    protected String normalColor;

    /**
     * Defaults used when the custom color for the current state is null or empty.
     */
    protected String defaultNormalColor="#CCCCCC";
    protected String defaultSelectedColor="#3A415D";


    public StyleableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleableTextView(Context context) {
        this(context, null);
    }


    public StyleableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Applies the unselected color at construction, since no custom colors can have been set
        // yet.
        updateTextColor(false);
    }

    public void setTextColors(String normalColor, String selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        updateTextColor(isSelected());
    }

    public void setDefaultTextColors(String normalColor, String selectedColor) {
        this.defaultNormalColor = normalColor;
        this.defaultSelectedColor = selectedColor;
        updateTextColor(isSelected());
    }

    protected void updateTextColor(boolean selected) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without the leading hash; the catch only logs it, leaving the previous text color in
        // place.
        try {
            if (!selected) {
                if (!TextUtils.isEmpty(normalColor)) {
                    setTextColor(Color.parseColor(normalColor));
                } else {
                    setTextColor(Color.parseColor(defaultNormalColor));
                }

            } else {
                if (!TextUtils.isEmpty(selectedColor)) {
                    setTextColor(Color.parseColor(selectedColor));
                } else {
                    setTextColor(Color.parseColor(defaultSelectedColor));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTextColor(selected);
    }

}
