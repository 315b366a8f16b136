/*
 * Lets the user drag a media detail page upward to reveal a menu below a shrinking image, then
 * settles the drag with a spring. onFinishInflate takes the first child as the content. onMeasure
 * sizes the content and the menu and derives menuTop, maxScroll and the resting open distance from
 * two scroll factors. onLayout then bottom-aligns the menu. onInterceptTouchEvent decides when a
 * mostly vertical drag becomes a swipe and records where it began; onTouchEvent scrolls with
 * damping and, on release, springs to the open or closed offset. Scrolling goes through scrollBy,
 * scrollTo and getWrapperScrollY, which move this view's scrollY or, in menu mode, the menu's
 * translationY, while computeScroll and the spring end listeners keep swipingUp in step.
 */
package com.ralsadex.gallery.view.Details;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.ralsadex.gallery.pinchview.GeometryUtils;
import com.ralsadex.gallery.daltevel.view.ResponseShrinkImageView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

import location2.LocationHelper;

/**
 * Subclasses supply isSwipeUpSupported and the onSwipeStart, onMenuShown and onMenuHidden hooks.
 */
public abstract class IVSwipeUpLayout extends FrameLayout {
    /**
     * Fling speed in pixels per second (the tracker is computed per 1000 ms) that a release must
     * exceed to open or close the panel however far it was dragged.
     */
    private static int flingVelocityThreshold = 300;

    private Scroller scroller;

    protected ResponseShrinkImageView mediaImageView;

    /**
     * Largest scroll offset a drag may reach, set in onMeasure; onTouchEvent clamps to it and
     * computeScroll reports reaching it.
     */
    private int maxScroll;

    /**
     * Resting open offset outside menu mode: menuTop minus the content height times (1 -
     * lastScrollFactor).
     */
    private int halfScrollDistance;

    private int menuScrollDistance;

    /**
     * Last distance onMeasure applied, so a re-measure only moves the panel when the target
     * distance changes.
     */
    private int appliedScrollDistance;

    /**
     * True while the panel counts as swiped up; set when a swipe starts in onInterceptTouchEvent
     * and recomputed from the offset in computeScroll.
     */
    protected boolean swipingUp;

    /**
     * 按下时是否已滑到最大距离；
     */
    private boolean scrollAtMaxOnDown;

    /**
     * Y where the menu starts within the content; -1 means not yet computed, which also makes
     * onLayout keep the standard placement.
     */
    private int menuTop = -1;

    private int menuBottomMargin;

    private int screenWidth;

    private int screenHeight;

    /**
     * Fraction of the content height offered to the menu when measuring it; onMeasure switches it
     * between 0.75 and 1.
     */
    private float maxScrollFactor = 0.75f;

    /**
     * Larger values raise the open distance and shrink contentRect, both of which use content
     * height times (1 - lastScrollFactor).
     */
    private float lastScrollFactor = 0.5f;

    /**
     * Multiplier on drag distance once the panel is past its resting open point or pulled below
     * zero, giving a rubber-band feel.
     */
    private static float scrollDamping = 0.4f;

    /**
     * Sentinel meaning no start velocity in makeScrollYSpringAnimation; a measured velocity of
     * exactly -1 would also be skipped.
     */
    private static float noVelocity = -1.0f;

    protected View contentView;

    protected View menuView;

    /**
     * Together with layoutSuspended selects menu mode through isMenuLayoutActive, where the menu's
     * translationY stands in for this view's scrollY.
     */
    private boolean layoutEnabled = false;

    private boolean layoutSuspended = false;

    /**
     * Area that captures touches while swiped up; outside menu mode it is the top part of the
     * content, height times (1 - lastScrollFactor).
     */
    private final Rect contentRect = new Rect();

    private int downX;

    private int downY;

    private int lastX;

    private int lastY;

    private int touchSlop;

    /**
     * Y at or below which a new gesture is ignored, leaving the bottom navigation-gesture strip to
     * the system; 0 in menu mode.
     */
    private int scrollLimit;

    /**
     * Content height seen by the last onMeasure; a change rebuilds contentRect and menuTop, and
     * resetting it to 0 forces that.
     */
    private int cachedContentHeight;

    private VelocityTracker velocityTracker;

    private SpringAnimation springAnimation;

    private ObjectAnimator translationAnimator;

    private ScrollChangeListener scrollChangeListener;

    private AllowSwipeUpCallback allowSwipeUpCallback;

    private SwipeUpCommonCallback commonCallback;

    private Context context;

