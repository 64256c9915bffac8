/*
 * Builds a dialog view by inflating a layout that fills this frame, routes its button clicks to a
 * listener attached after construction, and lets callers set the title and message text
 * afterwards.
 */
package app.controlcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import databinding.DialogBinding;

/**
 * Dialog with reset and start buttons, plus a stop button only for dialogType 3. Clicks are
 * forwarded to the DialogButtonListener.
 */
public class DialogView extends FrameLayout {

    private DialogBinding binding;
    private int dialogType;
    /**
     * May stay null; every click handler checks it, so clicks before setButtonListener are
     * dropped.
     */
    private DialogButtonListener listener;

    public DialogView(Context context, int dialogType) {
        super(context);
        this.dialogType = dialogType;
        setupButtons();
    }

    private void setupButtons() {
        // The binding is inflated without a parent and then added with MATCH_PARENT params, so it
        // fills the frame.
        binding = DialogBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        addView(binding.getRoot(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The reset button reports onOpenSettings, not a reset callback.
        binding.resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onOpenSettings();
            }
        });

        // The start button reports onClose.
        binding.startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });

        // only dialog type 3 shows the stop button
        if (dialogType == 3) {
            binding.stopButton.setVisibility(VISIBLE);
            binding.stopButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onStop();
                }
            });
        } else binding.stopButton.setVisibility(GONE);
    }

    /**
     * Works any time after construction, since the constructor sets binding.
     */
    public void setTitleAndMessage(String title, String msg) {
        binding.titleText.setText(title);
        binding.messageText.setText(msg);
    }

    /**
     * Replaces any earlier listener; the click handlers read the field at click time, so the
     * newest listener gets each click.
     */
    public void setButtonListener(DialogButtonListener listener) {
        this.listener = listener;
    }

}
