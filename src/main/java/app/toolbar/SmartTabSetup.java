/*
 * Styles the tabs of a SmartTabLayout: each tab is inflated as a TextView showing the pager's page
 * title and used as its content description. The index passed to install sets the first selected
 * style, and a page-change listener restyles every tab whenever a page is chosen.
 */
package app.toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tclhz.gallery.R;

public class SmartTabSetup {

    private static void configureTabs(final SmartTabLayout layout, final int selectedIndex, final int tabCount) {
        final LayoutInflater layoutInflater = LayoutInflater.from(layout.getContext());

        layout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup viewGroup, int index, PagerAdapter pagerAdapter) {
                // The cast requires the root of the custom tab layout to be a TextView.
                TextView tabView = (TextView) layoutInflater.inflate(R.layout.custom_tab_icon1, viewGroup, false);
                CharSequence title = pagerAdapter.getPageTitle(index);
                tabView.setText(title);
                tabView.setContentDescription(title);
                // This sets only the starting state; later changes come from the listener below.
                boolean isSelected = selectedIndex == index;
                tabView.setSelected(isSelected);
                tabView.setTextAppearance(isSelected
                        ? R.style.MainTabTextStyleSelected
                        : R.style.MainTabTextStyleUnSelected);
                return tabView;
            }
        });
        layout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Loops over the tabCount that was passed in rather than the adapter, so the count
                // has to match the real tabs; with 3 tabs and page 1 chosen, tab 1 gets the
                // selected style and tabs 0 and 2 the unselected one.
                for (int i = 0; i < tabCount; i++) {
                    final View tabView = layout.getTabAt(i);
                    final boolean selected = i == position;
                    tabView.setSelected(selected);
                    if (tabView instanceof TextView) {
                        ((TextView) tabView).setTextAppearance(selected
                                ? R.style.MainTabTextStyleSelected
                                : R.style.MainTabTextStyleUnSelected);
                    }
                }
            }
        });
    }

    public static void install(final SmartTabLayout layout, int selectedIndex, int tabCount) {
        configureTabs(layout, selectedIndex, tabCount);
    }
}
