/*
 * Single-select filter adapter for sky styles that runs the base preview on each selection change
 * and then logs an analytics event. The logged value is the representation's description,
 * lowercased under the English locale and passed through DisplayUtils.sanitizeName.
 */
package app.photoeditor.adapter;

import android.content.Context;

import analytics.EventTracker;

import app.DisplayUtils;

import com.ralsadex.gallery.photoeditor.ui.view.FilterView;

import filter.Representation;

import java.util.ArrayList;
import java.util.Locale;

import callback.AdvancedFeatureCallback;

public class SkyFilterAdapter extends GeneralFilterAdapter {

    public SkyFilterAdapter(Context context, ArrayList<Representation> representations, AdvancedFeatureCallback presenter) {
        super(context, representations, presenter);
        setSingleSelect(true);
    }

    @Override
    public void onSelectionChanged(FilterView olderRepresentationView, FilterView newRepresentationView) {
        super.onSelectionChanged(olderRepresentationView, newRepresentationView);
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_advanced_sky_style", DisplayUtils.sanitizeName(olderRepresentationView.getRepresentation().getDescription().toLowerCase(Locale.ENGLISH)));
    }
}
