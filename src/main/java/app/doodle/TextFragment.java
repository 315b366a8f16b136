/*
 * Runs the photo editor's text tool, which places text boxes, bubbles and handwritten signatures
 * over the image shown in an IMGEditView. Five tabs switch a ViewAnimator between font, bubble,
 * color and style panels, or open a handwriting panel that is added on top of the container. Every
 * control writes its choice to three places: the EditorStateViewModel, the shared TextStyle used
 * for new text, and the TextDelegate that edits the current box. initViews must run first because
 * it builds the controller and delegate that every listener calls. On save, the action stack and
 * panel state go into the view model, and a one-shot layout pass replays them once the edit view
 * has a size.
 */
package app.doodle;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.editor.EditorStateViewModel;
import app.image.SaveImageManager;
import app.tortarel.textbox.TextAction;
import app.tortarel.textbox.TextBoxStyle;
import app.resources2.AnimRes;
import app.resources2.DrawableRes2;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.resources2.MenuRes;
import app.resources2.StringRes2;

import com.ralsadex.gallery.tortarel.IMGEditView;
import com.ralsadex.gallery.tortarel.base.ToolDelegate;
import com.ralsadex.gallery.tortarel.text.TextDialogConfig;
import com.ralsadex.gallery.photoeditor.text.view.HandwritePanel;
import com.ralsadex.gallery.photoeditor.ui.view.CustomSeekBar;
import com.ralsadex.gallery.photoeditor.ui.view.GroupView;
import com.ralsadex.gallery.photoeditor.ui.view.IconView;
import com.ralsadex.gallery.utils.DisplayUtils;

import filter.TextOverlayFilter;

import app.tortarel.action.ActionBase;
import app.tortarel.action.EditCallback;

import listeners.ViewCallback;

import log.LocaleUtils;
import log.Logger;

import dalridor.DalriDor;
import dalridor.TextPreset;
import dalridor.TextStyle;

import photoeditor.text.controller.ActionControllerManager;
import photoeditor.text.controller.BubbleStyleRepository;
import photoeditor.text.controller.TextController;
import photoeditor.text.controller.TextDelegate;
import photoeditor.text.controller.TextDialogCallback;
import photoeditor.text.controller.TypefaceRepository;

import java.util.List;

/**
 * Acts as the ViewCallback and EditCallback for the text controller, so that controller can find
 * views, the edit view and handwriting requests through this fragment.
 */
public class TextFragment extends BaseEditFragment implements ViewCallback, EditCallback {

    /**
     * Holds the text tool's state across recreation. onSaveInstanceState writes to it and
     * initViews reads it back.
     */
    private EditorStateViewModel viewModel;
    private IMGEditView editView;
    /**
     * Owns the undo and redo stack for text actions. Its state listener feeds setUndoRedoState.
     */
    private ActionControllerManager textController;

    /**
     * Its children are indexed by the TAB_ constants. It is hidden while the signature tab is
     * selected.
     */
    private ViewAnimator panelContainer;
    TextDelegate textDelegate;

    private boolean visible = true;

    private MenuItem backwardItem;
    private MenuItem forwardItem;
    /**
     * Cached undo and redo availability, so onCreateOptionsMenu can dim the icons correctly even
     * if the stack changed before the menu existed.
     */
    private boolean canUndo;
    private boolean canRedo;
    private MenuItem tipsItem;
    private GroupView bubbleGroup;
    private IconView bubbleIcon0;
    private IconView bubbleIcon1;
    private IconView bubbleIcon2;
    private IconView bubbleIcon3;
    private IconView bubbleIcon4;
    private IconView bubbleIcon5;
    private View lineView;
    /**
     * Loaded in initPresets before any bubble index is looked up.
     */
    private BubbleStyleRepository bubblePresets = new BubbleStyleRepository();
    private CustomSeekBar colorSeekBar;
    private View indicatorView;
    private ImageView indicatorColor;
    /**
     * The seek bar progress at the end of the last drag.
     */
    private int colorProgress;
    /**
     * The progress captured when a drag starts. onTrackingStopped compares it with the final
     * progress to tell whether the user changed the color.
     */
    private int committedProgress;

