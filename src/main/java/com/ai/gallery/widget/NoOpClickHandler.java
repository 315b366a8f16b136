/*
 * A single shared Function1 that ignores the HintView it receives and returns Unit, serving as
 * HintView's try-again action until a real one is set.
 */
package com.ai.gallery.widget;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Default try-again action that does nothing.
 */
final class NoOpClickHandler extends Lambda implements Function1 {

    public static final NoOpClickHandler INSTANCE = new NoOpClickHandler();

    NoOpClickHandler() {
        // Arity 1 matches the single HintView argument.
        super(1);
    }

    public final void accept(@NonNull HintView it) {
    }

    @Override
    public Object invoke(Object hintView) {
        this.accept((HintView) hintView);
        return Unit.INSTANCE;
    }
}
