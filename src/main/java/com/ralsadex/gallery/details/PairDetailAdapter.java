/*
 * An ArrayAdapter that draws two title and content pairs in each row from a single DetailEntry.
 * The first pair shows the title and content, and the second shows the hint and tag. Each pair has
 * its own location delete button: the first shows when order equals the location title id, and the
 * second when flag does, in both cases only when hideLocation is false. Rows reuse their views
 * through a holder stored in the view's tag, and a tap on either button posts a
 * LocationRemovedEvent on the default EventBus, with no analytics logging.
 */
package com.ralsadex.gallery.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralsadex.gallery.data.item.LocationRemovedEvent;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

import java.util.List;

public class PairDetailAdapter extends ArrayAdapter<DetailEntry> {

    private int layoutResId;
    private Context context;
    private boolean hideLocation = false;

    public PairDetailAdapter(Context context, int layoutResourceId, List<DetailEntry> objects, boolean hideLocation) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.hideLocation = hideLocation;
    }

    private static void onRemoveLocation(View view) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new LocationRemovedEvent());
    }

    /**
     * Shows or hides one button, first clearing the listener a recycled row may still carry. A
     * hidden button is left with no listener at all.
     */
    private void bindDeleteButton(View deleteView, boolean visible) {
        deleteView.setVisibility(visible ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(null);
        if (visible) {
            deleteView.setOnClickListener(PairDetailAdapter::onRemoveLocation);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        DetailEntry item = getItem(position);

        PairDetailHolder hold;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, viewGroup, false);
            hold = new PairDetailHolder();
            hold.contentLayout = convertView.findViewById(R.id.content_new_linear);
            // Side padding is applied only when a row is first inflated, using the wider dimension
            // on large screens.
            if(DisplayUtils.isLargeScreen(context)) {
                hold.contentLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing_pad),0,
                        context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing_pad),0);
            } else {
                hold.contentLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing),0,
                        context.getResources().getDimensionPixelSize(R.dimen.detail_margin_spacing),0);
            }
            hold.oneTitleView = convertView.findViewById(R.id.detailOneTitle);
            hold.oneContentView = convertView.findViewById(R.id.detailOneContent);
            hold.twoTitleView = convertView.findViewById(R.id.detailTwoTitle);
            hold.twoContentView = convertView.findViewById(R.id.detailTwoContent);
            hold.deleteView1 = convertView.findViewById(R.id.detailDelLocation1);
            hold.deleteView2 = convertView.findViewById(R.id.detailDelLocation2);
            convertView.setTag(hold);
        } else {
            hold = (PairDetailHolder) convertView.getTag();
        }

        hold.oneTitleView.setText(item.getTitle());
        hold.oneContentView.setText(item.getContent());
        // The second pair takes its title from the entry's hint and its content from the entry's
        // tag.
        hold.twoTitleView.setText(item.getHint());
        hold.twoContentView.setText(item.getTag());

        // Two rows can show buttons at the same time, because each half is tested on its own
        // field.
        boolean showDelButton1 = !hideLocation && (R.string.details_title_location == item.order);
        boolean showDelButton2 = !hideLocation && (R.string.details_title_location == item.flag);
        bindDeleteButton(hold.deleteView1, showDelButton1);
        bindDeleteButton(hold.deleteView2, showDelButton2);

        return convertView;
    }

    class PairDetailHolder {
        View contentLayout;
        TextView oneTitleView;
        TextView oneContentView;
        TextView twoTitleView;
        TextView twoContentView;
        View deleteView1;
        View deleteView2;
    }
}
