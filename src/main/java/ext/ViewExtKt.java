package ext;

import android.view.View;

import kotlin.jvm.functions.Function1;

import gallery.clean.DebounceClickListener;

import kotlin.Unit;

public final class ViewExtKt {
    /**
     * Null removes any click listener. Otherwise listener runs from onDebouncedClick, not directly
     * from onClick.
     */
    public static final void setOnClickListenerOrNull(View $this$setOnClickListenerOrNull, Function1<? super View, Unit> listener) {
        if (listener == null) {
            $this$setOnClickListenerOrNull.setOnClickListener(null);
        } else {
            $this$setOnClickListenerOrNull.setOnClickListener(new DebounceClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    listener.invoke(view);
                }
            });
        }
    }

}
