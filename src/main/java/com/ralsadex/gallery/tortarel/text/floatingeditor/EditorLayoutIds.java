/*
 * Groups one layout resource id with three view ids (title, content, action) as a Serializable
 * value, so the set can be passed along with other serialized state.
 */
package com.ralsadex.gallery.tortarel.text.floatingeditor;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import java.io.Serializable;

public class EditorLayoutIds implements Serializable {
    int layoutId;
    int titleId;
    int contentId;
    int actionId;

    /**
     * Stores the ids as given, with no check that the three view ids exist inside the layout.
     */
    public EditorLayoutIds(@LayoutRes int layoutId,
                           @IdRes int titleId,
                           @IdRes int contentId,
                           @IdRes int actionId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.contentId = contentId;
        this.actionId = actionId;
    }
}
