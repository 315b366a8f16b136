package com.ralsadex.gallery.details;

/**
 * One line of an item's details: its title string id, the page it goes on (key "P1" or "P2"),
 * and the title and content shown.
 */
public class GridDetailItem {
    public final int titleResId;
    private final String key;
    private final String title;
    private final String content;

    public GridDetailItem(int titleResId, String key, String title, String content) {
        this.titleResId = titleResId;
        this.key = key;
        this.title = title;
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
