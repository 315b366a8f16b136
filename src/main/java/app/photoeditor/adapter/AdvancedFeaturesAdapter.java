/*
 * Builds the advanced-feature strip as one FilterView per available tool. The lists items and
 * filterIds are filled in step, so the view at position i carries the type filterIds.get(i). A
 * click selects the position through SelectableAdapter. Its onSelectionChanged here switches the
 * fragment into the matching tool and logs an analytics event, and then the fragment is told the
 * list index. The same fragment object serves as both listener and presenter.
 */
package app.photoeditor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.ralsadex.gallery.photoeditor.ui.view.FilterView;
import com.ralsadex.gallery.photoeditor.ui.view.IconView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import analytics.EventTracker;
import app.doodle.AdvancedFeatureFragment;
import app.resources2.ColorRes2;
import app.resources2.StringRes2;
import app.toast.LocaleStringHelper;
import callback.AdvancedFeatureCallback;
import feature.FeatureFlags;
import filter.CopyRepresentation;
import filter.Representation;

public class AdvancedFeaturesAdapter extends SelectableAdapter<View> {

    /**
     * Type codes are stored on each view and read back in onSelectionChanged, and they are not
     * list positions. For example, with fenbetix off and sky on, filterIds is [1, 3], so sky sits
     * at position 1.
     */
    private final int typeDehaze = 1;
    private final int typeFenbetix = 2;
    private final int typeSky = 3;
    private AdvancedFeatureCallback listener;
    private AdvancedFeatureFragment presenter;
    private ArrayList<Representation> items;
    private List<Integer> filterIds = new ArrayList<>();

    public AdvancedFeaturesAdapter(Context context, AdvancedFeatureFragment presenter) {
        super(context, 0);
        this.listener = presenter;
        this.presenter = presenter;
        items = new ArrayList<>();
        Resources resource = context.getResources();
        items.add(new CopyRepresentation(resource.getString(StringRes2.filtershow_dehaze), LocaleStringHelper.getLocalizedString(Locale.ENGLISH, StringRes2.none, context)));
        // Dehaze is always first; fenbetix and sky follow only when their flags are on.
        filterIds.add(typeDehaze);
        if (FeatureFlags.isFenbetixEnabled()) {
            items.add(new CopyRepresentation(resource.getString(StringRes2.filtershow_fenbetix), LocaleStringHelper.getLocalizedString(Locale.ENGLISH, StringRes2.none, context)));
            filterIds.add(typeFenbetix);
        }
        if (FeatureFlags.isSkyEnabled()) {
            // Unlike the two entries above, the second argument here is the English form of the
            // sky label rather than of the none string.
            items.add(new CopyRepresentation(resource.getString(StringRes2.filtershow_sky), LocaleStringHelper.getLocalizedString(Locale.ENGLISH, StringRes2.filtershow_sky, context)));
            filterIds.add(typeSky);
        }
        // Runs last because buildItems walks getCount(), which is the size of the finished items
        // list.
        buildItems();
    }

    private void buildItems() {
        for (int i = 0; i < getCount(); i++) {
            Representation representation = items.get(i);
            FilterView view = new FilterView(getContext());
            view.setRepresentation(representation);
            view.setAdapter(this);
            view.setPresentation(listener);
            view.setText(representation.getName());
            view.setIsCenter(true);
            int type = filterIds.get(i);
            view.setType(type);
            if (type == typeFenbetix) {
                view.getTextView().setMaxLines(2);
            }
            else if (type == typeDehaze && !presenter.isNotIconFormat()) {
                view.getTextView().setTextColor(ContextCompat.getColor(presenter.getContext(), ColorRes2.gray));
                view.setEnabled(false);
            }
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Selection comes first, so the tool is entered and logged in
                    // onSelectionChanged before the fragment's onFilterSelected sees the index.
                    selectPosition(index);
                    listener.onFilterSelected(index, AdvancedFeaturesAdapter.this);
                }
            });
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        return views.get(position);
    }

    @Override
    public void onSelectionChanged(View view, View oldView) {
        // Views of any other class get -1, which matches no type, so nothing happens.
        int type;
        if (view instanceof IconView) {
            type = ((IconView) view).getType();
        } else if (view instanceof FilterView) {
            type = ((FilterView) view).getType();
        } else {
            type = -1;
        }
        if (type == typeDehaze) {
            presenter.enterDehaze();
            EventTracker.Companion.getInstance()
                    .logKeyValue("tctGallery_photo_edit_advanced_feature_style",
                            "edit_advanced_feature_style_dehaze");
            return;
        } else if (type == typeFenbetix) {
            presenter.enterObjectEraser();
            EventTracker.Companion.getInstance()
                    .logKeyValue("tctGallery_photo_edit_advanced_feature_style",
                            "edit_advanced_feature_style_object_eraser");
            return;
        } else if (type == typeSky) {
            presenter.enterSky();
            EventTracker.Companion.getInstance()
                    .logKeyValue("tctGallery_photo_edit_advanced_feature_style",
                            "edit_advanced_feature_style_sky");
        }
    }

    @Override
    public void onDeselected(View view) {
    }
}
