/*
 * Manages text and sticker overlays on an image editing view: one active config is edited with
 * delete, rotate and scale handles, while committed configs sit in a list. Touch callbacks from
 * the matrix delegate go through an inner touch controller, which hit-tests the handles on down,
 * then rotates, scales or drags on scroll, and on tap deletes, switches selection or opens the
 * text editor. Adds and deletes are submitted to the base as TextAction history entries, and
 * applyOperation replays them into the active slot or the list. When the image is scaled,
 * translated or refit, the same transform is posted onto each add action's config matrix so the
 * text stays on the image. renderTo and buildExportData turn the configs into bitmap pixels or
 * filter data.
 */
package photoeditor.text.controller;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.ralsadex.gallery.tortarel.base.AbstractMatrixDelegate;
import com.ralsadex.gallery.tortarel.base.ToolDelegate;
import com.ralsadex.gallery.tortarel.text.TextDialogConfig;

import animation.MatrixEvaluator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import filter.TextOverlayFilter;

import app.tortarel.textbox.TextAction;
import app.tortarel.textbox.TextBoxStyle;

import app.resources2.StringRes2;

import app.toast.ToastThrottle;

import app.tortarel.action.ActionBase;

import log.Logger;

import dalridor.TextStyle;

public class TextDelegate extends AbstractMatrixDelegate<TextController, TextAction> {
    /**
     * The config being edited. It is normally kept out of configs while active, is drawn last with
     * handles on top, and is null when nothing is selected.
     */
    @VisibleForTesting
    TextDialogConfig activeConfig;
    private int mode = 1;
    /**
     * Committed configs in draw order: later entries paint over earlier ones, and findConfigAt
     * scans from the end so the topmost one wins a tap.
     */
    @VisibleForTesting
    LinkedList<TextDialogConfig>  configs = new LinkedList<>();
    TextTouchController touchController = new TextTouchController();
    /**
     * Draws the handles around the active config; its handle rectangles, set by updateBounds, are
     * what hitTestHandle tests against.
     */
    private final TransformHandlesDrawable handleOverlay;
    private TextDialogCallback listener;

    /**
     * Which part of the active config a gesture started on; set in onDown and reset to NONE on tap
     * and in finishEditing.
     */
    @VisibleForTesting
    enum HitPart {NONE, INNER, OUTSIDE, DELETE, SCALE, ROTATE}

    public TextDelegate(TextController toolDelegate) {
        super(toolDelegate);
        handleOverlay = new TransformHandlesDrawable(context.getResources());
        // 配置 text overlay 使用三种控制按钮：删除、旋转、缩放
        handleOverlay.setHandles(
                TransformHandlesDrawable.Handle.DELETE,
                TransformHandlesDrawable.Handle.ROTATE,
                TransformHandlesDrawable.Handle.SCALE, null,
                context.getResources()
        );
    }

    /**
     * Replays a history action. An added config with the active flag set goes back into the active
     * slot with its handles; otherwise it is appended to the committed list. A delete clears the
     * active slot if it targets that config, else removes it from the list. If the config is in
     * neither place, or the action is neither add nor delete, the whole delegate is reset.
     */
    @Override
    public void applyOperation(TextAction action) {
        TextDialogConfig config = action.getConfig();
        if (action.isAdd()) {
            if (config.isMirrored()) {
                this.activeConfig = config;
                updateBounds(config);
            } else {
                configs.add(action.getConfig());
            }
        } else if (action.isDelete()) {
            if (this.activeConfig == action.getConfig()) {
                this.activeConfig = null;
            } else if (!configs.remove(action.getConfig())) {
                onReset();
            }
        } else {
            onReset();
        }
    }

    public void onHistoryIdle(ActionBase a) {
    }

    /**
     * Builds one 300 ms matrix animation per add action found by base.forEachAction, so text moves
     * with the image during an animated bounds change; other action types contribute nothing, so
     * the list may be empty.
     */
    @Override
    protected List<ObjectAnimator> createBoundsAnimators(float scale, float px, float py, float dx, float dy) {
        List<ObjectAnimator> animators = new ArrayList<>();
        base.forEachAction(2, a -> addMatrixAnimation(scale, px, py, dx, dy, animators, a));
        return animators;
    }

