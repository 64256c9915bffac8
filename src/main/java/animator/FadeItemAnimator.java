/*
 * Keeps DefaultItemAnimator's fade for added and removed rows and turns change animations off when
 * constructed.
 */
package animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Rows fade in and out (DefaultItemAnimator's add and remove); a row rebound in place is not
 * cross-faded.
 */
public class FadeItemAnimator extends DefaultItemAnimator {
    public FadeItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
