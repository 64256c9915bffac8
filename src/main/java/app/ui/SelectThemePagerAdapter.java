/*
 * Pages through theme items with one SelectThemeFragment per position, caching each fragment it
 * creates in a map keyed by position. setSelectedPage pushes a selection mode to every cached
 * fragment in range. It then calls activateFragment, which activates the fragment at the given
 * page and deactivates the rest. Positions that never had a fragment built have no map entry and
 * are skipped.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrefen.openlauncher.model.SelectThemeItem;

import java.util.ArrayList;
import java.util.HashMap;

import fragment.SelectThemeFragment;

public class SelectThemePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Filled by callers through getItems; the page count follows its size.
     */
    private ArrayList<SelectThemeItem> items = new ArrayList<>();
    private HashMap<Integer, SelectThemeFragment> fragments = new HashMap<>();

    public SelectThemePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setSelectedPage(int page, boolean isSelected) {
        // Visits only positions below the current count, so cached fragments beyond a shrunk list
        // are not touched.
        for (int pos = 0; pos < getCount(); pos++) {
            if (fragments.containsKey(pos)) {
                if (fragments.get(pos) == null) {
                    continue;
                }
                if (fragments.get(pos) instanceof SelectThemeFragment) {
                    fragments.get(pos).setSelectedMode(isSelected);
                }
            }
        }

        // The mode is applied to every fragment before activation, so the active page already has
        // the new mode.
        activateFragment(page);
    }

    public ArrayList<SelectThemeItem> getItems() {
        return items;
    }

    public void activateFragment(int page) {
        for (int pos = 0; pos < getCount(); pos++) {
            if (fragments.containsKey(pos)) {
                if (fragments.get(pos) == null) {
                    continue;
                }
                if (fragments.get(pos) instanceof SelectThemeFragment) {
                    SelectThemeFragment fragment = fragments.get(pos);
                    // Exactly one cached fragment, the one at this page, is activated; a page
                    // outside the cache activates nothing.
                    if (pos == page) {
                        fragment.activate();
                    } else {
                        fragment.deactivate();
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        SelectThemeFragment fragment;
        // A cached fragment with no theme item is given the item for this position and refreshed
        // before it is reused.
        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
            if (fragment.getThemeItem() == null) {
                fragment.setThemeItem(items.get(position));
                fragment.refresh();
            }
        } else {
            // New fragments are created with their item and remembered, so later calls and
            // activation reach the same instance.
            fragment = new SelectThemeFragment(items.get(position));
            fragments.put(position, fragment);
        }
        return fragment;
    }
}
