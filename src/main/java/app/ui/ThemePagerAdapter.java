/*
 * Pages through theme categories with one ThemeCategoryFragment each. It keeps a position map of
 * live fragments so that the current filter and listener can be pushed into all of them. New
 * fragments receive both when getItem creates them. Fragments that the FragmentManager restores
 * arrive through instantiateItem, which applies both again and puts the fragment back in the map.
 */
package app.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrefen.openlauncher.theme.ThemeCategory;

import java.util.ArrayList;
import java.util.HashMap;

import fragment.ThemeCategoryFragment;

public class ThemePagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<ThemeCategory> categories = new ArrayList<>();
    private HashMap<Integer, ThemeCategoryFragment> fragments = new HashMap<>();
    /**
     * The last filter given; it is handed to fragments created or restored later.
     */
    private String filter;
    private PageEventListener listener;

    public ThemePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFilter(String filter) {
        this.filter = filter;
        // Only fragments already in the map get the new filter; the rest pick it up when they are
        // created or restored.
        for (Integer key : fragments.keySet()) {
            fragments.get(key).setFilter(filter);
        }
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        ThemeCategoryFragment fragment;
        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
        } else {
            fragment = ThemeCategoryFragment.newInstance(categories.get(position), filter);
            fragment.setListener(listener);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    /** A fragment restored with the activity comes back here without passing through getItem. */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast relies on every page being a ThemeCategoryFragment, which getItem ensures for
        // pages it creates.
        ThemeCategoryFragment fragment = (ThemeCategoryFragment) super.instantiateItem(container, position);
        fragment.setListener(listener);
        fragment.setFilter(filter);
        // The map now holds the instance actually shown, so later setFilter calls reach it.
        fragments.put(position, fragment);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
