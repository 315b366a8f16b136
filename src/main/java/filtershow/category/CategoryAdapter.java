/*
 * Drives a strip of filter category tiles from a list of CategoryItem objects, laid out in one of
 * two orientations, and tracks which tile is selected. A mode number set through setMode decides
 * the title, the starting selection, whether per-position icons are drawn and whether items may be
 * removed. getView sizes each CategoryView from the item type and the orientation, and tags the
 * view with its position. selectView and selectFilter update selectedPosition, and isSelectedView
 * compares a view's tag against it, so getView must have tagged a view before either method reads
 * that view. Items added here point back to the adapter, so a finished preview render can trigger
 * a refresh.
 */
package filtershow.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import pipeline.PicScoreItem;

import com.ralsadex.gallery.filtershow.FilterShowActivity;
import com.ralsadex.gallery.filtershow.category.CategoryTrack;
import com.ralsadex.gallery.filtershow.category.CategoryView;
import com.ralsadex.gallery.filtershow.imageshow.ImageManager;
import com.tclhz.gallery.R;

import java.util.ArrayList;

import filters.PresetData;
import filters.TrashItemPresenter;

public class CategoryAdapter extends ArrayAdapter<CategoryItem> {
    /**
     * Mode number read by getView, setMode, selectFilter, remove and selectView; values 0 to 5
     * each switch on different behaviour.
     */
    int mode;
    /**
     * Position of the highlighted tile, or -1 for none; it is compared against each view's
     * position tag.
     */
    private int selectedPosition;
    private boolean highlighted = false;
    private int orientation;
    private FilterShowActivity activity;
    private String title;
    private View container;

    /**
     * Stays -1 until setItemWidth is called and is passed straight to AbsListView.LayoutParams,
     * where -1 equals MATCH_PARENT.
     */
    private int itemWidth = -1;
    private int itemHeight;
    private ArrayList<Bitmap> normalIcons = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> selectedIcons = new ArrayList<Bitmap>();
    /**
     * Last position chosen through selectView, kept so that switching into mode 3 restores it; it
     * is -1 before any selection.
     */
    private int pendingPosition = -1;

    public CategoryAdapter(Context context) {
        this(context, 0);
    }

