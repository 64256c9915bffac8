/*
 * Shows a card inset 12 dp at the sides and 36 dp at the top with the app name in double quotes,
 * and sends OverlayService the ACION_REMOVE_ALL_EXT action when clicked, the same action the pulse
 * hint sends.
 */
package app.controlcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.R;

import databinding.RemoveAllBinding;

import util.DateFormatter;

public class RemoveAllView extends FrameLayout {

    private RemoveAllBinding binding;

    public RemoveAllView(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        binding = RemoveAllBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // WRAP_CONTENT height lets the card size to its content while spanning the width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(DateFormatter.dpToPx(getContext(), 12),
                DateFormatter.dpToPx(getContext(), 36),
                DateFormatter.dpToPx(getContext(), 12),
                0);
        addView(binding.getRoot(), params);
        String appLabel = "\"" + getContext().getString(R.string.app_name) + "\"";
        binding.appNameText.setText(appLabel);

        // The listener is on this frame rather than on the inflated card, so a click reaches it
        // only when no child consumes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT");
            }
        });
    }


}
