package com.ralsadex.gallery.data.item;

/**
 * Holds the memory widget's current item for the process.
 */
public final class WidgetItemHolder {
    private static final WidgetItemHolder INSTANCE = new WidgetItemHolder();
    private MemoryWidgetItem widgetItem;

    private WidgetItemHolder() {
    }

    public static WidgetItemHolder getInstance() {
        return INSTANCE;
    }

    public void setWidgetItem(MemoryWidgetItem widgetItem) {
        this.widgetItem = widgetItem;
    }
}
