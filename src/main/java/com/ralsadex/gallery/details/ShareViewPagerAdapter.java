/*
 * A PagerAdapter that splits share targets into pages of 12, each page a share_items_layout
 * holding a 4-column grid of ShareAdapter items and a back button. Pages are cached in mViews by
 * position: instantiateItem reuses a cached page, and destroyItem removes it from the cache.
 * getItemPosition returns POSITION_NONE, so every page is rebuilt when the data set changes. The
 * back button calls the BackCallback when one is given, and otherwise calls
 * DetailsFastPreviewActivity.backToDetailPage on the context.
 */
package com.ralsadex.gallery.details;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareViewPagerAdapter extends PagerAdapter {
    private static final int SHARE_ITEM_MAX_COUNT_IN_PAGE = 12;
    private static final int SHARE_PORTRAIT_SPAN_COUNT = 4;
    private List<AppInfo> mAppInfoList = new ArrayList<>();
    private Context mContext;
    private String mMediaType;
    private Uri mMediaUri;
    /**
     * The number of pages, rounded up: 25 targets give 25 / 12 = 2 with remainder 1, so 3 pages,
     * and 0 targets give 0 pages.
     */
    private int pageCount;

    public interface BackCallback {
        void onBack();
    }
    private BackCallback mCallback;
    /**
     * Cached page layouts keyed by page position, filled by instantiateItem and cleared by
     * destroyItem or updateData.
     */
    private Map<Integer, View> mViews;
    /**
     * Holds the slice built for the most recently inflated page.
     */
    private List<AppInfo> mAppInfoListOfPage = new ArrayList<>();

    public ShareViewPagerAdapter(Context context, List<AppInfo> shareInfoList, Uri uri, String type) {
        mContext = context;
        mMediaUri = uri;
        mMediaType = type;
        mAppInfoList = shareInfoList;
        // Rounds up, so a partly filled last page still counts as a page.
        pageCount = mAppInfoList.size() / SHARE_ITEM_MAX_COUNT_IN_PAGE;
        if (mAppInfoList.size() % SHARE_ITEM_MAX_COUNT_IN_PAGE > 0) {
            pageCount++;
        }
        mViews = new HashMap<>(pageCount);
    }

    /**
     * Same as the other constructor, but the back button calls this callback instead of going
     * through the activity.
     */
    public ShareViewPagerAdapter(Context context, List<AppInfo> shareInfoList, Uri uri, String type, BackCallback callback) {
        mContext = context;
        mMediaUri = uri;
        mMediaType = type;
        mAppInfoList = shareInfoList;
        mCallback = callback;
        pageCount = mAppInfoList.size() / SHARE_ITEM_MAX_COUNT_IN_PAGE;
        if (mAppInfoList.size() % SHARE_ITEM_MAX_COUNT_IN_PAGE > 0) {
            pageCount++;
        }
        mViews = new HashMap<>(pageCount);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as changed, so after notifyDataSetChanged the pager destroys and
        // rebuilds them all.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View layout;

        // A cached page is returned as it is, without another inflate or another addView.
        if (mViews.containsKey(position)) {
            layout = mViews.get(position);
        } else {
            layout = LayoutInflater.from(container.getContext()).inflate(R.layout.share_items_layout, container, false);
            TextView backView = layout.findViewById(R.id.share_back);
            // Uses the callback when one was given; otherwise the context must be a
            // DetailsFastPreviewActivity for the cast to succeed.
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onBack();
                    } else {
                        ((DetailsFastPreviewActivity)mContext).backToDetailPage();
                    }
                }
            });
            // Over 12 targets, page p shows items from 12p up to but not including 12(p+1), cut
            // off at the list end. For example, page 2 of 25 shows only item 24. With 12 or fewer
            // targets the single page shows the whole list.
            if (mAppInfoList.size() > SHARE_ITEM_MAX_COUNT_IN_PAGE) {
                int fromIndex = position * SHARE_ITEM_MAX_COUNT_IN_PAGE;
                int toIndex = (position + 1) * SHARE_ITEM_MAX_COUNT_IN_PAGE;
                if (toIndex > mAppInfoList.size()) {
                    toIndex = mAppInfoList.size();
                }
                // subList returns a view backed by mAppInfoList, not a copy.
                mAppInfoListOfPage = mAppInfoList.subList(fromIndex, toIndex);
            } else {
                mAppInfoListOfPage = mAppInfoList;
            }
            RecyclerView shareItemRecyclerView = layout.findViewById(R.id.share_recycler_view);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, SHARE_PORTRAIT_SPAN_COUNT);
            // ShareAdapter takes an Activity, so the context must be one.
            ShareAdapter adapter = new ShareAdapter((Activity) mContext, mAppInfoListOfPage, mMediaUri, mMediaType);
            shareItemRecyclerView.setLayoutManager(layoutManager);
            shareItemRecyclerView.setAdapter(adapter);
            container.addView(layout);
            mViews.put(position, layout);
        }
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The cache entry is removed only when it still holds this object, so a newer page at the
        // same position stays cached.
        if (mViews.get(position) == object) {
            mViews.remove(position);
        }
    }

    /**
     * Recounts the pages and drops every cached page. The pager sees the new count only after
     * notifyDataSetChanged, which this method leaves to the caller.
     */
    public void updateData(List<AppInfo> list) {
        mAppInfoList = list;
        pageCount = mAppInfoList.size() / SHARE_ITEM_MAX_COUNT_IN_PAGE;
        if (mAppInfoList.size() % SHARE_ITEM_MAX_COUNT_IN_PAGE > 0) {
            pageCount++;
        }
        mViews = new HashMap<>(pageCount);
        Log.d("DetailsTest", "updateData: " + pageCount + " " + mAppInfoList.size());
    }

    /**
     * Returns null for a position that has not been instantiated yet or has since been destroyed.
     */
    public View getCurrentView(int position) {
        return mViews.get(position);
    }
}
