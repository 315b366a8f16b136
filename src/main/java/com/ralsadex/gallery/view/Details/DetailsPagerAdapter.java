/*
 * Splits detail rows into a "P1" list and a "P2" list, moves the location row into the first list
 * when it arrived in the second, and pairs the two lists by index into merged entries. The pages
 * come from those lists. On a large screen in landscape there is a single page whose list uses
 * PairDetailAdapter over the merged entries. Elsewhere page 0 shows the P1 rows and page 1 the P2
 * rows through LocationDetailAdapter. The constructor and updateItems run the same split, merge
 * and page-count steps, and every bind builds a fresh list adapter from the current lists.
 */
package com.ralsadex.gallery.view.Details;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.details.GridDetailItem;
import com.ralsadex.gallery.details.DetailEntry;
import com.ralsadex.gallery.details.LocationDetailAdapter;
import com.ralsadex.gallery.details.PairDetailAdapter;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class DetailsPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 2 and is only lowered when a list has rows, so when both lists are empty the count
     * stays 2 in the constructor and keeps its previous value in updateItems.
     */
    private int pageCount = 2;

    private Context context;
    /**
     * One entry per P1 row, with the P2 row at the same index folded into its url, hint, tag and
     * flag fields.
     */
    private ArrayList<DetailEntry> detailItems;
    private ArrayList<GridDetailItem> primaryItems;//P1
    private ArrayList<GridDetailItem> secondaryItems;//P2

    private boolean allowEdit;

    DetailsPagerAdapter(Context context, List<GridDetailItem> items, boolean allowEdit) {
        detailItems = new ArrayList<>();
        primaryItems = new ArrayList<>();
        secondaryItems = new ArrayList<>();

        this.context = context;
        this.allowEdit = allowEdit;
        distributeItems(items);
        buildDetailItems();
        // Large-screen landscape always gets one page for the merged list; otherwise a page is
        // given per non-empty list, e.g. 3 P1 rows and 0 P2 rows give 1 page, and 3 and 2 give 2.
        if (DisplayUtils.isLargeScreen(this.context)) {
            if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!primaryItems.isEmpty() || !secondaryItems.isEmpty()) {
                    pageCount = 1;
                }
                if (!primaryItems.isEmpty() && !secondaryItems.isEmpty()) {
                    pageCount = 2;
                }
            } else {
                pageCount = 1;
            }
        } else {
            if (!primaryItems.isEmpty() || !secondaryItems.isEmpty()) {
                pageCount = 1;
            }
            if (!primaryItems.isEmpty() && !secondaryItems.isEmpty()) {
                pageCount = 2;
            }
        }
    }

    /**
     * The P1 list drives the length: with 3 P1 rows and 5 P2 rows only 3 entries are built, so the
     * last two P2 rows are absent from the merged list, while a P1 row without a partner keeps its
     * secondary fields unset.
     */
    private void buildDetailItems() {
        detailItems.clear();
        for (int i = 0; i < primaryItems.size(); i++) {
            GridDetailItem primaryItem = primaryItems.get(i);
            GridDetailItem secondaryItem = null;
            // Same as i < size; with an empty P2 list the bound is -1 and no partner is ever
            // taken.
            if (i <= secondaryItems.size() - 1) {
                secondaryItem = secondaryItems.get(i);
            }
            DetailEntry detailItem = new DetailEntry();
            detailItem.setKey(primaryItem.getKey());
            detailItem.setTitle(primaryItem.getTitle());
            detailItem.setContent(primaryItem.getContent());
            // The title resource ids are carried as order and flag so each half of the entry keeps
            // its own id.
            detailItem.order = primaryItem.titleResId;
            if (secondaryItem != null) {
                detailItem.setUrl(secondaryItem.getKey());
                detailItem.setHint(secondaryItem.getTitle());
                detailItem.setTag(secondaryItem.getContent());
                detailItem.flag = secondaryItem.titleResId;
            }
            detailItems.add(detailItem);
        }
    }

    /**
     * Appends to the current lists, so callers start from empty ones (fresh in the constructor,
     * cleared in updateItems); rows whose key is neither "P1" nor "P2" are dropped, and a null or
     * empty input leaves both lists empty.
     */
    private void distributeItems(List<GridDetailItem> items) {
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>(items);
        }
        for (GridDetailItem item : items) {
            if (item.getKey().equals("P1")) {
                primaryItems.add(item);
            } else if (item.getKey().equals("P2")) {
                secondaryItems.add(item);
            }
        }
        // Searches every row, whatever its key, for the first one titled with the location string;
        // without one the split stays as built above.
        int locationIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            GridDetailItem item = items.get(i);
            if (item.titleResId == R.string.details_title_location) {
                locationIndex = i;
                break;
            }
        }
        if (locationIndex == -1) {
            return;
        }
        GridDetailItem location = items.get(locationIndex);
        // Swaps the location row with the last P1 row, e.g. P1=[a,b,c], P2=[d,L] becomes
        // P1=[a,b,L], P2=[d,c]; if P1 is empty the location stays in P2.
        if (location.getKey().equals("P2") && !primaryItems.isEmpty()) {
            secondaryItems.remove(location);
            secondaryItems.add(primaryItems.get(primaryItems.size() - 1));
            primaryItems.remove(primaryItems.size() - 1);
            primaryItems.add(location);
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    /**
     * Rebuilds both lists, the merged entries and the page count from new rows, but does not
     * notify the RecyclerView, so the caller must do so for the change to show.
     */
    public void updateItems(List<GridDetailItem> items) {
        primaryItems.clear();
        secondaryItems.clear();
        distributeItems(items);
        buildDetailItems();
        if (DisplayUtils.isLargeScreen(context)) {
            // This checks landscape first where the constructor checks portrait, but for portrait
            // and landscape the page counts come out the same.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                pageCount = 1;
            } else {
                if (!primaryItems.isEmpty() || !secondaryItems.isEmpty()) {
                    pageCount = 1;
                }
                if (!primaryItems.isEmpty() && !secondaryItems.isEmpty()) {
                    pageCount = 2;
                }
            }
        } else {
            if (!primaryItems.isEmpty() || !secondaryItems.isEmpty()) {
                pageCount = 1;
            }
            if (!primaryItems.isEmpty() && !secondaryItems.isEmpty()) {
                pageCount = 2;
            }
        }
    }

    /**
     * Each page inflates the same layout and only swaps the adapter of its list view.
     */
    static class DetailsPageViewHolder extends RecyclerView.ViewHolder {
        DetailsListView listView;

        DetailsPageViewHolder(@NonNull View itemView) {
            super(itemView);
            listView = itemView.findViewById(R.id.list_view);
        }
    }

    /**
     * Which list a page shows is decided at bind time from the current screen size and
     * orientation, not cached per holder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DetailsPageViewHolder detailsPageViewHolder = (DetailsPageViewHolder) holder;
        if (DisplayUtils.isLargeScreen(context)) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                PairDetailAdapter adapter =
                        new PairDetailAdapter(this.context,
                                R.layout.detail_item_content_new_pad,
                                detailItems,allowEdit);
                detailsPageViewHolder.listView.setAdapter(adapter);
            } else {
                LocationDetailAdapter adapter = null;
                // Position 0 always binds the P1 rows, so a single page shows the P1 list even
                // when only P2 has rows.
                if (position == 0) {
                    adapter = new LocationDetailAdapter(this.context,
                            R.layout.detail_item_content_new,
                            primaryItems,allowEdit);

                } else {
                    adapter = new LocationDetailAdapter(this.context,
                            R.layout.detail_item_content_new,
                            secondaryItems,allowEdit);
                }
                detailsPageViewHolder.listView.setAdapter(adapter);
            }
        } else {
            LocationDetailAdapter adapter = null;
            if (position == 0) {
                adapter = new LocationDetailAdapter(this.context,
                        R.layout.detail_item_content_new,
                        primaryItems,allowEdit);

            } else {
                adapter = new LocationDetailAdapter(this.context,
                        R.layout.detail_item_content_new,
                        secondaryItems,allowEdit);
            }
            detailsPageViewHolder.listView.setAdapter(adapter);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the page view to the parent itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.details_content_layout, parent, false);
        return new DetailsPageViewHolder(view);
    }
}
