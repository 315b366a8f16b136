/*
 * Maps a video time range onto pixel positions over a frame strip, and maps them back again.
 * resetData stores the start, end and duration. Once the strip has a width, the layout places the
 * left and right trim handles, the play line and the shadow. Dragging a handle changes the left or
 * right clip width, clamped so the kept span is never below the minimum pixel width and, unless
 * fixed-duration mode lets one handle pull the other, never above the maximum, and then reports
 * new start or end times to the CutMoveListener. Dragging the line reports a play position. The
 * two clip widths are shared by the touch listeners, the reset, the shadow and the bars drawn in
 * dispatchDraw, and onFinishInflate must bind the child views before any of them run.
 */
package com.ralsalia.videocut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.resources.Colors;
import app.resources.DimenRes;
import app.resources.ViewIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import listener.CutMoveListener;

import app.util.ViewDimens;

/**
 * Subclasses adjust behaviour through isTouchEnabled, isFixedDuration, onDataReset,
 * bindTouchListeners and the duration and handle-size accessors. All handle and line positions are
 * translationX values in the same pixel scale as the strip's width.
 */
public class CutBitmapParentLayout extends FrameLayout {

    private static final String TAG = "CutBitmapParentLayout";

    /**
     * Receives the start, end, play-position and move-finished callbacks; every call site checks
     * it for null, so events before setMoveLister are simply not reported.
     */
    private CutMoveListener moveListener;
    private View leftClipView;
    private View rightClipView;
    private CutBitmapView bitmapView;
    private View progressLineView;
    /**
     * Replaced in the constructor by getProgressBarWidth; the play-line drag subtracts it so the
     * whole line stays left of the right clip.
     */
    private int mProgressBarWidth = 6;
    private ShadowView shadowView;
    /**
     * Strip width in pixels and the divisor of every time-to-pixel conversion; notifyStartTime and
     * notifyEndTime return early and applyResetData retries while it is 0.
     */
    private int mBitmapViewWidth;
    /**
     * The right handle's translation is this value minus mRightViewClip.
     */
    private int mBitmapViewRealWidth;//包括moveView的宽度
    /**
     * Divisor of every pixel-to-time conversion; resetData ignores a duration of 0.
     */
    private long mVideoDuration;
    private long mStartTime;
    private long mEndTime;
    private int mRightShadowStart;
    private int mRightShadowEnd;
    /**
     * Pixels cut from the left of the strip; it also equals the left handle's translationX and is
     * the lowest position the play line can be dragged to.
     */
    private float mLeftViewClip;//操作逻辑：当左侧移动操作时，该值有move view的大小决定
    /**
     * Pixels cut from the right end, so the kept span is mBitmapViewWidth - mLeftViewClip -
     * mRightViewClip.
     */
    private float mRightViewClip;//类似，只不过与右侧有关联
    private Paint shadowPaint=new Paint();
    private Paint moveViewPaint=new Paint();
    /**
     * Pixel width of mMinDuration; neither handle can shrink the kept span below it.
     */
    private float mMinDistance;
    /**
     * Pixel width of mMaxDuration, scaled from mBitmapViewRealWidth; a wider span is clamped, or
     * in fixed-duration mode drags the other handle along.
     */
    private float mBitmapMaxWidth;
    /**
     * Cleared at the start of every handle MOVE and set only when isFixedDuration lets one handle
     * pull the other.
     */
    private boolean dragging;//此标识会在左右移动都时候设置
    /**
     * -1 means no pending position; applyResetData consumes any other value once and sets it back
     * to -1.
     */
    private long mCurrentPlayTime = -1L;
    /**
     * Reused by dispatchDraw for both bars, so no Rect is allocated per frame.
     */
    private Rect tempRect = new Rect();
    private int mMoveViewWidth = ViewDimens.INSTANCE.getCutMoveViewWidth();
    /**
     * Extra pixels added outside each end of the bars drawn in dispatchDraw.
     */
    private int mMoveViewSpace = 2;
    /**
     * Same time unit as the values passed to resetData; converted to pixels in applyResetData.
     */
    private long mMinDuration;
    private long mMaxDuration;
    /**
     * Each listener records the finger X on DOWN and always returns false, so the touched view's
     * own touch handling still runs.
     */
    private final View.OnTouchListener progressTouchListener;
    private final View.OnTouchListener rightClipTouchListener;
    private final View.OnTouchListener leftClipTouchListener;

