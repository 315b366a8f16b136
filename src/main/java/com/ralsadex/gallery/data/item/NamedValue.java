package com.ralsadex.gallery.data.item;

/**
 * An event posted on the event bus that names what changed, such as "update_memory_moment_data".
 */
public class NamedValue {
    private final String name;

    private NamedValue(String name) {
        this.name = name;
    }

    public static NamedValue of(String name) {
        return new NamedValue(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