    private GroupView textPanel;
    private View fontTab;
    private GroupView fontGroup;
    private TextView fontView1;
    private TextView fontView2;
    private TextView fontView3;
    private TextView fontView4;
    private TextView fontView5;
    private TextView fontView6;
    private IconView boldIcon;
    private IconView shadowIcon;
    /**
     * Latches true after the first drag that ends on a different progress. After that,
     * selectBubble stops resetting the color bar to the defaults of each bubble.
     */
    private boolean colorChanged = false;
    /**
     * A shared style passed to every addText and addSticker call, so new boxes take the current
     * font, color, bold, italic and alpha choices.
     */
    TextStyle styleSettings = new TextStyle();

    public TextFragment() {
        super(StringRes2.text);
    }

    private void initPresets() {
        bubblePresets.load();
    }

    /**
     * Binds the six font buttons to typefaces 0 to 5 from the repository, in view order. A
     * selection calls selectFont with the button's position.
     */
    private void initFonts() {
        final View root = getRootView();
        TypefaceRepository repository = TypefaceRepository.getInstance();
        fontScroll = root.findViewById(IdRes2.slFont);
        fontGroup = root.findViewById(IdRes2.fontGroup);
        fontView1 = root.findViewById(IdRes2.tvFont1);
        fontView1.setTypeface(repository.getTypeface(0));
        fontView2 = root.findViewById(IdRes2.tvFont2);
        fontView2.setTypeface(repository.getTypeface(1));
        fontView3 = root.findViewById(IdRes2.tvFont3);
        fontView3.setTypeface(repository.getTypeface(2));
        fontView4 = root.findViewById(IdRes2.tvFont4);
        fontView4.setTypeface(repository.getTypeface(3));
        fontView5 = root.findViewById(IdRes2.tvFont5);
        fontView5.setTypeface(repository.getTypeface(4));
        fontView6 = root.findViewById(IdRes2.tvFont6);
        fontView6.setTypeface(repository.getTypeface(5));

        applyIconSize(fontView1);
        applyIconSize(fontView2);
        applyIconSize(fontView3);
        applyIconSize(fontView4);
        applyIconSize(fontView5);
        applyIconSize(fontView6);

        fontGroup.addSelectionListener(new GroupView.SelectionListener() {
            @Override
            public void onSelected(View v, View lastView) {
                // Maps the selected view back to its typeface index. A view that is not one of the
                // six keeps -1 and is ignored.
                int index = -1;
                if (v == fontView1) {
                    index = 0;
                } else if (v == fontView2) {
                    index = 1;
                } else if (v == fontView3) {
                    index = 2;
                } else if (v == fontView4) {
                    index = 3;
                } else if (v == fontView5) {
                    index = 4;
                } else if (v == fontView6) {
                    index = 5;
                }
                if (index >= 0) {
                    selectFont(index);
                }
            }

            @Override
            public void onDeselected(View deselectedView) {

            }
        });
    }

    HandwritePanel handwritePanel;

