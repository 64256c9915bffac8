/*
 * Wraps the content layout from ContentBinding. It is inflated at construction and stretched to
 * fill this frame, and the binding is kept only in a private field.
 */
package app.controlcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import databinding.ContentBinding;

public class SimpleBindingView extends FrameLayout {

    private ContentBinding binding;

    public SimpleBindingView(Context context) {
        super(context);
        inflateBinding();
    }

    private void inflateBinding() {
        binding = ContentBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(binding.getRoot(), params);
    }

}
