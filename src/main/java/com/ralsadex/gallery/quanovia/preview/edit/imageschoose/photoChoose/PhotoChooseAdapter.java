/*
 * Backs a grid in which date section headers and media thumbnails share one run of adapter
 * positions, and lets the user pick media for the hosting PhotosChooseFragment. Each Counter's
 * getCount is the adapter position of a header. An item's index in mediaItems is its position
 * minus the headers before it, and a header maps to the first item of its section, which supplies
 * the date title. The selected list lives in the fragment and is reached through getSelectedItems.
 * Taps, long presses, section toggles and drag selection all edit that list, then notify rows and
 * report the count through updateTitleCount. The adapter never adds lockedItem to the selection.
 */
package com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose;

import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.moments2.GridItemSource;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhotoChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements GridItemSource {
    /**
     * Counters whose getCount gives each header's adapter position, in ascending order as the
     * lookups below require.
     */
    private List<Counter> sections = new ArrayList<>();
    private List<MediaItem> extraItems = new ArrayList<>();
    private List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * formatDate reuses calendar to read a date's year. currentYear is fixed when the adapter is
     * built.
     */
    private Calendar calendar = Calendar.getInstance();
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    private PhotosChooseFragment fragment;
    /**
     * The one item the adapter never adds to the selection; it binds with no check mark.
     */
    private MediaItem lockedItem;

    PhotoChooseAdapter(
            PhotosChooseFragment fragment,
            List<MediaItem> items,
            List<Counter> sections,
            List<MediaItem> extraItems,
            MediaItem lockedItem) {
        this.fragment = fragment;
        this.mediaItems = items;
        this.sections = sections;
        this.extraItems = extraItems;
        this.lockedItem = lockedItem;
        // Stable ids come from getItemId, which returns the position.
        setHasStableIds(true);
    }

    /**
     * View types. onCreateViewHolder treats any unknown type as a section.
     */
    static final int ITEM_TYPE_ITEM = 1;
    static final int ITEM_TYPE_SECTION = 3;

    class SectionHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView selectIcon;
        private View rootView;

        public SectionHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleView = rootView.findViewById(R.id.moments_section_textview);
            selectIcon = rootView.findViewById(R.id.comments_section_image_item_selected);
        }
    }

    class PhotoItemHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private ImageView innerFrameView;
        private View maskView;
        private ImageView selectedView;
        private ImageView keyboardSelectedFrame;

        PhotoItemHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.comments_image_item);
            innerFrameView = itemView.findViewById(R.id.comment_image_item_inner_frame);
            maskView = itemView.findViewById(R.id.comments_image_item_mask_drawable);
            selectedView = itemView.findViewById(R.id.comments_image_item_selected);
            keyboardSelectedFrame = itemView.findViewById(R.id.comment_image_keyBord_selected_inner_frame);
            // keyListener is a field initializer, which runs before this constructor body, so it
            // is already set when it is assigned here.
            thumbView.setOnKeyListener(keyListener);
        }

        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key up shows the keyboard focus frame, and any other action hides it.
                // notifyDataSetChanged rebinds every row on each key event, and returning false
                // leaves the event to other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    keyboardSelectedFrame.setVisibility(View.VISIBLE);
                } else {
                    keyboardSelectedFrame.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
                return false;
            }
        };
    }

    /**
     * Exact-match search: returns the index of the section whose getCount equals position, or -1.
     * Requires getCount ascending across the list. A null or empty list gives -1. The first probe
     * at size / 2 is only a shortcut.
     */
    private int binarySearchSection(List<Counter> list, int position) {
        if (list != null && list.size() > 0) {
            int start = 0;
            int end = list.size() - 1;
            int mid = 0;

            mid = list.size() / 2;
            if (position == list.get(mid).getCount()) {
                return mid;
            }

            while (start <= end) {
                mid = (end - start) / 2 + start;
                if (position < list.get(mid).getCount()) {
                    end = mid - 1;
                } else {
                    // This branch is reached only when position is not below the mid count, so
                    // this test is the equality case.
                    if (position <= list.get(mid).getCount()) {
                        return mid;
                    } else {
                        start = mid + 1;
                    }
                }
            }
        }

        return -1;
    }

    private String formatDate(long date) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
        }
        // The calendar's year is compared with currentYear below.
        calendar.setTimeInMillis(date);
        // To compare items' date is today or not
        if (DateUtils.isToday(date)) {
            return fragment.getString(R.string.moments_today);
        }
        // To compare items' date is yesterday or not
        if(DateUtils.isToday(date + DateUtils.DAY_IN_MILLIS)) {
            return fragment.getString(R.string.moments_yesterday);
        }
        // To compare items' year is this year or not
        if (currentYear == calendar.get(Calendar.YEAR)) {
            return DateUtils.formatDateTime(fragment.getActivity(), date, DateUtils.FORMAT_SHOW_DATE);
        }
        return DateUtils.formatDateTime(fragment.getActivity(), date,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    private String formatItemDate(MediaItem item) {
        return formatDate(item.getShowDate());
    }

    @Override
    public boolean isSelectable(int position) {
        // Every position reports as selectable, headers included; setSelected filters out headers
        // itself.
        return true;
    }

    /**
     * Counts the headers whose position is strictly below realPosition. With headers at 0 and 4,
     * position 5 gives 2, so the item index is 5 - 2 = 3. Header position 4 gives 1, so 4 - 1 = 3,
     * the first item under that header.
     */
    private int countSectionsBefore(int realPosition) {
        int index = 0;
        while (index < sections.size() && sections.get(index).getCount() < realPosition) {
            index++;
        }
        return index;
    }

    /**
     * Returns the adapter position of the header that owns position. With headers at 0 and 4,
     * position 2 stops at i=1 because 2 < 4 and returns 0. Position 6 runs to the last entry and
     * returns 4. Needs at least one section, because sections.get(ret) runs even when the loop
     * body never does.
     */
    private int findSectionStart(int position) {
        int ret = 0;
        int size = sections.size();
        for (int i = 0; i < size; i++) {
            if (position == sections.get(i).getCount()) {
                ret = i;
                break;
            }
            if (i > 0 && position < sections.get(i).getCount()) {
                ret = i - 1;
                break;
            }
            if (i == size - 1) {
                ret = i;
                break;
            }
        }

        return sections.get(ret).getCount();
    }

    @Override
    public void setSelected(int position, boolean selected) {
        if (fragment == null) {
            return;
        }

        if (getItemViewType(position) == ITEM_TYPE_SECTION) {
            // Section headers are skipped.
            return;
        }

        // Converts the adapter position to an index in mediaItems by removing the headers before
        // it.
        int inListPosition = position - countSectionsBefore(position);
        MediaItem item = mediaItems.get(inListPosition);
        // The owning header is refreshed below so its select-all icon can reflect the change.
        int sectionStartPos = findSectionStart(position);
        if (fragment.isSelectionMode()) {
            if (!selected) {
                getSelectedItems().remove(item);
                notifyItemChanged(position);

            } else if (!getSelectedItems().contains(item)) {
                // A request to select lockedItem is ignored.
                if (!item.equals(lockedItem)) {
                    getSelectedItems().add(item);
                    notifyItemChanged(position);
                }
            }

            // An empty selection rebinds every row; otherwise only this row and its header are
            // rebound.
            if (getSelectedItems().size() == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(sectionStartPos);
            }
            fragment.updateTitleCount(getSelectedItems().size());
        }
    }

    @Override
    public void onSelectionChanged(int position) {
        if (fragment == null) {
            return;
        }

        if (getItemViewType(position) == ITEM_TYPE_SECTION) {
            // Section headers are skipped.
            return;
        }

        int inListPosition = position - countSectionsBefore(position);
        MediaItem item = mediaItems.get(inListPosition);
        // Flips membership: a selected item is deselected, and anything else is selected through
        // the same checks.
        if (getSelectedItems() != null && getSelectedItems().contains(item)) {
            setSelected(position, false);
        } else {
            setSelected(position, true);
        }
    }

    @Override
    public int getItemCount() {
        // One row for each media item plus one for each header.
        return mediaItems.size() + sections.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so an id belongs to a slot, not to a MediaItem.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header only when some Counter's getCount equals it exactly.
        if (binarySearchSection(sections, position) != -1) {
            return ITEM_TYPE_SECTION;
        } else {
            return ITEM_TYPE_ITEM;
        }
    }

    /**
     * Returns true when every item from the section's first to its last is selected and none of
     * them is lockedItem, so a section that holds lockedItem never reads as selected. An empty
     * range yields true.
     */
    private boolean isSectionSelected(int position) {
        if (mediaItems == null) {
            return false;
        }
        // position is a header position, so this is the index of the section's first item.
        int fromIndex = position - countSectionsBefore(position);
        int count = sections.size();
        int videoSize = mediaItems.size();

        int endIndex;
        // The last section runs to the end of mediaItems.
        if ((countSectionsBefore(position) + 1 == count)) {
            endIndex = mediaItems.size() - 1;
            Log.d("PhotosChooseAdapter", "getSectionSelectedStatus get end_index from case end");
        } else {
            // Otherwise the end is the item just before the next header. With headers at 0 and 4
            // and position 0: countSectionsBefore(1) is 1, the next header sits at 4,
            // countSectionsBefore(5) is 2, so endIndex is 4 - 2 = 2, the last item under header 0.
            endIndex = sections.get(countSectionsBefore(position + 1)).getCount()
                    - (countSectionsBefore(sections.get(countSectionsBefore(position + 1)).getCount() + 1));
            Log.d("PhotosChooseAdapter", "Section onClick get end_index from mSectionItemList");
        }
        Log.d("PhotosChooseAdapter", "getSectionSelectedStatus from_index=" + fromIndex + ",end_index=" + endIndex);
        // endIndex < videoSize keeps every get within the list.
        while (fromIndex <= endIndex && endIndex < videoSize) {
            if (getSelectedItems().contains(mediaItems.get(fromIndex))&&
                    !mediaItems.get(fromIndex).equals(lockedItem)) {
                fromIndex++;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * fromIndex, count and videoSize are values captured when the header was bound, and the end
     * index is found the same way as in isSectionSelected. selected is the section's state at bind
     * time: true removes every item in range, and false adds every item not already present except
     * lockedItem.
     */
    private void toggleSection(View view, int position, int fromIndex, int count, int videoSize, boolean selected) {
        if (fragment == null || mediaItems == null) {
            return;
        }

        int endIndex;
        if ((countSectionsBefore(position) + 1 == count)) {
            endIndex = mediaItems.size() - 1;
            Log.d("PhotosChooseAdapter", "Section onClick get end_index from case end");
        } else {
            endIndex = sections.get(countSectionsBefore(position + 1)).getCount()
                    - countSectionsBefore(sections.get(countSectionsBefore(position + 1)).getCount() + 1);
            Log.d("PhotosChooseAdapter", "Section onClick get end_index from mSectionItemList");
        }
        Log.d("PhotosChooseAdapter", "Section onClick,from_index=" + fromIndex + ",end_index=" + endIndex);
        // The announcement names the new state, so a section that was selected announces
        // unchecked.
        if (!selected) {
            view.announceForAccessibility(fragment.getString(R.string.checked));
        } else {
            view.announceForAccessibility(fragment.getString(R.string.unchecked));
        }
        if (selected) {
            while (fromIndex <= endIndex && endIndex < videoSize) {
                getSelectedItems().remove(mediaItems.get(fromIndex));
                fromIndex++;
            }
        } else {
            while (fromIndex <= endIndex && endIndex < videoSize) {
                if (!getSelectedItems().contains(mediaItems.get(fromIndex))
                        && !mediaItems.get(fromIndex).equals(lockedItem)) {
                    getSelectedItems().add(mediaItems.get(fromIndex));
                }
                fromIndex++;
            }
        }
        // When nothing remains selected, the fragment's enterSelectionMode is called; otherwise
        // only the count is updated. Every row is then rebound.
        if (getSelectedItems().size() == 0) {
            fragment.enterSelectionMode();
        } else {
            fragment.updateTitleCount(getSelectedItems().size());
            Log.d("PhotosChooseAdapter", "onClick MomentSection,size=" + getSelectedItems().size());
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Empties the fragment-owned list without notifying any rows.
        if (getSelectedItems() != null && getSelectedItems().size() > 0) {
            getSelectedItems().clear();
        }
    }

    /**
     * Every cell reports the same width from the fragment; position is not consulted.
     */
    public int getItemSize(int position) {
        return fragment.getItemWidth();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (fragment == null) {
            return;
        }

        // For a header this is the index of its first item, whose date becomes the header title.
        final int inListPosition = position - countSectionsBefore(position);
        final int size = mediaItems.size();
        Log.d("PhotosChooseAdapter", "onBindViewHolder: size = " + size);
        final int count = sections.size();
        final MediaItem item = this.mediaItems.get(inListPosition);
        if (holder instanceof PhotoItemHolder) {
            final PhotoItemHolder photoHolder = (PhotoItemHolder) holder;
            int itemWidth = fragment.getItemWidth();
            setSquareSize(itemWidth, photoHolder.thumbView);
            photoHolder.thumbView.setContentDescription(item.getTakeTimeDescription());
            setSquareSize(itemWidth, photoHolder.innerFrameView);
            setSquareSize(itemWidth, photoHolder.maskView);
            setSquareSize(itemWidth, photoHolder.keyboardSelectedFrame);

            Log.d("PhotosChooseAdapter", "onBindViewHolder: filePath = " + item.getFilePath());
            // A signature keyed on dateModified makes Glide treat an edited file as a new image
            // instead of reusing the cached one. On error, a video shows the audio-only icon and
            // anything else shows the damaged-file icon.
            GlideRequest<Drawable> request = GlideApp.with(fragment.requireActivity())
                    .asDrawable()
                    .signature(new ObjectKey(item.getDateModified()))
                    .centerCrop()
                    .placeholder(R.drawable.ic_media_item_loading)
                    .error(
                            item.isVideo()
                                    ? R.drawable.ic_media_item_audio_only
                                    : R.drawable.ic_media_item_damage);
            if (item.isMemVideo()) {
                // For these videos, frame(0) asks Glide for the first frame.
                request.frame(0);
            }
            // The image is decoded at an itemWidth square to match the square views sized above.
            request.load(item.getFilePath())
                    .override(itemWidth, itemWidth)
                    .into(
                            new ImageViewTarget<Drawable>(photoHolder.thumbView) {
                                @Override
                                protected void setResource(@Nullable Drawable resource) {
                                    photoHolder.thumbView.setImageDrawable(resource);
                                }
                            });
            // The header position from this bind, used later by the click listener.
            int sectionStartPos = findSectionStart(position);
            if (fragment.isSelectionMode()) {
                // In selection mode there are three looks: a selected item shows an enabled check,
                // lockedItem (matched by id) hides the check, and any other item shows a disabled
                // check. Outside selection mode the check is hidden and the description returns to
                // the take time.
                if (getSelectedItems().contains(item)) {
                    photoHolder.maskView.setVisibility(View.GONE);
                    photoHolder.selectedView.setVisibility(View.VISIBLE);
                    photoHolder.selectedView.setEnabled(true);
                    photoHolder.thumbView.setContentDescription(fragment.getString(R.string.checked));
                } else if (item.getId() == lockedItem.getId()) {
                    photoHolder.maskView.setVisibility(View.GONE);
                    photoHolder.selectedView.setVisibility(View.GONE);
                    photoHolder.selectedView.setEnabled(false);
                    photoHolder.thumbView.setContentDescription(fragment.getString(R.string.unchecked));
                } else {
                    photoHolder.maskView.setVisibility(View.GONE);
                    photoHolder.selectedView.setVisibility(View.VISIBLE);
                    photoHolder.selectedView.setEnabled(false);
                    photoHolder.thumbView.setContentDescription(fragment.getString(R.string.unchecked));
                }
            } else {
                photoHolder.selectedView.setVisibility(View.GONE);
                photoHolder.selectedView.setEnabled(false);
                photoHolder.thumbView.setContentDescription(item.getTakeTimeDescription());
            }

            // Clicks act only in selection mode. Removing the last selected item calls
            // enterSelectionMode on the fragment. Tapping lockedItem leaves the list unchanged but
            // still refreshes the row. position and sectionStartPos are the values from this bind.
            photoHolder.thumbView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (fragment == null) {
                                return;
                            }

                            if (fragment.isSelectionMode()) {
                                if (getSelectedItems().contains(item)) {
                                    getSelectedItems().remove(item);
                                    view.announceForAccessibility(
                                            fragment.getString(R.string.unchecked));
                                    if (getSelectedItems().size() == 0) {
                                        fragment.enterSelectionMode();
                                    }
                                } else {
                                    if (!item.equals(lockedItem)) {
                                        getSelectedItems().add(item);
                                        view.announceForAccessibility(
                                                fragment.getString(R.string.checked));
                                    }
                                }
                                if (getSelectedItems().size() == 0) {
                                    notifyDataSetChanged();
                                } else {
                                    notifyItemChanged(position);
                                    notifyItemChanged(sectionStartPos);
                                }
                                fragment.updateTitleCount(getSelectedItems().size());
                            }
                        }
                    });
            // Outside selection mode, a long press selects the item, has the fragment refresh its
            // selection UI and starts drag-select from this position. For lockedItem it still
            // returns true, consuming the press without selecting anything. In selection mode it
            // returns false.
            photoHolder.thumbView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (fragment != null) {
                                if (!fragment.isSelectionMode()) {
                                    if (!item.equals(lockedItem)) {
                                        if (!getSelectedItems().contains(item)) {
                                            getSelectedItems().add(item);
                                            view.announceForAccessibility(
                                                    fragment.getString(R.string.checked));
                                        }
                                        fragment.refreshSelectionUi();
                                        ((DragSelectRecyclerView) fragment.getRecyclerView())
                                                .setDragSelectActive(true, position);
                                    }
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
        } else if (holder instanceof SectionHolder) {
            SectionHolder sectionHolder = (SectionHolder) holder;
            sectionHolder.titleView.setText(formatItemDate(item));
            DisplayUtils.applyHorizontalPadding(sectionHolder.rootView,
                    fragment.getContext(),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_start),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_end),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_start_land),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_end_land)
                    );
            if (fragment.isSelectionMode()) {
                // isSelectedSection is computed at bind time. toggleSection ends with
                // notifyDataSetChanged, which rebinds this header with its new state.
                final boolean isSelectedSection = isSectionSelected(position);
                sectionHolder.selectIcon.setVisibility(View.VISIBLE);
                sectionHolder.selectIcon.setSelected(isSelectedSection);
                if (isSelectedSection) {
                    sectionHolder.selectIcon.setContentDescription(fragment.getString(R.string.checked));
                } else {
                    sectionHolder.selectIcon.setContentDescription(fragment.getString(R.string.unchecked));
                }
                sectionHolder.selectIcon.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (fragment != null && fragment.isSelectionMode()) {
                                    toggleSection(view, position, inListPosition, count, size, isSelectedSection);
                                }
                            }
                        }
                );
                // The title responds exactly like the icon, so tapping either toggles the whole
                // section.
                sectionHolder.titleView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (fragment != null && fragment.isSelectionMode()) {
                                    toggleSection(view, position, inListPosition, count, size, isSelectedSection);
                                }
                            }
                        }
                );
            } else {
                // Outside selection mode the header has no icon. A long press refreshes the
                // fragment's selection UI and adds the whole section through toggleSection with
                // selected set to false.
                sectionHolder.selectIcon.setVisibility(View.GONE);
                sectionHolder.selectIcon.setSelected(false);
                sectionHolder.titleView.setClickable(false);
                sectionHolder.itemView.setOnLongClickListener(
                        new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                if (fragment != null && !fragment.isSelectionMode()) {
                                    fragment.refreshSelectionUi();
                                    toggleSection(view, position, inListPosition, count, size, false);
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Overwrites the view's existing layout params to form a width x width square. The view must
     * already have params, which it gets from the inflated layout.
     */
    private void setSquareSize(int width, View itemView) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = layoutParams.width;
        itemView.setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Inflates one layout per type; any other type falls through to the section layout.
        switch (viewType) {
            case ITEM_TYPE_ITEM:
                View view = LayoutInflater.from(fragment.getContext())
                        .inflate(R.layout.fragment_memory_photos_choose_grid_item, parent, false);
                viewHolder = new PhotoItemHolder(view);
                break;
            default:
            case ITEM_TYPE_SECTION:
                View sectionView = LayoutInflater.from(fragment.getContext())
                        .inflate(R.layout.fragment_memory_photos_choose_grid_section, parent, false);
                viewHolder = new SectionHolder(sectionView);
                break;
        }

        return viewHolder;
    }

    @NonNull
    public String getSectionTitle(int position) {
        // Returns the date title of the item at position, or for a header, the date of its first
        // item.
        int countSections = countSectionsBefore(position);
        return formatItemDate(mediaItems.get(position - countSections));
    }

    public List<MediaItem> getSelectedItems() {
        // The adapter keeps no selection state of its own; every read and write goes through the
        // fragment's list.
        return fragment.getSelectedItems();

    }

    public int getSpanSize(int position) {
        // Span sizes are decided by the fragment.
        return fragment.getSpanSize(position);
    }

    void updateData(List<MediaItem> items,
                    List<Counter> sections, List<MediaItem> extraItems, MediaItem lockedItem) {
        // Replaces all four inputs at once and rebinds everything, since header positions and ids
        // shift with the new sections.
        this.mediaItems = items;
        this.sections = sections;
        this.extraItems = extraItems;
        this.lockedItem = lockedItem;
        notifyDataSetChanged();
    }
}
