/*
 * Keeps a navigation history of MenuEntry objects with the newest at position 0, where index marks
 * the current entry. goForward moves toward older entries (higher index) and goBack toward newer
 * ones, and each clamps at the ends. After every change, updateMenuItems enables the optional
 * forward, back and clear items or disables them and hides their icons. Any menu item left null is
 * skipped.
 */
package ui.menu;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import java.util.Vector;

public class BackForwardHistory {
    private Vector<MenuEntry> entries = new Vector<MenuEntry>();
    private int index = 0;
    private MenuItem forwardItem = null;
    private MenuItem backItem = null;
    private MenuItem clearItem = null;
    private boolean dirty = false;

    private void addEntry(MenuEntry item) {
        entries.add(item);
    }

    private void clearEntries() {
        entries.clear();
    }

    private int getEntryCount() {
        return entries.size();
    }

    private void insertEntry(MenuEntry item, int i) {
        // Pushing while not at the newest entry first drops every entry before index. With entries
        // [A,B,C] at index 1, pushing D keeps [B,C], inserts D, and gives [D,B,C] at index 0.
        if (index != 0) {
            Vector<MenuEntry> saveEntries = new Vector<MenuEntry>();
            for (int j = index; j < getEntryCount(); j++) {
                saveEntries.add(getEntry(j));
            }
            clearEntries();
            for (int k = 0; k < saveEntries.size(); k++) {
                addEntry(saveEntries.elementAt(k));
            }
            index = i;
            onIndexChanged();
        }
        entries.insertElementAt(item, i);
        index = i;
        onIndexChanged();
    }

    private void onIndexChanged() {

    }

    private void updateItem(MenuItem item, boolean enable) {
        item.setEnabled(enable);
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            // Disabled items get alpha 0, which hides the icon entirely rather than greying it.
            drawable.setAlpha(enable ? 255 : 0);
        }
    }

    public void push(MenuEntry item) {
        insertEntry(item, 0);
        updateMenuItems();
    }

    public boolean canGoBack() {
        return (index != 0);
    }

    public boolean hasEntries() {
        return (getEntryCount() > 0);
    }

    public boolean canGoForward() {
        // The hasEntries check makes this false on an empty history, where index 0 differs from
        // count − 1 = −1.
        return (index != getEntryCount() - 1 && hasEntries());
    }

    public MenuEntry getEntry(int i) {
        // Returns null for any out-of-range index instead of throwing.
        if (i > (entries.size() - 1) || i < 0) {
            return null;
        }
        return entries.elementAt(i);
    }

    public int goBack() {
        index--;
        if (index < 0) {
            index = 0;
        }
        onIndexChanged();
        updateMenuItems();
        return index;
    }

    public void clear() {
        // An empty history returns early, so the menu items are not refreshed.
        if (getEntryCount() == 0) {
            return;
        }
        clearEntries();
        index = 0;
        updateMenuItems();
    }

    public void setIndex(int i) {
        // The index is stored as given without clamping.
        index = i;
        updateMenuItems();
        onIndexChanged();
    }

    public void setMenuItems(MenuItem forward, MenuItem back, MenuItem clear) {
        forwardItem = forward;
        backItem = back;
        clearItem = clear;
        updateMenuItems();
    }

    public int goForward() {
        index++;
        // Clamps to the last (oldest) entry, so repeated calls stop there.
        if (index >= getEntryCount()) {
            index = getEntryCount() - 1;
        }
        onIndexChanged();
        updateMenuItems();
        return index;
    }

    public void updateMenuItems() {
        if (forwardItem != null) {
            updateItem(forwardItem, canGoForward());
        }
        if (backItem != null) {
            updateItem(backItem, canGoBack());
        }
        if (clearItem != null) {
            updateItem(clearItem, hasEntries());
        }
    }
}
