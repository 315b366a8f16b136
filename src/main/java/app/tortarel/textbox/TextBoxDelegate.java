/*
 * Drives the text box tool panel. Style tabs pick a box shape, a color palette sets the text
 * color, and a floating editor edits the text, with each choice passed to the TextEditDelegate
 * held in delegate. The constructor subscribes to the host's action stack: added actions clear the
 * delegate and removed actions end its current action. findViews inflates the text and color stubs
 * and wires the swatch and tab listeners. show wires the palette clicks, and onVisibility resets
 * configs and restores red as the chosen color.
 */
package app.tortarel.textbox;

import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.material.tabs.TabLayout;
import com.ralsadex.gallery.tortarel.base.ToolDelegate;
import com.ralsadex.gallery.tortarel.text.floatingeditor.EditorLayoutIds;
import com.ralsadex.gallery.tortarel.text.floatingeditor.FloatEditorActivity;
import com.ralsadex.gallery.tortarel.view.ClearableTabLayout;
import com.ralsadex.gallery.tortarel.view.ColorSelectView;

import java.util.HashMap;
import java.util.Map;

import app.tortarel.action.ActionBase;
import app.tortarel.action.EditCallback;
import app.tortarel.host.EditorHost;
import com.ralsadex.gallery.tortarel.text.floatingeditor.FloatEditorListener;
import app.resources2.ColorRes2;
import app.resources2.DrawableRes2;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import tabs.TabSelectionListener;

