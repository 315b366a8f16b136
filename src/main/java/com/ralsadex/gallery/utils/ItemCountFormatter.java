/*
 * Builds the selection label, singular for counts up to one: "0 item selected".
 */
package com.ralsadex.gallery.utils;

public class ItemCountFormatter {
    public static String formatSelectedCount(int itemNum) {
        if (itemNum <= 1) {
            return itemNum + " item selected";
        }
        return itemNum + " items selected";
    }
}
