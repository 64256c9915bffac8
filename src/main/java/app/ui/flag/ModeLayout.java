/*
 * Base for overlay views that inflate a given layout into themselves and change their visibility
 * during a touch according to their FlagMode. ALWAYS never hides the view, LAST hides it while the
 * finger is down and moving, and FADE fades it out on down and back in on up. Subclasses supply
 * bind to show a ColorData.
 */
package app.ui.flag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import color.ColorData;
import color.FadeHelper;

public abstract class ModeLayout extends RelativeLayout {

    private FlagMode flagMode = FlagMode.ALWAYS;
    /**
     * Stored and returned by isFlipAble; nothing in this class acts on it.
     */
    private boolean flipAble = true;

    public ModeLayout(Context context, int rootView) {
        super(context);
        inflateLayout(rootView);
    }

    private void inflateLayout(int rootView) {
        // With a parent given, inflate attaches the layout to this view and returns this view
        // itself, so the lines below size the whole ModeLayout.
        View view = LayoutInflater.from(getContext()).inflate(rootView, this);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Measuring with unspecified specs and laying out at 0,0 gives the view its natural size
        // before any parent lays it out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isFlipAble() {
        return flipAble;
    }

    public abstract void bind(ColorData data);

    public void handleTouch(MotionEvent me) {
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getFlagMode() == FlagMode.LAST) {
                    hide();
                } else if (getFlagMode() == FlagMode.FADE) {
                    FadeHelper.fadeOut(ModeLayout.this);
                }
                // Returning here skips the show() below, so the hide or fade-out from the down
                // event stays in effect.
                return;
            case MotionEvent.ACTION_MOVE:
                if (getFlagMode() == FlagMode.LAST) {
                    hide();
                }
                return;
            case MotionEvent.ACTION_UP:
                if (getFlagMode() == FlagMode.LAST) {
                    show();
                } else if (getFlagMode() == FlagMode.FADE) {
                    FadeHelper.fadeIn(ModeLayout.this);
                }
        }
        // UP and every other action, such as CANCEL, fall through to this show(), so the view ends
        // visible after the gesture; with FADE it is made visible while the fade-in runs.
        show();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public FlagMode getFlagMode() {
        return flagMode;
    }

    public void setFlagMode(FlagMode flagMode) {
        this.flagMode = flagMode;
    }

    public void setFlipAble(boolean flipAble) {
        this.flipAble = flipAble;
    }
}
