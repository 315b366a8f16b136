package tabs;

import com.google.android.material.tabs.TabLayout;

/**
 * All three callbacks are empty, so this listener reacts to no tab event.
 */
public class TabSelectionListener implements TabLayout.d {
    @Override
    public void a(TabLayout.Tab tab) {
    }

    @Override
    public void b(TabLayout.Tab tab) {
    }

    @Override
    public void c(TabLayout.Tab tab) {
    }
}
