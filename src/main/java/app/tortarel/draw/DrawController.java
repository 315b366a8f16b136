/*
 * Runs the draw panel: a tab bar that switches between a doodle brush and a mosaic brush, a size
 * slider, and a color list in a pop-up panel. Tab, slider and color events all end in calls on the
 * active delegate. That delegate is the doodle delegate from construction, and it is swapped for
 * the mosaic delegate, created on first use, when that tab is chosen. findViews must run before
 * the select methods, the listeners and resetDrawTabStatus, since they use the views it looks up.
 * Hiding the panel returns the brush to the doodle tab, size 50 and red.
 */
package app.tortarel.draw;

import android.view.View;
import android.view.ViewStub;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.material.tabs.TabLayout;
import com.ralsadex.gallery.tortarel.base.AbstractDrawDelegate;
import com.ralsadex.gallery.tortarel.base.ToolDelegate;
import com.ralsadex.gallery.tortarel.utils.ScreenLog;
import com.ralsadex.gallery.tortarel.view.ColorSelectView;
import com.ralsadex.gallery.tortarel.view.IndicatorView;

import java.util.HashMap;
import java.util.Map;

import app.tortarel.action.EditCallback;
import app.tortarel.host.EditorHost;
import app.resources2.ColorRes2;
import app.resources2.IdRes2;
import tabs.TabSelectionListener;

