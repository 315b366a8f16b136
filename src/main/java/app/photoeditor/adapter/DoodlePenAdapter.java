/*
 * Builds six drawing-tool buttons (handwrite, line, arrow, rectangle, circle, mosaic) from one
 * layout and offers them as a selectable list for the doodle panel. A click selects the button's
 * position, and onSelectionChanged maps a button's type tag to the matching category setter on the
 * DoodleFragment and logs the tool name. onBindView resizes each button according to screen size
 * and orientation.
 */
package app.photoeditor.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import app.doodle.DoodleFragment;
import app.resources2.DrawableRes2;
import app.resources2.LayoutRes2;
import app.resources2.StringRes2;
import app.DisplayUtils;

import com.ralsadex.gallery.photoeditor.ui.view.selectorview.SelectorImageButton;
import com.ralsadex.gallery.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DoodlePenAdapter extends SelectableAdapter<SelectorImageButton> {

    /**
     * Holds the buttons in creation order, so a list index equals the loop index that built the
     * button and its type tag.
     */
    private List<View> buttons = new ArrayList<>(5);
    private DoodleFragment callback;
    public DoodlePenAdapter(@NonNull Context context, DoodleFragment callback) {
        super(context, 0);
        this.callback = callback;
        buildButtons(context);
    }

    /**
     * Each pass inflates a new view from the same layout, then gives it a type tag equal to i, an
     * accessibility label and a pair of drawables for its two states.
     */
    private void buildButtons(Context context) {
        for(int i = 0; i < 6; i ++) {
            SelectorImageButton button = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (i) {
                case 0 :
                    // Inflated with a null root and attachToRoot false, so the view is detached
                    // and its layout params come from the parent it is later added to, which
                    // onBindView reads.
                    button = (SelectorImageButton)inflater.inflate(LayoutRes2.doodle_pen_panel_view,null,false);
                    button.setType(0);
                    button.setContentDescription(context.getString(StringRes2.talkback_button_handwrite));
                    button.setStateResources(DrawableRes2.photoeditor_doodle_pen_handwrite, DrawableRes2.photoeditor_doodle_pen_handwrite_select);
                    break;
                case 1 :
                    button = (SelectorImageButton)inflater.inflate(LayoutRes2.doodle_pen_panel_view,null,false);
                    button.setType(1);
                    button.setContentDescription(context.getString(StringRes2.talkback_button_line));
                    button.setStateResources(DrawableRes2.photoeditor_doodle_pen_line, DrawableRes2.photoeditor_doodle_pen_line_select);
                    break;
                case 2 :
                    button = (SelectorImageButton)inflater.inflate(LayoutRes2.doodle_pen_panel_view,null,false);
                    button.setType(2);
                    button.setContentDescription(context.getString(StringRes2.talkback_button_arrow));
                    button.setStateResources(DrawableRes2.photoeditor_doodle_pen_arrow, DrawableRes2.photoeditor_doodle_pen_arrow_select);
                    break;
                case 3 :
                    button = (SelectorImageButton)inflater.inflate(LayoutRes2.doodle_pen_panel_view,null,false);
                    button.setType(3);
                    button.setContentDescription(context.getString(StringRes2.talkback_button_rect));
                    button.setStateResources(DrawableRes2.photoeditor_doodle_pen_square, DrawableRes2.photoeditor_doodle_pen_square_select);
                    break;
                case 4 :
                    button = (SelectorImageButton)inflater.inflate(LayoutRes2.doodle_pen_panel_view,null,false);
                    button.setType(4);
                    button.setContentDescription(context.getString(StringRes2.talkback_button_circle));
                    button.setStateResources(DrawableRes2.photoeditor_doodle_pen_circle, DrawableRes2.photoeditor_doodle_pen_circle_select);
                    break;
                case 5 :
                    button = (SelectorImageButton)inflater.inflate(LayoutRes2.doodle_pen_panel_view,null,false);
                    button.setType(5);
                    button.setContentDescription(context.getString(StringRes2.talkback_button_mosaic));
                    button.setStateResources(DrawableRes2.ic_photoeditor_doodle_mosaic, DrawableRes2.ic_photoeditor_doodle_mosaic_select);
                    button.setContentDescription(context.getString(StringRes2.photoeditor_mosaic));
                    break;
                default:
                    break;
            }

            if(button != null) {
                buttons.add(button);
                // Copied into an effectively final local so the lambda captures this pass's index;
                // Java does not allow capturing the changing loop variable.
                final int position = i;
                button.setOnClickListener((v -> onButtonClick(position, v)));
            }
        }
    }

    private void onButtonClick(int position, View button) {
        // Selection is by index; the tool category is applied afterwards from the button's type
        // tag in onSelectionChanged.
        selectPosition(position);
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @NonNull
    @Override
    public View createView(int position, @NonNull ViewGroup parentView) {
        return buttons.get(position);
    }

    @Override
    public SelectorImageButton getView(int position) {
        // The cast is needed because buttons is declared as a List of View while this override
        // must return the button type.
        return (SelectorImageButton)buttons.get(position);
    }

    @Override
    public void onBindView(SelectorImageButton view, ViewGroup parentView) {
        super.onBindView(view, parentView);

        // Large screens get wider buttons in portrait and taller ones in landscape
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sizes are given in dp and converted to pixels for the device; for example, on a large
        // screen in landscape a button becomes 48 dp wide and 71 dp tall, and in portrait 80 dp
        // wide and 48 dp tall.
        if(ScreenUtils.isLargeScreen(callback.getActivity())) {
            // Any orientation other than portrait, including an undefined one, takes the landscape
            // branch.
            if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = DisplayUtils.dpToPx(getContext(), 80);
                params.height = DisplayUtils.dpToPx(getContext(), 48);
            } else {
                params.width = DisplayUtils.dpToPx(getContext(), 48);
                params.height = DisplayUtils.dpToPx(getContext(), 71);
            }
        } else {
            // Regular screens use a 48 by 48 dp square in both orientations.
            params.width = DisplayUtils.dpToPx(getContext(), 48);
            params.height = DisplayUtils.dpToPx(getContext(), 48);
        }
    }

    @Override
    public void onSelectionChanged(SelectorImageButton older, SelectorImageButton newButton) {
        String btnName = null;
        // The tags set in buildButtons choose the category, so tag i and case i must stay aligned;
        // for example, the button at position 4 carries tag 4, which calls setCircleCategory and
        // logs "circle".
        switch (older.getType()) {
            case 0 :
                callback.setHandwriteCategory();
                btnName = "hand_write";
                break;
            case 1 :
                callback.setLineCategory();
                btnName = "line";
                break;
            case 2 :
                callback.setArrowCategory();
                btnName = "arrow";
                break;
            case 3 :
                callback.setRectCategory();
                btnName = "rect";
                break;
            case 4 :
                callback.setCircleCategory();
                btnName = "circle";
                break;
            case 5 :
                callback.setMosaicCategory();
                btnName = "mosaic";
                break;
            default:
                break;
        }
        // One event is logged per selection change, carrying the tool name chosen by the switch.
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_doodle_brush_style", btnName);

    }

    @Override
    public void onDeselected(SelectorImageButton btn) {

    }
}
