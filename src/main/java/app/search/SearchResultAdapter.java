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

/**
 * Lists search results as album key and name pairs. Only the name is shown.
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private List<Pair<AlbumKey, String>> items;

    public SearchResultAdapter(Context context, List<Pair<AlbumKey, String>> list) {
        this.context = context;
        this.items = list;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes to it appear on the next redraw.
     */
    public void setItems(List<Pair<AlbumKey, String>> rList) {
        this.items = rList;
        notifyDataSetChanged();
    }

    public Pair<AlbumKey, String> getItem(int i) {
        return this.items.get(i);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Ids are positions, so they are not stable across setItems.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View inflate;
        String str;
        if (view == null) {
            holder = new ViewHolder();
            inflate = LayoutInflater.from(context).inflate(R.layout.list_item_search, viewGroup, false);
            holder.container = inflate.findViewById(R.id.list_item_search_relativeLayout);
            holder.icon = inflate.findViewById(R.id.list_item_search_img_icon);
            holder.label = inflate.findViewById(R.id.list_item_txt_album_name);
            inflate.setTag(holder);
        } else {
            Object tag = view.getTag();
            holder = (ViewHolder) tag;
            inflate = view;
        }
        str = items.get(i).second;
        // Non-zero means a right-to-left locale. The name is wrapped so that mixed-direction text
        // keeps its order.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) != 0) {
            str = BidiFormatter.getInstance().unicodeWrap(str, TextDirectionHeuristics.ANYRTL_LTR);
        }
        holder.label.setText(str);
        // Every row shows the same search icon.
        holder.icon.setImageResource(R.drawable.ic_search_icon);
        return inflate;
    }

    private static class ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView label;
    }
}
