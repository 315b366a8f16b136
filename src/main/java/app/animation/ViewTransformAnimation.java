/*
 * Applies translation, scale, rotation and alpha to a view by attaching a zero-length, fill-after
 * Animation whose Transformation carries a matrix built from the stored values. get() hands out
 * one instance per view, cached weakly and replaced when the view's current animation is something
 * else. Each setter first records the old drawn bounds, then changes its value, then asks the
 * parent to redraw the union of the old and new bounds. Bounds and drawing share one matrix
 * builder, so the invalidated rectangle matches what applyTransformation draws.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * An {@link Animation} that sets the view's translation, scale and rotation.
 * 视图动画—四种变换效果(平移,缩放,旋转和透明度变换)
 */
public final class ViewTransformAnimation extends Animation {

    // SDK 版本是否低于 Honeycomb
    @SuppressWarnings("UnnecessaryBoxing")
    public static final boolean legacy = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    // 弱键
    private static final WeakHashMap<View, ViewTransformAnimation> animationCache =
            new WeakHashMap<>();

    /**
     * Weak, so an animation held by the cache does not keep its view alive; each method that reads
     * it checks for null and does nothing once the view is gone.
     */
    private final WeakReference<View> viewRef;

    // 照相机
    private final Camera camera = new Camera();

    private float translationX;
    private float translationY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    /**
     * Scale defaults to 1, so with every other value at 0 applyMatrix adds nothing to the matrix.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    // 透明度 范围0.0~1.0
    private float alpha = 1;
    // 枢轴
    private float pivotX;
    private float pivotY;
    /**
     * Unless this is true, pivotX and pivotY are ignored and the view centre is used.
     */
    private boolean hasPivot;

    /**
     * Bounds before the latest change, kept by updateBounds so invalidateParent can also redraw
     * the area the view is leaving.
     */
    private final RectF dirtyRect = new RectF();
    private final RectF tempRect = new RectF();
    /**
     * Scratch matrix for computeBounds only; it is reset on each call.
     */
    private final Matrix matrix = new Matrix();

    private ViewTransformAnimation(final View view) {
        // Zero duration with fill-after keeps the final transformation applied after the animation
        // ends, so the view stays drawn with the current values.
        setDuration(0);
        setFillAfter(true);
        // Attaching here is what lets get() recognise its own instance later through
        // view.getAnimation().
        view.setAnimation(this);
        // 弱引用持有视图
        viewRef = new WeakReference<>(view);
    }

    /**
     * Maps the untransformed view rectangle through the same matrix used for drawing, then shifts
     * it into parent coordinates with the view's left and top.
     */
    private void computeBounds(RectF rect, final View view) {
        rect.set(0, 0, view.getWidth(), view.getHeight());
        Matrix transform = matrix;
        transform.reset();
        applyMatrix(transform, view);
        transform.mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());

        // Ensure the rect always contains positive area.
        if (rect.right < rect.left) {
            // A flipping transform such as a negative scale can leave right before left; ordered
            // edges keep the union and the pixel rounding correct.
            final float temp = rect.right;
            rect.right = rect.left;
            rect.left = temp;
        }
        if (rect.bottom < rect.top) {
            final float temp = rect.top;
            rect.top = rect.bottom;
            rect.bottom = temp;
        }
    }

    private void invalidateParent() {
        View view = viewRef.get();
        if (view == null) return;

        ViewParent parent = view.getParent();
        if (parent != null) {
            RectF rect = tempRect;
            // 更新图形属性
            computeBounds(rect, view);
            // The union covers both the vacated and the newly covered area; floor on left/top and
            // ceil on right/bottom widen it to whole pixels, e.g. left 10.4 and right 20.2
            // invalidate 10 to 21.
            rect.union(dirtyRect);
            // 父视图重绘新旧区域
            ((View) parent).invalidate(
                    (int) Math.floor(rect.left),
                    (int) Math.floor(rect.top),
                    (int) Math.ceil(rect.right),
                    (int) Math.ceil(rect.bottom));
        }
    }

    // Records the current bounds as the area to redraw.
    private void updateBounds() {
        final View view = viewRef.get();
        if (view == null) return;
        // 更新图形属性
        computeBounds(dirtyRect, view);
    }

    // 应用矩阵
    private void applyMatrix(Matrix transform, final View view) {
        final float viewWidth = view.getWidth();
        final float viewHeight = view.getHeight();

        final boolean hasPivot = this.hasPivot;
        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;
        // Without an explicit pivot the centre is used, e.g. a 200x100 view pivots at (100, 50).
        final float pivotX = hasPivot ? this.pivotX : (viewWidth / 2.0f);
        final float pivotY = hasPivot ? this.pivotY : (viewHeight / 2.0f);

        // Apply transformation.
        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
            final Camera camera = this.camera;
            // camera 绕 X，Y，Z 轴旋转后写入矩阵
            camera.save();
            // save() and restore() bracket the rotations so they do not pile up on the shared
            // camera across calls.
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            // getMatrix replaces whatever transform held, which is why rotation is built before
            // scale and translation are appended.
            camera.getMatrix(transform);
            camera.restore();

            // 以枢轴为中心旋转
            transform.preTranslate(-pivotX, -pivotY);
            // Together with the preTranslate, this centres the camera rotation, which turns about
            // the origin, on the pivot.
            transform.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX != 1 || scaleY != 1) {
            transform.postScale(scaleX, scaleY);
            // Translating by -pivot*(scale-1) keeps the pivot fixed: with width 100, pivotX 50 and
            // scaleX 2, point 50 maps to 100, then shifts by -50 back to 50.
            final float originX = -pivotX / viewWidth;
            final float originY = -pivotY / viewHeight;
            transform.postTranslate(
                    originX * (scaleX * viewWidth - viewWidth),
                    originY * (scaleY * viewHeight - viewHeight));
        }
        // Translation is appended last, so it moves the view by unscaled pixels whatever the scale
        // or rotation.
        transform.postTranslate(translationX, translationY);
    }

    /**
     * Returns the cached instance only while it is still the view's current animation; otherwise a
     * fresh one is created and attached, starting again from identity values.
     */
    public static ViewTransformAnimation get(final View view) {
        // 缓存中查找
        ViewTransformAnimation animation = animationCache.get(view);
        // 找到的不是当下View的动画对象
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            animationCache.put(view, animation);
        }
        return animation;
    }

    /**
     * time is unused because the transform depends only on the stored fields; the framework's
     * Transformation matrix is filled in place.
     */
    @Override
    protected void applyTransformation(final float time, final Transformation transformation) {
        final View view = viewRef.get();
        if (view == null) return;
        transformation.setAlpha(alpha);
        applyMatrix(transformation.getMatrix(), view);
    }

    public void setScaleX(final float scale) {
        // Order matters: updateBounds must read the old bounds before the field changes, and
        // invalidateParent the new ones after. An equal value does nothing. The other setters
        // follow the same sequence.
        if (scaleX != scale) {
            // 更新图形属性
            updateBounds();
            scaleX = scale;
            invalidateParent();
        }
    }

    public void setScaleY(final float scale) {
        if (scaleY != scale) {
            // 更新图形属性
            updateBounds();
            scaleY = scale;
            invalidateParent();
        }
    }

    public void setTranslationX(final float value) {
        if (translationX != value) {
            // 更新图形属性
            updateBounds();
            translationX = value;
            invalidateParent();
        }
    }

    public void setTranslationY(final float value) {
        if (translationY != value) {
            // 更新图形属性
            updateBounds();
            translationY = value;
            invalidateParent();
        }
    }
}
