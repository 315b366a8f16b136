/*
 * Plain data holder for one detail field, filled through setters; only content, title, tag and
 * hint have getters, and flag and order are public fields that any caller may read or write
 * directly.
 */
package com.ralsadex.gallery.details;

public class DetailEntry {
    /**
     * Title and hint start as empty strings, so their getters return "" rather than null until
     * set; content, tag, url and key start as null.
     */
    private String title="";
    private String content;
    private String hint="";
    private String tag;
    private String url;
    public int flag;
    public int order;
    private String key;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getHint() {
        return hint;
    }

    public void setContent(String value) {
        content = value;
    }

    public void setKey(String value) {
        key = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
