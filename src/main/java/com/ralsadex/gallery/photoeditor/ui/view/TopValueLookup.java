package com.ralsadex.gallery.photoeditor.ui.view;

import android.widget.TextView;

import ei.a_2;

import fi.l_2;

import app.resources2.IdRes2;

/**
 * Returns the top_tv text view of the given IconWithNumberView.
 */
final class TopValueLookup extends l_2<TextView> implements a_2<TextView> {

    final IconWithNumberView iconWithNumberView;

    TopValueLookup(IconWithNumberView iconWithNumberView) {
        super(0);
        this.iconWithNumberView = iconWithNumberView;
    }

    @Override
    public final TextView c() {
        // rootLayout is filled in IconView's constructor, so this works once that constructor has
        // returned.
        return (TextView) this.iconWithNumberView.rootLayout.findViewById(IdRes2.top_tv);
    }
}
