/*
 * Keeps a text view in the current font at a chosen weight, re-applying the style set in XML
 * (bold, italic) each time the font changes.
 */
package com.alnolor.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnolor.base.dao.BaseTypeface;

/**
 * TextView drawn in the font the user chose. The int code picks the weight (BaseTypeface.get).
 */
public class TextViewExt extends AppCompatTextView {
    private int typeFaceInt;
    /**
     * Read once after the XML attributes are applied, so each later setTypeface call keeps the XML
     * style on top of the chosen face.
     */
    private final int xmlStyle;

    public TextViewExt(Context context) {
        this(context, null);
    }

    public TextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        xmlStyle = getTypeface() == null ? 0 : getTypeface().getStyle();
        // typeFaceInt is still 0 here, so the view starts in the regular face.
        applyFont();
    }

    public void setTypeFaceInt(int code) {
        typeFaceInt = code;
        setTypeface(BaseTypeface.get(code), xmlStyle);
    }

    /** Re-reads the current font, e.g. after another one was chosen. */
    public void applyFont() {
        setTypeFaceInt(typeFaceInt);
    }
}
