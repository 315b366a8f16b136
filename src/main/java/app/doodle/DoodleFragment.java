/*
 * Runs a doodle editing screen. A DoodleView draws over the editor's bitmap. A tab group of four
 * panels (pen style, size, color and eraser) puts one control at a time into a shared container,
 * and undo and redo menu items follow the view's history. Tab choice, seek bar positions and the
 * doodle's undo and redo items are stored in a PreviewViewModel. initViews and the panel methods
 * read them back, so the screen can be rebuilt in the same state. proveEdit draws the saved
 * strokes onto the editor's bitmap and passes them to the save manager, cancelEdit only saves
 * state, and both log an analytics event.
 */
package app.doodle;

import listeners.ViewCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.image.SaveImageManager;

import app.annotation.AnnotationTool;

import app.resources2.ColorRes2;
import app.resources2.DrawableRes2;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.resources2.MenuRes;
import app.resources2.StringRes2;

import app.photoeditor.adapter.DoodlePenAdapter;

import doodle.DoodleItem;

import analytics.EventTracker;

import app.viewmodel2.PreviewViewModel;

import app.DisplayUtils;

import com.ralsadex.gallery.tortarel.view.SizeIndicatorView;
import com.ralsadex.gallery.photoeditor.newdoodle.DoodleView;
import com.ralsadex.gallery.photoeditor.ui.view.CategoryTrackView;
import com.ralsadex.gallery.photoeditor.ui.view.CustomSeekBar;
import com.ralsadex.gallery.photoeditor.ui.view.GroupView;
import com.ralsadex.gallery.photoeditor.ui.view.IconView;
import com.ralsadex.gallery.photoeditor.ui.view.selectorview.SelectorImageButton;

import java.util.List;

import filter.DrawRepresentation;

/**
 * Fragment behind the doodle tools; most fields are filled in initViews, and the other methods use
 * them afterwards.
 */
public class DoodleFragment extends BaseEditFragment implements ViewCallback {

    /**
     * Drawing surface found by the layout id imageshow; it holds the strokes, the current tool,
     * the pen settings and the undo and redo history.
     */
    private DoodleView doodleView;
    /**
     * Tab strip; selecting a child fires the listener registered in initViews, which swaps the
     * panel.
     */
    private GroupView panelGroup;
    /**
     * Each show*Panel method empties this container first, so it holds one control at a time. Its
     * children's layout params are cast to FrameLayout.LayoutParams.
     */
    private ViewGroup panelContainer;
    /**
     * Pen style buttons; the selected button's getType value, 0 to 5, selects the AnnotationTool
     * in applySelectedCategory.
     */
    private DoodlePenAdapter categoryAdapter;
    private CategoryTrackView categoryTrackView;
    //brush
    private CustomSeekBar brushSeekBar;
    /**
     * Floating color preview attached to brushSeekBar and moved next to the bar when tracking
     * starts.
     */
    private View colorIndicatorView;
    private ImageView colorIndicator;

    //size
    private CustomSeekBar sizeSeekBar;
    /**
     * Eraser width bar, max 20; it shares sizeIndicatorView with sizeSeekBar, which works because
     * only one bar is in the container at a time.
     */
    private CustomSeekBar eraseSeekBar;
    private View sizeIndicatorView;
    private SizeIndicatorView sizeIndicator;

    /**
     * Null until onCreateOptionsMenu runs; onRefresh does nothing while either one is null.
     */
    private MenuItem undoItem, redoItem;

    private PreviewViewModel viewModel;


    /**
     * Indexed by the pen button type, in the same order as the switch in applySelectedCategory,
     * for example 3 is "rect".
     */
    private String[] styleNames = new String[]{"hand_write", "line", "arrow", "rect", "circle", "mosaic"};
    /**
     * Indexed by the stored size progress; only progress 0 to 4 has a name, so other values log
     * nothing in recordDoodleEvent.
     */
    private String[] sizeNames = new String[]{"twenty", "thirty", "forty", "fifty", "sixty"};
    private String[] colorNames = new String[]{"red", "orange", "yellow", "blue", "purple", "lightRed", "mousy", "white"};
    private String[] eraseSizeNames = new String[]{"twenty", "thirty", "forty", "fifty", "sixty"};

