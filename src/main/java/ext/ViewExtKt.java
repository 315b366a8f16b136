/*
 * Sets or clears a view's click listener from a Kotlin function.
 */
package ext;

import android.view.View;

import kotlin.jvm.functions.Function1;

import gallery.clean.DebounceClickListener;

import kotlin.Unit;

public final class ViewExtKt {
    public static final void setOnClickListenerOrNull(View view, Function1<? super View, Unit> listener) {
        if (listener == null) {
            view.setOnClickListener(null);
        } else {
            // The function is wrapped in a DebounceClickListener and called from onDebouncedClick
            // with the clicked view.
            view.setOnClickListener(new DebounceClickListener() {
                @Override
                public void onDebouncedClick(View clicked) {
                    listener.invoke(clicked);
                }
            });
        }
    }

}
