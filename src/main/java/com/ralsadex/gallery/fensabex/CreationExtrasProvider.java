/*
 * Supplies the CreationExtras that ViewModelLazy passes to the factory when FensaBexViewModel is
 * first built. It is called lazily, at that first request, and not when the activity is
 * constructed.
 */
package com.ralsadex.gallery.fensabex;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Returns extras from extrasProvider when it yields non-null ones, else the activity defaults.
 * FensaBexActivity passes null, so it always gets the defaults.
 */
public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    /**
     * This supplier is optional. When it is null, or when it returns null, invoke falls through to
     * the activity's default extras.
     */
    final Function0 extrasProvider;
    final ComponentActivity activity;

    public CreationExtrasProvider(final Function0 extrasProvider, final ComponentActivity activity) {
        super(0);
        this.extrasProvider = extrasProvider;
        this.activity = activity;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        if (this.extrasProvider != null) {
            // The cast assumes the supplier yields CreationExtras; any other type raises
            // ClassCastException here.
            creationExtras = (CreationExtras)this.extrasProvider.invoke();
            if (creationExtras != null) {
                return creationExtras;
            }
        }
        creationExtras = this.activity.getDefaultViewModelCreationExtras();
        // Throws NullPointerException with this message if the activity reports no default extras.
        Intrinsics.checkNotNullExpressionValue(creationExtras, "this.defaultViewModelCreationExtras");
        return creationExtras;
    }
}