    public DoodleFragment() {
        super(StringRes2.photoeditor_draw);
    }

    private boolean menuEnabled = true;

    /**
     * Two drawables per tab, normal then selected; initViews uses only the even entries.
     */
    private int[] panelIcons = {
            DrawableRes2.photoeditor_doodle_pen,
            DrawableRes2.photoeditor_doodle_pen_select,
            DrawableRes2.photoeditor_doodle_size,
            DrawableRes2.photoeditor_doodle_size_select,
            DrawableRes2.photoeditor_doodle_color_picker,
            DrawableRes2.photoeditor_doodle_color_picker_select,
            DrawableRes2.photoeditor_doodle_erase,
            DrawableRes2.photoeditor_doodle_erase_select,
    };


    /**
     * One label per IconView tab, in the order the tabs appear in panelGroup.
     */
    private int[] panelLabels = {
            StringRes2.imageBrush,
            StringRes2.size,
            StringRes2.draw_color,
            StringRes2.photoeditor_erase
    };

    /**
     * The angle is the stored tab index; -1 falls back to the first tab.
     */
    private void selectPanelTab(int angle) {
        panelGroup.selectView(panelGroup.getChildAt(angle == -1 ? 0 : angle));
    }

    /**
     * Maps the panel label to a name list and logs "name,onOff" under eventID. For example, label
     * "size" with a stored size progress of 2 logs "forty,on". "color", or any label not listed,
     * leaves labelInt at -1 and logs nothing. A null label only writes a debug line.
     */
    private void recordDoodleEvent(String label, String eventID, String onOff) {
        if (label == null) {
            Log.d("recordDoodleDataHubEvent", "viewDescription == null, ignore it");
            return;
        }
        int labelInt = -1;
        SelectorImageButton selectView = (SelectorImageButton) categoryAdapter.getSelectedView();
        // With no selected pen button, the brush event falls back to style 0, "hand_write".
        int selectPosition = selectView != null ? selectView.getType() : 0;
        switch (label) {
            case "brush":
                labelInt = 1;
                break;
            case "size":
                labelInt = 0;
                break;
            case "erase":
                labelInt = 2;
                break;
            case "color":
                break;
        }
        switch (labelInt) {
            case 0:
                int size = viewModel.getSortOrder();

                if (size >= 0 && size < sizeNames.length) {
                    EventTracker.Companion.getInstance().logKeyValue(eventID, sizeNames[size] + "," + onOff);
                }
                break;
            case 1:
                if (selectPosition >= 0 && selectPosition < styleNames.length) {
                    EventTracker.Companion.getInstance().logKeyValue(eventID, styleNames[selectPosition] + "," + onOff);
                }
                break;
            case 2:
                int size3 = viewModel.getLayerIndex();
                if (size3 >= 0 && size3 < eraseSizeNames.length) {
                    EventTracker.Companion.getInstance().logKeyValue(eventID, eraseSizeNames[size3] + "," + onOff);

                }
                break;
        }
    }

