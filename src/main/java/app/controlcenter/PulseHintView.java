/*
 * Shows a tappable hint that scales its container in, then loops a pulse: a 600 ms expand whose
 * end starts a ripple and a 400 ms shrink, whose end starts the next expand. The loop goes on only
 * while this view is VISIBLE when an expand ends. A click stops the loop, shrinks the container to
 * nothing and then asks OverlayService for the ACION_REMOVE_ALL_EXT action.
 */
package app.controlcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.service.OverlayService;

import databinding.PulseHintBinding;

public class PulseHintView extends FrameLayout {

    private PulseHintBinding binding;

    public PulseHintView(Context context) {
        super(context);
        setupView();
    }

    /**
     * Grows the ripple to twice its size at 0.4 alpha over 400 ms, then resets it to 1.1 scale and
     * full alpha and hides it, so the next cycle starts from 1.1.
     */
    private void playRipple() {
        binding.rippleView.animate()
                .setDuration(400)
                .scaleX(2)
                .scaleY(2)
                .alpha(0.4f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        binding.rippleView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        binding.rippleView.setScaleX(1.1f);
                        binding.rippleView.setScaleY(1.1f);
                        binding.rippleView.setAlpha(1f);
                        binding.rippleView.setVisibility(View.GONE);
                    }
                })
                .start();

    }

    private void pulseExpand() {
        binding.pulseView.animate()
                .setDuration(600)
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Besides the click handler, this check is the only thing that stops the
                        // loop.
                        if (getVisibility() == View.VISIBLE) {
                            playRipple();
                            pulseShrink();
                        }
                    }
                })
                .start();
    }

    private void pulseShrink() {
        binding.pulseView.animate()
                .setDuration(400)
                .scaleX(1f)
                .scaleY(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Each animate() call sets its own listener, replacing the one from
                        // pulseExpand, so each half of the loop starts only the other.
                        pulseExpand();
                    }
                })
                .start();
    }

    private void setupView() {
        binding = PulseHintBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        addView(binding.getRoot(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners are cleared before cancel, because a cancelled animation still
                // reports onAnimationEnd, which would otherwise restart the pulse loop.
                binding.rippleView.animate().setListener(null).cancel();
                binding.pulseView.animate().setListener(null).cancel();

                binding.hintContainer.animate()
                        .scaleX(0f)
                        .scaleY(0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The remove action is sent only after the shrink finishes.
                                OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT");
                            }
                        })
                        .start();
            }
        });

        // Posted so the animations start on a later message-queue pass rather than inside the
        // constructor.
        post(this::startAnimations);
    }

    private void startAnimations() {
        // A null listener clears any earlier one on the container before it scales to full size.
        binding.hintContainer.animate()
                .scaleX(1)
                .scaleY(1)
                .setListener(null)
                .start();

        pulseExpand();
    }


}