    /**
     * Builds the full-screen handwriting panel but does not attach it. showHandwritePanel adds it
     * to the container.
     */
    private void initHandwrite() {
        handwritePanel = new HandwritePanel(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handwritePanel.setLayoutParams(lp);
        handwritePanel.setListener(new HandwritePanel.PanelListener() {
            @Override
            public void onConfirm(Path path, int lineWidth) {
                // A null path means nothing was drawn, so no sticker is added. The bubble
                // selection is still kept in that case.
                if (path != null) {
                    // The resource id Integer.MAX_VALUE - 1 marks the sticker as a signature. The
                    // dialog's onConfirm in initViews checks this id to skip syncing the bubble
                    // and font controls for it.
                    textDelegate.addSticker(Integer.MAX_VALUE - 1, new DalriDor(path), 0, 0, 0, 0, styleSettings);
                    // The panel's line width is passed to setOpacity, the same call applyTextColor
                    // uses for the color value.
                    textDelegate.setOpacity(lineWidth);
                    bubbleGroup.clearSelection();
                }
            }

            @Override
            public void onCancel() {
                bubbleGroup.clearSelection();
            }
        });
    }

    /**
     * Binds the six bubble icons to preset indices 0 to 5. A selection calls selectBubble, which
     * adds a new text box with that preset.
     */
    private void initBubbles() {
        final View root = getRootView();
        bubbleGroup = root.findViewById(IdRes2.bubbleGroup);
        bubbleIcon0 = root.findViewById(IdRes2.ivBubble0);
        bubbleIcon1 = root.findViewById(IdRes2.ivBubble1);
        bubbleIcon2 = root.findViewById(IdRes2.ivBubble2);
        bubbleIcon3 = root.findViewById(IdRes2.ivBubble3);
        bubbleIcon4 = root.findViewById(IdRes2.ivBubble4);
        bubbleIcon5 = root.findViewById(IdRes2.ivBubble5);
        lineView = root.findViewById(IdRes2.line);

        applyIconSize(bubbleIcon0);
        applyIconSize(bubbleIcon1);
        applyIconSize(bubbleIcon2);
        applyIconSize(bubbleIcon3);
        applyIconSize(bubbleIcon4);
        applyIconSize(bubbleIcon5);
        bubbleGroup.addSelectionListener(new GroupView.SelectionListener() {
            @Override
            public void onSelected(View v, View lastView) {
                int index = -1;
                if (v == bubbleIcon0) {
                    index = 0;
                } else if (v == bubbleIcon1) {
                    index = 1;
                } else if (v == bubbleIcon2) {
                    index = 2;
                } else if (v == bubbleIcon3) {
                    index = 3;
                } else if (v == bubbleIcon4) {
                    index = 4;
                } else if (v == bubbleIcon5) {
                    index = 5;
                }
                if (index >= 0) {
                    selectBubble(index);
                }
            }

            @Override
            public void onDeselected(View deselectedView) {

            }
        });
    }

    /**
     * Wires the color seek bar. The first listener applies the color to the text, and the second
     * moves and tints the indicator bubble that floats beside the bar during a drag.
     */
    private void initColorBar() {
        final View root = getRootView();
        colorSeekBar = root.findViewById(IdRes2.colorSeekbar);
        colorSeekBar.addProgressListener(progress -> applyColorProgress(progress));

        indicatorView = root.findViewById(IdRes2.indicatorView);
        indicatorColor = root.findViewById(IdRes2.indicator_color);
        // Progress starts at 20, the same default selectBubble restores for every bubble except
        // index 4.
        colorSeekBar.setCurrentProgress(20);
        colorSeekBar.addItem(new CustomSeekBar.ViewItem(indicatorView, false));
        colorSeekBar.addProgressListener(new CustomSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                Drawable indicator = indicatorColor.getDrawable();
                // The ends of the bar map to pure black at 0 and pure white at 100. Any other
                // progress uses the bar's own color. The same mapping appears in
                // applyColorProgress and selectBubble.
                if (progress == 0) {
                    GradientDrawable drawable = (GradientDrawable) indicator;
                    drawable.setColor(Color.BLACK);
                } else if (progress == 100) {
                    GradientDrawable drawable = (GradientDrawable) indicator;
                    drawable.setColor(Color.WHITE);
                } else {
                    if (indicator instanceof GradientDrawable) {
                        GradientDrawable drawable = (GradientDrawable) indicator;
                        drawable.setColor(colorSeekBar.getCurrentColor());
                    }
                }
            }

            @Override
            public void onTrackingStarted() {
                committedProgress = colorSeekBar.getCurrentProgress();
                int[] count = new int[2];
                int[] count2 = new int[2];
                colorSeekBar.getLocationInWindow(count);
                // horizontal bar: place the indicator above it
                if (colorSeekBar.getOrientation() == 0) {
                    indicatorView.setTranslationY(0);
                    indicatorView.getLocationInWindow(count2);
                    // Example: bar top at window y 800, indicator top at 900, indicator height 60
                    // gives an offset of 800 - 900 - 60 = -160. This puts the indicator's bottom
                    // edge on the bar's top edge.
                    int baseOffset = count[1] - count2[1];
                    baseOffset = baseOffset - indicatorView.getHeight();
                    indicatorView.setTranslationY(baseOffset);
                } else {
                    // The other orientation shifts along X by the X difference minus the
                    // indicator's height.
                    indicatorView.setTranslationX(0);
                    indicatorView.getLocationInWindow(count2);
                    int baseOffset = count[0] - count2[0];
                    baseOffset = baseOffset - indicatorView.getHeight();
                    indicatorView.setTranslationX(baseOffset);
                }
            }

            @Override
            public void onTrackingStopped() {
                colorProgress = colorSeekBar.getCurrentProgress();
                if (!colorChanged && colorProgress != committedProgress) {
                    colorChanged = true;
                }
            }
        });
    }

    /**
     * Ignored while the placeholder box is selected, so dragging the bar does not recolor it. The
     * raw progress also goes to setSpacing before the color is applied.
     */
    private void applyColorProgress(int progress) {
        if (textDelegate.isPlaceholderSelected()) {
            return;
        }
        textDelegate.setSpacing(progress);
        if (colorSeekBar.getCurrentProgress() == 0) {
            applyTextColor(progress, Color.BLACK);
        } else if (colorSeekBar.getCurrentProgress() == 100) {
            applyTextColor(progress, Color.WHITE);
        } else {
            applyTextColor(progress, colorSeekBar.getCurrentColor());
        }
    }

    /**
     * Only the menu is updated here. When the menu does not exist yet, the cached flags are
     * applied later in onCreateOptionsMenu.
     */
    private void setUndoRedoState(boolean undoEnabled, boolean redoEnabled, int checkpointId) {
        canUndo = undoEnabled;
        canRedo = redoEnabled;
        if (null != backwardItem && null != forwardItem) {
            setMenuItemAlpha(backwardItem, undoEnabled);
            setMenuItemAlpha(forwardItem, redoEnabled);
        }
    }

    /**
     * Runs after layout, because initViews posts it. It selects a tab from the view model's stored
     * scale factor.
     */
    private void restoreTabState() {
        int index = 0;
        // For value 4, the fifth tab is selected without firing its listener, so the panel
        // container is hidden here by hand.
        if (4 == viewModel.getScaleFactor()) {
            textPanel.setSelectedView(textPanel.getChildAt(4), false);
            panelContainer.setVisibility(View.INVISIBLE);
            if (viewModel.isReversed()) {
                // showHandwritePanel clears the panel's paths when it attaches it, so the saved
                // paths must be set after this call and not before.
                showHandwritePanel();
                handwritePanel.setPaths(viewModel.getPaths());
                handwritePanel.setColorProgress(viewModel.getCornerRadius());
            }
        } else {
            index = viewModel.getScaleFactor();
            // When the locale check fails the font tab is GONE, so a stored 1 falls back to child
            // 0 instead.
            if (1 == index) {
                textPanel.selectView(textPanel.getChildAt(LocaleUtils.isNotChineseLocale(activity) ? index : 0));
            } else {
                textPanel.selectView(textPanel.getChildAt(index));
            }
        }
    }

    /**
     * The bold flag is stored as the view model's loop-enabled flag and restored from it in the
     * layout pass of initViews.
     */
    private void setBold(boolean on) {
        viewModel.setLoopEnabled(on);
        styleSettings.setBold(on);
        textDelegate.setBoldStyle(on);
    }

    /**
     * Child indices of panelContainer. The signature tab has no child there and only records its
     * value.
     */
    private static final int TAB_FONT = 1;
    private static final int TAB_BUBBLE = 0;
    private static final int TAB_COLOR = 2;
    private static final int TAB_STYLE = 3;
    private static final int TAB_SIGNATURE = 4;

    private void showBubblePanel() {
        viewModel.setScrollOffset(TAB_BUBBLE);
        panelContainer.setDisplayedChild(TAB_BUBBLE);
    }

    private void showFontPanel() {
        viewModel.setScrollOffset(TAB_FONT);
        panelContainer.setDisplayedChild(TAB_FONT);
    }

    /**
     * The shadow toggle is stored as the view model's muted flag, as the style's italic flag and
     * as the delegate's background switch.
     */
    private void setShadow(boolean on) {
        viewModel.setMuted(on);
        styleSettings.setItalic(on);
        textDelegate.setBackgroundEnabled(on);
    }

    /**
     * The panel is added only when it has no parent, because adding a view that already has a
     * parent throws IllegalStateException. Each fresh attach starts with no paths and slides in
     * from the bottom.
     */
    private void showHandwritePanel() {
        viewModel.setScrollOffset(TAB_SIGNATURE);
        if (handwritePanel.getParent() == null) {
            handwritePanel.clearPaths();
            container.addView(handwritePanel);
            Animation show = AnimationUtils.loadAnimation(appContext,
                    AnimRes.anim_bottom_in);
            handwritePanel.setAnimation(show);
        }
    }

    private void showStylePanel() {
        viewModel.setScrollOffset(TAB_STYLE);
        panelContainer.setDisplayedChild(TAB_STYLE);
    }

    public void showColorPanel() {
        viewModel.setScrollOffset(TAB_COLOR);
        panelContainer.setDisplayedChild(TAB_COLOR);
    }

    /**
     * Does nothing when the repository has no typeface at that position. Otherwise the position is
     * stored as the view model's scale factor and as the style size, and is passed to setFont with
     * the typeface.
     */
    public void selectFont(int position) {
        Typeface typeface = TypefaceRepository.getInstance().getTypeface(position);
        if (typeface != null) {
            viewModel.setScaleFactor(position);
            styleSettings.setTypeface(typeface);
            styleSettings.setSize(position);
            textDelegate.setFont(typeface, position);
        }
    }

    private int[] tabIcons = new int[]{
            DrawableRes2.photoeditor_ic_text,
            DrawableRes2.photoeditor_ic_bubbles,
            DrawableRes2.photoeditor_ic_colour,

            DrawableRes2.photoeditor_ic_style,
            DrawableRes2.photoeditor_ic_signature
    };
    private int[] tabTitles = new int[]{
            StringRes2.photoeditor_font,
            StringRes2.photoeditor_bubble,
            StringRes2.draw_color,

            StringRes2.photoeditor_style,
            StringRes2.photoeditor_signature
    };

    private ScrollView fontScroll;

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes2.photoeditor_fragment_text;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void initViews(View mainView) {
        // NewInstanceFactory builds the view model with its no-argument constructor, scoped to
        // this fragment.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(EditorStateViewModel.class);
        editView = mainView.findViewById(IdRes2.imageshow);
        // The edit view shows the editor's current bitmap. Text is drawn over it and only merged
        // into it in proveEdit.
        editView.setImageBitmap(editor.getBitmap(false));
        textController = new ActionControllerManager(this, editView);
        ToolDelegate<TextDelegate, TextAction> tool = new TextController(textController,
                this);
        // Registered before any action is replayed, so the menu's undo and redo state follows the
        // restore as well.
        textController.getActionStack().setStateListener((canUndo, canRedo, newCheckpointId)
                -> setUndoRedoState(canUndo, canRedo, newCheckpointId));
        textDelegate = tool.getDelegate();
        textController.setController(tool);
        // The delegate must be attached before resetEditingBitmap and before any text is added.
        editView.attachEditor(textDelegate);
        textDelegate.resetEditingBitmap();
        textDelegate.setListener(new TextDialogCallback() {
            @Override
            public void onDismiss() {
                // Closing the dialog clears the bubble choice and returns the font list to its
                // first entry.
                bubbleGroup.clearSelection();
                fontGroup.selectChildAt(0);
            }

            @Override
            public void onConfirm(TextDialogConfig config) {
                TextBoxStyle sticker = config.getSticker();
                if (sticker == null) {
                    return;
                }
                // handwritten signature stickers use this id
                if (sticker.getResId() == Integer.MAX_VALUE - 1) {
                    return;
                }
                // Example: a stored value of 0 selects bubble child 0, 1 selects child 2 and 3
                // selects child 4. Values of 1 and above skip one child.
                int selectionIndex = config.getMaxLines();
                if (selectionIndex >= 1) {
                    selectionIndex++;
                }
                // The false argument updates the highlights without firing the selection
                // listeners, so syncing the controls adds no new text box.
                bubbleGroup.selectChildAt(selectionIndex, false);
                fontGroup.selectChildAt(config.getIndex(), false);
                boldIcon.setSelected(config.isBold());
                shadowIcon.setSelected(config.isShadowEnabled());
                opacitySeekBar.setProgress(config.getTextAlpha());
                colorSeekBar.setCurrentProgress(config.getOrder());
            }
        });

        textPanel = mainView.findViewById(IdRes2.ll_text_panel);
        fontTab = mainView.findViewById(IdRes2.tab_font);
        // The font tab is shown only when LocaleUtils.isNotChineseLocale returns true.
        fontTab.setVisibility(LocaleUtils.isNotChineseLocale(activity) ? View.VISIBLE : View.GONE);
        textPanel.addSelectionListener(new GroupView.SelectionListener() {
            @Override
            public void onSelected(View v, View lastView) {
                int id = v.getId();
                if (id == IdRes2.tab_font) {
                    showFontPanel();
                } else if (id == IdRes2.tab_bubbles) {
                    showBubblePanel();
                } else if (id == IdRes2.tab_color) {
                    showColorPanel();
                } else if (id == IdRes2.tab_style) {
                    showStylePanel();
                } else if (id == IdRes2.tab_signature) {
                    // Editing ends before the handwriting panel opens over the canvas.
                    textDelegate.finishEditing();
                    showHandwritePanel();
                }
                panelContainer.setVisibility(id == IdRes2.tab_signature ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Assigned after the tab listener is registered. That listener only reads it when a tab is
        // later selected.
        panelContainer = mainView.findViewById(IdRes2.text_panel_container);

        // Presets load before initBubbles, and initBoldAndShadow reads the view model assigned at
        // the top of this method.
        initPresets();
        initFonts();
        initBubbles();
        initColorBar();
        initBoldAndShadow();
        initHandwrite();

        // Posted so that tab selection runs after the panels have been laid out.
        textPanel.post(() -> restoreTabState());

        editView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the restore runs a single time, on the first layout, when the
                // edit view has a real width and height.
                editView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                List<ActionBase> actions = viewModel.getItems();
                long start = System.currentTimeMillis();
                for (ActionBase action : actions) {
                    if (action instanceof TextAction) {
                        TextAction textAction = (TextAction) action;
                        TextDialogConfig config = textAction.getConfig();
                        config.updateAlignment();
                        // The saved config gets fresh default placement and bounds from the
                        // current view size. Its matrix is reset, so the old transform is dropped.
                        config.setDefaultLocation(editView.getWidth(), editView.getHeight());
                        RectF dstBounds = textDelegate.getDisplayRect();
                        float dstWidth = dstBounds.width();
                        RectF bounds = viewModel.getBounds();
                        float srcWidth = bounds.width();
                        Matrix matrix = config.getMatrix();
                        matrix.reset();
                        config.setViewBounds(dstBounds);
                        TextAction editTextAction = config.getListener();
                        // Only configs whose own action was an add are drawn again. Every text
                        // action is still pushed onto the controller so undo and redo keep their
                        // order.
                        if (editTextAction != null && editTextAction.isAdd()) {
                            textDelegate.addConfig(config);
                            textDelegate.refresh(config, false);
                        }
                        textController.addAction(action);
                    }
                }
                Logger.verbose("recover text time --- " + (System.currentTimeMillis() - start));
                int selectedIndex = viewModel.getSelectedIndex();
                // Replaying pushes every action. Undoing back to the saved index restores the
                // saved undo position. Example: 5 actions with selectedIndex 2 run 3 undos.
                if (selectedIndex < actions.size() && selectedIndex >= 0) {
                    for (int i = actions.size(); i > selectedIndex; i--) {
                        textController.undo();
                    }
                }
                // With nothing to restore, one text box with bubble preset 0 is created and the
                // first tab, font and bubble are highlighted.
                if (actions.isEmpty()) {
                    TextPreset bubble = bubblePresets.getBubble(0);
                    textDelegate.addText(
                            bubble.getResId(),
                            bubble.getBackground(),
                            bubble.getPaddingLeft(),
                            bubble.getPaddingTop(),
                            bubble.getPaddingRight(),
                            bubble.getPaddingBottom(),
                            styleSettings,
                            0
                    );
                    textPanel.selectView(textPanel.getChildAt(0));
                    fontGroup.selectView(fontGroup.getChildAt(0));
                    bubbleGroup.selectView(bubbleGroup.getChildAt(0));
                } else {
                    // When the stored index is the last font child, selection is delayed 300 ms
                    // and the font list scrolls to its bottom so that child is in view.
                    if (viewModel.getMaxDuration() == fontGroup.getChildCount() - 1) {
                        fontGroup.postDelayed(() -> {
                            fontGroup.selectChildAt(viewModel.getMaxDuration());
                            if (fontScroll != null) {
                                fontScroll.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 300);
                    } else {
                        fontGroup.post(() -> fontGroup.selectChildAt(viewModel.getMaxDuration()));
                    }
                    selectFont(viewModel.getMaxDuration());
                    // Re-applies the saved color progress, color, bold, shadow and alpha to the
                    // seek bars, the icons, the shared style and the delegate.
                    colorSeekBar.setCurrentProgress(viewModel.getTrimEnd());
                    styleSettings.setColor(viewModel.getTrimStart());
                    textDelegate.setOpacity(viewModel.getTrimStart());
                    boldIcon.setSelected(viewModel.isLoopEnabled());
                    styleSettings.setBold(viewModel.isLoopEnabled());
                    textDelegate.setBoldStyle(viewModel.isLoopEnabled());
                    shadowIcon.setSelected(viewModel.isMuted());
                    styleSettings.setItalic(viewModel.isMuted());
                    textDelegate.setBackgroundEnabled(viewModel.isMuted());
                    opacitySeekBar.setProgress(viewModel.getAlpha());

                    styleSettings.setAlpha(viewModel.getAlpha());
                    textDelegate.setTextColor(viewModel.getAlpha());

                }
                // In a Chinese locale, where the font tab is hidden, the font is always reset to
                // index 0 after the restore.
                if (!LocaleUtils.isNotChineseLocale(activity)) {
                    selectFont(0);
                }
            }
        });
    }

    @Override
    public void closeEdit() {
        // A back request with the handwriting panel open dismisses the panel and keeps the
        // fragment open.
        if (handwritePanel.getParent() == null) {
            super.closeEdit();
        } else {
            handwritePanel.dismiss();
        }
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
    }

    /**
     * When there is export data, the overlay is rendered into the edit view's bitmap, handed to
     * the editor and queued as a filter on the save manager. The fragment closes in every case.
     */
    @Override
    public void proveEdit() {
        TextOverlayFilter filter = textDelegate.buildExportData();
        if (!filter.isEmpty()) {
            textDelegate.renderCurrentBitmap();
            Bitmap resultBitmap = editView.getImageBitmap();
            editor.setBitmap(resultBitmap);
            SaveImageManager processor = editor.getSaveImageManager();
            processor.setBusy(true);
            processor.addProcessor(filter);
        }
        closeEdit();
    }

    /**
     * Resizes a tool button only on large screens. Portrait uses 95×48 dp and landscape 48×68 dp.
     * The view must already have layout params, for example from inflation.
     */
    public void applyIconSize(View view) {
        if (view == null) {
            return;
        }
        if (!DisplayUtils.isLargeScreen(getContext())) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = DisplayUtils.dpToPx(getContext(), 95f);
            lp.height = DisplayUtils.dpToPx(getContext(), 48f);
        } else {
            lp.width = DisplayUtils.dpToPx(getContext(), 48f);
            lp.height = DisplayUtils.dpToPx(getContext(), 68f);
        }
        view.setLayoutParams(lp);
    }


    private SeekBar opacitySeekBar;

    /**
     * Must run after the view model exists, because the opacity bar starts from its saved alpha.
     */
    private void initBoldAndShadow() {
        final View root = getRootView();
        boldIcon = root.findViewById(IdRes2.ivBold);
        shadowIcon = root.findViewById(IdRes2.ivShadow);
        opacitySeekBar = root.findViewById(IdRes2.opacitySeekBar);
        opacitySeekBar.setProgress(viewModel.getAlpha());
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change, from the user or from code, is written to the view model, the style
                // and the delegate's text color.
                viewModel.setAlpha(progress);
                styleSettings.setAlpha(progress);
                textDelegate.setTextColor(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Reverse-click icons toggle, and each state is pushed through setBold or setShadow.
        boldIcon.setOnReverseClickListener(new IconView.ReverseClickListener() {
            @Override
            public void onSelected() {
                setBold(true);
            }

            @Override
            public void onDeselected() {
                setBold(false);
            }
        });
        shadowIcon.setOnReverseClickListener(new IconView.ReverseClickListener() {
            @Override
            public void onSelected() {
                setShadow(true);
            }

            @Override
            public void onDeselected() {
                setShadow(false);
            }
        });
    }

    @Override
    public void onHandwriteRequested() {
        showHandwritePanel();
    }

    /**
     * Any open placeholder is finished first. Then a new text box is added with the preset's
     * background and padding and the shared style.
     */
    public void selectBubble(int index) {
        if (textDelegate.isPlaceholderSelected()) {
            textDelegate.finishEditing();
        }
        TextPreset config = bubblePresets.getBubble(index);
        viewModel.setMaxDuration(index);
        textDelegate.addText(
                config.getResId(),
                config.getBackground(),
                config.getPaddingLeft(),
                config.getPaddingTop(),
                config.getPaddingRight(),
                config.getPaddingBottom(),
                styleSettings,
                index
        );
        int color;
        // Until the user has dragged the color bar, each bubble sets its own default: 100 (white)
        // for index 4, 20 otherwise.
        if (!colorChanged) {
            colorSeekBar.setCurrentProgress(index == 4 ? 100 : 20);
        }
        int progress = colorSeekBar.getCurrentProgress();
        if (progress == 0) {
            color = Color.BLACK;
        } else if (progress == 100) {
            color = Color.WHITE;
        } else {
            color = colorSeekBar.getCurrentColor();
        }
        textDelegate.setSpacing(progress);
        applyTextColor(progress, color);
        editView.invalidate();
    }

    /**
     * The progress is saved as the view model's trim end and the color as its trim start. The
     * layout pass in initViews reads both back.
     */
    private void applyTextColor(int opacity, int textColor) {
        viewModel.setTrimEnd(opacity);
        viewModel.setTrimStart(textColor);
        styleSettings.setColor(textColor);
        textDelegate.setOpacity(textColor);
    }

    private void setMenuItemAlpha(MenuItem menuItem, boolean enabled) {
        // Enabled items show a fully opaque icon, and disabled ones are dimmed to alpha 64 of 255.
        if (enabled) {
            menuItem.getIcon().setAlpha(255);
        } else {
            menuItem.getIcon().setAlpha(64);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Looks up views in this fragment's root view, so the text controller resolves ids within
        // the fragment.
        return getRootView().findViewById(id);
    }

    @Override
    public IMGEditView getEditView() {
        return editView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items other menus added, so only the editor menu shows while this fragment is
        // active.
        menu.clear();
        inflater.inflate(MenuRes.photoedit_menu, menu);
        backwardItem = menu.findItem(IdRes2.backward);
        forwardItem = menu.findItem(IdRes2.forward);
        tipsItem = menu.findItem(IdRes2.tips);
        setMenuItemAlpha(backwardItem, canUndo);
        setMenuItemAlpha(forwardItem, canRedo);
        onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == IdRes2.backward) {
            textController.undo();
        } else if (id == IdRes2.forward) {
            textController.redo();
        } else if (id == IdRes2.tips) {
            // The tips item opens an information dialog as a child fragment.
            InfoDialogFragment dialog = new InfoDialogFragment();
            dialog.show(getChildFragmentManager(), "infoFragment");
        }
        onRefresh();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the action list, display rect and current stack index that the layout pass in
        // initViews replays.
        viewModel.setItems(textController.getActionStack().getActions());
        viewModel.setBounds(textDelegate.getDisplayRect());
        viewModel.setSelectedIndex(textController.getActionStack().getCurrentIndex());
        // The stored path list is cleared first, so paths from an earlier save never mix with the
        // current ones.
        viewModel.getPaths().clear();
        if (handwritePanel != null && handwritePanel.isAttached()) {
            viewModel.setReversed(true);
            viewModel.setPaths(handwritePanel.getPaths());
            viewModel.setCornerRadius(handwritePanel.getColorProgress());
        } else {
            viewModel.setReversed(false);
        }
    }

    @Override
    public void onSelectionChanged(boolean visible) {
        this.visible = visible;
        onRefresh();
    }

    @Override
    public String getTitle() {
        return getResources().getString(StringRes2.photoeditor_text);
    }
}
