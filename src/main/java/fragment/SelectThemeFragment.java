/*
 * Builds a centred column in code, a name label over a check-mark label, and paints it from a
 * SelectThemeItem's background and text colours. Every state change except setThemeItem ends in
 * refresh. refresh applies the state only once the view exists, and onViewCreated runs it again so
 * values set earlier still show.
 */
package fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrefen.openlauncher.model.SelectThemeItem;

/**
 * One theme style page: a preview in the style's colours. The active page is fully opaque, the
 * others dimmed; in selection mode the active page shows a check mark.
 */
public class SelectThemeFragment extends Fragment {
    private SelectThemeItem themeItem;
    private boolean selectedMode;
    private boolean active;
    private TextView nameView;
    private TextView markView;

    /**
     * The system recreates fragments through this constructor. themeItem then stays null, and
     * refresh draws nothing, until setThemeItem and refresh are called.
     */
    public SelectThemeFragment() {
    }

    public SelectThemeFragment(SelectThemeItem themeItem) {
        this.themeItem = themeItem;
    }

    public SelectThemeItem getThemeItem() {
        return themeItem;
    }

    /**
     * Does not refresh; call refresh afterwards if the view is already showing.
     */
    public void setThemeItem(SelectThemeItem themeItem) {
        this.themeItem = themeItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        nameView = new TextView(inflater.getContext());
        nameView.setTextSize(20);
        markView = new TextView(inflater.getContext());
        markView.setText("\u2713");
        markView.setTextSize(24);
        root.addView(nameView);
        root.addView(markView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refresh();
    }

    /** Shows the current item and state; before the view exists they are applied on creation. */
    public void refresh() {
        View root = getView();
        // Returns early before onCreateView or after the view is destroyed, and also while no item
        // is set, leaving the page unpainted.
        if (root == null || themeItem == null)
            return;
        root.setBackgroundColor(themeItem.getBackground());
        nameView.setText(themeItem.getName());
        nameView.setTextColor(themeItem.getTextColor());
        markView.setTextColor(themeItem.getTextColor());
        root.setAlpha(active ? 1f : 0.5f);
        // INVISIBLE rather than GONE keeps the mark's space, so the name does not shift when the
        // mark toggles.
        markView.setVisibility(selectedMode && active ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
        refresh();
    }

    public void activate() {
        active = true;
        refresh();
    }

    public void deactivate() {
        active = false;
        refresh();
    }
}