    /*
  Apply the doodle item category of the
  currently selected pen button.
   */
    private void applySelectedCategory() {
        // A type outside 0 to 5 leaves category null, so the view keeps its current tool. Click
        // selection is switched on even when the adapter is null.
        if (categoryAdapter != null) {
            SelectorImageButton selectView =
                    (SelectorImageButton) categoryAdapter.getSelectedView();
            if (selectView != null) {
                int selectPosition = selectView.getType();
                AnnotationTool category = null;
                switch (selectPosition) {
                    case 0:
                        category = AnnotationTool.HANDWRITE;
                        break;
                    case 1:
                        category = AnnotationTool.LINE;
                        break;
                    case 2:
                        category = AnnotationTool.ARROW;
                        break;
                    case 3:
                        category = AnnotationTool.RECT;
                        break;
                    case 4:
                        category = AnnotationTool.CIRCLE;
                        break;
                    case 5:
                        category = AnnotationTool.MOSAIC;
                        break;
                }
                // apply doodle item category
                if (category != null) {
                    doodleView.setDoodleItemCategory(category);
                }
            }
        }
        doodleView.setClickSelect(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * The first argument is the brush bar progress, stored with setHeight. The second is a color,
     * stored with setPadding and applied to the pen and the selected item. showBrushPanel reads
     * the progress back with getHeight.
     */
    void setBrushStyle(int width, int height) {
        viewModel.setHeight(width);
        viewModel.setPadding(height);
        setDoodleColor(height);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops any items already in the menu, so only this screen's undo and redo items are
        // shown.
        menu.clear();
        inflater.inflate(MenuRes.photoedit_menu_new_doodle, menu);
        undoItem = menu.findItem(IdRes2.backward);
        redoItem = menu.findItem(IdRes2.forward);
        // Sets the new items' initial enabled state and icon alpha from the view's history.
        onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == IdRes2.backward) {
            doodleView.undo();
        } else if (id == IdRes2.forward) {
            doodleView.redo();
        }
        // Runs for any item, so the icons follow the history after each undo or redo.
        onRefresh();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes2.photoeditor_fragment_doodle;
    }

    @Override
    public void initViews(View view) {
        // NewInstanceFactory with this fragment as owner, so the stored values live as long as
        // this fragment's ViewModelStore.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PreviewViewModel.class);

        doodleView = view.findViewById(IdRes2.imageshow);
        viewModel.getBitmap();
        // The editor's current image, which the strokes are drawn over.
        Bitmap bitmapTemp = editor.getBitmap(false);
        doodleView.setBitmap(bitmapTemp);
        doodleView.setMenuInterface(this);
        // Restores the undo history saved in onSaveInstanceState. Each item is pointed at the new
        // DoodleView before it is added.
        List<DoodleItem> left = viewModel.getLeftItems();
        if (left != null) {
            for (DoodleItem item : left) {
                item.setDoodleView(doodleView);
            }
            doodleView.addDoodleItems(left);
        }
        // Restores the redo history the same way, so redo still works after the screen is rebuilt.
        List<DoodleItem> right = viewModel.getRightItems();
        if (right != null) {
            for (DoodleItem r : right) {
                r.setDoodleView(doodleView);
            }
            doodleView.addRedoItems(right);
        }
        panelGroup = view.findViewById(IdRes2.ll_doodle_panel);
        panelContainer = view.findViewById(IdRes2.panel_container);
        int n = panelGroup.getChildCount();
        // i walks every child, but j counts only IconViews, so the k-th IconView gets
        // panelIcons[2k] and panelLabels[k]. If a divider sits at index 1, the IconView at index 2
        // still gets the size icon and label. The group can hold at most four IconViews, the
        // length of panelLabels.
        for (int i = 0, j = 0; i < n; i++) {
            View v = panelGroup.getChildAt(i);
            if (!(v instanceof IconView)) {
                continue;
            }
            IconView iconView = (IconView) v;
            iconView.setImageDrawable(panelIcons[j * 2]);
            iconView.setStateColor(appContext.getColorStateList(ColorRes2.photoeditor_tab_icon_color_selector));
            iconView.getBottomTextView().setTextColor(appContext.getColorStateList(ColorRes2.photoeditor_tab_icon_color_selector));
            iconView.setText(panelLabels[j++]);
            iconView.setShowBottomText(true);
        }
        // Each tab shows its panel, stores its index with setAngle and its label with setLabel,
        // then logs the tab. recordDoodleEvent later reads the stored label.
        panelGroup.addSelectionListener(new GroupView.SelectionListener() {
            @Override
            public void onSelected(@Nullable View current, @Nullable View last) {
                int id = current.getId();
                if (id == IdRes2.iv_brush) {
                    showCategoryPanel();
                    viewModel.setAngle(0);
                    viewModel.setLabel("brush");
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_doodle_style", "brush");
                } else if (id == IdRes2.iv_size) {
                    showSizePanel();
                    viewModel.setAngle(1);
                    viewModel.setLabel("size");
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_doodle_style", "size");
                } else if (id == IdRes2.iv_color) {
                    showBrushPanel();
                    viewModel.setAngle(2);
                    viewModel.setLabel("color");
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_doodle_style", "color");
                } else if (id == IdRes2.iv_erase) {
                    showEraserPanel();
                    viewModel.setLabel("erase");
                    viewModel.setAngle(3);
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_doodle_style", "erase");
                }
            }
        });
        // Posted, so the tab is selected after initViews returns, when all three seek bars below
        // exist for the show*Panel methods the listener calls.
        int angle = viewModel.getAngle();
        panelGroup.post(() -> selectPanelTab(angle));
        categoryTrackView = new CategoryTrackView(activity);
        categoryTrackView.setSpace(DisplayUtils.dpToPx(appContext, 2.0F));
        DoodlePenAdapter adapter = new DoodlePenAdapter(activity, this);
        categoryTrackView.setAdapter(adapter);
        categoryAdapter = adapter;
        // Default pen style; the block at the end of initViews may replace it with the stored
        // position.
        categoryAdapter.selectPosition(0);
        colorIndicatorView = view.findViewById(IdRes2.color_indicatorView);
        colorIndicator = view.findViewById(IdRes2.indicator_color);

        brushSeekBar = new CustomSeekBar(activity);
        // Style 1 is used only for this color bar; the second argument is 1 in landscape and 0
        // otherwise. The panel methods apply it again each time they show the bar.
        brushSeekBar.applyStyle(1,
                DisplayUtils.isLandscape(appContext) ? 1 : 0);
        brushSeekBar.setClipChildren(false);
        // Progress stored earlier with setHeight; 0 or no value falls back to 20.
        int width = viewModel.getHeight();
        if (width > 0) {
            brushSeekBar.setCurrentProgress(width);
        } else {
            brushSeekBar.setCurrentProgress(20);
        }
        brushSeekBar.addItem(new CustomSeekBar.ViewItem(colorIndicatorView, false));
        brushSeekBar.addProgressListener(new CustomSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // The bar's current progress picks the color: 0 is black, 100 is white, and any
                // other value uses the bar's own color.
                if (brushSeekBar.getCurrentProgress() == 0) {
                    setBrushStyle(progress, Color.BLACK);
                } else if (brushSeekBar.getCurrentProgress() == 100) {
                    setBrushStyle(progress, Color.WHITE);
                } else {
                    setBrushStyle(progress, brushSeekBar.getCurrentColor());
                }

                // Fills the preview dot with the same color, using the progress passed in rather
                // than re-reading the bar.
                Drawable drawable = colorIndicator.getDrawable();
                if (drawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setColor(progress == 0 ? Color.BLACK
                            : (progress == 100 ? Color.WHITE : brushSeekBar.getCurrentColor()));
                }
            }

            @Override
            public void onTrackingStopped() {

            }

            @Override
            public void onTrackingStarted() {
                // The translation is reset before measuring, so the offset comes from the
                // untranslated spot. For example, with the bar top at 1000, the indicator top at
                // 900 and a height of 60, translationY is 40, and the indicator's bottom meets the
                // bar's top. The other orientation also subtracts the height, along X.
                int[] seekbarLoc = new int[2];
                int[] indicatorLocation = new int[2];
                brushSeekBar.getLocationInWindow(seekbarLoc);
                if (brushSeekBar.getOrientation() == 0) {
                    colorIndicatorView.setTranslationY(0);
                    colorIndicatorView.getLocationInWindow(indicatorLocation);
                    int translationY = seekbarLoc[1] - indicatorLocation[1]
                            - colorIndicatorView.getHeight();
                    colorIndicatorView.setTranslationY(translationY);
                } else {
                    colorIndicatorView.setTranslationX(0);
                    colorIndicatorView.getLocationInWindow(indicatorLocation);
                    int translationX = seekbarLoc[0] - indicatorLocation[0]
                            - colorIndicatorView.getHeight();
                    colorIndicatorView.setTranslationX(translationX);
                }
            }
        });

