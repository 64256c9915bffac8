package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.theme.ThemeCategory;

import java.util.Locale;

import app.ui.PageEventListener;
import app.ui.ThemeItemAdapter;

/** One tab of the theme catalogue: its category's themes whose names hold the filter text. */
public class ThemeCategoryFragment extends Fragment {
    private ThemeCategory category;
    private String filter = "";
    private PageEventListener listener;
    private ThemeItemAdapter adapter;

    public static ThemeCategoryFragment newInstance(ThemeCategory category, String filter) {
        ThemeCategoryFragment fragment = new ThemeCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        fragment.setFilter(filter);
        return fragment;
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
        if (adapter != null) adapter.setListener(listener);
    }

    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter;
        if (adapter != null) showItems();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        category = (ThemeCategory) requireArguments().getSerializable("category");
        adapter = new ThemeItemAdapter(requireContext());
        adapter.setListener(listener);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        list.setAdapter(adapter);
        // Dragging the list counts as the page's refresh (the host hides the keyboard).
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                if (state == RecyclerView.SCROLL_STATE_DRAGGING && listener != null) listener.onRefresh();
            }
        });
        showItems();
        return list;
    }

    private void showItems() {
        adapter.items.clear();
        String query = filter.trim().toLowerCase(Locale.ROOT);
        for (ThemeCategory.ThemeItem item : category.getThemes()) {
            if (item.getName() != null && item.getName().toLowerCase(Locale.ROOT).contains(query)) adapter.items.add(item);
        }
        adapter.notifyDataSetChanged();
    }
}