    /**
     * 48 dp when the global gesture-navigation setting is on, else 0; subtracted from the content
     * height to form scrollLimit.
     */
    private int navigationBarHeight;
    /**
     * Distinct markers for whether a gesture began closed or open; they are only compared for
     * equality.
     */
    private static int stateCollapsed = 1 << 5;
    private static int stateExpanded = 1 << 4;
    /**
     * Panel state sampled on ACTION_DOWN; onTouchEvent uses it on release to pick the open or
     * close thresholds.
     */
    private int scrollBeginState = stateCollapsed;

    protected boolean swipeUpEnabled = true;

    /**
     * Must be true before a fresh swipe can start in onInterceptTouchEvent.
     */
    protected boolean contentInited = false;

    /**
     * 上滑收起回调；
     */
    private DynamicAnimation.OnAnimationEndListener onCollapsedListener = new DynamicAnimation.OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
            // A cancelled spring, as when a new press cancels it on ACTION_DOWN, skips the hide
            // and the hook, so the menu stays as the new gesture leaves it.
            if (!canceled) {
                if (isMenuLayoutActive() && menuView != null) {
                    menuView.setVisibility(View.GONE);
                    computeScroll();
                }
                onMenuHidden();
            }
        }
    };

    /**
     * 上滑展开回调；
     */
    private DynamicAnimation.OnAnimationEndListener onExpandedListener = new DynamicAnimation.OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
            // Mirror of the collapse listener: in menu mode the menu is made visible and
            // computeScroll refreshes swipingUp before onMenuShown runs.
            if (!canceled) {
                if (isMenuLayoutActive() && menuView != null) {
                    menuView.setVisibility(View.VISIBLE);
                    computeScroll();
                }
                onMenuShown();
            }
        }
    };

    public IVSwipeUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Every touch path needs a displayable image; without one both touch handlers return false and
     * onMeasure falls back to plain FrameLayout measuring.
     */
    private boolean hasShrinkableImage() {
        return mediaImageView != null && mediaImageView.isDisplayable();
    }

    /**
     * Cancelling a started ObjectAnimator also delivers onAnimationEnd, which here hides the menu,
     * so callers make the menu visible only after this returns.
     */
    private void cancelTranslationAnimator() {
        if (translationAnimator != null) {
            translationAnimator.cancel();
            translationAnimator.removeAllListeners();
        }
        translationAnimator = null;
    }

    /**
     * Keeps the parent from taking the rest of this gesture; it assumes the view is attached to a
     * parent.
     */
    private void requestParentDisallowIntercept(String tag) {
        getParent().requestDisallowInterceptTouchEvent(true);
        Log.d("IVSwipeUpLayout", "disallowParentInterceptTouchEvent form [" + tag + "]");
    }

    /**
     * Reads touch slop, screen size and the navigation gesture setting once;
     * onConfigurationChanged refreshes the screen size.
     */
    private void initView() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(getContext());
        velocityTracker = VelocityTracker.obtain();

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        int navigationBarGestureState = 0;
        try {
            navigationBarGestureState = Settings.Global.getInt(getContext().getContentResolver(),
                    "navigation_bar_gesture_enabled", 0);
        } catch (Exception e) {
            Log.d("IVSwipeUpLayout", e.toString());
        }
        // If reading the setting fails, the state stays 0 and no strip is reserved.
        navigationBarHeight = navigationBarGestureState != 0
                ? DisplayUtils.dpToPx(getContext(), 48.0F) : 0;

        // Each newly added child triggers requestApplyInsets so it also gets the insets passed on
        // by dispatchApplyWindowInsets.
        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                requestApplyInsets();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

    }

    /**
     * Needs mediaImageView to hold a drawable, since its intrinsic size is read directly. The
     * value from computeFitHeight is raised to at least 100 and averaged with the content height:
     * 1200 in a 2000-high content gives (1200 + 2000) / 2 = 1600, and 40 gives (100 + 2000) / 2 =
     * 1050.
     */
    private int getMenuTop() {
        int menuTop = GeometryUtils.computeFitHeight(
                mediaImageView.getDrawable().getIntrinsicWidth(),
                mediaImageView.getDrawable().getIntrinsicHeight(),
                contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        if (menuTop < 100) {
            menuTop = 100;
        }
        return (menuTop + contentView.getMeasuredHeight()) / 2;
    }

    /**
     * Returns false when the context is not a FragmentActivity, which turns off all swipe
     * handling.
     */
    private boolean isActivityResumed() {
        return getContext() instanceof FragmentActivity
                && ((FragmentActivity) getContext()).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
    }

    /**
     * Springs this view's scrollY, or the menu's translationY in menu mode, to finalPosition.
     * Every call site uses stiffness 1500 and damping ratio 1, a critically damped spring that
     * settles without overshoot.
     */
    private void makeScrollYSpringAnimation(View child, float stiffness,
                                            float dampingRatio, float finalPosition, float startVelocity,
                                            DynamicAnimation.OnAnimationUpdateListener updateListener,
                                            DynamicAnimation.OnAnimationEndListener endListener) {
        if (isMenuLayoutActive()) {
            if (menuView == null) {
                Log.w("IVSwipeUpLayout", "makeScrollYSpringAnimation: "
                        + "with 'null' menu layout???  do nothing");
                return;
            }
                Log.d("IVSwipeUpLayout", "makeScrollYSpringAnimation: "
                            + "set translation to " + finalPosition);
            springAnimation = new SpringAnimation(menuView, DynamicAnimation.TRANSLATION_Y,
                    finalPosition);
        } else {
            springAnimation = new SpringAnimation(child, DynamicAnimation.SCROLL_Y,
                    finalPosition);
        }

        springAnimation.getSpring().setStiffness(stiffness);
        springAnimation.getSpring().setDampingRatio(dampingRatio);

        // Fling velocity from the tracker is passed through unchanged, while noVelocity makes the
        // spring start from rest.
        if (startVelocity != noVelocity) {
            springAnimation.setStartVelocity(startVelocity);
        }
        if (updateListener != null) {
            springAnimation.addUpdateListener(updateListener);
        }
        if (endListener != null) {
            springAnimation.addEndListener(endListener);
        }
        // Closing outside menu mode also slides the menu down by content height minus menuTop over
        // 200 ms and hides it at the end, for example 2000 - 1600 = 400 px, while the spring
        // brings scrollY back to 0.
        if (!isMenuLayoutActive() && finalPosition == 0) {
            Log.d("IVSwipeUpLayout", "makeScrollYSpringAnimation: "
                    + "set menue translationY to "
                    + (getChildAt(0).getMeasuredHeight() - menuTop));
            translationAnimator = ObjectAnimator.ofFloat(menuView, "translationY",
                    0, getChildAt(0).getMeasuredHeight() - menuTop);

            translationAnimator.setInterpolator(new EaseOutInterpolator());
            translationAnimator.setDuration(200);
            translationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (menuView != null) {
                        menuView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            translationAnimator.start();
        }
        springAnimation.start();
    }

    /**
     * With no callback set, the swipe is allowed.
     */
    protected boolean isSwipeUpAllowed() {
        return allowSwipeUpCallback == null || allowSwipeUpCallback.canSwipeUp();
    }

    abstract boolean isSwipeUpSupported();

    /**
     * The framework calls this while drawing, so it runs on each frame of a spring; it reports the
     * top or maxScroll and recomputes swipingUp.
     */
    @Override
    public void computeScroll() {
        if (getWrapperScrollY() == 0 && scrollChangeListener != null) {
            scrollChangeListener.onScrollTopReached();
        } else if (getWrapperScrollY() == maxScroll && scrollChangeListener != null) {
            scrollChangeListener.onScrollMaxReached();
        }
        // Outside menu mode the panel counts as swiped up whenever scrollY is non-zero; in menu
        // mode only while the menu is visible and untranslated.
        boolean result = false;
        if (isMenuLayoutActive()) {
            result = menuView != null && menuView.getVisibility() == View.VISIBLE
                    && getWrapperScrollY() == 0;
        } else {
            result = getWrapperScrollY() != 0;
        }
        swipingUp = result;
    }

    /**
     * Only the left inset is applied, as left padding of detail_view_content when a
     * DetailsCardView child is present; the rest of that view's padding is kept.
     */
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DetailsCardView) {
                View view = findViewById(R.id.detail_view_content);
                if (view != null) {
                    view.setPadding(insets.getSystemWindowInsetLeft(), view.getPaddingTop(),
                            view.getPaddingRight(), view.getPaddingBottom());
                }
            }
            // Every child gets the same insets unconsumed, and they are returned unchanged.
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }
        return insets;
    }

    /**
     * Resting open distance used as the spring target and the drag thresholds: menuScrollDistance,
     * which onMeasure sets to 0, in menu mode, otherwise halfScrollDistance.
     */
    public int getLastScrollDistance() {
        return isMenuLayoutActive() ? menuScrollDistance : halfScrollDistance;
    }

    public float getLastScrollDistanceFactor() {
        return lastScrollFactor;
    }

    public int getMaxScrollDistance() {
        return isMenuLayoutActive() ? menuScrollDistance : maxScroll;
    }

    public float getMaxScrollDistanceFactor() {
        return maxScrollFactor;
    }

    /**
     * One offset reading for both modes; menu mode turns the menu's translationY into a positive
     * offset, so -70 reads as 70.
     */
    public int getWrapperScrollY() {
        if (isMenuLayoutActive() && menuView != null) {
            return (int) (-menuView.getTranslationY());
        }
        return super.getScrollY();
    }

    abstract void onMenuHidden();

    abstract void onMenuShown();

    abstract void onSwipeStart();

    /**
     * Every scroll path branches on this; menu mode needs the layout enabled and not suspended.
     */
    public final boolean isMenuLayoutActive() {
        return layoutEnabled && !layoutSuspended;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.d("IVSwipeUpLayout", "onConfigurationChanged: ");
        super.onConfigurationChanged(newConfig);
        // Clearing menuTop and cachedContentHeight makes the next onMeasure recompute contentRect
        // and the menu position for the new screen size.
        menuTop = -1;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        cachedContentHeight = 0;
        if (commonCallback != null) {
            commonCallback.onSwipeLayoutConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child becomes the content, searched for media_item_view_item; onMeasure
        // measures every other child as the menu.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
            mediaImageView = contentView.findViewById(
                    R.id.media_item_view_item);
        }
    }

    /**
     * 控制 内容上下滑动逻辑
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        // Same gate as onTouchEvent: no interception unless the activity is resumed, the callback
        // allows it and the image is displayable.
        if (!isActivityResumed() || !isSwipeUpAllowed() || !hasShrinkableImage()) {
            return intercepted;
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                /***********手势按下************/
                pointerDownHandled = false;
                downX = x;
                downY = y;
                // disallow parent to intercept events while swiped up
                if (swipingUp) {
                    // While swiped up, a press inside contentRect is taken at once, so the drag
                    // moves the panel instead of reaching the content.
                    intercepted = contentRect.contains(x, y);
                    requestParentDisallowIntercept("action down");
                }
                /***如果上滑停止回弹动画正在进行，那么在onInterceptTouchEvent就先停止上滑的回弹动画***/
                if (springAnimation != null && springAnimation.isRunning()) {
                    /***拦截事件****/
                    intercepted = true;
                    // The cancelled spring reports canceled, so the end listeners skip their
                    // hooks; a running menu slide is reversed back to translationY 0.
                    springAnimation.cancel();
                    if (translationAnimator != null) {
                        translationAnimator.cancel();
                        translationAnimator.removeAllListeners();
                        translationAnimator=null;
                        if(menuView!=null) {
                            menuView.setVisibility(View.VISIBLE);
                            ObjectAnimator translationAnimatorR = ObjectAnimator.ofFloat(menuView, "translationY", menuView.getTranslationY(), 0);
                            translationAnimatorR.setInterpolator(new EaseOutInterpolator());
                            translationAnimatorR.setDuration(200);
                            translationAnimatorR.start();
                        }

                    }
                    // With maxScroll 1100, an offset of 600 caught mid-spring starts the gesture
                    // as expanded and 500 as collapsed.
                    scrollBeginState =
                            getWrapperScrollY() > maxScroll / 2 ? stateExpanded : stateCollapsed;
                    Log.d("IVSwipeUpLayout", "onInterceptTouchEvent: (1) action down, "
                            + "is swipe up ? " + swipingUp + ", intercepted? "
                            + intercepted + ", begin:" + scrollBeginState);
                } else {
                    // update the scrollBeginState with the drawer status
                    if (isMenuLayoutActive()) {
                        // In menu mode the start counts as expanded once the offset reaches half
                        // the gap between screen and content height.
                        scrollBeginState =
                                getWrapperScrollY()
                                        >= (screenHeight - contentView.getMeasuredHeight()) / 2
                                ? stateExpanded : stateCollapsed;
                        Log.d("IVSwipeUpLayout", "onInterceptTouchEvent: (2) action down, "
                                + "is swipe up ? " + swipingUp + ", intercepted? "
                                + intercepted + ", begin:" + scrollBeginState);
                    } else {
                        // Outside menu mode any positive offset counts as opened.
                        scrollBeginState =
                                getWrapperScrollY() > 0 ? stateExpanded : stateCollapsed;
                    }
                }

                scrollAtMaxOnDown = getWrapperScrollY() == maxScroll;
                break;
            case MotionEvent.ACTION_MOVE:
                /***********手势移动************/
                int deltaX = x - downX;
                int deltaY = y - downY;
                /**如果scrollLimit 等于0；就计算scrollLimit的值
                 */
                if (scrollLimit == 0 && contentView != null) {
                    // Computed here in case a move arrives before onMeasure sets it; with a 48 dp
                    // strip at density 3 and content height 2000 it is 2000 - 144 = 1856.
                    scrollLimit = isMenuLayoutActive()
                            ? 0 : contentView.getMeasuredHeight() - navigationBarHeight;
                }
                /***如果布局没有 menu 那么 scrollLimit 等于布局的高度减去导航栏的高度***/
                /****当手指按下的点y 大于等于 scrollLimit 时不处理****/
                if (!isMenuLayoutActive() && downY >= scrollLimit) {
                    // Returning false leaves the gesture to the children and parent and skips the
                    // lastX and lastY update.
                    return false;
                }
                /****已处于上滑状态*****/
                if (swipingUp) {
                    //当Y轴的变化距离大于touchSlop 并且 (Y轴方向的移动距离*0.5)大于X轴方向的移动距离，确认当前操作为Y轴的滑动
                    if (Math.abs(deltaY) > touchSlop
                            && Math.abs(deltaY) * 0.5f > Math.abs(deltaX)) {
                        requestParentDisallowIntercept("has swipe up and intercept by scroll y");
                        // A hidden or still-sliding menu means the panel was closing, so the menu
                        // is brought back and slid into place as the drag continues.
                        if (menuView != null
                                && menuView.getVisibility() == View.GONE
                                || translationAnimator != null) {
                            /***滑动开始的处理***/
                            onSwipeStart();
                            // Must run before setVisibility, because cancelling fires the end
                            // listener that sets the menu GONE.
                            cancelTranslationAnimator();
                            menuView.setVisibility(View.VISIBLE);
                            //动画
                            ObjectAnimator translationAnimatorR;
                            if (isMenuLayoutActive()) {
                                Log.d("IVSwipeUpLayout", "onInterceptTouchEvent: "
                                        + "continue swipe up to 0");
                                // In menu mode the menu slides from the gap below the content to
                                // half of it; a 2400-high screen, 2000-high content and no margin
                                // give 400 to 200.
                                int gap = (screenHeight - contentView.getMeasuredHeight()
                                        - menuBottomMargin);
                                translationAnimatorR = ObjectAnimator.ofFloat(menuView,
                                        "translationY", gap, gap / 2);
                            } else {
                                translationAnimatorR = ObjectAnimator.ofFloat(menuView,
                                        "translationY", getChildAt(0).getMeasuredHeight() - menuTop,
                                        0);

                            }
                            translationAnimatorR.setInterpolator(new EaseOutInterpolator());
                            translationAnimatorR.setDuration(200);
                            translationAnimatorR.start();
                        }
                        intercepted = true;
                    } else {
                        // A small or sideways move still stops the parent from taking over while
                        // the panel is open.
                        requestParentDisallowIntercept("has swipe up and scroll y");
                    }
                    /****如果没有上滑；配置为可以上滑；没有触发过ACTION_POINTER_DOWN且contentInited为true*****/
                } else if (swipeUpEnabled
                        && !pointerDownHandled
                        && contentInited
                        && downX >= screenWidth / 5
                        && deltaY < 0
                        && Math.abs(deltaY) > touchSlop
                        && Math.abs(deltaY) * 0.5f > Math.abs(deltaX)) {
                    // This branch is reached only for an upward, mostly vertical move past slop
                    // that began outside the left fifth of the screen; on a 1080 px wide screen
                    // downX must be at least 216.
                    LocationHelper.getInstance().initData();
                    requestParentDisallowIntercept("can swipe up, inited view and scroll y");
                    /***滑动开始的处理***/
                    onSwipeStart();
                    if (menuView != null
                            && menuView.getVisibility() == View.GONE
                            || translationAnimator != null) {
                        cancelTranslationAnimator();
                        menuView.setVisibility(View.VISIBLE);
                        /***menu位置动画****/
                        ObjectAnimator translationAnimatorR;
                        if (isMenuLayoutActive()) {
                            int gap = (screenHeight - contentView.getMeasuredHeight()
                                    - menuBottomMargin);
                            translationAnimatorR = ObjectAnimator.ofFloat(menuView,
                                    "translationY", gap, gap / 2);
                        } else {
                            translationAnimatorR = ObjectAnimator.ofFloat(menuView,
                                    "translationY", getChildAt(0).getMeasuredHeight() - menuTop,
                                    0);

                        }
                        translationAnimatorR.setInterpolator(new EaseOutInterpolator());
                        translationAnimatorR.setDuration(200);
                        translationAnimatorR.start();
                    }
                    // Marks the swipe as begun, so later moves take the swipingUp branch and
                    // onTouchEvent receives them.
                    swipingUp = true;
                    intercepted = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                /************多个手指滑动**********/
                if (!swipingUp) {
                    // A second finger before any swipe blocks one from starting for the rest of
                    // the gesture; ACTION_DOWN clears the flag.
                    pointerDownHandled = true;
                    break;
                }
                // While swiped up, a new finger inside contentRect takes over the gesture, using
                // the coordinates of the pointer that went down.
                if (contentRect.contains((int) ev.getX(ev.getActionIndex()),
                        (int) ev.getY(ev.getActionIndex()))) {
                    Log.d("IVSwipeUpLayout", "onInterceptTouchEvent: point down");
                    intercepted = true;
                }
                requestParentDisallowIntercept("action pointer down");
                break;
            default:
                break;
        }
        // Saved for onTouchEvent, whose first move after interception measures its delta from
        // these.
        lastX = x;
        lastY = y;
        return intercepted;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Until onMeasure has set menuTop, the standard FrameLayout placement stands.
        if (menuTop != -1 && menuView != null) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (isMenuLayoutActive()) {
                    if (child == menuView) {
                        // In menu mode the menu sits above the layout bottom by menuBottomMargin,
                        // and the content stays at the top.
                        child.layout(0, bottom - child.getMeasuredHeight()
                                - menuBottomMargin, child.getMeasuredWidth(), bottom);
                    } else {
                        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                    }
                } else {
                    if (child == menuView) {
                        // onMeasure made this view's height menuTop plus the menu height, so the
                        // bottom-aligned menu starts at menuTop and overlaps the lower part of the
                        // content.
                        menuView.layout(0, getMeasuredHeight() - menuView.getMeasuredHeight(),
                                child.getMeasuredWidth(), getMeasuredHeight());
                    } else {
                        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                    }
                }
            }
        }
    }

    /**
     * 测量contentView 和menuView的大小
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without swipe support, a menu or a displayable image, the view measures as a plain
        // FrameLayout.
        if (!isSwipeUpSupported() || menuView == null || !hasShrinkableImage()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        boolean updated = false;
        int width = 0;
        int height = 0;
        int menuOffset = Math.abs(menuBottomMargin);
        if (contentView != null) {
            /***获取并设置contentVIew的高度***/
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            height = contentView.getMeasuredHeight();
            width = contentView.getMeasuredWidth();
            // Large screens choose the factors by orientation. Other screens give content under
            // 1500 px the full height to the menu and a factor of 0.9.
            if (DisplayUtils.isLargeScreen(context)) {
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    maxScrollFactor = 1.0f;
                    lastScrollFactor = 0.7f;
                } else {
                    maxScrollFactor = 0.75f;
                    lastScrollFactor = 0.5f;
                }
            } else {
                if (height < 1500) {
                    maxScrollFactor = 1f;
                    lastScrollFactor = 0.9f;
                } else {
                    maxScrollFactor = 0.75f;
                    lastScrollFactor = 0.5f;
                }
            }

            // Only a height change rebuilds contentRect; with factor 0.5 and content height 2000,
            // the touch area is the top 1000 px.
            if (cachedContentHeight != height) {
                cachedContentHeight = height;
                if (isMenuLayoutActive()) {
                    contentRect.set(0, 0, width,
                            height);
                } else {
                    contentRect.set(0, 0, width,
                            (int) (height * (1 - lastScrollFactor)));
                }
                updated = true;
            }
            /***menuTop未初始化、内容高度变化或mediaImageView不可显示时重新计算menuTop***/
            if (menuTop == -1 || updated || mediaImageView != null && !mediaImageView.isDisplayable()) {
                // The callback hears only of real changes to menuTop.
                int oldMenuTop = menuTop;
                if (isMenuLayoutActive()) {
                    menuTop = contentView.getMeasuredHeight();
                } else {
                    if (hasShrinkableImage()) {
                        menuTop = getMenuTop();
                    }
                    if (menuTop == -1) {
                        // Fallback when no value was found: three quarters of the content height,
                        // such as 1500 for 2000.
                        menuTop = height * 3 / 4;
                    }
                }
                if (commonCallback != null && oldMenuTop != menuTop) {
                    commonCallback.onMenuPositionChanged(this, contentView,
                            menuTop, screenWidth, screenHeight);
                }
            }
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != contentView) {
                /****测量 menuView*****/
                if (isMenuLayoutActive()) {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    height += child.getMeasuredHeight() + menuOffset;
                } else {
                    // The menu is offered exactly contentH * maxScrollFactor of height, such as
                    // 1500 for 2000 at 0.75.
                    measureChild(child, widthMeasureSpec,
                            View.MeasureSpec.makeMeasureSpec(
                                    (int) (height * maxScrollFactor),
                                    MeasureSpec.EXACTLY));
                    // Adds the menu height minus the content below menuTop, so one menu child
                    // gives menuTop plus the menu height, such as 1600 + 1500 = 3100.
                    height += child.getMeasuredHeight() - (height - menuTop);
                }

            }
        }
        /**
         * 获取最大滑动范围
         ***/
        if (contentView != null) {
            // Outside menu mode this reduces to menu height + menuTop - content height, such as
            // 1500 + 1600 - 2000 = 1100.
            maxScroll = !isMenuLayoutActive() ?
                    menuView.getMeasuredHeight() - (contentView.getMeasuredHeight()
                            - (height - menuView.getMeasuredHeight()))
                    : menuOffset;
            menuScrollDistance = 0;
            // With menuTop 1600, content 2000 and factor 0.5, the resting open offset is 1600 -
            // 1000 = 600.
            halfScrollDistance =
                    menuTop - (int) (contentView.getMeasuredHeight() * (1 - lastScrollFactor));
        }
        int scrollDistance = getLastScrollDistance();
        // After a re-measure an opened panel jumps to the new open distance and a closed one is
        // held at 0.
        if (scrollDistance != appliedScrollDistance) {
            appliedScrollDistance = scrollDistance;
            if (getWrapperScrollY() != 0) {
                // invoke scrollTo directly to make use of
                // different logic in layout supported
                scrollTo(0, scrollDistance);
            } else {
                // keep the menue invisible although layout changed when swiping up
                scrollTo(0, 0);
            }
        }
        /***获取布局底部最大滑动范围****/
        if (contentView != null) {
            scrollLimit = !isMenuLayoutActive()
                    ? (contentView.getMeasuredHeight() - navigationBarHeight) : 0;
        }
        // Width is the content width; height is the total built in the menu loop.
        setMeasuredDimension(width, height);
    }

    /****未上滑时有多个手指按下的标记****/
    private boolean pointerDownHandled;

    /****手势触发监听(MotionEvent.ACTION_MOVE,MotionEvent.ACTION_UP)****/
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isActivityResumed() || !isSwipeUpAllowed() || !hasShrinkableImage()) {
            return false;
        }
        // Every event that reaches this point feeds the tracker, which is cleared only after a
        // release.
        velocityTracker.addMovement(e);

        int x = (int) e.getX();
        int y = (int) e.getY();
        /***手势**/
        if (!swipeUpEnabled) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int oldScrollY = getWrapperScrollY();
                // Positive when the finger moves up, which raises the offset; it is measured from
                // the last event, which onInterceptTouchEvent may have handled.
                int deltaY = lastY - y;
                // Overscroll below the top stops at -100: from -80, a delta of -50 is cut to -20.
                if (oldScrollY + deltaY <= -100) {
                    deltaY = -100 - oldScrollY;
                }
                int newScrollY = oldScrollY + deltaY;
                // This check uses the value left by the lower clamp, so the offset can't pass
                // maxScroll.
                if (newScrollY > maxScroll) {
                    deltaY = maxScroll - oldScrollY;
                }
                // Past the resting open point or below 0 the move is damped: from 700 with open
                // distance 600, a 50 px move scrolls (int)(50 * 0.4) = 20.
                if (oldScrollY > getLastScrollDistance() || oldScrollY < 0) {
                    scrollBy(0, (int) (deltaY * scrollDamping));
                } else {
                    scrollBy(0, deltaY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, and a negative value means the finger moved
                // up.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                /***动画预设回弹的终点**/
                int endPosition = isMenuLayoutActive() ? screenHeight - contentView.getMeasuredHeight() + menuBottomMargin : 0;
                // A release within touch slop of the press counts as a tap and closes the panel.
                if (Math.abs(y - downY) < touchSlop && Math.abs(x - downX) < touchSlop) {
                    makeScrollYSpringAnimation(IVSwipeUpLayout.this, 1500f, 1f,
                            endPosition,
                            noVelocity, null, onCollapsedListener);
                } else {
                    int lastScrollDistance = getLastScrollDistance();
                    int curY = getWrapperScrollY();
                    // From closed, the panel opens once dragged past three quarters of the open
                    // distance, or a third in menu mode (460 > 450 with 600). Otherwise an upward
                    // fling faster than 300 px/s opens it, and the fling velocity carries into the
                    // spring.
                    if (scrollBeginState == stateCollapsed) {
                        if ((isMenuLayoutActive() && curY > lastScrollDistance / 3)
                                || curY > lastScrollDistance * 3 / 4) {
                            makeScrollYSpringAnimation(IVSwipeUpLayout.this, 1500f, 1f,
                                    lastScrollDistance, noVelocity, null,
                                    onExpandedListener);
                        } else {
                            // overscroll/fling up
                            if (velocity < -flingVelocityThreshold) {

                                makeScrollYSpringAnimation(IVSwipeUpLayout.this, 1500f, 1f,
                                        lastScrollDistance, velocity, null,
                                        onExpandedListener);
                            } else {
                                makeScrollYSpringAnimation(IVSwipeUpLayout.this, 1500f, 1f,
                                        endPosition, noVelocity, null,
                                        onCollapsedListener);
                            }
                        }
                    } else if (scrollBeginState == stateExpanded) {
                        // From open, the panel closes below a quarter of the open distance (under
                        // 150 with 600) or on a downward fling faster than 300 px/s that moved
                        // past slop; otherwise it settles open again.
                        if (curY < lastScrollDistance / 4
                                || velocity > flingVelocityThreshold && Math.abs(y - downY) > touchSlop) {
                            makeScrollYSpringAnimation(IVSwipeUpLayout.this, 1500f, 1f,
                                    endPosition, noVelocity, null,
                                    onCollapsedListener);
                        } else {
                            makeScrollYSpringAnimation(IVSwipeUpLayout.this, 1500f, 1f,
                                    lastScrollDistance, noVelocity, null,
                                    onExpandedListener);
                        }
                    }
                }
                // Cleared so the next gesture's velocity doesn't mix with this one.
                velocityTracker.clear();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture here.
        lastX = (int) e.getX();
        lastY = (int) e.getY();
        return true;
    }

    // intercept scrolling for menu layout
    // 在ACTION_MOVE 时触发
    @Override
    public void scrollBy(int x, int y) {
        if (isMenuLayoutActive() && menuView != null) {
            // In menu mode a scroll by y lowers translationY by y: -50 scrolled by 20 gives -70,
            // which getWrapperScrollY reads back as 70.
            menuView.setTranslationY(-y + menuView.getTranslationY());
        } else {
            super.scrollBy(x, y);
        }
    }

    // intercept scrolling for menu layout
    @Override
    public void scrollTo(int x, int y) {
        if (isMenuLayoutActive() && menuView != null) {
            // Absolute form of scrollBy for menu mode; the scrollTo calls in onMeasure pass
            // through here.
            menuView.setTranslationY(-y);
        } else {
            super.scrollTo(x, y);
        }
    }

    public class EaseOutInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float v) {
            // Ease-out curve 1 - (1 - v)^2.4, fast at first and slow at the end; halfway through
            // it is at about 0.81.
            return (float) (1.0f - Math.pow((1.0f - v), 2.4f));
        }
    }

    public void setAllowSwipeUpCb(AllowSwipeUpCallback cb) {
        allowSwipeUpCallback = cb;
    }

    /**
     * Turning it off makes onTouchEvent return false and blocks new swipes in
     * onInterceptTouchEvent.
     */
    public void setCanSwipedUp(boolean swipedUp){
        swipeUpEnabled = swipedUp;
    }

    public void setCommonCb(SwipeUpCommonCallback cb) {
        commonCallback = cb;
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    /**
     * 是否允许上滑；
     */
    public interface AllowSwipeUpCallback {
        /**
         * Consulted on every touch event through isSwipeUpAllowed; returning false stops
         * interception and touch handling.
         */
        boolean canSwipeUp();
    }

    /**
     * 滑动到顶部或最大距离的监听；
     */
    public interface ScrollChangeListener {
        /**
         * Called from computeScroll, so it can fire again on each draw while the offset stays at 0
         * or maxScroll.
         */
        void onScrollTopReached();

        void onScrollMaxReached();
    }

    /**
     * 设备状态变化回调；
     */
    public interface SwipeUpCommonCallback {
        /**
         * Called after onConfigurationChanged has reset the cached layout values.
         */
        void onSwipeLayoutConfigurationChanged(IVSwipeUpLayout layout, Configuration newConfig);

        /**
         * Receives the new menuTop whenever onMeasure changes it, along with the content view and
         * screen size.
         */
        void onMenuPositionChanged(IVSwipeUpLayout menuLayout, View parent,
                                   int heightOfMenuTop, int screenWidth, int screenHeight);
    }
}
