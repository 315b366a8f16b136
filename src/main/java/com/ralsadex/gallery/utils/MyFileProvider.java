/*
 * Subclasses androidx FileProvider without changes, so it behaves exactly like it.
 */
package com.ralsadex.gallery.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
