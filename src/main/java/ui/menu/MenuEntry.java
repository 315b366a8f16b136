/*
 * Pairs an EntryData with the parent of the PresetData it came from.
 */
package ui.menu;

import model.EntryData;

import preset.PresetData;

public class MenuEntry {
    private EntryData item;
    private PresetData parent;

    public MenuEntry(EntryData entry, PresetData presets) {
        item = entry;
        // Stores the presets' parent, not the presets themselves; parent stays null when presets
        // is null.
        if (presets != null)
            parent = presets.getParent();
    }

    public PresetData getParent() {
        return parent;
    }

    public EntryData getItem() {
        return item;
    }
}
