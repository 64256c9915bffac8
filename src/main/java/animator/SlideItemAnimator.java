/*
 * Slides added and removed rows with each view's own property animator, while DefaultItemAnimator
 * keeps moves and changes. Holders that are mid-slide are tracked in sliding, and isRunning counts
 * them along with the base class. RecyclerView therefore hears that all animations have ended only
 * after both kinds finish.
 */
package animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Added rows slide in from the right, removed rows slide out to the right; moves and changes are
 * DefaultItemAnimator's.
 */
public class SlideItemAnimator extends DefaultItemAnimator {
    /**
     * Holders whose slide has started and not yet ended; only the end listener removes them.
     */
    private final ArrayList<RecyclerView.ViewHolder> sliding = new ArrayList<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        return slide(holder, true);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        return slide(holder, false);
    }

    private boolean slide(final RecyclerView.ViewHolder holder, final boolean add) {
        final View view = holder.itemView;
        view.animate().cancel();
        // A row not yet laid out has width 0, so the screen width is used instead: on a
        // 1080-pixel-wide screen a new row starts 1080 pixels to the right.
        float width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        if (add) {
            view.setTranslationX(width);
            view.setAlpha(0f);
            dispatchAddStarting(holder);
        } else {
            dispatchRemoveStarting(holder);
        }
        sliding.add(holder);
        view.animate().translationX(add ? 0f : width).alpha(add ? 1f : 0f)
                .setDuration(add ? getAddDuration() : getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        // Translation and alpha return to rest so the recycled view shows normally
                        // when it is bound again.
                        view.setTranslationX(0f);
                        view.setAlpha(1f);
                        // The holder leaves sliding before the isRunning check below, otherwise it
                        // would count itself as still running.
                        sliding.remove(holder);
                        if (add) dispatchAddFinished(holder);
                        else dispatchRemoveFinished(holder);
                        if (!isRunning()) dispatchAnimationsFinished();
                    }
                }).start();
        // Returning false tells RecyclerView the animation has already started, so it needs no
        // runPendingAnimations call.
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        item.itemView.animate().cancel();
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Iterates over a copy in case cancelling runs the end listener, which removes holders
        // from sliding.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(sliding)) holder.itemView.animate().cancel();
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !sliding.isEmpty() || super.isRunning();
    }
}
