/*
 * Kotlin Function0 that IconWithNumberView hands to a lazy delegate; when invoked it finds the
 * top_tv text view inside that view's inflated root layout, which must already be set.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.resources2.IdRes2;

final class TopValueLookup extends Lambda<TextView> implements Function0<TextView> {

    final IconWithNumberView iconWithNumberView;

    TopValueLookup(IconWithNumberView iconWithNumberView) {
        super(0);
        this.iconWithNumberView = iconWithNumberView;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.iconWithNumberView.rootLayout.findViewById(IdRes2.top_tv);
    }
}
