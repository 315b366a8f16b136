package ext;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Click listeners that ignore a second tap arriving within the given delay (ms) of the last one taken.
 */
public final class ViewClickKt {
    public static void setOnClick(View view, long delay, Function1<? super View, Unit> block) {
        long[] last = {0L};
        view.setOnClickListener(v -> {
            long now = System.currentTimeMillis();
            if (now - last[0] >= delay) {
                last[0] = now;
                block.invoke(v);
            }
        });
    }

    /** Mask bit 1 takes the default delay, 500 ms. */
    public static void setOnClick$default(View view, long delay, Function1<? super View, Unit> block, int mask, Object unused) {
        setOnClick(view, (mask & 1) != 0 ? 500L : delay, block);
    }
}
