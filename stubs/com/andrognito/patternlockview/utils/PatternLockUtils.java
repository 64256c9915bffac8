// Stand-in for the pattern helpers of com.andrognito.patternlockview (not available to this build).
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /**
     * Each dot becomes its index row * dotCount + column, written one after another: the top row
     * left to right, then down, gives "012". A null pattern gives "".
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null) return "";
        StringBuilder code = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            code.append(dot.getRow() * view.getDotCount() + dot.getColumn());
        }
        return code.toString();
    }
}