    /**
     * 结束当前的编辑
     */
    public void finishEditing() {
        // Clearing the hit part and rearming firstMove keep a later gesture from continuing an old
        // rotate or scale; the active config moves into the committed list.
        touchController.hitPart = HitPart.NONE;
        commitActive();
        touchController.firstMove = true;
        // invalidate to remove handles
        invalidateView();
    }

    /**
     * Draws straight into the image bitmap, so that bitmap must be mutable for Canvas.setBitmap to
     * accept it; resetEditingBitmap renders into a copy instead.
     */
    public void renderCurrentBitmap() {
        final Bitmap bitmap = getImageBitmap();
        renderTo(bitmap);
    }

    /**
     * 将配置列表渲染到传入的位图上
     */
    private void renderTo(Bitmap toEdit) {
        canvas.setBitmap(toEdit);
        // Configs are laid out in view coordinates, so concatenating the inverse of the image
        // matrix maps them back to bitmap pixels.
        final Matrix temp = new Matrix();
        // 提交到真实位图上
        getImageMatrix().invert(temp);
        canvas.concat(temp);

        // Committed configs are drawn first, in list order, so the active one drawn afterwards
        // lands on top.
        for (int i = 0; i < configs.size(); i++) {
            TextDialogConfig c = configs.get(i);
            c.draw(canvas);
        }

        TextDialogConfig config = this.activeConfig;
        if (config != null) {
            // The active flag is cleared and the layout refreshed without remeasuring, so the
            // config draws like a committed one; it still stays in the active slot.
            activeConfig.setMirrored(false);
            refresh(this.activeConfig, false);
            activeConfig.draw(canvas);
        }
    }

    /**
     * [旋转，缩放，移动]
     */
    class TextTouchController {
        /**
         * Screen bounds of the active config, captured at touch down; rotate and scale drags take
         * their pivot from its centre.
         */
        RectF bounds = new RectF();

        HitPart hitPart;


        float startDistance, startAngle;
        float pivotX, pivotY;
        float startScale, startRotation;
        /**
         * True until the first scroll after a down. It triggers capture of the start values, so
         * each later move is computed from a fixed start rather than cumulatively.
         */
        boolean firstMove;


        public boolean onSingleTap(float x, float y) {
            return false;
        }

        /**
         * Returns true to claim the gesture whenever a config is active, even when the press lands
         * outside it. In that case the active config is committed at once, so the following scroll
         * finds none. With nothing active, the gesture is claimed only if a committed config lies
         * under the finger.
         */
        public boolean onDown(MotionEvent e) {
            TextDialogConfig c = activeConfig;
            if (c != null) {
                c.mapBounds(bounds);
                if (activeConfig.containsPoint(e.getX(), e.getY())) {
                    // Handles are tested only when the point is inside the config; a point on no
                    // handle counts as INNER.
                    hitPart = hitTestHandle(e.getX(), e.getY());
                } else {
                    hitPart = HitPart.OUTSIDE;
                    /* 点击到页面上，直接结束 */
                    commitActive();
                }
                firstMove = true;
                return true;
            } else {
                return findConfigAt(e) != null;
            }
        }

        /**
         * Pinch scaling applies only after a press on the scale handle. The factor multiplies the
         * current user scale, so successive pinch events compound. It always returns false, and
         * shouldSkipScale ignores the result.
         */
        public boolean onScale(float factor) {
            if (hitPart != HitPart.SCALE) {
                return false;
            }
            TextDialogConfig c = activeConfig;
            c.setScaleWithinLimits(c.getUserScale(), factor);
            refresh(activeConfig, false);
            if (activeConfig != null) {
                updateBounds(activeConfig);
            }
            return false;
        }

