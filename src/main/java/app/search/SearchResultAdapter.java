/*
 * List adapter for search results, each a pair of an album key and a display name. A row shows
 * only the name next to a fixed search icon. Rows are recycled through a view holder kept in the
 * row's tag, and setItems swaps the whole list and refreshes the view.
 */
package app.search;

import android.content.Context;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.tclhz.gallery.R;

import java.util.List;
import java.util.Locale;

public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is held by reference, not copied. Changes the caller makes show up after the next
     * data-set refresh.
     */
    private List<Pair<AlbumKey, String>> items;

    public SearchResultAdapter(Context context, List<Pair<AlbumKey, String>> list) {
        this.context = context;
        this.items = list;
    }

    public void setItems(List<Pair<AlbumKey, String>> rList) {
        this.items = rList;
        notifyDataSetChanged();
    }

    public Pair<AlbumKey, String> getItem(int position) {
        return this.items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * The position serves as the id, so ids do not stay with items across setItems.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView;
        String name;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it; the list attaches the row itself.
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_search, parent, false);
            holder.container = itemView.findViewById(R.id.list_item_search_relativeLayout);
            holder.icon = itemView.findViewById(R.id.list_item_search_img_icon);
            holder.label = itemView.findViewById(R.id.list_item_txt_album_name);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        name = items.get(position).second;
        // A right-to-left locale gets the name wrapped so that mixed-direction text keeps its
        // order.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) != View.LAYOUT_DIRECTION_LTR) {
            // ANYRTL_LTR treats the name as right-to-left if it contains any right-to-left
            // character, otherwise as left-to-right.
            name = BidiFormatter.getInstance().unicodeWrap(name, TextDirectionHeuristics.ANYRTL_LTR);
        }
        holder.label.setText(name);
        holder.icon.setImageResource(R.drawable.ic_search_icon);
        return itemView;
    }

    private static class ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView label;
    }
}
