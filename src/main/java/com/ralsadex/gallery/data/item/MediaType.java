package com.ralsadex.gallery.data.item;

/**
 * Kind of page the preview pager shows for an item; a page whose tagged type differs from the
 * item's is rebuilt.
 */
public enum MediaType {
    PICTURE, GIF, VIDEO, BELROMEX
}
