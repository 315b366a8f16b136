/*
 * Returns the rectangle between two rectangles by interpolating each edge linearly. For example, a
 * left edge going from 0 to 100 becomes 25 at fraction 0.25.
 */
package animation;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

/** Animates a rectangle by interpolating each of its edges. */
public class RectFEvaluator implements TypeEvaluator<RectF> {
    /**
     * Shared by every call, so each returned rectangle is overwritten by the next evaluate.
     */
    private final RectF result = new RectF();

    @Override
    public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
        result.set(startValue.left + fraction * (endValue.left - startValue.left),
                startValue.top + fraction * (endValue.top - startValue.top),
                startValue.right + fraction * (endValue.right - startValue.right),
                startValue.bottom + fraction * (endValue.bottom - startValue.bottom));
        return result;
    }
}