        sizeIndicatorView = view.findViewById(IdRes2.size_indicatorView);
        sizeIndicator = view.findViewById(IdRes2.indicator_size);

        sizeSeekBar = new CustomSeekBar(activity);
        sizeSeekBar.applyStyle(0,
                DisplayUtils.isLandscape(appContext) ? 1 : 0);
        sizeSeekBar.setClipChildren(false);
        // Size range 0 to 30; a stored progress of 0 is treated as unset and falls back to 15.
        sizeSeekBar.setMaxValue(30);
        int height = viewModel.getSortOrder();
        if (height > 0) {
            sizeSeekBar.setCurrentProgress(height);
        } else {
            sizeSeekBar.setCurrentProgress(15);
        }
        sizeSeekBar.addItem(new CustomSeekBar.ViewItem(sizeIndicatorView, false));
        sizeSeekBar.addProgressListener(new CustomSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // The preview radius is progress × 5 and the pen width is progress + 3; for
                // example, 15 gives radius 75 and pen 18. The progress is stored with setSortOrder
                // for restore and for the size event name.
                sizeIndicator.setSolidRadius(progress * 5);
                viewModel.setSortOrder(progress);
                doodleView.setPenSize(progress + 3);
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_doodle_color_size_style", String.valueOf(progress + 3));
            }

