// Stand-in for the listener of com.andrognito.patternlockview (not available to this build).
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Events of a pattern drawn on a PatternLockView.
 */
public interface PatternLockViewListener {
    void onStarted();

    void onProgress(List<PatternLockView.Dot> pattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