        /**
         * Only a rotate or scale press transforms the config; any other hit part, INNER included,
         * drags it by the scroll deltas.
         */
        public boolean onMove(MotionEvent start, MotionEvent ev, float dx, float dy) {
            if (activeConfig == null) {
                return false;
            } else {
                float tx = ev.getX();
                float ty = ev.getY();
                float ox = start.getX();
                float oy = start.getY();
                // Rotation is the start rotation plus the angle swept around the centre. With the
                // pivot at (100,100) and the press at (200,100), startAngle is 0; a move to
                // (100,200) gives atan2(100, 0), which is 90 degrees, clockwise on screen because
                // y grows downward.
                if (hitPart == HitPart.ROTATE) {
                    if (firstMove) {
                        pivotX = bounds.centerX();
                        pivotY = bounds.centerY();
                        // 按下点相对中心的距离与角度
                        startDistance = (float) Math.hypot(pivotX - ox, pivotY - oy);
                        startAngle = (float) Math.atan2(oy - pivotY, ox - pivotX);
                        startScale = activeConfig.getUserScale();
                        startRotation = activeConfig.getNormalizedRotation();
                        firstMove = false;
                    }
                    double angle = Math.atan2(ty - pivotY, tx - pivotX);
                    angle = angle - startAngle;
                    double degrees = Math.toDegrees(angle);
                    activeConfig.setRotation(startRotation + (float) degrees);
                    refresh(activeConfig, false);
                } else if (hitPart == HitPart.SCALE) {
                    if (firstMove) {
                        pivotX = bounds.centerX();
                        pivotY = bounds.centerY();
                        // 按下点相对中心的距离与角度
                        startDistance = (float) Math.hypot(pivotX - ox, pivotY - oy);
                        startAngle = (float) Math.atan2(oy - pivotY, ox - pivotX);
                        startScale = activeConfig.getUserScale();
                        startRotation = activeConfig.getNormalizedRotation();
                        firstMove = false;
                    }
                    double newDist = Math.hypot(pivotX - tx, pivotY - ty);
                    float factor = (float) (newDist / startDistance);
                    activeConfig.setScaleWithinLimits(startScale, factor);
                    refresh(activeConfig, false);
                } else {
                    moveConfig(dx, dy, activeConfig);
                }
                if (activeConfig != null) {
                    updateBounds(activeConfig);
                }
                return true;
            }
        }

        /**
         * Runs on a single tap. A tap that began on the delete handle records a delete action and
         * drops the active config without returning it to the list.
         */
        public boolean onUp(MotionEvent e) {
            if (hitPart == HitPart.DELETE) {
                if (activeConfig != null) {
                    activeConfig.setMirrored(false);
                    recordDelete(activeConfig);
                }
                activeConfig = null;
            } else {
                // 尝试激活点击的文字配置
                TextDialogConfig hit = findConfigAt(e);
                if (hit != null) {
                    if (activeConfig != null) configs.add(activeConfig);
                    activeConfig = hit;
                    hit.setMirrored(true);
                    configs.remove(hit);  // 从列表中移出
                    updateBounds(activeConfig);
                }
            }
            // A tap on the rotate handle or on the text body opens the editor for the active
            // config's sticker id.
            if (hitPart == HitPart.ROTATE || hitPart == HitPart.INNER) {
                if (activeConfig != null) {
                    base.openTextEditor(activeConfig.getSticker().getResId());
                }
            }
            hitPart = HitPart.NONE;
            return true;
        }
    }

    /**
     * The deltas are applied negated, and the bounds and handle frame are updated before the
     * redraw.
     */
    private void moveConfig(float dx, float dy, TextDialogConfig c) {
        c.moveBy(-dx, -dy);
        refresh(c, false);
        updateBounds(c);
        invalidateView();
    }

    /**
     * Wraps the config in an ADD history action and sets that action as the config's listener
     * before submitting it to the base.
     */
    private void recordAdd(TextDialogConfig config) {
        TextAction action = new TextAction(TextAction.ActionType.ADD);
        action.setConfig(config);
        config.setListener(action);
        base.submitAction(action);
    }

    /**
     * Same as recordAdd but with a DELETE action; replaying it through applyOperation removes the
     * config again.
     */
    private void recordDelete(TextDialogConfig config) {
        TextAction action = new TextAction(TextAction.ActionType.DELETE);
        action.setConfig(config);
        config.setListener(action);
        base.submitAction(action);
    }

    /**
     * Moves the active config to the end of the committed list and clears its active flag; does
     * nothing when no config is active.
     */
    private void commitActive() {
        if (activeConfig != null) {
            configs.add(activeConfig);
            activeConfig.setMirrored(false);
            activeConfig = null;
        }
    }

