package com.ralsadex.gallery.utils;

/** The selection and pending items under their older name: the same state as {@link MediaItemRegistry}. */
public class SelectionHolder extends MediaItemRegistry {
}
