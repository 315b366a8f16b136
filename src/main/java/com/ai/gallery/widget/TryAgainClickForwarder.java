/*
 * Adapts a click callback that receives the clicked View into a call of the stored HintView
 * handler, which is how HintView's try-again text reaches its callback.
 */
package com.ai.gallery.widget;

import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Passes a click on the try-again text on to the hint view's handler.
 */
final class TryAgainClickForwarder extends Lambda implements Function1 {

    final Function1<HintView, Unit> handler;

    final HintView view;

    TryAgainClickForwarder(@NonNull Function1<? super HintView, Unit> handler, @NonNull HintView view) {
        super(1);
        this.handler = (Function1<HintView, Unit>) handler;
        this.view = view;
    }

    public final void onClick(@NonNull View it) {
        // The clicked view is ignored; the handler always gets the HintView captured at
        // construction.
        this.handler.invoke(this.view);
    }

    @Override
    public Object invoke(Object clickedView) {
        this.onClick((View) clickedView);
        return Unit.INSTANCE;
    }
}