    public static final Companion INSTANCE = new Companion();

    /**
     * Does nothing; it is set as the click listener only so the handles and line become clickable,
     * which keeps MOVE and UP arriving after their touch listeners return false on DOWN.
     */
    private static final void onViewClick(View it) {
    }

    /**
     * Mask 4 forces defStyleAttr to 0, and attrs are kept because bit 2 is clear.
     */
    public CutBitmapParentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public CutBitmapParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip their own drawing by default, and clearing this flag lets the layout
        // draw.
        this.setWillNotDraw(false);
        this.shadowPaint.setColor(context.getResources().getColor(Colors.video_cut_clip_shadow_color, null));
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.moveViewPaint.setColor(context.getResources().getColor(Colors.cut_move_view_color, null));
        this.moveViewPaint.setStyle(Paint.Style.FILL);
        // Calls an overridable method from the constructor, so a subclass override runs before
        // that subclass's own fields are initialized.
        this.mProgressBarWidth = this.getProgressBarWidth();
        this.progressTouchListener = new OnTouchListener() {
            // Finger X at DOWN in the line's own coordinates; because the line is moved under the
            // finger, getX minus this is the movement still to apply.
            private float downX;

            @Override
            public boolean onTouch(View view, final MotionEvent event) {

                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(event, "event");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP: {
                        // The finished flags are (false, true) for the play line, (true, false)
                        // for the right handle and (false, false) for the left handle.
                        CutMoveListener moveListener = CutBitmapParentLayout.this.moveListener;
                        if (moveListener != null) {
                            moveListener.onMoveFinished(false, true);
                            break;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        float xDistance = event.getX() - this.downX;
                        if (xDistance != 0) {
                            //超过移动界限
                            float translationX = view.getTranslationX() + xDistance;
                            // Keeps the line between the left clip and the right clip's start
                            // minus its own width; width 600, left clip 50, right clip 100 and bar
                            // 6 allow 50 to 494.
                            if (translationX < mLeftViewClip) {
                                translationX = mLeftViewClip;
                            }
                            if (translationX > mBitmapViewWidth - mRightViewClip - mProgressBarWidth) {
                                translationX = mBitmapViewWidth - mRightViewClip - mProgressBarWidth;
                            }
                            // When clamping leaves the line where it was, nothing is moved or
                            // reported.
                            if (view.getTranslationX() == translationX) {
                                return false;
                            }
                            view.setTranslationX(translationX);
                            view.setTranslationX(translationX);
                            // Converts the new line translation into a play time for the listener.
                            CutBitmapParentLayout.this.sendPlayTime();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL: {
                        CutMoveListener moveListener = CutBitmapParentLayout.this.moveListener;
                        if (moveListener != null) {
                            moveListener.onMoveFinished(false, true);
                            break;
                        }
                        break;
                    }

                    default:

                }
                return false;
            }
        };
        this.rightClipTouchListener = new OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(event, "event");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP: {
                        CutMoveListener moveListener = CutBitmapParentLayout.this.moveListener;
                        if (moveListener != null) {
                            moveListener.onMoveFinished(true, false);
                            break;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // Reset so that a previous fixed-duration move cannot trigger the
                        // left-clip rebalancing below.
                        CutBitmapParentLayout.this.dragging = false;
                        float xDistance = event.getX() - this.downX;

                        Log.d(TAG, "right move xDistance=" + xDistance + ",mRightViewClip=" + mRightViewClip);
                        if (xDistance != 0) {
                            // xDistance now holds minus the proposed right clip, where the
                            // proposed clip is the old clip minus the finger movement; a positive
                            // value would push the handle past the strip's end. With width 600,
                            // left 200, right 100, min 60 and finger -260, the proposed clip is
                            // 360, 200+360+60 > 600, so it is clamped to 340.
                            xDistance = -mRightViewClip + xDistance;
                            if (xDistance > 0) {
                                xDistance = 0;
                            }
                            //剪切后的右侧位移-左侧剪切后的位移》mMinDistance-即超过界限
                            if ((-xDistance + mLeftViewClip) + mMinDistance > mBitmapViewWidth)
                                xDistance = -(mBitmapViewWidth - mMinDistance - mLeftViewClip);

                            else if ((-xDistance) + mLeftViewClip + mBitmapMaxWidth <= mBitmapViewWidth/*移动超过最大时长*/) {

                                // Reached when the proposed span is wider than the maximum. With
                                // width 600, left 200, right 100, max 300 and finger +50, the
                                // proposed clip is 50 and 200+300+50 ≤ 600. Without fixed duration
                                // it is reset to 600-300-200 = 100, and the equality check below
                                // then drops the move.
                                if (CutBitmapParentLayout.this.isFixedDuration()) {
                                    CutBitmapParentLayout.this.dragging = true;
                                    // Gets the proposed negative clip before mRightViewClip
                                    // changes; in the example it moves the left clip by 50 to 250.
                                    moveLeftClip(xDistance);
                                } else {
                                    xDistance = -(mBitmapViewWidth - mBitmapMaxWidth - mLeftViewClip);
                                }
                            }

                            // Skips all updates when clamping produced the clip already in place.
                            if (mRightViewClip == -xDistance) {
                                return false;
                            }
                            mRightViewClip = -xDistance;

                            // The right handle's position is measured from the real width, which
                            // includes the move-view width.
                            view.setTranslationX(mBitmapViewRealWidth - mRightViewClip);
                            // In fixed-duration mode this sets the left clip so that left + max +
                            // right equals the width; the example gives 600-300-50 = 250, the same
                            // value moveLeftClip set.
                            if (dragging && mLeftViewClip + mBitmapMaxWidth + mRightViewClip <= mBitmapViewWidth/*加上拖动对应最大的时候，剩下的位置应该是左侧的距离*/) {
                                mLeftViewClip = mBitmapViewWidth - mBitmapMaxWidth - mRightViewClip;
                                leftClipView.setTranslationX(mLeftViewClip);
                                notifyStartTime(true);
                            }
                            // After each right-handle move the play line snaps back to the left
                            // handle.
                            progressLineView.setTranslationX(leftClipView.getTranslationX());
                            notifyEndTime(true);
                            shadowView.setShadowExtents(mLeftViewClip, mRightViewClip);
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL: {
                        CutMoveListener moveListener = CutBitmapParentLayout.this.moveListener;
                        if (moveListener != null) {
                            moveListener.onMoveFinished(true, false);
                            break;
                        }
                        break;
                    }

                    default:

                }

                return false;
            }
        };
        this.leftClipTouchListener = new OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(event, "event");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP: {
                        CutMoveListener moveListener = CutBitmapParentLayout.this.moveListener;
                        if (moveListener != null) {
                            moveListener.onMoveFinished(false, false);
                            break;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        CutBitmapParentLayout.this.dragging = false;
                        float xDistance = event.getX() - this.downX;  //X轴上滑距离
                        Log.d(TAG, "left move xDistance=" + xDistance + ",mMinDistance=" + mMinDistance + ",mLeftViewClip=" + mLeftViewClip + ",mRightViewClip=" + mRightViewClip + ",mBitmapViewWidth=" + mBitmapViewWidth);
                        if (xDistance != 0) {
                            // The proposed left clip is the old clip plus the finger movement,
                            // floored at 0 so the handle cannot pass the strip's start. With width
                            // 600, left 100, right 200, min 60 and finger +300, the proposal is
                            // 400, and 400+60+200 > 600 clamps it to 340.
                            xDistance = xDistance + mLeftViewClip;
                            if (xDistance < 0)
                                xDistance = 0;
                            //移动超过边界
                            if (xDistance + mMinDistance + mRightViewClip > mBitmapViewWidth)
                                xDistance = mBitmapViewWidth - mMinDistance - mRightViewClip;
                            else if (xDistance + mBitmapMaxWidth + mRightViewClip <= mBitmapViewWidth/*移动超过最大时长*/) {
                                // With width 600, left 100, right 200, max 300 and finger -50, the
                                // proposal is 50 and 50+300+200 ≤ 600. In fixed mode
                                // moveRightClip(50) widens the right clip to 250; otherwise the
                                // proposal is reset to 600-300-200 = 100.
                                if (CutBitmapParentLayout.this.isFixedDuration()) {
                                    CutBitmapParentLayout.this.dragging = true;
                                    moveRightClip(xDistance);
                                } else {
                                    xDistance = mBitmapViewWidth - mBitmapMaxWidth - mRightViewClip;

                                }
                            }

                            // The handle's translation equals mLeftViewClip, so an unchanged clamp
                            // ends the move here.
                            if (view.getTranslationX() == xDistance) return false;
                            view.setTranslationX(xDistance);
                            // The play line follows the left handle to the new start.
                            progressLineView.setTranslationX(xDistance);
                            mLeftViewClip = xDistance;
                            notifyStartTime(false);
                            // Same rebalancing as the right handle, this time recomputing the
                            // right clip; the example gives 600-300-50 = 250.
                            if (dragging && mRightViewClip + mLeftViewClip + mBitmapMaxWidth <= mBitmapViewWidth) {
                                mRightViewClip = mBitmapViewWidth - mBitmapMaxWidth - mLeftViewClip;
                                rightClipView.setTranslationX(mBitmapViewRealWidth - mRightViewClip);
                                notifyEndTime(false);
                            }
                            shadowView.setShadowExtents(mLeftViewClip, mRightViewClip);
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL: {
                        CutMoveListener moveListener = CutBitmapParentLayout.this.moveListener;
                        if (moveListener != null) {
                            moveListener.onMoveFinished(false, false);
                            break;
                        }
                        break;
                    }

                    default:

                }

                return false;
            }
        };
    }

    // Default-argument bridge: mask bit 2 drops attrs, mask bit 4 drops defStyleAttr
    public CutBitmapParentLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Takes the proposed right clip as a negative number and adds to the left clip how far that
     * value lies from -(width - max - left), so the left handle follows the right one. With width
     * 600, max 300, left 200 and xDistance -50, |-50+100| = 50, giving a left clip of 250. It
     * changes nothing when the right clip would be 0.
     */
    private final void moveLeftClip(float xDistance) {


        float v = Math.abs(xDistance - (-(mBitmapViewWidth - mBitmapMaxWidth - mLeftViewClip)));
        if (xDistance == 0) return;
        mLeftViewClip = mLeftViewClip + (v);
        leftClipView.setTranslationX(mLeftViewClip);
        progressLineView.setTranslationX(mLeftViewClip);
        notifyStartTime(true);
        return;
    }

    /**
     * Adds |width - max - right - proposed left| to the right clip and shifts the right handle
     * left by the same amount. With width 600, max 300, right 200 and a proposal of 50, v is 50
     * and the right clip becomes 250.
     */
    private final void moveRightClip(float xDistance) {

        if (xDistance == 0) return;

        float v = Math.abs(mBitmapViewWidth - mBitmapMaxWidth - mRightViewClip - xDistance);
        mRightViewClip = mRightViewClip + (v);
        rightClipView.setTranslationX(rightClipView.getTranslationX() - (v));
        notifyEndTime(false);
        return;
    }


    /**
     * Binds the five children by id; checkNotNullExpressionValue throws at once if an id is
     * missing, and the casts throw unless the strip and the shadow are CutBitmapView and
     * ShadowView.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View found = this.findViewById(ViewIds.compress_edit_left_move);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.compress_edit_left_move)");
        this.leftClipView = found;
        found = this.findViewById(ViewIds.compress_edit_right_move);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.compress_edit_right_move)");
        this.rightClipView = found;
        found = this.findViewById(ViewIds.compress_edit_item_view);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.compress_edit_item_view)");
        this.bitmapView = (CutBitmapView) found;
        found = this.findViewById(ViewIds.clip_play_progress);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.clip_play_progress)");
        this.progressLineView = found;
        found = this.findViewById(ViewIds.shadow_view);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.shadow_view)");
        this.shadowView = (ShadowView)found;
        View.OnClickListener clickListener = (new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onViewClick(v);
            }
        });
        View view = this.leftClipView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leftClipView");
            view = null;
        }

        view.setOnClickListener(clickListener);
        view = this.rightClipView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rightClipView");
            view = null;
        }

        view.setOnClickListener(clickListener);
        // Both the click listener and progressTouchListener depend on isTouchEnabled, so a
        // subclass returning false leaves the line without listeners. The handles still get theirs
        // from bindTouchListeners unless that method is overridden.
        if (this.isTouchEnabled()) {
            view = this.progressLineView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressLineView");
                view = null;
            }

            view.setOnClickListener(clickListener);
        }

        if (this.isTouchEnabled()) {
            view = this.progressLineView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressLineView");
                view = null;
            }

            view.setOnTouchListener(this.progressTouchListener);

        }

        // Runs last because it dereferences both handles bound above.
        this.bindTouchListeners();
    }

    /**
     * Overridable; this class always returns true.
     */
    public boolean isTouchEnabled() {
        return true;
    }

    /**
     * view.post puts applyResetData on the UI thread's queue, so it runs later and the strip can
     * be laid out first.
     */
    private final void postResetData() {
        View view = this.bitmapView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bitmapView");
            view = null;
        }


        view.post(() -> applyResetData(this));

    }

