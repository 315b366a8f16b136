/*
 * An ArrayAdapter that draws one title and content row for each GridDetailItem, reusing each row's
 * views through a holder stored in the view's tag. A delete button appears only on the row whose
 * titleResId is the location title, and only when hideLocation is false. Tapping it logs an
 * analytics key and posts a LocationRemovedEvent on the default EventBus.
 */
package com.ralsadex.gallery.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import analytics.EventTracker;
import com.ralsadex.gallery.data.item.LocationRemovedEvent;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

import java.util.List;

public class LocationDetailAdapter extends ArrayAdapter<GridDetailItem> {

    private int layoutResId;
    private Context context;
    /**
     * When true, no row gets the location delete button, whatever its title.
     */
    private boolean hideLocation = false;

    public LocationDetailAdapter(Context context, int layoutResourceId, List<GridDetailItem> objects, boolean hideLocation) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.hideLocation = hideLocation;
    }

    /**
     * Logs the removal event before handing a new LocationRemovedEvent on.
     */
    private static void onRemoveLocation(View view) {
        EventTracker.Companion.getInstance().logKey("tctGallery_photo_preview_remove_location");
        org.greenrobot.eventbus.EventBus.getDefault().post(new LocationRemovedEvent());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        GridDetailItem item = getItem(position);

        LocationDetailHolder hold;
        // Padding is set only when a row is first inflated; recycled rows keep the padding they
        // were given, wider on large screens.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, viewGroup, false);
            hold = new LocationDetailHolder();
            hold.contentLayout = convertView.findViewById(R.id.content_new_linear);
            if(DisplayUtils.isLargeScreen(context)) {
                hold.contentLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing_pad),0,
                        context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing_pad),0);
            } else {
                hold.contentLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing),0,
                        context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing),0);
            }
            hold.titleView = convertView.findViewById(R.id.detailTitle);
            hold.contentView = convertView.findViewById(R.id.detailContent);
            hold.deleteView = convertView.findViewById(R.id.detailDelLocation);
            convertView.setTag(hold);
        } else {
            hold = (LocationDetailHolder) convertView.getTag();
        }

        hold.titleView.setText(item.getTitle());
        hold.contentView.setText(item.getContent());

        boolean showDelButton = false;
        if(!hideLocation){
            // Compares the item's title string resource id, so only the location row qualifies.
            showDelButton = (R.string.details_title_location == item.titleResId);
        }
        hold.deleteView.setVisibility(showDelButton? View.VISIBLE: View.GONE);
        // A recycled row may still hold the listener from an earlier location row, so the listener
        // is cleared before it is set again.
        hold.deleteView.setOnClickListener(null);
        if(showDelButton) {
            hold.deleteView.setOnClickListener(LocationDetailAdapter::onRemoveLocation);
        }

        return convertView;
    }

    class LocationDetailHolder {
        View contentLayout;
        TextView titleView;
        TextView contentView;
        View deleteView;
    }
}
