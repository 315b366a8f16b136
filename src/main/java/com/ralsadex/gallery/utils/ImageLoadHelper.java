package com.ralsadex.gallery.utils;

/** The app icon loads of the share lists, under the name that the share and details screens use. */
public class ImageLoadHelper extends ShareAppCache {
}