            @Override
            public void onTrackingStopped() {

            }

            @Override
            public void onTrackingStarted() {
                int[] seekbarLoc = new int[2];
                int[] indicatorLocation = new int[2];
                sizeSeekBar.getLocationInWindow(seekbarLoc);
                if (sizeSeekBar.getOrientation() == 0) {
                    sizeIndicatorView.setTranslationY(0);
                    sizeIndicatorView.getLocationInWindow(indicatorLocation);
                    int translationY = seekbarLoc[1] - indicatorLocation[1]
                            - sizeIndicatorView.getHeight();
                    sizeIndicatorView.setTranslationY(translationY);
                } else {
                    sizeIndicatorView.setTranslationX(0);
                    sizeIndicatorView.getLocationInWindow(indicatorLocation);
                    int translationX = seekbarLoc[0] - indicatorLocation[0]
                            - sizeIndicatorView.getHeight();
                    sizeIndicatorView.setTranslationX(translationX);
                }
            }
        });
        eraseSeekBar = new CustomSeekBar(activity);
        eraseSeekBar.applyStyle(0,
                DisplayUtils.isLandscape(appContext) ? 1 : 0);
        eraseSeekBar.setClipChildren(false);
        eraseSeekBar.setMaxValue(20);
        int opacity = viewModel.getLayerIndex();
        if (opacity > 0) {
            eraseSeekBar.setCurrentProgress(opacity);
        } else {
            eraseSeekBar.setCurrentProgress(10);
        }
        // Same indicator as the size bar, placed by the same offset formula as in the size bar's
        // onTrackingStarted.
        eraseSeekBar.addItem(new CustomSeekBar.ViewItem(sizeIndicatorView, false));
        eraseSeekBar.addProgressListener(new CustomSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // The preview radius is progress × 5 and the eraser width is progress + 10; for
                // example, 10 gives radius 50 and eraser 20. The progress is stored with
                // setLayerIndex.
                sizeIndicator.setSolidRadius(progress * 5);
                viewModel.setLayerIndex(progress);
                doodleView.setErasePenSize(progress + 10);
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_doodle_erase_size_style", String.valueOf(progress + 10));
            }

            @Override
            public void onTrackingStopped() {

            }

            @Override
            public void onTrackingStarted() {
                int[] seekbarLoc = new int[2];
                int[] indicatorLocation = new int[2];
                eraseSeekBar.getLocationInWindow(seekbarLoc);
                if (eraseSeekBar.getOrientation() == 0) {
                    sizeIndicatorView.setTranslationY(0);
                    sizeIndicatorView.getLocationInWindow(indicatorLocation);
                    int translationY = seekbarLoc[1] - indicatorLocation[1]
                            - sizeIndicatorView.getHeight();
                    sizeIndicatorView.setTranslationY(translationY);
                } else {
                    sizeIndicatorView.setTranslationX(0);
                    sizeIndicatorView.getLocationInWindow(indicatorLocation);
                    int translationX = seekbarLoc[0] - indicatorLocation[0]
                            - sizeIndicatorView.getHeight();
                    sizeIndicatorView.setTranslationX(translationX);
                }
            }
        });

        // When a tab index was stored, this restores the pen button position that
        // onSaveInstanceState wrote with setWidth.
        if (angle != -1) {
            int sens = viewModel.getWidth();
            if (sens != -1) {
                categoryAdapter.selectPosition(sens);
            }
        }
    }

    @Override
    public void onRefresh() {
        MenuItem undo = undoItem;
        MenuItem redo = redoItem;
        if (undo == null || redo == null) {
            return;
        }
        if (doodleView.canUndo()) {
            undo.setEnabled(true);
            undo.getIcon().setAlpha(255);
        } else {
            undo.setEnabled(false);
            undo.getIcon().setAlpha(64);
        }
        if (doodleView.canRedo()) {
            redo.setEnabled(true);
            redo.getIcon().setAlpha(255);
        } else {
            redo.setEnabled(false);
            redo.getIcon().setAlpha(64);
        }
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
        // The returned representation is not used here; the drawing is not applied to the editor.
        doodleView.saveState(true);
        recordDoodleEvent(viewModel.getLabel(), "tctGallery_photo_edit_doodle_" + viewModel.getLabel(), "off");
    }

    @Override
    public void proveEdit() {
        // An empty drawing leaves the editor's bitmap as it was, but the event is still logged and
        // the edit closed.
        DrawRepresentation drawRepresentation = doodleView.saveState(true);
        if (!drawRepresentation.isEmpty()) {
            Bitmap bitmap = editor.getBitmap(false);
            // Binds the source, renders the strokes onto it and installs the result as the
            // editor's bitmap. The representation is then marked busy and queued on the save
            // manager as a processor.
            drawRepresentation.attachSource(bitmap);
            Bitmap applied = drawRepresentation.apply(bitmap);
            drawRepresentation.release(applied);
            editor.setBitmap(applied);
            SaveImageManager snapshotManager = editor.getSaveImageManager();
            snapshotManager.setBusy(true);
            snapshotManager.addProcessor(drawRepresentation);
        }
        recordDoodleEvent(viewModel.getLabel(), "tctGallery_photo_edit_doodle_" + viewModel.getLabel(), "on");

        closeEdit();
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        // Stores the flag and refreshes the undo and redo state.
        menuEnabled = selected;
        onRefresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the canvas when the fragment comes back to the foreground.
        doodleView.refresh();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Copies everything initViews restores into the view model. That includes the mosaic
        // bitmap, the undo items (getElements) and redo items (getExtraElements) from
        // saveState(false), and the pen position. It also stores each bar's progress and the brush
        // color.
        super.onSaveInstanceState(outState);
        Bitmap bitmap = doodleView.renderMosaic(null);
        viewModel.setBitmap(bitmap);
        DrawRepresentation representation = doodleView.saveState(false);
        viewModel.setLeftItems(representation.getElements());
        viewModel.setRightItems(representation.getExtraElements());
        viewModel.setWidth(categoryAdapter.getSelectedPosition());
        viewModel.setSortOrder(sizeSeekBar.getCurrentProgress());
        viewModel.setOpacity(sizeSeekBar.getCurrentProgress() + 10);
        viewModel.setHeight(brushSeekBar.getCurrentProgress());
        viewModel.setPadding(brushSeekBar.getCurrentColor());
        viewModel.setLayerIndex(eraseSeekBar.getCurrentProgress());
        viewModel.setScaleFactor(eraseSeekBar.getCurrentProgress() + 10);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Public tool setters take the tool directly, without looking at the adapter's selection; the
     * adapter is built with this fragment.
     */
    public void setHandwriteCategory() {
        doodleView.setDoodleItemCategory(AnnotationTool.HANDWRITE);
    }

    public void setLineCategory() {
        doodleView.setDoodleItemCategory(AnnotationTool.LINE);
    }

    public void setArrowCategory() {
        doodleView.setDoodleItemCategory(AnnotationTool.ARROW);
    }

    public void setRectCategory() {
        doodleView.setDoodleItemCategory(AnnotationTool.RECT);
    }

    public void setCircleCategory() {
        doodleView.setDoodleItemCategory(AnnotationTool.CIRCLE);
    }

    /**
     * The tool comes from the adapter's selected button rather than a fixed MOSAIC. The mosaic is
     * then marked dirty and any item selection cleared.
     */
    public void setMosaicCategory() {
        applySelectedCategory();
        doodleView.setMosaicDirty(true);
        doodleView.clearSelection();
    }

    /**
     * Shows the color bar and first restores the pen tool that the eraser may have replaced. In
     * landscape the bar spans the height at END, otherwise the width at BOTTOM.
     */
    public void showBrushPanel() {
        applySelectedCategory();

        panelContainer.removeAllViews();
        if (DisplayUtils.isLandscape(appContext)) {
            brushSeekBar.applyStyle(1, 1);
            panelContainer.addView(brushSeekBar, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) brushSeekBar.getLayoutParams()).gravity =
                    Gravity.END;
        } else {
            brushSeekBar.applyStyle(1, 0);
            panelContainer.addView(brushSeekBar, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) brushSeekBar.getLayoutParams()).gravity = Gravity.BOTTOM;
        }
        // Progress stored with setHeight; 0 falls back to 20, as in initViews.
        int width = viewModel.getHeight();
        if (width > 0) {
            brushSeekBar.setCurrentProgress(width);
        } else {
            brushSeekBar.setCurrentProgress(20);
        }
        doodleView.setClickSelect(true);
    }

    /**
     * Same layout rules as showBrushPanel for the size bar; its progress is restored from
     * getSortOrder, with 15 as the fallback.
     */
    public void showSizePanel() {
        applySelectedCategory();
        panelContainer.removeAllViews();
        if (DisplayUtils.isLandscape(appContext)) {
            sizeSeekBar.applyStyle(0, 1);
            panelContainer.addView(sizeSeekBar, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) sizeSeekBar.getLayoutParams()).gravity =
                    Gravity.END;
        } else {
            sizeSeekBar.applyStyle(0, 0);
            panelContainer.addView(sizeSeekBar, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) sizeSeekBar.getLayoutParams()).gravity = Gravity.BOTTOM;
        }

        int size = viewModel.getSortOrder();
        if (size > 0) {
            sizeSeekBar.setCurrentProgress(size);
        } else {
            sizeSeekBar.setCurrentProgress(15);
        }
        doodleView.setClickSelect(true);
    }

    /**
     * Switches to the eraser tool without calling applySelectedCategory. Selection is cleared and
     * click selection turned off, so taps erase instead of picking items. Other tabs restore the
     * pen tool through applySelectedCategory.
     */
    public void showEraserPanel() {
        panelContainer.removeAllViews();
        doodleView.setDoodleItemCategory(AnnotationTool.ERASE);
        if (DisplayUtils.isLandscape(appContext)) {
            eraseSeekBar.applyStyle(0, 1);
            panelContainer.addView(eraseSeekBar, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) eraseSeekBar.getLayoutParams()).gravity =
                    Gravity.END;
        } else {
            eraseSeekBar.applyStyle(0, 0);
            panelContainer.addView(eraseSeekBar, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) eraseSeekBar.getLayoutParams()).gravity = Gravity.BOTTOM;
        }

        // Progress stored with setLayerIndex; 0 falls back to 10.
        int size = viewModel.getLayerIndex();
        if (size > 0) {
            eraseSeekBar.setCurrentProgress(size);
        } else {
            eraseSeekBar.setCurrentProgress(10);
        }
        doodleView.clearSelection();
        doodleView.setClickSelect(false);
    }

    /**
     * Shows the pen style buttons, placed by the hosting activity's orientation, then reapplies
     * the selected pen tool.
     */
    public void showCategoryPanel() {
        panelContainer.removeAllViews();
        panelContainer.addView(categoryTrackView);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) categoryTrackView.getLayoutParams();
        if (getActivity() != null && DisplayUtils.isLandscape(getActivity())) {
            lp.gravity = Gravity.END;
        } else {
            lp.gravity = Gravity.BOTTOM;
        }
        applySelectedCategory();
    }

    /**
     * Recolors both the selected item and the pen used for the next stroke.
     */
    public void setDoodleColor(int color) {
        doodleView.setSelectedItemColor(color);
        doodleView.setPenColor(color);
    }

    @Override
    public String getTitle() {
        return this.getResources().getString(StringRes2.photoeditor_draw);
    }

}