public class TextBoxDelegate extends ToolDelegate<TextEditDelegate, TextAction>
        implements View.OnClickListener {

    /**
     * Starts as Color.RED. show and resetColorSelection set it from the red color resource, and
     * onClick overwrites it with the tapped color.
     */
    @VisibleForTesting
    int selectedColor = Color.RED;
    /**
     * Filled once by initColorNames in the constructor, keyed by palette view id.
     */
    private final Map<Integer, String> colorNames = new HashMap<>();
    @VisibleForTesting
    ClearableTabLayout styleTabLayout;
    @VisibleForTesting
    ColorSelectView colorSelectView;
    /**
     * Kept so findViews can remove the previous listener before adding a new one, which stops
     * style callbacks from doubling when the views are found again.
     */
    private TabSelectionListener styleTabListener;

    /**
     * Connects the floating editor to the delegate. Submit and every text change both write into
     * the current config, so a cancel keeps whatever text was already typed.
     */
    @VisibleForTesting
    FloatEditorListener editCallback = new FloatEditorListener() {
        @Override
        public boolean isEditable() {
            return delegate.isCurrentConfigEditable();
        }

        @Override
        public void onSubmit(String text) {
            delegate.setConfigText(text);
        }

        @Override
        public void onTextChanged(String text) {
            delegate.setConfigText(text);
        }

        @Override
        public void onCancel() {
        }
    };

    public TextBoxDelegate(EditorHost editorHost, EditCallback editCallback) {
        super(editorHost, editCallback, 2);
        // Both listeners are registered before delegate is assigned on the next lines, which is
        // why the two handlers check delegate for null.
        editorHost.getActionStack().addActionAddedListener(this::onItemAdded);
        editorHost.getActionStack().addActionRemovedListener(this::onItemUpdated);
        delegate = new TextEditDelegate(this);
        initColorNames();
    }

    @Override
    public void show(boolean isSubEditor, boolean backOnly, boolean isActive) {
        super.show(isSubEditor, backOnly, isActive);
        setupColorClicks();
        // A tool shown as inactive starts from red; an active one keeps its earlier color.
        if (!isActive) {
            selectedColor = context.getColor(ColorRes2.color_list_red);
        }
        // Switches the second tab view to its fourth child.
        secondTabView.setDisplayedChild(3);
    }

    @Override
    public void onVisibility(boolean visibility) {
        // The visibility argument is not read: every call hides the palette, redraws, resets
        // configs and restores red.
        if (thirdTabView.getVisibility() == View.VISIBLE) {
            thirdTabView.setVisibility(View.GONE);
        }
        delegate.redraw();
        delegate.resetConfigs();
        resetColorSelection();
    }

    // Map color view ids to tap event names
    private void initColorNames() {
        colorNames.put(IdRes2.color_select_black, "ScreenShot_TextColor_Black_Tap");
        colorNames.put(IdRes2.color_select_white, "ScreenShot_TextColor_White_Tap");
        colorNames.put(IdRes2.color_select_red, "ScreenShot_TextColor_Red_Tap");
        colorNames.put(IdRes2.color_select_orange, "ScreenShot_TextColor_Orange_Tap");
        colorNames.put(IdRes2.color_select_yellow, "ScreenShot_TextColor_Yellow_Tap");
        colorNames.put(IdRes2.color_select_green, "ScreenShot_TextColor_Green_Tap");
        colorNames.put(IdRes2.color_select_cyan, "ScreenShot_TextColor_BlueGreen_Tap");
        colorNames.put(IdRes2.color_select_blue, "ScreenShot_TextColor_Blue_Tap");
        colorNames.put(IdRes2.color_select_purple, "ScreenShot_TextColor_Purple_Tap");
    }

    // Set up the click listener for the color setting pallet.
    private void setupColorClicks() {
        // Runs on every show. setOnClickListener replaces any earlier listener, so repeated shows
        // do not stack click handlers.
        for (int id : colorChoices) {
            // Listen to every color choice and mark red as selected
            thirdTabView.findViewById(id).setOnClickListener(this);
            // Only red is marked here. Other entries keep their selected state until
            // updateColorSelection runs.
            if (id == IdRes2.color_select_red) {
                thirdTabView.findViewById(IdRes2.color_select_red).setSelected(true);
            }
        }
    }

    @Override
    protected TextEditDelegate createDelegate() {
        return new TextEditDelegate(this);
    }

    private void onItemAdded(ActionBase action) {
        if (delegate != null) {
            delegate.clearAll(action);
        }
    }

    private void onItemUpdated(ActionBase action) {
        if (delegate != null) {
            delegate.onActionEnd(action);
        }
    }

    /**
     * Tab positions 0 to 3 map to no box and three box styles. Position 3 passes 0.25 where
     * positions 1 and 2 pass 0.1, and any other position does nothing.
     */
    private void applyTextBoxStyle(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0:
                delegate.addDefaultConfig(0, DrawableRes2.ic_no_textbox, 0);
                break;
            case 1:
                delegate.addConfigWithStyle(1,
                        DrawableRes2.ic_textbox_1, 1, 0.1f, 0.3f);
                break;
            case 2:
                delegate.addConfigWithStyle(2,
                        DrawableRes2.ic_textbox_2, 2, 0.1f, 0.3f);
                break;
            case 3:
                delegate.addConfigWithStyle(3,
                        DrawableRes2.ic_textbox_3, 3, 0.25f, 0.3f);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The swatch toggles the palette open or closed. The palette is switched to its first
        // child either way, even right after being hidden.
        if (id == IdRes2.color_select_image_view) {
            if (thirdTabView.getVisibility() == View.GONE) {
                thirdTabView.setVisibility(View.VISIBLE);
            } else {
                hideColorList();
            }
            thirdTabView.setDisplayedChild(0);
        } else if (colorChoices.contains(id)) {
            hideColorList();
            updateColorSelection(id);

            // inner circle color
            if (id != IdRes2.color_select_white) {
                // Every palette entry except white must be a ColorSelectView, or this cast throws.
                selectedColor = ((ColorSelectView) v).getUnselectedColor();
            } else {
                selectedColor = context.getColor(ColorRes2.color_list_white);
            }
            colorSelectView.setToSelectInnerColor(selectedColor);
            // Change the text to match the selected color
            delegate.setConfigColor(selectedColor);

        }
    }

    // Marks only the given color view as selected.
    private void updateColorSelection(int id) {
        // Every id in colorChoices must resolve to a view under editorView, so this needs the
        // color list stub already inflated.
        for (int otherId : colorChoices) {
            if (id == otherId) {
                editorView.findViewById(otherId).setSelected(true);
            } else {
                editorView.findViewById(otherId).setSelected(false);
            }
        }
    }

    private void hideColorList() {
        if (thirdTabView.getVisibility() == View.VISIBLE) {
            thirdTabView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Each stub inflates only on the first call. After inflate, a ViewStub leaves the
        // hierarchy, so later lookups return null and are skipped.
        ViewStub stub = editorView.findViewById(IdRes2.view_stub_text);
        if (stub != null) {
            stub.inflate();
        }

        ViewStub colorListStub = editorView.findViewById(IdRes2.view_stub_draw_color_list);
        if (colorListStub != null) {
            colorListStub.inflate();
        }
        colorSelectView = editorView.findViewById(IdRes2.color_select_image_view);
        colorSelectView.setOnClickListener(this);

        styleTabLayout = editorView.findViewById(IdRes2.text_box_style_tab_layout);
        styleTabLayout.clearSelection();

        // Removing the old listener first keeps exactly one style listener on the tab layout.
        if (styleTabListener != null) {
            styleTabLayout.removeOnTabSelectedListener(styleTabListener);
        }
        styleTabListener = new TabSelectionListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Apply the style only when there is no current configuration
                if (!delegate.hasCurrentConfig()) {
                    applyTextBoxStyle(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        };
        styleTabLayout.addOnTabSelectedListener(styleTabListener);
    }

    void resetStyleTabs() {
        if (styleTabLayout != null) {
            styleTabLayout.clearSelection();
        }
    }

    /**
     * Unlike resetStyleTabs and resetPanels, this does not check styleTabLayout or colorSelectView
     * for null, so findViews must have run first.
     */
    void resetColorSelection() {
        styleTabLayout.clearSelection();
        // Set color select view to red and highlights red
        colorSelectView.setToSelectInnerColor
                (editorView.getContext().getColor(ColorRes2.color_list_red));
        updateColorSelection(IdRes2.color_select_red);
        selectedColor = context.getColor(ColorRes2.color_list_red);
    }

    void selectTabAt(int index) {
        // getTabAt returns null for an index outside the tabs, and this line then throws, so the
        // index must be in range.
        styleTabLayout.getTabAt(index).select();
    }

    /**
     * Opens the editor prefilled with the current config text. It passes editCallback so edits
     * flow back into the current config.
     */
    void openFloatingEditor() {
        FloatEditorActivity.start(editorView.getContext(), editCallback,
                new EditorLayoutIds(LayoutRes2.edit_text_floating_layout,
                        0, IdRes2.iv_submit, IdRes2.et_content),
                delegate.getConfigText());
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Reset the state of all options panels.
     */
    public void resetPanels() {
        // The null checks let this run before findViews. It leaves colors and delegate configs
        // alone, unlike onVisibility.
        if (styleTabLayout != null) {
            styleTabLayout.clearSelection();
        }
        if (thirdTabView != null) {
            thirdTabView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "mTextDelegate : " + delegate.toString();
    }
}