    public CategoryAdapter(Context context, int res) {
        super(context, res);
        // Default height of 100 density-independent pixels in device pixels, e.g. 100 * 2.0 = 200
        // at density 2.0; the cast drops any fraction.
        itemHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Redraws one tile without rebinding the whole list. A ListView holds only its visible
     * children, so the adapter position is shifted by the first visible one: position 7 with first
     * visible 5 is child 2. A CategoryTrack is indexed by adapter position directly. A null child,
     * such as a tile scrolled out of view, is ignored. setContainer must have been called first.
     */
    private void invalidateItem(int position) {
        View child = null;
        if (container instanceof ListView) {
            ListView lv = (ListView) container;
            child = lv.getChildAt(position - lv.getFirstVisiblePosition());
        } else {
            child = ((CategoryTrack) container).getChildAt(position);
        }
        if (child != null) {
            child.invalidate();
        }
    }

    @Override
    public void add(CategoryItem object) {
        // Links the item back to this adapter so that its onImageLoaded can call
        // notifyDataSetChanged when its preview arrives.
        super.add(object);
        object.setAdapter(this);
    }

    public void addNormalIcon(Bitmap bmp) {
        normalIcons.add(bmp);
    }

    public void addSelectedIcon(Bitmap bmp) {
        selectedIcons.add(bmp);
    }

    @Override
    public void clear() {
        // Bitmaps are handed back before super.clear, because the items can no longer be reached
        // afterwards.
        for (int i = 0; i < getCount(); i++) {
            CategoryItem item = getItem(i);
            item.recycleBitmap();
        }
        super.clear();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the filter of the first item whose filter is a TrashItemPresenter, or null when
     * there is none or the adapter is empty.
     */
    public PresetData findLookFilter() {
        for (int i = 0; i < getCount(); i++) {
            CategoryItem item = getItem(i);
            if (item.getFilter() != null && item.getFilter() instanceof TrashItemPresenter) {
                return item.getFilter();
            }
        }
        return null;
    }

    public int getMode() {
        return mode;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CategoryView v = (CategoryView) view;
        if (v == null) {
            v = new CategoryView(getContext());
        }
        v.setOrientation(orientation);
        // Mode 3 draws per-position icons, so both icon lists need an entry at every position, or
        // get throws IndexOutOfBoundsException.
        if (mode == 3) {
            v.setNormalIcon(normalIcons.get(position));
            v.setSelectedIcon(selectedIcons.get(position));
        }
        v.setPosition(position);
        CategoryItem item = getItem(position);
        v.setItem(item, this);
        int w = itemWidth;
        int h = itemHeight;
        // Type 3 tiles are halved along one axis: the width in orientation 1, otherwise the
        // height, so a height of 200 in orientation 0 becomes 100.
        if (item.getType() == 3) {
            if (orientation == 1) {
                w /= 2;
            } else {
                h /= 2;
            }
        }
        if (item.getType() == 2 && orientation == 0) {
            h /= 2;
        }
        // Only a type 2 item in the last position drops its shadow; every other tile sets the
        // shadow on again, because a reused view may still carry the earlier state.
        if (item.getType() == 2 && position == getCount() - 1) {
            v.setShadowOn(false);
        } else {
            v.setShadowOn(true);
        }
        v.setLayoutParams(new AbsListView.LayoutParams(w, h));
        // isSelectedView and selectView read this boxed position back.
        v.setTag(Integer.valueOf(position));
        v.invalidate();
        if (item.getFilter() != null) {
            v.setContentDescription(item.getFilter().getName());
        }
        return v;
    }

    /**
     * Resets the selection to -1 first, so modes without a rule of their own start unselected.
     * Modes 0, 1 and 5 select the first tile, and mode 3 restores pendingPosition. The title
     * changes only in modes 0 and 4 and otherwise keeps its last value.
     */
    public void setMode(int m) {
        mode = m;
        selectedPosition = -1;
        if (mode == 0) {
            selectedPosition = 0;
            title = getContext().getString(R.string.filtershow_add_button_looks);
        }
        if (mode == 1) {
            selectedPosition = 0;
        }
        if (mode == 4) {
            title = getContext().getString(R.string.filtershow_add_button_versions);
        }
        if (mode == 3) {
            selectedPosition = pendingPosition;
        }
        if (mode == 5) {
            selectedPosition = 0;
        }
    }

    /**
     * Unboxes the tag, so the view must come from getView; a view without a tag throws
     * NullPointerException.
     */
    public boolean isSelectedView(View view) {
        Integer pos = (Integer) view.getTag();
        return (pos == selectedPosition);
    }

    /**
     * Mode 0 takes the item's filter at the index indexOfType gives for type 2, and mode 1 the one
     * for type 1; other modes leave filter null. Names are compared ignoring case. No match, or no
     * filter, selects position 0. The list is refreshed only when the position actually changes.
     */
    public void selectFilter(PicScoreItem item) {
        if (item == null) {
            return;
        }
        PresetData filter = null;
        int pos = 0;
        if (mode == 0) {
            int index = item.indexOfType(2);
            if (index != -1) {
                filter = item.getFilterAt(index);
            }
        } else if (mode == 1) {
            int index = item.indexOfType(1);
            if (index != -1) {
                filter = item.getFilterAt(index);
            }
        }
        if (filter != null) {
            for (int i = 0; i < getCount(); i++) {
                PresetData f = getItem(i).getFilter();
                if (f != null && filter.getName().equalsIgnoreCase(f.getName())) {
                    pos = i;
                    break;
                }
            }
        }
        if (selectedPosition != pos) {
            selectedPosition = pos;
            notifyDataSetChanged();
        }
    }

    @Override
    public void remove(CategoryItem object) {
        // Removal is silently ignored outside modes 0 and 4. The context must be a
        // FilterShowActivity, which is then told to drop the look or the version.
        if (mode != 4
                && mode != 0) {
            return;
        }
        super.remove(object);
        FilterShowActivity filterShowActivity = (FilterShowActivity) getContext();
        if (mode == 0) {
            filterShowActivity.removeLook(object);
        } else if (mode == 4) {
            filterShowActivity.removeVersion(object);
        }
    }

    /**
     * Removes only the first TrashItemPresenter item and stops; super.remove bypasses this class's
     * mode check and its activity callbacks.
     */
    public void removeLooks() {
        for (int i = 0; i < getCount(); i++) {
            CategoryItem item = getItem(i);
            if (item.getFilter() != null && item.getFilter() instanceof TrashItemPresenter) {
                super.remove(item);
                return;
            }
        }
    }

    public void setActivity(FilterShowActivity act) {
        activity = act;
    }

    public void setContainer(View c) {
        container = c;
    }

    public void setItemHeight(int h) {
        itemHeight = h;
    }

    public void setItemWidth(int w) {
        itemWidth = w;
    }

    public void setOrientation(int value) {
        orientation = value;
    }

    /**
     * Mode 2 always enables saving, and other modes enable it only when the image has
     * modifications. Both the old and the new tile are redrawn so the highlight moves, and old is
     * skipped when it is -1. setActivity must have been called first.
     */
    public void selectView(View view) {
        if (mode == 2) {
            activity.setSaveEnabled(true);
        } else {
            activity.setSaveEnabled(ImageManager.getInstance().hasModifications());
        }
        int old = selectedPosition;
        selectedPosition = (Integer) view.getTag();
        pendingPosition = selectedPosition;
        if (old != -1) {
            invalidateItem(old);
        }
        invalidateItem(selectedPosition);
    }

    public void setHighlighted(boolean val) {
        highlighted = val;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
