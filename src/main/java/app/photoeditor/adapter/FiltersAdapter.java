/*
 * Drives the adjustment strip: one IconWithNumberView per BaseParamFilter item, all built in the
 * constructor, plus a shared slider that edits whichever item is selected. Selecting an item
 * through SelectableAdapter swaps the fragment's active filter, resets the slider's range and
 * value, and logs the choice. A curves item instead opens the curves editor and skips the slider.
 * Moving the slider goes through applyAdjustment, which stores the value on the filter, refreshes
 * the item's badge and re-applies the filter. Deselecting an item puts its badge back to its value
 * or its icon.
 */
package app.photoeditor.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralsadex.gallery.photoeditor.ui.view.CustomSeekBar;
import com.ralsadex.gallery.photoeditor.ui.view.HVSeekBar;
import com.ralsadex.gallery.photoeditor.ui.view.IconWithNumberView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import analytics.EventTracker;
import app.DisplayUtils;
import app.doodle.FilterFragment;
import app.resources2.ColorRes2;
import callback.AdvancedFeatureCallback;
import filter.BaseParamFilter;
import filter.CurvesRepresentation;
import filter.Representation;
import log.Logger;

public class FiltersAdapter extends SelectableAdapter<View> {
    private AdvancedFeatureCallback listener;
    private List<Representation> items = new ArrayList();
    private FilterFragment fragment;
    private boolean selecting;
    private CustomSeekBar.ProgressListener sliderListener;

    public FiltersAdapter(FilterFragment frag, List<Representation> list, AdvancedFeatureCallback cb) {
        // requireActivity() throws if the fragment is not attached, so the adapter must be created
        // while it is.
        super(frag.requireActivity(), 0);
        fragment = frag;
        items.clear();
        // The adapter keeps its own list, so later adds or removes on the caller's list do not
        // change it.
        items.addAll(list);
        listener = cb;

        buildItems();
    }

    private void onItemClicked(int position, View view) {
        selectPosition(position);
        listener.onFilterSelected(position, this);
    }

    private static void refreshSeekBar(final CustomSeekBar seekBar) {
        HVSeekBar v = seekBar.getSeekBar();
        v.onSizeChanged(v.getWidth(), v.getHeight(), 0, 0);
    }

    private void applyAdjustment(BaseParamFilter filter, View view, int value) {
        filter.setParams(value);
        // Only icon views carry a badge, which shows the number when the filter reports params and
        // the plain icon otherwise.
        if (view instanceof IconWithNumberView) {
            IconWithNumberView iconWithNumberView = (IconWithNumberView) view;
            iconWithNumberView.setTopValue(filter.getParams());
            if (filter.hasParams()) {
                iconWithNumberView.showTopValue();
            } else {
                iconWithNumberView.showIconImage();
            }
        }
        fragment.applyFilter();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public View createView(int position, @NonNull ViewGroup parent) {
        return views.get(position);
    }

    @Override
    public void onSelectionChanged(View view, View oldView) {
        selecting = true;
        int position = getPosition(view);
        // oldView is null on the first selection; indexOf then gives -1 and oldRep stays null.
        int oldPosition = getPosition(oldView);
        if (position != -1) {
            Representation representation = items.get(position);
            Representation oldRep = null;
            if (oldPosition != -1) {
                oldRep = items.get(oldPosition);
            }
            // Curves are edited in their own view, so the slider is not touched and the method
            // returns early.
            if (representation instanceof CurvesRepresentation) {
                fragment.showCurves((CurvesRepresentation) representation);
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_adjust_style", "curves");
                fragment.addFilter(representation);
                fragment.cancelFilter();
                return;
            } else if (oldView != null && (oldRep instanceof CurvesRepresentation) && !(representation instanceof CurvesRepresentation)) {
                fragment.showFilterView();
            }

            if (view instanceof IconWithNumberView) {
                ((IconWithNumberView) view).setTopValueHighlight(true);
            }
            fragment.cancelFilter();
            fragment.addFilter(representation);
            fragment.applyFilter();
            Logger.info("FiltersAdapter", "click representation:" + representation);
            final CustomSeekBar sliderView = fragment.getSeekBar();
            // The cast holds because buildItems already required every item to be a
            // BaseParamFilter.
            final BaseParamFilter rep = (BaseParamFilter) representation;
            if (rep.isEnabled()) {
                sliderView.setVisibility(View.VISIBLE);
                // The previous item's listener is removed first; otherwise moving the slider would
                // also keep adjusting that earlier filter.
                sliderView.removeProgressListener(sliderListener);
                sliderView.setMaxValue(rep.getShift());
                sliderView.setMinValue(rep.getAmount());
                sliderView.setCurrentProgress(rep.getParams());
                // Posted, so refreshSeekBar runs after this method returns and after the new range
                // and progress are set.
                sliderView.post(() -> refreshSeekBar(sliderView));

                // The new listener captures this item's filter and view, so slider values go to it
                // until another item is selected.
                sliderListener = (CustomSeekBar.ProgressListener) (seekParam) -> applyAdjustment(rep, view, seekParam);
                sliderView.setCurrentProgress(rep.getParams());
                sliderView.addProgressListener(sliderListener);
            } else {
                // Disabled filters hide the slider but keep its space, because INVISIBLE is used
                // rather than GONE.
                sliderView.setVisibility(View.INVISIBLE);
            }
            rep.setParams(rep.getParams());
            EventTracker.Companion.getInstance()
                    .logKeyValue("tctGallery_photo_edit_adjust_style",
                            DisplayUtils.sanitizeName(rep.getDescription()).toLowerCase(Locale.ENGLISH));
        } else {
            Logger.warn("FiltersAdapter", "select view is not in list");
        }
    }

    @Override
    public void onDeselected(View oldView) {
        if (!(oldView instanceof IconWithNumberView)) {
            return;
        }
        IconWithNumberView view = (IconWithNumberView) oldView;
        BaseParamFilter rep = view.getMRepresentation();
        if (rep == null) {
            return;
        }
        // Curves items are left unchanged on deselection.
        if (rep instanceof CurvesRepresentation) {

        } else if (rep.hasParams()) {
            view.setTopValueHighlight(false);
            view.showTopValue();
        } else {
            view.showIconImage();
        }
    }

    public List<Representation> getItems() {
        return items;
    }

    /**
     * Returns -1 for a view this adapter did not build, including null.
     */
    public int getPosition(View view) {
        return views.indexOf(view);
    }

    public void buildItems() {
        for (int i = 0; i < getCount(); i++) {
            BaseParamFilter rep = (BaseParamFilter) items.get(i);
            IconWithNumberView view = new IconWithNumberView(getContext());
            view.setTextAndEngName(rep.getName(), rep.getDescription());
            view.setType(3);
            view.setTextAndEngName(rep.getName(), rep.getDescription());
            TextView tv = view.getBottomTextView();
            tv.setMaxWidth(DisplayUtils.dpToPx(getContext(), 64.0F));
            view.setImageDrawable(rep.getLevel());
            final int index = i;
            view.setOnClickListener(v -> {
                onItemClicked(index, v);
            });
            ColorStateList textColors = getContext().getColorStateList(ColorRes2.photoeditor_tab_icon_color_selector);
            view.setStateColor(textColors);
            view.setMRepresentation(rep);
            // Items that already have params show their number from the start instead of the icon.
            if (rep.hasParams()) {
                view.setTopValue(rep.getParams());
                view.showTopValue();
            }
            views.add(view);
        }
    }
}
