/*
 * Splits detail items into two lists by key, "P1" and "P2", and serves them as one or two
 * ViewPager pages. Each page is a ListView backed by a LocationDetailAdapter. Both constructors
 * and updateData apply the same split and page-count rule. Inflated page views are cached by
 * position in mViews between instantiateItem and destroyItem.
 */
package com.ralsadex.gallery.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 详情页View Pager Adapter，目前可支持最多两个page
 */
@Deprecated
public class DetailViewPagerAdapter extends PagerAdapter {
    /**
     * Shows items of group "P1" on page 0 and items of group "P2" on page 1, or "P2" on page 0 when
     * "P1" is empty; items in any other group are dropped.
     */
    private Context mContext;

    /**
     * Starts at 2; if neither group has items, the constructors leave it at 2, and updateData
     * keeps whatever value it already had.
     */
    private int pageCount = 2;
    /**
     * Page views by position; instantiateItem reuses an entry instead of inflating again, and
     * destroyItem removes it from both the container and this map.
     */
    private Map<Integer, View> mViews = new HashMap<>(2);

    private ArrayList<GridDetailItem> mContentList1 = new ArrayList<>();
    private ArrayList<GridDetailItem> mContentList2 = new ArrayList<>();

    public DetailViewPagerAdapter(Context context, DetailPresenter detailsSource) {
        mContext = context;
        for (GridDetailItem item : detailsSource.getRelated()) {
            if (item.getKey().equals("P1")) {
                mContentList1.add(item);
            } else if (item.getKey().equals("P2")) {
                mContentList2.add(item);
            }
        }
        // One page when only one group has items, two when both do. Page 0 shows the P1 list, or
        // the P2 list when P1 is empty.
        if (mContentList1.size() > 0 || mContentList2.size() > 0) {
            pageCount = 1;
        }
        if (mContentList1.size() > 0 && mContentList2.size() > 0) {
            pageCount = 2;
        }
    }

    public DetailViewPagerAdapter(Context context, List<GridDetailItem> contentList) {
        mContext = context;
        for (GridDetailItem item : contentList) {
            if (item.getKey().equals("P1")) {
                mContentList1.add(item);
            } else if (item.getKey().equals("P2")) {
                mContentList2.add(item);
            }
        }
        if (mContentList1.size() > 0 || mContentList2.size() > 0) {
            pageCount = 1;
        }
        if (mContentList1.size() > 0 && mContentList2.size() > 0) {
            pageCount = 2;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mViews.containsKey(position)) {
            container.removeView(mViews.get(position));
            mViews.remove(position);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public View getCurrentView(int position) {
        return mViews.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are destroyed and rebuilt from the current lists.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        if (mViews.containsKey(position)) {
            view = mViews.get(position);
        } else {
            // Only positions 0 and 1 inflate the details layout that holds R.id.list_view.
            if (position == 0 || 1 == position) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.details_content_layout, container, false);
            } else {
                view = new View(container.getContext());
            }
            container.addView(view);

            ArrayList<GridDetailItem> contentList = mContentList1;

            ListView listView = view.findViewById(R.id.list_view);
            // Page 1 always shows P2; page 0 shows P1, or P2 when P1 is empty. Example: with only
            // P2 items, pageCount is 1 and page 0 lists them.
            if (1 == position || mContentList1.isEmpty()) {
                contentList = mContentList2;
            }
            // The adapter gets the list object itself, so a later updateData clears and refills
            // the same list it holds.
            listView.setAdapter(new LocationDetailAdapter(mContext, R.layout.detail_item_content_new, contentList, false));
            mViews.put(position, view);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void updateData(List<GridDetailItem> contentList) {
        // Refills the existing list objects in place; updateData itself does not call
        // notifyDataSetChanged.
        mContentList1.clear();
        mContentList2.clear();
        for (GridDetailItem item : contentList) {
            if (item.getKey().equals("P1")) {
                mContentList1.add(item);
            } else if (item.getKey().equals("P2")) {
                mContentList2.add(item);
            }
        }
        if (mContentList1.size() > 0 || mContentList2.size() > 0) {
            pageCount = 1;
        }
        if (mContentList1.size() > 0 && mContentList2.size() > 0) {
            pageCount = 2;
        }
    }
}
