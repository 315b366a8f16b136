/*
 * Holds one detail row: its text plus either an integer type or a name. The name constructor
 * always sets the type to 0.
 */
package com.ralsadex.gallery.details;

class DetailItem {

    private int type;
    private String text;
    private String name;

    DetailItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    DetailItem(String name, String text) {
        this.type = 0;
        this.name = name;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