    /**
     * 文字配置列表及当前配置的命中测试
     */
    private TextDialogConfig findConfigAt(MotionEvent start) {
        // The active config is tested first, then committed configs from last to first, which
        // matches draw order so the topmost visible match wins. This overwrites scratchRect, which
        // updateBounds also uses.
        if (this.activeConfig != null) {
            activeConfig.mapBounds(scratchRect);
            if (scratchRect.contains(start.getX(), start.getY())) return activeConfig;
        }
        for (int i = configs.size() - 1; i >= 0; i--) {
            TextDialogConfig cur = configs.get(i);
            cur.mapBounds(scratchRect);
            if (scratchRect.contains(start.getX(), start.getY())) {
                return cur;
            }
        }
        return null;
    }

    /**
     * Coordinates are rounded to whole pixels before testing. Handles are checked in the order
     * delete, scale, rotate, so where rectangles overlap the earlier one wins.
     */
    private HitPart hitTestHandle(float x, float y) {
        int xi = Math.round(x);
        int yi = Math.round(y);

        handleOverlay.getHandleRect(TransformHandlesDrawable.Handle.DELETE, scratchRect);
        if (scratchRect.contains(xi, yi)) return HitPart.DELETE;

        handleOverlay.getHandleRect(TransformHandlesDrawable.Handle.SCALE, scratchRect);
        if (scratchRect.contains(xi, yi)) return HitPart.SCALE;

        handleOverlay.getHandleRect(TransformHandlesDrawable.Handle.ROTATE, scratchRect);
        if (scratchRect.contains(xi, yi)) return HitPart.ROTATE;

        return HitPart.INNER;
    }

    /**
     * Prepares a new config. Only the sticker id Integer.MAX_VALUE gets the localized hint text;
     * all other ids start with empty text.
     */
    private void initConfig(TextDialogConfig c, TextStyle s) {
        c.setViewBounds(getDisplayRect());
        if (c.getSticker().getResId() == Integer.MAX_VALUE) {
            // 文字贴纸
            c.setText(context.getString(StringRes2.edit_text_hint));
        } else {
            c.setText("");
        }

        // A null style leaves the size index and alpha untouched; bold, typeface, colour and
        // shadow get defaults.
        if (s != null) {
            c.setBold(s.isBold());
            c.setTypeface(s.getTypeface());
            c.setIndex(s.getSize());
            c.setTextColor(s.getColor());
            c.setTextAlpha(s.getAlpha());
            c.setShadowEnabled(s.isItalic());
        } else {
            c.setBold(false);
            c.setTypeface(Typeface.DEFAULT);
            c.setTextColor(base.getDefaultColor());
            c.setShadowEnabled(false);
        }

        // 初始化 "用户缩放" 属性
        c.setUserScale(1);
        c.setRotation(0);
        c.setMatrixScale(1);
        c.setUserScale(1);
        c.getMatrix().reset();
        c.setDefaultLocation(getEditView().getWidth(), getEditView().getHeight());
    }

    /**
     * Non-add actions are ignored. Start and end are separate copies of the config's matrix, with
     * the end scaled about (px, py) and then translated. ObjectAnimator drives the matrix property
     * by name, so the config needs a public setMatrix that takes a Matrix.
     */
    private static void addMatrixAnimation(float scale, float px, float py, float dx, float dy, List<ObjectAnimator> animators, ActionBase action) {
        TextAction a = (TextAction) action;
        if (a.isAdd()) {
            TextDialogConfig c = a.getConfig();
            Matrix start = new Matrix(c.getMatrix());
            Matrix end = new Matrix(c.getMatrix());
            end.postScale(scale, scale, px, py);
            end.postTranslate(dx, dy);
            animators.add(ObjectAnimator.ofPropertyValuesHolder(c, PropertyValuesHolder.ofObject("matrix", new MatrixEvaluator(), start, end)).setDuration(300L));
        }
    }

    /**
     * Appends imageMatrix to an added config's matrix so its text goes through the same mapping as
     * the image.
     */
    private void postConcatMatrix(ActionBase action) {
        TextAction a = (TextAction) action;
        if (a.isAdd()) {
            a.getConfig().getMatrix().postConcat(imageMatrix);
        }
    }

    /**
     * Posts the image's scale onto an added config's matrix, keeping its text fixed relative to
     * the image.
     */
    private static void applyScale(float scale, float px, float py, ActionBase action) {
        TextAction a = (TextAction) action;
        if (a.isAdd()) {
            a.getConfig().getMatrix().postScale(scale, scale, px, py);
        }
    }

