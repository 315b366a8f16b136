/*
 * Filter-style strip built on the shared filter adapter, switched to single-select in its
 * constructor. On each selection change it first runs the base preview, then logs the
 * representation's description and passes the same value as the name to the LabelViewModel.
 */
package app.photoeditor.adapter;

import android.content.Context;

import analytics.EventTracker;
import app.viewmodel2.LabelViewModel;

import com.ralsadex.gallery.photoeditor.ui.view.FilterView;

import filter.Representation;

import java.util.ArrayList;
import java.util.Locale;

import callback.AdvancedFeatureCallback;

public class FilterStyleAdapter extends GeneralFilterAdapter {

    private LabelViewModel listener;

    public FilterStyleAdapter(Context context, ArrayList<Representation> representations, AdvancedFeatureCallback presenter, LabelViewModel listener) {
        super(context, representations, presenter);
        setSingleSelect(true);
        this.listener = listener;
    }

    @Override
    public void onSelectionChanged(FilterView olderRepresentationView, FilterView newRepresentationView) {
        super.onSelectionChanged(olderRepresentationView, newRepresentationView);
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_filter_style", olderRepresentationView.getRepresentation().getDescription().toLowerCase(Locale.ENGLISH));
        listener.setName(olderRepresentationView.getRepresentation().getDescription().toLowerCase(Locale.ENGLISH));
    }
}
