/*
 * Full-screen overlay card asking the user to grant a permission, with the app name inserted into
 * the message. Grant opens a dialog whose result decides which request is made. Close, a tap on
 * the background and a completed request each send the ACION_REMOVE_ALL_EXT action to
 * OverlayService to remove the overlay.
 */
package app.controlcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.R;

import app.launcher.BatteryIconBinder;
import databinding.PermissionBinding;

public class PermissionView extends FrameLayout {

    private PermissionBinding binding;

    public PermissionView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        binding = PermissionBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        addView(binding.getRoot(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The xxxxxx marker in the message string is replaced by the app name.
        binding.content.setText(getContext().getString(R.string.permission_request_message).replace("xxxxxx", getContext().getString(R.string.app_name)));
        binding.grant.setOnClickListener(view -> BatteryIconBinder.showDialog(getContext(), new BatteryIconBinder.Callback() {
            @Override
            public void onResult(int type) {
                // Dialog result 1 requests with true and 2 with false, and the card goes so the
                // settings screen shows. Any other result does nothing.
                if (type == 1)
                    BatteryIconBinder.requestPermission(getContext(), true);
                else if (type == 2)
                    BatteryIconBinder.requestPermission(getContext(), false);
                if (type == 1 || type == 2)
                    OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT");
            }
        }));
        binding.close.setOnClickListener(view -> OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT"));
        // consumes clicks so they do not reach the background
        binding.card.setOnClickListener(view -> {
        });
        // A tap outside the card dismisses the overlay the same way as close.
        binding.background.setOnClickListener(view -> OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT"));
    }
}
