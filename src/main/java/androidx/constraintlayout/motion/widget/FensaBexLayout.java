/*
 * Lets a MotionLayout transition take over a vertical drag from a nested RecyclerView once the
 * list cannot scroll further in that direction. onInterceptTouchEvent filters events by scene,
 * interaction flag, zoom callback, transition and touch region, records the start point on
 * ACTION_DOWN and forwards it to onTouchEvent, then on ACTION_MOVE checks slop, direction and
 * canRecyclerScroll before intercepting. The pointer id, start coordinates and multi-touch flag
 * are shared by both touch methods and cleared by resetTouchState on up or cancel. Without
 * setRecyclerView, every drag that passes the slop and direction checks is intercepted.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

/**
 * 可识别子控件滑动手势的 MotionLayout
 * 作用：解决外层使用 MotionLayout ，内层使用纵向滚动的 RecyclerView
 *      RecyclerView 无法继续滚动时，由外层 MotionLayout 接管滑动
 */
public final class FensaBexLayout extends MotionLayout {

    private RecyclerView recyclerView;
    /**
     * While this returns true, onInterceptTouchEvent returns false at once, so a zoomed image
     * keeps every gesture.
     */
    private Function0<Boolean> imageZoomInCb;

    /**
     * -1 means no tracked gesture; ACTION_MOVE ignores events until ACTION_DOWN sets a real id.
     */
    private int activePointerId = -1;
    private float touchStartX;
    private float touchStartY;
    private boolean multiTouch;
    /**
     * Read once from ViewConfiguration, so it is in scaled pixels for this display.
     */
    private final int touchSlop;

    public FensaBexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FensaBexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRecyclerView(RecyclerView view) {
        recyclerView = view;
    }

    public void setImageZoomInCb(Function0<Boolean> zoomInCb) {
        imageZoomInCb = zoomInCb;
    }

    /**
     * RecyclerView 是否可以自己消耗一些事件来滚动子控件
     */
    private boolean canRecyclerScroll(float currY, float oldY) {
        // Only the sign of dy matters below; a zero delta has no direction, so the layout cannot
        // decide and keeps out.
        float dy = currY - oldY;
        if (dy == 0) {
            return false;
        }
        RecyclerView list = recyclerView;
        if (list == null) {
            return false;
        }
        float top = list.getTop();
        float bottom = list.getBottom();
        // The comparisons are strict, so a touch exactly on the list's top or bottom edge counts
        // as outside it.
        if (top >= currY || bottom <= currY) {
            return false;
        }
        LinearLayoutManager linear = null;
        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            linear = (LinearLayoutManager) layoutManager;
        }
        int last;
        int first;
        // Any layout manager other than LinearLayoutManager is treated as unable to scroll, so the
        // layout takes the gesture.
        if (linear == null) {
            return false;
        }
        if (!linear.canScrollVertically()) {
            return false;
        }
        // Positive dy is a downward drag; a position of -1 or 0 from findFirstCompletelyVisibleItemPosition leaves the gesture to this
        // layout.
        if (dy > 0) {
            first = linear.findFirstCompletelyVisibleItemPosition();
            if (first == -1) {
                return false;
            }
            if (first == 0) {
                return false;
            }
        } else {
            // For an upward drag, -1 or the last index (getItemCount() - 1) leaves the gesture to this
            // layout.
            last = linear.findLastCompletelyVisibleItemPosition();
            if (last == -1) {
                return false;
            }
            if (last == linear.getItemCount() - 1) {
                return false;
            }
        }
        // True means the list still has items to reveal in the drag direction, so the caller
        // leaves the gesture to it.
        return true;
    }

    /**
     * 重置触摸手势事件的状态
     */
    private void resetTouchState() {
        activePointerId = -1;
        touchStartX = 0f;
        touchStartY = 0f;
        multiTouch = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a scene, with interaction disabled or while zoomed in, events go to children
        // untouched.
        if (mScene == null || !isInteractionEnabled() || (imageZoomInCb != null && imageZoomInCb.invoke())) {
            return false;
        }
        ViewTransitionController vct = mScene.mViewTransitionController;
        if (vct != null) {
            // View transitions see the event before any of the filters below can drop it.
            vct.touchEvent(ev);
        }

        // 从 MotionLayout 内部代码获取到 Transition 的触摸配置
        MotionScene.Transition t = mScene.mCurrentTransition;
        if (t == null || !t.isEnabled()) {
            return false;
        }
        TouchResponse response = t.getTouchResponse();
        if (response == null) {
            return false;
        }

        // 判断手势事件的触摸点是否落在滚动区域内，如果不是在滚动区域内的事件
        // 不再需要通过本方法来拦截
        RectF src = response.getTouchRegion(FensaBexLayout.this, new RectF());
        // A null region means the whole view accepts the gesture.
        if (src != null && !src.contains(ev.getX(), ev.getY())) {
            return false;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 记录当前触摸点的坐标，以及触摸点 id
                resetTouchState();
                // On ACTION_DOWN the only pointer is at index 0.
                activePointerId = ev.getPointerId(0);
                touchStartX = ev.getX();
                touchStartY = ev.getY();
                multiTouch = false;
                // 按下事件也交给 MotionLayout 处理
                onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 手指抬起或拦截取消时，需要重置一些状态标志位
                resetTouchState();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 本控件不需要处理多个触摸点的手势事件，如果有出现
                // 就直接标记多点触控，不再拦截此事件序列
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // 没有有效的触摸点 id 时不触发拦截动作
                int pointerId = activePointerId;
                if (pointerId < 0) {
                    break;
                }
                int pointerIndex = ev.findPointerIndex(pointerId);
                int pointerCount = ev.getPointerCount();
                // 触摸点索引不在有效范围内时不拦截
                if (pointerIndex < 0 || pointerIndex >= pointerCount) {
                    break;
                }
                float currX = ev.getX(pointerIndex);
                float currY = ev.getY(pointerIndex);
                // With touchSlop 8 and 20 px of vertical travel, horizontal travel must stay under
                // 10 px to go on.
                float verticalTravel = Math.abs(currY - touchStartY);
                float horizontalTravel = Math.abs(currX - touchStartX);
                if (multiTouch || verticalTravel <= (float)touchSlop || verticalTravel * .5 <= horizontalTravel) {
                    break;
                }
                // 检查 RecyclerView 是否能够在当前滑动方向上继续滚动
                if (canRecyclerScroll(currY, touchStartY)) {
                     return false;
                }
                // The start Y moves to the point where the layout takes over.
                touchStartY = currY;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps ancestors from intercepting the rest of this sequence once this layout
                    // has claimed it.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // 把当前事件交给 onTouchEvent，让 MotionLayout 接着处理滑动
                onTouchEvent(ev);
                // 返回 true 开始拦截当前的事件序列
                return true;
        }
        // Every other action, and any move that fails a check, stays with the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Intercepted events arrive here instead of onInterceptTouchEvent, so up and
                // cancel must also clear the tracking state here.
                resetTouchState();
                break;
        }
        return super.onTouchEvent(event);
    }
}