    /**
     * Posts the image's translation onto an added config's matrix in the same way.
     */
    private static void applyTranslate(float dx, float dy, ActionBase action) {
        TextAction a = (TextAction) action;
        if (a.isAdd()) {
            a.getConfig().getMatrix().postTranslate(dx, dy);
        }
    }

    public void setListener(TextDialogCallback listener) {
        this.listener = listener;
    }

    /**
     * 设置文字透明度
     *
     * @param opacity 透明值
     */
    public void setTextColor(int opacity) {
        // Despite the method name, the value goes to the text alpha; only a redraw follows, with
        // no relayout.
        if (activeConfig != null) {
            activeConfig.setTextAlpha(opacity);
            invalidateView();
        }
    }

    /**
     * 设置加粗
     *
     * @param fakeBolded 是否加粗
     */
    public void setBoldStyle(boolean fakeBolded) {
        // Toast suppression is raised only around the remeasuring refresh and lowered right after,
        // so it covers just that relayout.
        if (activeConfig != null) {
            activeConfig.setBold(fakeBolded);
            activeConfig.setSuppressToast(true);
            refresh(activeConfig, true);
            activeConfig.setSuppressToast(false);
        }
    }

    /**
     * The value is passed to setTextColor, and the layout is refreshed without remeasuring.
     */
    public void setOpacity(int opacity) {
        if (activeConfig != null) {
            activeConfig.setTextColor(opacity);
            refresh(activeConfig, false);
        }
    }

    /**
     * Passed to setOrder; nothing is refreshed or redrawn here.
     */
    public void setSpacing(int spacing) {
        if (activeConfig != null) {
            activeConfig.setOrder(spacing);
        }
    }

    @Override
    protected boolean isChildHandling(MotionEvent down) {
        return touchController.onDown(down);
    }

    /**
     * With a config active, only its sticker and max lines change, and no history is recorded.
     * Otherwise a new config is created, initialised from the style, given alphaIndex as max
     * lines, recorded as an add action, and only then flagged active.
     */
    public void addText(final int resId, final int index, final float left, final float top, final float right, final float bottom, final TextStyle style, final int alphaIndex) {
        if (activeConfig != null) {
            activeConfig.setSticker(new TextBoxStyle(context, resId, index, left, right, top, bottom));
            activeConfig.setMaxLines(alphaIndex);
            refresh(activeConfig, true);
        } else {
            activeConfig = new TextDialogConfig(context);
            activeConfig.setSticker(new TextBoxStyle(context, resId, index, left, right, top, bottom));
            initConfig(activeConfig, style);
            activeConfig.setMaxLines(alphaIndex);
            refresh(activeConfig, true);
            recordAdd(activeConfig);
            activeConfig.setMirrored(true);
        }
    }

    /**
     * With a config active, every scale step goes to the touch controller and true is returned,
     * reporting the scale as taken by the text even when onScale ignored it because the scale
     * handle was not pressed.
     */
    @Override
    protected boolean shouldSkipScale(float factor) {
        if (activeConfig == null) {
            return false;
        } else {
            touchController.onScale(factor);
            return true;
        }
    }

    /**
     * Follows the same flow as addText but with a drawable. Replacing the sticker with id
     * 2147483646, the id isPlaceholderSelected checks, also clears the text.
     */
    public void addSticker(int resId, Drawable drawable, float left, float top, float right, float bottom, TextStyle style) {
        if (activeConfig != null) {
            activeConfig.setSticker(new TextBoxStyle(context, resId, drawable, left, right, top, bottom));
            if (resId == 2147483646) {
                activeConfig.setText("");
            }
            refresh(activeConfig, true);
        } else {
            activeConfig = new TextDialogConfig(context);
            activeConfig.setSticker(new TextBoxStyle(context, resId, drawable, left, right, top, bottom));
            initConfig(activeConfig, style);
            refresh(activeConfig, true);
            recordAdd(activeConfig);
            activeConfig.setMirrored(true);
        }
    }

    /**
     * Scrolls are claimed whenever a config is active, whatever onMove did with them.
     */
    @Override
    protected boolean onChildScroll(MotionEvent start, MotionEvent ev, float dx, float dy) {
        if (activeConfig == null) {
            return false;
        } else {
            touchController.onMove(start, ev, dx, dy);
            return true;
        }
    }

