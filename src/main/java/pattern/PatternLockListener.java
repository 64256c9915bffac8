package pattern;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Events of a pattern drawn on a PatternLockView.
 */
public interface PatternLockListener {
    void onStarted();

    void onProgress(List<PatternLockView.Dot> pattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
