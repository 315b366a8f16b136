package com.ralsadex.gallery.utils;

/** The display measures under the name that the editor's adapters use. */
public class ScreenUtils extends DisplayUtils {
}