    /**
     * Retries through postResetData while the strip width is 0 or less. Once the width is known,
     * it runs onDataReset, places the left handle, play line, right handle and shadow, and derives
     * mBitmapMaxWidth and mMinDistance from the stored times.
     */
    private static final void applyResetData(CutBitmapParentLayout this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        View view = this$0.bitmapView;
        View leftView = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bitmapView");
            view = null;
        }

        this$0.mBitmapViewWidth = view.getWidth();
        if (this$0.mBitmapViewWidth <= 0) {
            this$0.postResetData();
        } else {
            this$0.onDataReset();
            Log.e("CutBitmapParentLayout", "resetData post---" + this$0.mBitmapViewWidth);
            // Long arithmetic truncates here: start 1234, width 600 and duration 10000 give 74,
            // not 74.04.
            this$0.mLeftViewClip = this$0.mStartTime * this$0.mBitmapViewWidth / this$0.mVideoDuration;
            view = this$0.leftClipView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("leftClipView");
                view = null;
            }

            view.setTranslationX(this$0.mLeftViewClip);
            // A play time stored before the width was known is applied once here; otherwise the
            // line starts at the left handle.
            if (this$0.mCurrentPlayTime == -1L) {
                view = this$0.progressLineView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressLineView");
                    view = null;
                }

