/*
 * Manages text boxes drawn over an image. One selected config (currentConfig) shows handles and
 * takes touches, and committed configs sit in configList. Touch callbacks from the base class run
 * through TouchHandler: onDown decides whether to take the gesture and commits the selection on an
 * outside touch, onMove drags or scale-rotates, and onUp deletes or selects. Additions and
 * deletions are handed to the base delegate as TextActions, and applyOperation replays them.
 * Image-level scale, translate and adjust steps also apply the same transform to every added
 * config's matrix through forEachAction(2, ...), so boxes stay attached to the image.
 */
package app.tortarel.textbox;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.ralsadex.gallery.tortarel.base.AbstractMatrixDelegate;
import com.ralsadex.gallery.tortarel.text.TextDialogConfig;

import app.tortarel.action.ActionBase;
import animation.MatrixEvaluator;

import app.resources2.StringRes2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TextEditDelegate extends AbstractMatrixDelegate<TextBoxDelegate, TextAction> {

    /**
     * Draws the delete, edit and scale-rotate handles around the selected config; its frame is
     * positioned only through updateControls.
     */
    private final TextBoxOverlayDrawable controlDrawer;
    private int state;

    /**
     * 当前编辑的text config
     */
    @VisibleForTesting
    TextDialogConfig currentConfig;

    /**
     * 处理事件的状态机
     */
    @VisibleForTesting
    TouchHandler touchHandler = new TouchHandler();

    /**
     * 已经生效的TextDialogConfig
     */
    @VisibleForTesting
    LinkedList<TextDialogConfig> configList = new LinkedList<>();

    /**
     * The handle slots are filled as delete, edit and scale-rotate, with the fourth slot left
     * empty; hitTestControl queries the same three types.
     */
    public TextEditDelegate(TextBoxDelegate context) {
        super(context);
        this.state = 1;
        this.controlDrawer = new TextBoxOverlayDrawable(this.context.getResources());
        this.controlDrawer.setHandles(TextBoxOverlayDrawable.HandleType.DELETE, TextBoxOverlayDrawable.HandleType.EDIT, TextBoxOverlayDrawable.HandleType.SCALE_ROTATE, null, this.context.getResources());
    }

    /**
     * Only ADD actions carry a config drawn on the image, so only their matrices get imageMatrix
     * post-concatenated; DELETE actions are left untouched.
     */
    private void applyConcat(ActionBase actionBase) {
        TextAction textAction = (TextAction) actionBase;
        if (textAction.isAdd()) {
            textAction.getConfig().getMatrix().postConcat(this.imageMatrix);
        }
    }

    private static void applyScale(float s, float pivotX, float pivotY, ActionBase actionBase) {
        TextAction ta = (TextAction) actionBase;
        if (ta.isAdd()) {
            ta.getConfig().getMatrix().postScale(s, s, pivotX, pivotY);
        }
    }

    private static void applyTranslate(float dx, float dy, ActionBase actionBase) {
        TextAction textAction = (TextAction) actionBase;
        if (textAction.isAdd()) {
            textAction.getConfig().getMatrix().postTranslate(dx, dy);
        }
    }

    /**
     * The canvas is concatenated with the inverse of the image matrix, so configs laid out in view
     * coordinates land at the right place in bitmap pixels. Committed configs are drawn first and
     * the selected one last; the selected one has its mirrored flag cleared and is refreshed
     * before drawing.
     */
    private void drawToBitmap(Bitmap bitmap) {
        this.canvas.setBitmap(bitmap);
        Matrix invertCacheMatrix = new Matrix();
        getImageMatrix().invert(invertCacheMatrix);
        this.canvas.concat(invertCacheMatrix);
        for (int i = 0; i < this.configList.size(); i++) {
            this.configList.get(i).draw(this.canvas);
        }

        if (this.currentConfig != null) {
            this.currentConfig.setMirrored(false);
            refreshConfig(this.currentConfig, false);
            this.currentConfig.draw(this.canvas);
        }
    }

    /**
     * Scroll distances are the previous position minus the current one, so they are negated. For
     * example, a finger moving 10 px right gives distanceX = -10, and the box moves by +10.
     */
    private void moveConfig(float distanceX, float distanceY, TextDialogConfig textDialogConfig) {
        textDialogConfig.moveBy(-distanceX, -distanceY);
        refreshConfig(textDialogConfig, false);
        updateControls(textDialogConfig);
        invalidateView();
    }

    /**
     * The config's listener is set to the new action before the action is handed to the base
     * delegate.
     */
    private void addConfig(TextDialogConfig textDialogConfig) {
        TextAction textAction = new TextAction(TextAction.ActionType.ADD);
        textAction.setConfig(textDialogConfig);
        textDialogConfig.setListener(textAction);
        this.base.submitAction(textAction);
    }

    private void deleteConfig(TextDialogConfig textDialogConfig) {
        TextAction textAction = new TextAction(TextAction.ActionType.DELETE);
        textAction.setConfig(textDialogConfig);
        textDialogConfig.setListener(textAction);
        this.base.submitAction(textAction);
    }

    /**
     * Moves the selection back into configList; a config is never meant to be both current and in
     * the list.
     */
    private void commitCurrent() {
        if (this.currentConfig != null) {
            this.configList.add(this.currentConfig);
            this.currentConfig.setMirrored(false);
            this.currentConfig = null;
        }
    }

    /**
     * Relayout uses the width of the initial bounds. Callers pass true after text, sticker or
     * line-limit changes, and false after color, move, scale or rotate changes.
     */
    private void refreshConfig(TextDialogConfig textDialogConfig, boolean isNeedRelayout) {
        textDialogConfig.relayout(isNeedRelayout, getInitialBounds().width());
        updateControls(textDialogConfig);
        invalidateView();
    }

    /**
     * The selected config is tested first, then the list from last to first. Mapping the bounds
     * overwrites the shared scratchRect.
     */
    private TextDialogConfig findConfigAt(MotionEvent e) {
        if (this.currentConfig != null) {
            this.currentConfig.mapBounds(this.scratchRect);
            if (this.scratchRect.contains(e.getX(), e.getY())) {
                return this.currentConfig;
            }
        }
        for (int i = this.configList.size() - 1; i >= 0; i--) {
            TextDialogConfig textDialogConfig = this.configList.get(i);
            textDialogConfig.mapBounds(this.scratchRect);
            if (this.scratchRect.contains(e.getX(), e.getY())) {
                return textDialogConfig;
            }
        }
        return null;
    }

    /**
     * Coordinates are rounded before testing, so 10.4 becomes 10. Overlapping handles resolve in
     * the order delete, scale-rotate, edit. Any other point gives INNER, because callers reach
     * here only when the touch is inside the box.
     */
    private ControlHandle hitTestControl(float x, float y) {
        int floatToInt = Math.round(x);
        int floatToInt2 = Math.round(y);
        this.controlDrawer.getHandleRect(TextBoxOverlayDrawable.HandleType.DELETE, this.scratchRect);
        if (this.scratchRect.contains((float) floatToInt, (float) floatToInt2)) {
            return ControlHandle.DELETE;
        }
        this.controlDrawer.getHandleRect(TextBoxOverlayDrawable.HandleType.SCALE_ROTATE, this.scratchRect);
        if (this.scratchRect.contains((float) floatToInt, (float) floatToInt2)) {
            return ControlHandle.SCALE_ROTATE;
        }
        this.controlDrawer.getHandleRect(TextBoxOverlayDrawable.HandleType.EDIT, this.scratchRect);
        if (this.scratchRect.contains((float) floatToInt, (float) floatToInt2)) {
            return ControlHandle.EDIT;
        }
        return ControlHandle.INNER;
    }

    /**
     * Resets a new config to defaults: hint text, unit scale, no rotation, identity matrix,
     * regular default typeface, a location derived from the edit view size, and the color
     * currently selected in the base delegate.
     */
    private void initConfig(TextDialogConfig textDialogConfig) {
        textDialogConfig.setViewBounds(getDisplayRect());
        textDialogConfig.setText(this.context.getString(StringRes2.edit_text_hint));
        textDialogConfig.setUserScale(1.0f);
        textDialogConfig.setRotation(0.0f);
        textDialogConfig.setMatrixScale(1.0f);
        textDialogConfig.setUserScale(1.0f);
        textDialogConfig.getMatrix().reset();
        textDialogConfig.setBold(false);
        textDialogConfig.setTypeface(Typeface.DEFAULT);
        textDialogConfig.setDefaultLocation(getEditView().getWidth(), getEditView().getHeight());
        textDialogConfig.setTextColor(this.base.getSelectedColor());
    }

    /**
     * A replayed ADD whose config is flagged mirrored becomes the selection again and re-selects
     * its style tab; other ADDs are appended to the list. A DELETE clears the selection if it is
     * the same instance, otherwise removes the config from the list. If the config was in neither
     * place, or the action is neither kind, the state is reset.
     */
    @Override
    public void applyOperation(TextAction action) {
        TextDialogConfig config = action.getConfig();
        if (action.isAdd()) {
            if (config.isMirrored()) {
                this.currentConfig = config;
                updateControls(config);
                this.base.selectTabAt(this.currentConfig.getSticker().getResId());
            } else {
                this.configList.add(action.getConfig());
            }
        } else if (action.isDelete()) {
            if (this.currentConfig == action.getConfig()) {
                this.currentConfig = null;
            } else if (!this.configList.remove(action.getConfig())) {
                onReset();
            }
        } else {
            onReset();
        }
    }

    /**
     * Uses width and height ratios of 0.1 for the text box style.
     */
    public void addDefaultConfig(int stickerId, int fontId, int maxLines) {
        addConfigWithStyle(stickerId, fontId, maxLines, 0.1f, 0.1f);
    }

    /**
     * With a selection present, this only restyles it in place and submits no action. Otherwise it
     * creates, initialises and lays out a new config, submits an ADD for it, and then flags it
     * mirrored, which is the flag applyOperation uses to restore it as the selection.
     */
    public void addConfigWithStyle(int stickerId, int fontId, int maxLines, float widthRatio, float heightRatio) {
        if (this.currentConfig != null) {
            this.currentConfig.setSticker(new TextBoxStyle(this.context, stickerId, fontId, widthRatio, heightRatio));
            this.currentConfig.setMaxLines(maxLines);
            refreshConfig(this.currentConfig, true);
            return;
        }
        this.currentConfig = new TextDialogConfig(this.context);
        this.currentConfig.setSticker(new TextBoxStyle(this.context, stickerId, fontId, widthRatio, heightRatio));
        initConfig(this.currentConfig);
        this.currentConfig.setMaxLines(maxLines);
        refreshConfig(this.currentConfig, true);
        addConfig(this.currentConfig);
        this.currentConfig.setMirrored(true);
    }

    /**
     * Color changes do not need a text relayout, so false is passed.
     */
    public void setConfigColor(int color) {
        if (this.currentConfig != null) {
            this.currentConfig.setTextColor(color);
            refreshConfig(this.currentConfig, false);
        }
    }

    /**
     * Returns true when the touch hits the selected config, another config, or anywhere while a
     * selection exists.
     */
    @Override
    protected boolean isChildHandling(MotionEvent event) {
        return this.touchHandler.onDown(event);
    }

    /**
     * While a config is selected, pinch scaling goes to the handler and the image is not scaled.
     * The handler still ignores it unless the scale-rotate handle is active.
     */
    @Override
    protected boolean shouldSkipScale(float s) {
        if (this.currentConfig == null) {
            return false;
        }
        this.touchHandler.onScale(s);
        return true;
    }

    public void setConfigText(String charSequence) {
        if (this.currentConfig != null) {
            this.currentConfig.setText(charSequence);
            refreshConfig(this.currentConfig, true);
        }
    }

    /**
     * Scrolls move or scale-rotate the selection only; with none selected, they fall through to
     * the base class.
     */
    @Override
    protected boolean onChildScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (this.currentConfig == null) {
            return false;
        }
        this.touchHandler.onMove(e1, e2, distanceX, distanceY);
        return true;
    }

    @Override
    protected void onSingleTap(MotionEvent e) {
        this.touchHandler.onUp(e);
    }

    /**
     * The action argument is not used; all configs and the selection are dropped and the style
     * tabs reset.
     */
    public void clearAll(ActionBase action) {
        this.configList.clear();
        this.currentConfig = null;
        this.base.resetStyleTabs();
    }

    public void onActionEnd(ActionBase action) {
    }

    /**
     * The handler's onScrollStart does nothing and returns false.
     */
    @Override
    protected void onGestureEnd(float x, float y) {
        super.onGestureEnd(x, y);
        this.touchHandler.onScrollStart(x, y);
    }

    /**
     * Draws straight into the image bitmap.
     */
    public void redraw() {
        drawToBitmap(getImageBitmap());
    }

    @Override
    public void resetMatrix() {
    }

    public void resetConfigs() {
        this.currentConfig = null;
        this.configList.clear();
    }

    /**
     * Draws onto a mutable ARGB_8888 copy so the image bitmap itself is not changed.
     */
    @Override
    public void resetEditingBitmap() {
        Bitmap clipBitmap = getImageBitmap().copy(Bitmap.Config.ARGB_8888, true);
        drawToBitmap(clipBitmap);
        setEditingBitmap(clipBitmap);
    }

    /**
     * When the zoomed image is not clipped and the tracker flag is set, selects the first tab and
     * clears the flag.
     */
    @Override
    protected void onAdjustFinished(boolean isZoomedImageClipped) {
        super.onAdjustFinished(isZoomedImageClipped);
        if (!isZoomedImageClipped && this.tracker.getValue()) {
            this.base.selectTabAt(0);
            this.tracker.setValue(false);
        }
    }

    /**
     * When the display rect differs from the committed rect, imageMatrix is set to fit the display
     * rect centred into the committed rect. That same matrix is then concatenated onto every added
     * config.
     */
    @Override
    protected void onBeforeAdjust() {
        super.onBeforeAdjust();
        if (!this.displayRect.equals(this.committedRect)) {
            this.imageMatrix.setRectToRect(this.displayRect, this.committedRect, Matrix.ScaleToFit.CENTER);
            this.base.forEachAction(2, this::applyConcat);
        }
    }

    /**
     * Each added config gets the same scale around the same focus, so text boxes keep their place
     * on the image.
     */
    @Override
    public void scaleBy(float factor, float focusX, float focusY) {
        super.scaleBy(factor, focusX, focusY);
        this.base.forEachAction(2, (actionBase) -> {
            applyScale(factor, focusX, focusY, actionBase);
        });
    }

    @Override
    public void translateBy(float dx, float dy) {
        super.translateBy(dx, dy);
        this.base.forEachAction(2, (actionBase) -> {
            applyTranslate(dx, dy, actionBase);
        });
    }

    /**
     * Produces one animator per ADD action. The animators are returned to the caller and not
     * started here.
     */
    @Override
    protected List<ObjectAnimator> createBoundsAnimators(float scale, float focusX, float focusY, float dx, float dy) {
        ArrayList<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();
        this.base.forEachAction(2, (actionBase) -> {
            buildMatrixAnimator(scale, focusX, focusY, dx, dy, animators, actionBase);
        });
        return animators;
    }

    /**
     * The target scales around the focus point and then translates, the same order scaleBy and
     * translateBy use. ObjectAnimator drives the config's "matrix" property over 300 ms,
     * interpolating with MatrixEvaluator.
     */
    private static void buildMatrixAnimator(float scale, float scaleFx, float scaleFy, float dx, float dy, ArrayList<ObjectAnimator> animators, ActionBase actionBase) {
        TextAction textAction = (TextAction) actionBase;
        if(textAction.isAdd()) {
            TextDialogConfig config = textAction.getConfig();
            Matrix startMatrix = new Matrix(config.getMatrix());
            Matrix targetMatrix = new Matrix(config.getMatrix());
            targetMatrix.postScale(scale, scale, scaleFx, scaleFy);
            targetMatrix.postTranslate(dx, dy);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(config, PropertyValuesHolder.ofObject("matrix", new MatrixEvaluator(), startMatrix, targetMatrix));
            animator.setDuration(300L);
            animators.add(animator);
        }
    }

    /**
     * The selected config and its handles are drawn unclipped. Each committed config is clipped to
     * the display rect, and because the committed configs are drawn after the selection, they
     * paint over it where they overlap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        if (this.currentConfig != null) {
            this.currentConfig.draw(canvas);
            this.controlDrawer.draw(canvas);
        }

        if (this.configList != null) {
            for (TextDialogConfig config : this.configList) {
                canvas.save();
                canvas.clipRect(getDisplayRect());
                config.draw(canvas);
                canvas.restore();
            }
        }
        canvas.restore();
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder msg = new StringBuilder();
        msg.append("\n");
        msg.append("[");
        msg.append(hashCode());
        msg.append("----");
        msg.append(String.format("currentTextDialogConfig : %s , ", this.currentConfig));
        msg.append("\n");
        msg.append(String.format("TextDialogConfigList(%s) = %s ", this.configList.size(), this.configList));
        msg.append("\n");
        msg.append("]");
        return msg.toString();
    }


    /**
     * Returns an empty string when nothing is selected.
     */
    public String getConfigText() {
        if (this.currentConfig != null) {
            return this.currentConfig.getText();
        }
        return "";
    }

    public boolean hasCurrentConfig() {
        return this.currentConfig != null;
    }

    /**
     * Returns the selected config's overflow state, or false when nothing is selected.
     */
    public boolean isCurrentConfigEditable() {
        TextDialogConfig textDialogConfig = this.currentConfig;
        if (textDialogConfig == null) {
            return false;
        }
        return textDialogConfig.isOverflowed();
    }

    /**
     * NONE is set after every tap-up. INNER means inside the box but not on a handle, and OUTSIDE
     * means a touch outside the selected box.
     */
    @VisibleForTesting
    enum ControlHandle {
        NONE,
        INNER,
        OUTSIDE,
        DELETE,
        SCALE_ROTATE,
        EDIT
    }

    /**
     * Holds touch state for a single gesture, from onDown through onMove to onUp.
     */
    class TouchHandler {
        /**
         * 边框
         */
        RectF bounds = new RectF();
        /**
         * Starting values captured on the first scale-rotate move: angle in radians, distance from
         * the pivot, rotation in degrees, and the user scale.
         */
        float startAngle;
        float startDistance;
        float startRotation;
        float startScale;
        float pivotX;
        float pivotY;

        /**
         * 点击的控件位置
         */
        ControlHandle activeControl;

        /**
         * Set on every onDown while a selection exists, so the first move of each drag recaptures
         * the pivot and starting values.
         */
        boolean firstMove;

        TouchHandler() {
        }

        public boolean onScrollStart(float x, float y) {
            return false;
        }

        /**
         * With a selection, the gesture is always taken: an inside touch records which handle was
         * hit, and an outside touch commits the selection and resets the panels. Without a
         * selection, the gesture is taken only if it lands on some config, so the later tap can
         * select it.
         */
        public boolean onDown(MotionEvent event) {
            if (currentConfig != null) {
                currentConfig.mapBounds(this.bounds);
                if (currentConfig.containsPoint(event.getX(), event.getY())) {
                    this.activeControl = hitTestControl(event.getX(), event.getY());
                } else {
                    this.activeControl = ControlHandle.OUTSIDE;
                    commitCurrent();
                    base.resetPanels();
                }
                this.firstMove = true;
                return true;
            } else {
                return findConfigAt(event) != null;
            }
        }

        /**
         * Returns false in every case.
         */
        public boolean onScale(float scale) {
            if (this.activeControl != ControlHandle.SCALE_ROTATE) {
                return false;
            }
            currentConfig.setScaleWithinLimits(currentConfig.getUserScale(), scale);
            refreshConfig(currentConfig, false);
            if (currentConfig != null) {
                updateControls(currentConfig);
            }
            return false;
        }

        /**
         * Scale-rotate works relative to the values captured on the first move. For example, with
         * the pivot at (100,100) and the start touch at (150,100), the distance is 50 and the
         * angle 0. A finger at (100,200) gives distance 100, so scale 2 times startScale, and
         * angle 90°, so rotation is startRotation + 90.
         */
        public boolean onMove(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY) {
            if (currentConfig == null) {
                return false;
            }
            float curX = secondEvent.getX();
            float curY = secondEvent.getY();
            float lastX = firstEvent.getX();
            float lastY = firstEvent.getY();
            if (this.activeControl == ControlHandle.SCALE_ROTATE) {
                if (this.firstMove) {
                    this.pivotX = this.bounds.centerX();
                    this.pivotY = this.bounds.centerY();
                    this.startDistance = (float) Math.hypot(this.pivotX - lastX, this.pivotY - lastY);
                    this.startAngle = (float) Math.atan2(lastY - this.pivotY, lastX - this.pivotX);
                    this.startScale = currentConfig.getUserScale();
                    this.startRotation = currentConfig.getNormalizedRotation();
                    this.firstMove = false;
                }
                float scale = (float) (Math.hypot(this.pivotX - curX, this.pivotY - curY) / ((double) this.startDistance));
                double rotation = Math.toDegrees(Math.atan2(curY - this.pivotY, curX - this.pivotX) - ((double) this.startAngle));
                // Scale is applied to startScale rather than the current scale, so successive
                // moves do not compound.
                currentConfig.setScaleWithinLimits(this.startScale, scale);
                currentConfig.setRotation((float) rotation + this.startRotation);
                refreshConfig(currentConfig, false);
            } else {
                moveConfig(distanceX, distanceY, currentConfig);
            }
            if (currentConfig != null) {
                updateControls(currentConfig);
            }
            return true;
        }

        /**
         * A delete tap clears the mirrored flag, submits a DELETE and drops the selection. Any
         * other tap on a config makes it the selection, returns the previous selection to the
         * list, and selects its style tab. An edit or inner tap with a selection then opens the
         * floating editor.
         */
        public boolean onUp(MotionEvent event) {
            if (this.activeControl == ControlHandle.DELETE) {
                base.resetPanels();
                if (currentConfig != null) {
                    currentConfig.setMirrored(false);
                    deleteConfig(currentConfig);
                }
                currentConfig = null;
            } else {
                TextDialogConfig config = findConfigAt(event);
                if (config != null) {
                    if (currentConfig != null) {
                        // Tapping the selected config itself appends it and then removes it again,
                        // so it stays selected and the list is unchanged.
                        configList.add(currentConfig);
                    }
                    currentConfig = config;
                    config.setMirrored(true);
                    configList.remove(config);
                    updateControls(currentConfig);
                    base.selectTabAt(currentConfig.getSticker().getResId());
                }
            }
            if (this.activeControl == ControlHandle.EDIT || this.activeControl == ControlHandle.INNER) {
                if (currentConfig != null) {
                    base.openFloatingEditor();
                }
            }
            this.activeControl = ControlHandle.NONE;
            return true;
        }
    }

    /**
     * The handle frame is built from the mapped bounds, the image matrix and the config's
     * rotation, pivoting on the bounds centre.
     */
    @VisibleForTesting
    void updateControls(TextDialogConfig target) {
        target.mapBounds(this.scratchRect);
        this.controlDrawer.setFrame(this.scratchRect, getImageMatrix(), target.getNormalizedRotation(), this.scratchRect.centerX(), this.scratchRect.centerY());
    }
}
