/*
 * Maps the stored font choice to one of five system font families and builds regular, medium and
 * bold faces from it. getStyle reads the choice from ScreenInsets on every call, so a new choice
 * takes effect on the next lookup without any reset. Each style caches only its regular face;
 * medium and bold are created again on each call.
 */
package com.alnolor.base.dao;

import android.graphics.Typeface;

import util.ScreenInsets;

/**
 * The font styles the user can choose from (system families, no font files) and the faces of the
 * current one, which ScreenInsets.getCurrentTypeface() names.
 */
public class BaseTypeface {
    public enum STYLE {
        DEFAULT("Default", "sans-serif"),
        LIGHT("Light", "sans-serif-light"),
        CONDENSED("Condensed", "sans-serif-condensed"),
        SERIF("Serif", "serif"),
        MONOSPACE("Monospace", "monospace");

        private final String realName;
        private final String family;
        /**
         * Created on first use and then kept; enum constants live for the whole process, so there
         * is one regular face per style.
         */
        private Typeface regular;

        STYLE(String realName, String family) {
            this.realName = realName;
            this.family = family;
        }

        public String getRealName() {
            return realName;
        }

        public Typeface getRegular() {
            if (regular == null)
                regular = Typeface.create(family, Typeface.NORMAL);
            return regular;
        }
    }

    public static STYLE getStyle() {
        try {
            // The stored value must equal a constant's name exactly, such as "SERIF"; any other
            // string, including the display name "Serif", falls back to DEFAULT.
            return STYLE.valueOf(ScreenInsets.getInstance().getCurrentTypeface());
        } catch (IllegalArgumentException e) {
            return STYLE.DEFAULT;
        }
    }

    public static Typeface getMedium() {
        // Weight 500 on the current style's regular face, not italic; this Typeface.create
        // overload exists from API 28.
        return Typeface.create(getStyle().getRegular(), 500, false);
    }

    /** 1 = medium, 2 = bold, anything else = regular, all in the current style. */
    public static Typeface get(int code) {
        if (code == 1)
            return getMedium();
        if (code == 2)
            return Typeface.create(getStyle().getRegular(), Typeface.BOLD);
        return getStyle().getRegular();
    }
}