    /**
     * Only text stickers with id Integer.MAX_VALUE take a font; for any other sticker the call is
     * ignored.
     */
    public void setFont(Typeface typeface, int index) {
        if (activeConfig != null && activeConfig.getSticker().getResId() == Integer.MAX_VALUE) {
            activeConfig.setTypeface(typeface);
            activeConfig.setIndex(index);
            activeConfig.setSuppressToast(true);
            refresh(activeConfig, true);
            activeConfig.setSuppressToast(false);
        }
    }

    @Override
    protected void onSingleTap(MotionEvent ev) {
        touchController.onUp(ev);
    }

    /**
     * The flag goes to setShadowEnabled, the same setting initConfig takes from the style; only a
     * redraw follows.
     */
    public void setBackgroundEnabled(boolean enabled) {
        if (activeConfig != null) {
            activeConfig.setShadowEnabled(enabled);
            invalidateView();
        }
    }

    @Override
    protected void onGestureEnd(float x, float y) {
        super.onGestureEnd(x, y);
        touchController.onSingleTap(x, y);
    }

    /**
     * Text over 92 characters triggers a throttled toast but is still applied: a 93-character
     * string both shows the toast and reaches the active config. isEmpty covers null, so length is
     * never read on a null string.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text) && text.length() > 92) {
            ToastThrottle.showThrottled(context, StringRes2.album_input_exceeded_limit);
        }
        if (activeConfig != null) {
            activeConfig.setText(text);
            refresh(activeConfig, true);
        }
    }


    @Override
    protected void onAdjustFinished(boolean fromUser) {
        super.onAdjustFinished(fromUser);
    }

    /**
     * When the displayed rect no longer matches the committed rect, imageMatrix is set to fit one
     * into the other, centred, and that mapping is appended to every added config so the text
     * follows the refit.
     */
    @Override
    protected void onBeforeAdjust() {
        super.onBeforeAdjust();
        if (!displayRect.equals(committedRect)) {
            imageMatrix.setRectToRect(displayRect, committedRect, Matrix.ScaleToFit.CENTER);
            base.forEachAction(2, a -> postConcatMatrix(a));
        }
    }


    @Override
    public void resetMatrix() {
    }

    /**
     * Drops the committed and active configs directly, without recording history.
     */
    public void clearAll(ActionBase a) {
        configs.clear();
        activeConfig = null;
    }


    /**
     * The image is scaled first, then the same scale about the same pivot is posted to each added
     * config.
     */
    @Override
    public void scaleBy(float factor, float pivotX, float pivotY) {
        super.scaleBy(factor, pivotX, pivotY);
        base.forEachAction(2, a -> applyScale(factor, pivotX, pivotY, a));
    }

    /**
     * Translation is mirrored the same way; the first argument is the x offset and the second the
     * y offset.
     */
    @Override
    public void translateBy(float toLeft, float toRight) {
        super.translateBy(toLeft, toRight);
        base.forEachAction(2, a -> applyTranslate(toLeft, toRight, a));
    }


    /**
     * Each committed config is clipped to the display rect inside its own save and restore, so
     * text outside the image is hidden. The active config and its handles are drawn unclipped on
     * top.
     */
    @Override
    public void onDraw(Canvas cv) {
        cv.save();
        // 绘制已提交的文字配置列表
        if (configs != null) {
            for (TextDialogConfig config : configs) {
                cv.save();
                // 防止文字出现在真实区域之外
                cv.clipRect(getDisplayRect());
                config.draw(cv);
                cv.restore();
            }
        }
        // 绘制当前活动文字配置及控制点
        if (activeConfig != null) {
            // The listener is notified on every draw: onConfirm with the active config while one
            // exists, otherwise onDismiss.
            if (listener != null) {
                // 通知监听者当前文字配置
                listener.onConfirm(this.activeConfig);
            }
            activeConfig.draw(cv);
            handleOverlay.draw(cv);
        } else {
            if (listener != null) {
                listener.onDismiss();
            }
        }
        cv.restore();
    }