public class DrawController extends ToolDelegate<AbstractDrawDelegate, DrawStroke>
        implements View.OnClickListener {
    /**
     * Maps each color choice id to an event name; registerEventNames fills it once at
     * construction.
     */
    private final Map<Integer, String> eventNames = new HashMap<>();
    private DoodleDelegate doodleDelegate;
    private MosaicDelegate mosaicDelegate;
    @VisibleForTesting
    SeekBar sizeSeekBar;
    @VisibleForTesting
    IndicatorView indicator;
    @VisibleForTesting
    ColorSelectView colorSelectView;
    @VisibleForTesting
    TabLayout toolTabs;
    @VisibleForTesting
    SeekBar.OnSeekBarChangeListener sizeListener;

    public DrawController(final EditorHost ctx, final EditCallback callback) {
        super(ctx, callback, 1);
        registerEventNames();
        // The cast assumes the inherited delegate is the DoodleDelegate built by createDelegate.
        // It is kept in its own field so that switching back from mosaic reuses the same brush.
        doodleDelegate = (DoodleDelegate) delegate;
    }

    /**
     * Marks only the view matching clickedId as selected; an id outside colorChoices clears them
     * all.
     */
    private void updateColorSelection(int clickedId) {
        for (int id : colorChoices) {
            if (clickedId == id) {
                thirdTabView.findViewById(id).setSelected(true);
            } else {
                thirdTabView.findViewById(id).setSelected(false);
            }
        }
    }

    private void hidePanel() {
        if (thirdTabView.getVisibility() == View.VISIBLE) {
            thirdTabView.setVisibility(View.GONE);
        }
    }

    private void registerEventNames() {
        eventNames.put(IdRes2.color_select_black, "ScreenShot_DrawColor_Black_Tap");
        eventNames.put(IdRes2.color_select_white, "ScreenShot_DrawColor_White_Tap");
        eventNames.put(IdRes2.color_select_red, "ScreenShot_DrawColor_Red_Tap");
        eventNames.put(IdRes2.color_select_orange, "ScreenShot_DrawColor_Orange_Tap");
        eventNames.put(IdRes2.color_select_yellow, "ScreenShot_DrawColor_Yellow_Tap");
        eventNames.put(IdRes2.color_select_green, "ScreenShot_DrawColor_Green_Tap");
        eventNames.put(IdRes2.color_select_cyan, "ScreenShot_DrawColor_BlueGreen_Tap");
        eventNames.put(IdRes2.color_select_blue, "ScreenShot_DrawColor_Blue_Tap");
        eventNames.put(IdRes2.color_select_purple, "ScreenShot_DrawColor_Purple_Tap");
    }

    /**
     * Runs on each show, making this controller the click listener of every color choice and
     * marking red as selected, which matches the red defaults set in findViews.
     */
    private void bindColorClicks() {
        for (int id : colorChoices) {
            thirdTabView.findViewById(id).setOnClickListener(this);
            if (id == IdRes2.color_select_red) {
                thirdTabView.findViewById(IdRes2.color_select_red).setSelected(true);
            }
        }
    }

    /**
     * Restores the draw defaults: the doodle tab, brush size 50, and red in the indicator, the
     * doodle brush, the preview and the color list.
     */
    private void resetDrawTabStatus() {
        toolTabs.getTabAt(0).select();
        sizeSeekBar.setProgress(50);
        indicator.setStrokeColor(ColorRes2.color_list_red);
        // The brush takes its color from the indicator after the indicator has been set to red, so
        // both agree.
        doodleDelegate.setPaintColor(indicator.getStrokeColorInt());
        colorSelectView.setToSelectInnerColor((editorView.getContext().getColor(ColorRes2.color_list_red)));
        final int clickedViewId = IdRes2.color_select_red;
        ScreenLog.logErrorTagged("DrawController", "clearSelectedColorStatus by resetDrawTabStatus :"+clickedViewId);
        updateColorSelection(clickedViewId);
    }

    @Override
    protected AbstractDrawDelegate createDelegate() {
        return new DoodleDelegate(this);
    }

    @Override
    public void applyOperation(DrawStroke newAction) {
        // Switches the tool to match the stroke kind before replaying it; a stroke of any other
        // type leaves the current tool in place.
        if (newAction.getType() == DrawStroke.StrokeType.Doodle) {
            selectDoodleTool();
        } else if (newAction.getType() == DrawStroke.StrokeType.Mosaic) {
            selectMosaicTool();
        }
        super.applyOperation(newAction);
    }

    void selectDoodleTool() {
        // Selecting the tab can re-enter this method through the tab listener set in findViews.
        // The inner pass then does the attach, and the delegate check stops the outer pass from
        // attaching again.
        toolTabs.getTabAt(0).select();
        doodleDelegate.setPaintColor(indicator.getStrokeColorInt());

        // Update the stroke width from the slider
        indicator.setSolidRadius(sizeSeekBar.getProgress());
        // The width comes from the indicator's width for the slider value, not from the raw
        // progress.
        doodleDelegate.setPaintWidth(indicator.getIndicatorWidth());

        // Color and width are refreshed even when doodle is already active; only the reattach is
        // skipped.
        if (delegate == doodleDelegate) {
            return;
        }

        delegate = doodleDelegate;
        getEditView().attachEditor(delegate);
    }

    void selectMosaicTool() {
        toolTabs.getTabAt(1).select();
        // The mosaic delegate is built lazily, so its shader bitmap is only computed once the
        // mosaic tool is first used.
        if (mosaicDelegate == null) {
            mosaicDelegate = new MosaicDelegate(this);
            getEditView().attachEditor(mosaicDelegate);
        }

        // Update the stroke width from the slider
        indicator.setSolidRadius(sizeSeekBar.getProgress());
        mosaicDelegate.setPaintWidth(indicator.getIndicatorWidth());

        if (delegate == mosaicDelegate) {
            return;
        }
        delegate = mosaicDelegate;
        getEditView().attachEditor(mosaicDelegate);
    }

    @Override
    public void show(boolean loadBitmap, boolean isPush, boolean updateViewModel) {
        super.show(loadBitmap, isPush, updateViewModel);
        bindColorClicks();
        secondTabView.setDisplayedChild(1);
    }

    @Override
    public void onVisibility(boolean isVisible) {
        // The color panel is closed on every visibility change. Hiding the tool also restores the
        // draw defaults, so the next show starts from doodle, size 50 and red.
        if (thirdTabView.getVisibility() == View.VISIBLE) {
            thirdTabView.setVisibility(View.GONE);
        }
        if (!isVisible) {
            resetDrawTabStatus();
        }
    }

    @Override
    public void onClick(View view) {
        final int clickedViewId = view.getId();
        // The access button toggles the color panel and always shows its first child.
        if (clickedViewId == IdRes2.color_select_access) {
            if (thirdTabView.getVisibility() == View.GONE) {
                thirdTabView.setVisibility(View.VISIBLE);
            } else {
                hidePanel();
            }
            thirdTabView.setDisplayedChild(0);
        } else if (colorChoices.contains(clickedViewId)) {
            hidePanel();
            updateColorSelection(clickedViewId);
            ScreenLog.logErrorTagged("DrawController", "clearSelectedColorStatus by clickedViewId :"+clickedViewId);

            // Update the indicator and the delegate brush color
            int newColor;
            // White takes its value from the color resource. Every other choice reads the
            // unselected color of its own view, so each choice view must be a ColorSelectView or
            // the cast throws.
            if (clickedViewId == IdRes2.color_select_white) {
                newColor = context.getColor(ColorRes2.color_list_white);
            } else {
                newColor = ((ColorSelectView) view).getUnselectedColor();
            }
            // The indicator, the access button's inner color and the active delegate all take the
            // new color, whether that delegate is doodle or mosaic.
            indicator.setStrokeColorInt(newColor);
            this.colorSelectView.setToSelectInnerColor(newColor);
            delegate.setPaintColor(newColor);
            eventNames.get(clickedViewId);
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // The starting radius of 50 matches the slider value that resetDrawTabStatus restores.
        indicator.setSolidRadius(50);
        delegate.setPaintWidth(indicator.getIndicatorWidth());
    }

    @NonNull
    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    protected void findViews() {
        super.findViews();
        // A ViewStub replaces itself when inflated, so it is only found and inflated on the first
        // call.
        ViewStub viewStub = editorView.findViewById(IdRes2.view_stub_draw);
        if (viewStub != null) {
            viewStub.inflate();
        }
        toolTabs = editorView.findViewById(IdRes2.drawtools);
        toolTabs.addOnTabSelectedListener(new TabSelectionListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                DrawController.this.hidePanel();
                switch (tab.getPosition()) {
                    case 0:
                        selectDoodleTool();
                        break;
                    case 1:
                        selectMosaicTool();
                        break;
                    default:
                        ScreenLog.logErrorTagged("DrawController", "unknown position");
                }
            }
        });
        indicator = editorView.findViewById(IdRes2.indicator);

        sizeSeekBar = editorView.findViewById(IdRes2.paint_size_selector);
        // Slider changes resize the brush live. During a drag the indicator is bound to the slider
        // and shown, and it is hidden again when the drag ends.
        sizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
                indicator.setSolidRadius(progress);
                // The width goes to whichever delegate is active at that moment; the select
                // methods resync width from the slider when the tool changes.
                delegate.setPaintWidth(indicator.getIndicatorWidth());
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                DrawController.this.hidePanel();
                indicator.bindSeekBar(seekBar, DrawController.this.secondTabView.getTop());
                indicator.setSolidRadius(sizeSeekBar.getProgress());
                indicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                indicator.setVisibility(View.INVISIBLE);
            }
        };
        sizeSeekBar.setOnSeekBarChangeListener(sizeListener);
        colorSelectView = editorView.findViewById(IdRes2.color_select_access);
        colorSelectView.setOnClickListener(this);
        // The indicator and the access button both start red, matching the red brush default.
        indicator.setStrokeColor(ColorRes2.color_list_red);
        colorSelectView.setToSelectInnerColor(editorView.getContext().getColor(ColorRes2.color_list_red));
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // A mosaic delegate exists only after the mosaic tool has been selected once; when it
        // does, its mosaic bitmap is rebuilt from the current image.
        if (mosaicDelegate != null) {
            mosaicDelegate.rebuildShader();
        }
    }
}
