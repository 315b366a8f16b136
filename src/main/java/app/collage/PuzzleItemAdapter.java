/*
 * Supplies grid cells for a list of collage layouts, each cell showing a template image chosen by
 * the template image count and the cell position. The row count comes from the items list, while
 * the picture comes from the template arrays for the size given to setTemplateSize, so that size
 * should be set before items are shown. One position is highlighted with a different background.
 */
package app.collage;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.tclhz.gallery.R;

import puzzlelayout.PuzzleLayout;
import app.puzzle.PuzzleTemplates;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PuzzleItemAdapter extends BaseAdapter {
    /**
     * Held by reference; only its size is read in this adapter.
     */
    private List<PuzzleLayout> items = new ArrayList<>();
    private Context context;
    /**
     * Starts at 0, so the first cell is highlighted until setHighlightIndex is called.
     */
    private int highlightIndex = 0;
    /**
     * Starts at 0, which resIdForCount maps to -1 until a value from 1 to 9 is set.
     */
    private int templateSize;

    public PuzzleItemAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // Recycled views reuse the ImageView stored in their tag instead of looking it up again.
        if (view == null) {
            viewHolder = new ItemViewHolder();
            view = View.inflate(context, R.layout.puzzle_item, null);
            viewHolder.image  = view.findViewById(R.id.tv_title_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }

        int resId = resIdForCount(position);
        final String template = context.getResources().getString(R.string.collage_template_content_desc);
        // Positions are shown 1-based, e.g. position 0 fills the template with 1.
        final String desc = String.format(Locale.getDefault(), template, position + 1);
        viewHolder.image.setContentDescription(desc);
        viewHolder.image.setBackgroundResource(resId);
        // The background is set in both branches because a recycled view may still carry the
        // highlight from another position.
        if (highlightIndex == position) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.default_highlight_text_color));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.collage_puzzle_item_color));
        }

        view.setFocusableInTouchMode(true);
        return view;
    }

    private static class ItemViewHolder {
        private ImageView image;
    }

    public void setItems(List<PuzzleLayout> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setHighlightIndex(int index) {
        // Rebinds every cell so the previous highlight is repainted too.
        this.highlightIndex = index;
        notifyDataSetChanged();
    }

    private int resIdForCount(int position) {
        Log.d("getResIdByCount", "getResIdByCount" + position +"size= " +  templateSize);
        // Picks the template array by image count and indexes it by position, so position must be
        // below that array's length; any size outside 1 to 9 gives -1.
        switch (templateSize) {
            case 1:
                return PuzzleTemplates.oneImageTemplates()[position];
            case 2:
                return PuzzleTemplates.twoImageTemplates()[position];
            case 3:
                return PuzzleTemplates.threeImageTemplates()[position];
            case 4:
                return PuzzleTemplates.fourImageTemplates()[position];
            case 5:
                return PuzzleTemplates.fiveImageTemplates()[position];
            case 6:
                return PuzzleTemplates.sixImageTemplates()[position];
            case 7:
                return PuzzleTemplates.sevenImageTemplates()[position];
            case 8:
                return PuzzleTemplates.eightImageTemplates()[position];
            case 9:
                return PuzzleTemplates.nineImageTemplates()[position];
            default:
                return -1;
        }
    }

    /**
     * Does not refresh the list; the new size takes effect at the next getView, e.g. after
     * setItems.
     */
    public void setTemplateSize(int templateSize) {
        this.templateSize = templateSize;
    }
}