                view.setTranslationX(this$0.mLeftViewClip);
            } else {
                this$0.updateProgressLine(false, this$0.mCurrentPlayTime);
                this$0.mCurrentPlayTime = -1L;
            }

            view = this$0.bitmapView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bitmapView");
                view = null;
            }

            this$0.mBitmapViewRealWidth = view.getWidth() + this$0.getMMoveViewWidth();
            // The maximum span scales the real width, not the strip width: real width 640, max
            // 5000 and duration 10000 give 320, and a max equal to the duration gives the full
            // 640.
            this$0.mBitmapMaxWidth = (float)(this$0.getMMaxDuration() == this$0.mVideoDuration ? this$0.mBitmapViewRealWidth : (float)this$0.mBitmapViewRealWidth * 1.0F * (float)this$0.getMMaxDuration() / (float)this$0.mVideoDuration);
            // An end equal to the duration pins the clip at 0; end 8000, width 600 and duration
            // 10000 give 600-480 = 120.
            if (this$0.mEndTime == this$0.mVideoDuration) {
                this$0.mRightViewClip = 0.0F;
            } else {
                this$0.mRightViewClip = this$0.mBitmapViewWidth - this$0.mEndTime * this$0.mBitmapViewWidth / this$0.mVideoDuration;
            }

            String message = "mBitmapViewRealWidth mEndTime=" + this$0.mEndTime + ",mVideoDuration=" + this$0.mVideoDuration;
            Log.i("CutBitmapParentLayout", message);
            view = this$0.rightClipView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rightClipView");
                view = null;
            }

            view.setTranslationX((float)this$0.mBitmapViewRealWidth - this$0.mRightViewClip);
            StringBuilder builder = (new StringBuilder()).append("mBitmapViewRealWidth-->").append(this$0.mBitmapViewRealWidth).append(",clip-->").append(this$0.mRightViewClip).append(",trX-->");
            view = this$0.rightClipView;
            View rightView = view;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rightClipView");
                rightView = null;
            }

            message = builder.append(rightView.getTranslationX()).append(",mMoveViewWidth->").append(this$0.getMMoveViewWidth()).toString();
            Log.i("CutBitmapParentLayout", message);
            this$0.invalidate();
            // The minimum span uses the strip width in float math: width 600, min 1000 and
            // duration 10000 give 60.
            this$0.mMinDistance = (float)this$0.mBitmapViewWidth * 1.0F * (float)this$0.getMMinDuration() / (float)this$0.mVideoDuration;
            ShadowView shadow = this$0.shadowView;
            if (shadow == null) {
                Intrinsics.throwUninitializedPropertyAccessException("shadowView");
                shadow = null;
            }

            shadow.setShadowExtents(this$0.mLeftViewClip, this$0.mRightViewClip);
            view = this$0.rightClipView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rightClipView");
                view = null;
            }

            // The handles take the layout's visibility, which dispatchDraw compares against before
            // drawing the bars.
            view.setVisibility(this$0.getVisibility());
            view = this$0.leftClipView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("leftClipView");
            } else {
                leftView = view;
            }

            leftView.setVisibility(this$0.getVisibility());
        }
    }

    /**
     * Overridable; onFinishInflate calls it once both handles are bound.
     */
    public void bindTouchListeners() {


        View view = this.leftClipView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leftClipView");
            view = null;
        }

        view.setOnTouchListener(this.leftClipTouchListener);
        view = this.rightClipView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rightClipView");
            view = null;
        }

        view.setOnTouchListener(this.rightClipTouchListener);
    }

    /**
     * Acts only for a nonzero duration where at least one value differs, so identical repeat calls
     * and a zero duration change nothing. The pixel work is deferred to applyResetData.
     */
    public void resetData(long startTime, long endTime, long duration) {

        if (duration != 0L && (this.mStartTime != startTime || endTime != this.mEndTime || duration != this.mVideoDuration)) {
            String layout = "resetData mStartTime=" + mStartTime + ",startTime=" + startTime + ",duration=" + duration;
            Log.i(TAG, layout);
            layout = "resetData mEndTime=" + mEndTime + ",endTime=" + endTime + ",mVideoDuration=" + mVideoDuration;
            Log.i(TAG, layout);
            mStartTime = startTime;
            mEndTime = endTime;
            mVideoDuration = duration;
            this.postResetData();
        }

    }

    /**
     * Empty hook, called by applyResetData after the width is known and before the clips are
     * recomputed.
     */
    public void onDataReset() {

    }

    /**
     * Throws from checkNotNullParameter when given null.
     */
    public final void setMoveLister(CutMoveListener moveListener) {

        Intrinsics.checkNotNullParameter(moveListener, "moveListener");
        this.moveListener = moveListener;
    }

    public long getMMinDuration() {

        return this.mMinDuration;
    }

    /**
     * Read by notifyEndTime on every end update, but turned into mMinDistance only at the next
     * reset.
     */
    public void setMMinDuration(long minDuration) {

        this.mMinDuration = minDuration;
    }

    public long getMMaxDuration() {

        return this.mMaxDuration;
    }

    /**
     * Read only in applyResetData, so a change takes effect at the next reset.
     */
    public void setMMaxDuration(long maxDuration) {

        this.mMaxDuration = maxDuration;
    }

    public int getMMoveViewSpace() {

        return this.mMoveViewSpace;
    }

    public void setMMoveViewSpace(int moveViewSpace) {

        this.mMoveViewSpace = moveViewSpace;
    }

    public int getMMoveViewWidth() {

        return this.mMoveViewWidth;
    }

    /**
     * Read only in applyResetData, where it widens mBitmapMaxWidth's base.
     */
    public void setMMoveViewWidth(int moveViewWidth) {

        this.mMoveViewWidth = moveViewWidth;
    }

    public final long getMVideoDuration() {

        return this.mVideoDuration;
    }

    /**
     * Changes the conversion divisor at once without moving anything; resetData compares against
     * this value.
     */
    public final void setMVideoDuration(long videoDuration) {

        this.mVideoDuration = videoDuration;
    }

    /**
     * Always false here, so an oversized span is clamped instead of dragging the other handle.
     */
    public boolean isFixedDuration() {

        return false;
    }

    /**
     * Draws two bars with moveViewPaint after the children, along the top and bottom edges and
     * each getClipViewTop pixels high. Both ends use the left handle's width: left clip 120,
     * handle 40, space 2, width 600 and right clip 120 give x from 158 to 522. The strip width is
     * filled in here if it is still 0.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.dispatchDraw(canvas);
        if (this.mBitmapViewWidth == 0) {
            View view = this.bitmapView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bitmapView");
                view = null;
            }

            this.mBitmapViewWidth = view.getWidth();
        }

        View leftView = this.leftClipView;
        if (leftView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leftClipView");
            leftView = null;
        }

        // The bars are drawn only when the left handle's visibility matches the layout's.
        if (leftView.getVisibility() == this.getVisibility()) {
            float leftClip = this.mLeftViewClip;
            View clipView = this.leftClipView;
            if (clipView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("leftClipView");
                clipView = null;
            }

            int leftBorder = (int)(leftClip + (float)clipView.getWidth()) - this.getMMoveViewSpace();
            float rightEdge = (float)this.mBitmapViewWidth - this.mRightViewClip;
            clipView = this.leftClipView;
            if (clipView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("leftClipView");
                clipView = null;
            }

            int rightBorder = (int)(rightEdge + (float)clipView.getWidth()) + this.getMMoveViewSpace();
            this.tempRect.set(leftBorder, 0, rightBorder, ViewDimens.INSTANCE.getClipViewTop());
            canvas.drawRect(this.tempRect, this.moveViewPaint);
            this.tempRect.set(leftBorder, this.getHeight() - ViewDimens.INSTANCE.getClipViewTop(), rightBorder, this.getHeight());
            canvas.drawRect(this.tempRect, this.moveViewPaint);
        }
    }

    public final int getMProgressBarWidth() {

        return this.mProgressBarWidth;
    }

    public final void setMProgressBarWidth(int progressBarWidth) {

        this.mProgressBarWidth = progressBarWidth;
    }

    /**
     * Overridable; read once, from the constructor.
     */
    public int getProgressBarWidth() {

        return this.getContext().getResources().getDimensionPixelSize(DimenRes.compress_clip_frame_progressbar_width);
    }

    public final int getRightShadowStart() {

        return this.mRightShadowStart;
    }

    public final void setRightShadowStart(int rightShadowStart) {

        this.mRightShadowStart = rightShadowStart;
    }

    public final int getRightShadowEnd() {

        return this.mRightShadowEnd;
    }

    public final void setRightShadowEnd(int rightShadowEnd) {

        this.mRightShadowEnd = rightShadowEnd;
    }

    public final long getMCurrentPlayTime() {

        return this.mCurrentPlayTime;
    }

    /**
     * A value other than -1 makes the next applyResetData call updateProgressLine instead of
     * placing the line at the left handle.
     */
    public final void setMCurrentPlayTime(long currentPlayTime) {

        this.mCurrentPlayTime = currentPlayTime;
    }

    /**
     * Converts a time with width/duration: width 600, duration 10000 and time 1000 give 60. Unless
     * immediate is set, a position at or before the left handle is ignored.
     */
    public final void updateProgressLine(boolean immediate, long time) {

        float newTranX = (float) mBitmapViewWidth * 1.0F * (float) time / (float) mVideoDuration;
        Log.i(TAG, "progressLineView.translationX =" + progressLineView.getTranslationX() + ",newTranX=" + newTranX + "，lf=" + leftClipView.getTranslationX());
        if (immediate) {
            progressLineView.setTranslationX(newTranX);
        } else if (newTranX > leftClipView.getTranslationX()) {
            progressLineView.setTranslationX(newTranX);
        }

    }

    /**
     * Inverse of updateProgressLine: translation 300, width 600 and duration 10000 give 5000.
     */
    private final void sendPlayTime() {
        if(moveListener!=null)
            moveListener.onProgressMove((long) (mVideoDuration * progressLineView.getTranslationX() / mBitmapViewWidth));
    }

    private final void notifyEndTime(boolean isRightMove) {
        if (mBitmapViewWidth == 0) return;
        // Float math: duration 10000, width 600 and right clip 120 give 8000, floored at
        // getMMinDuration. mEndTime is stored before the listener is told.
        mEndTime = Math.max(getMMinDuration(), (long) (mVideoDuration * (mBitmapViewWidth - mRightViewClip) / mBitmapViewWidth));
        if(moveListener!=null)
            moveListener.onEndMove(mEndTime,isRightMove);
    }

    private final void notifyStartTime(boolean isLeftMove) {
        if (mBitmapViewWidth == 0) return;
        // Duration 10000, left clip 120 and width 600 give 2000, stored in mStartTime before the
        // listener is told.
        mStartTime = (long) (mVideoDuration * mLeftViewClip / mBitmapViewWidth);
        if(moveListener!=null) {
            moveListener.onStartMove(mStartTime, isLeftMove);
        }
    }

    /**
     * Holds no members; its only instance is the static INSTANCE field.
     */
    public static final class Companion {
        private Companion() {
        }
    }


}
