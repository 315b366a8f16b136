/*
 * Tab layout that can leave every tab unselected.
 */
package com.ralsadex.gallery.tortarel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class ClearableTabLayout extends TabLayout {

    public ClearableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Clears the highlighted state on the current tab's view first, then passes null to selectTab
     * so no tab remains selected.
     */
    public void clearSelection() {
        final Tab selectedTab = getTabAt(getSelectedTabPosition());
        if (selectedTab != null) {
            selectedTab.view.setSelected(false);
        }
        selectTab(null);
    }
}