    /**
     * Texts are rendered into a mutable ARGB_8888 copy, leaving the image bitmap itself untouched.
     */
    @Override
    public void resetEditingBitmap() {
        final Bitmap editingBitmap = getImageBitmap().copy(Bitmap.Config.ARGB_8888, true);
        renderTo(editingBitmap);
        setEditingBitmap(editingBitmap);
    }

    public String getText() {
        TextDialogConfig tmp = activeConfig;
        if (tmp != null) {
            return tmp.getText();
        }
        return "";
    }

    /**
     * Appends straight to the committed list, with no history entry and no bounds update.
     */
    public void addConfig(TextDialogConfig config) {
        configs.add(config);
    }

    /**
     * With no image bitmap, the result carries only an empty config list, and no reference size,
     * matrix or offsets.
     */
    public TextOverlayFilter buildExportData() {
        TextOverlayFilter result = new TextOverlayFilter(context);
        Bitmap imageBitmap = getImageBitmap();
        if (imageBitmap == null) {
            Log.w("TextDelegate", "get image bitmap null...");
            result.setConfigs(Collections.emptyList());
            return result;
        }
        result.setReferenceHeight(imageBitmap.getHeight());
        result.setReferenceWidth(imageBitmap.getWidth());
        result.setMatrix(getImageMatrix());
        result.setConfigs(configs);
        RectF currentBitmapBounds = getDisplayRect();
        RectF canvasBounds = getCanvasBounds();
        Logger.debug("TAG", "currentBitmapBounds:" + currentBitmapBounds);
        Logger.debug("TAG", "canvasBounds:" + canvasBounds);
        // The offsets are half the gap between the canvas and the displayed image, truncated to
        // int: a 1080-wide canvas around a 900-wide image gives centerX 90.
        int centerX = (int) ((canvasBounds.width() - currentBitmapBounds.width()) / 2);
        int centerY = (int) ((canvasBounds.height() - currentBitmapBounds.height()) / 2);
        result.centerX = centerX;
        result.centerY = centerY;
        // The active config is added after the committed list is set, with its active flag cleared
        // so it exports like a committed one.
        TextDialogConfig current = activeConfig;
        if (current != null) {
            activeConfig.setMirrored(false);
            result.addConfig(activeConfig);
        }
        return result;
    }

    /**
     * Recomputes the handle frame from the config's mapped bounds, rotation and centre. Hit
     * testing reads these handle rectangles, so this has to follow every change to the config's
     * position, size or rotation.
     */
    @VisibleForTesting
    void updateBounds(TextDialogConfig config) {
        config.mapBounds(scratchRect);
        handleOverlay.setFrame(scratchRect, getImageMatrix(), config.getNormalizedRotation(), scratchRect.centerX(), scratchRect.centerY());
    }

    /**
     * Relayouts the config against the initial bounds width, remeasuring only when asked, then
     * updates the handles and redraws.
     */
    public void refresh(TextDialogConfig config, boolean remeasure) {
        config.relayout(remeasure, getInitialBounds().width());
        updateBounds(config);
        invalidateView();
    }

    @NonNull
    @Override
    public String toString() {
        // Debug dump of the identity hash, the active config and the committed list with its size.
        String str = "";
        str += "\n";
        str += "[";
        str += hashCode() + "----";
        // 当前活动的配置
        str += String.format("currentTextDialogConfig : %s , ", activeConfig);
        str += "\n";
        // 历史配置
        str += String.format("TextDialogConfigList(%s) = %s ", configs.size(), configs.toString());
        str += "\n";
        str += "]";
        return str;
    }

    /**
     * 当前文字配置的文字是否溢出
     *
     * @return 无当前配置时为 false
     */
    public boolean isActiveEditable() {
        TextDialogConfig tmp = this.activeConfig;
        if (tmp == null) {
            return false;
        }
        return activeConfig.isOverflowed();
    }

    /**
     * 当前文字配置是否使用占位贴纸
     *
     * @return 无当前配置或无贴纸时为 false
     */
    public boolean isPlaceholderSelected() {
        final TextDialogConfig tmp = this.activeConfig;
        if (tmp == null) {
            return false;
        }
        if (tmp.getSticker() == null) {
            return false;
        }
        // 2147483646 is the same id that addSticker treats as a signal to clear the text.
        return 2147483646 == activeConfig.getSticker().getResId();
    }
}
