/*
 * Binds a date-grouped media grid in which section header rows sit between square thumbnail cells,
 * and keeps a multi-selection set that it shares with the owning fragment. A row position becomes
 * a media index by subtracting the headers before it. For a header, that sum lands on its
 * section's first item, which gives the header its date label and the start of its item range.
 * Taps, long presses, drag-select callbacks and header toggles all change selectedItems, then send
 * the selected count to the fragment title and refresh the affected rows. Edit mode is read from
 * the fragment on every bind and click.
 */
package app.moments6;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.explore.categoryMoment.categoryItemPreview.CategoryItemPreviewActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.DragAcrossAppHelper;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import app.media.files.MediaPathUtils;
import app.moments2.GridItemSource;
import app.moments2.MomentsAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * Adapter for a grid where date headers are mixed in with media cells. sections must be sorted by
 * getCount(), which is the adapter position of each header. A media cell's index in mediaItems
 * is its position minus the headers before it. Example: headers at 0 and 4 put positions 1–3 at
 * indices 0–2 and position 5 at index 3.
 */
public class CategoryMomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    /**
     * Owning fragment; it supplies edit mode, cell width, span sizes, the recycler view and
     * location titles, and it receives the selected-count title.
     */
    private CategoryMomentFragment fragment;
    /**
     * Pixel height that getItemHeight reports for header rows; it is read once in the constructor.
     */
    private int headerHeight;
    private List<Counter> sections;
    private List<MediaItem> mediaItems;
    private Activity activity; 
    /**
     * Same set object the fragment passed in, so every add or remove made here is seen by the
     * fragment without any copying.
     */
    private HashSet<MediaItem> selectedItems;
    /**
     * Reused by formatDateLabel; currentYear is taken once at construction and decides whether
     * header dates include the year.
     */
    private Calendar calendar = Calendar.getInstance();
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    CategoryMomentAdapter(CategoryMomentFragment fragment, List<MediaItem> items, List<Counter> sections, HashSet<MediaItem> selectedItems) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        mediaItems = items;
        this.sections = sections;
        this.selectedItems = selectedItems;
        // Ids come from getItemId, which returns the position itself, so an id follows a row slot
        // rather than a particular media item.
        setHasStableIds(true);
        headerHeight = fragment.getResources().getDimensionPixelSize(R.dimen.moments_header_height);
    }

    // Returns the index of the section whose header sits at the position, or -1.
    private int binarySearchSection(List<Counter> sections, int position) {
        if (sections != null && sections.size() > 0) {
            // Checks the middle entry first as a shortcut, then runs an ordinary binary search
            // over the whole list; both steps need the counts in ascending order.
            int guess = sections.size() / 2;
            if (position == sections.get(guess).getCount())
                return guess;
            int low = 0;
            int high = sections.size() - 1;
            while (low <= high) {
                int mid = low + (high - low) / 2;
                if (position < sections.get(mid).getCount())
                    high = mid - 1;
                else if (position > sections.get(mid).getCount())
                    low = mid + 1;
                else
                    return mid;
            }
        }
        return -1;
    }

    public int getSpanSize(int position) {
        // Span sizes are decided by the fragment, not by this adapter.
        return fragment.getSpanSize(position);
    }

    /**
     * Swaps both lists and rebinds every row; the new sections must already be sorted by header
     * position and must match the new items, since every index mapping reads them.
     */
    public void updateItems(List<MediaItem> data, List<Counter> sections) {
        mediaItems = data;
        this.sections = sections;
        notifyDataSetChanged();
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View maskView;
        private ImageView selectedView;
        private TextView durationView;
        private ImageView favoriteView;
        private ImageView keyFrame;

        MediaViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.comments_image_item);
            maskView = view.findViewById(R.id.comments_image_item_mask_layout);
            selectedView = view.findViewById(R.id.comments_image_item_selected);
            durationView = view.findViewById(R.id.moments_image_item_duration);
            favoriteView = view.findViewById(R.id.comments_image_item_favorite);
            keyFrame = view.findViewById(R.id.comment_image_keyBord_selected_inner_frame);
            // Each media cell gets the listener below, which toggles its keyboard focus frame.
            itemView.setOnKeyListener(keyListener);
        }

        private View.OnKeyListener keyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Shows the focus frame when a key is released over the cell and hides it on any
                // other key action; returning false lets the event go on to the view's normal key
                // handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    keyFrame.setVisibility(View.VISIBLE);
                } else {
                    keyFrame.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
                return false;
            }

        };
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView selectedView;
        private TextView locationText;
        private ImageView locationIcon;
        private View container;
        SectionViewHolder(View view) {
            super(view);
            // The whole header view is kept so onBindViewHolder can apply orientation-dependent
            // horizontal padding to it.
            container = view;
            titleView = view.findViewById(R.id.moments_section_textview);
            selectedView = view.findViewById(R.id.comments_section_image_item_selected);
            locationText = view.findViewById(R.id.moments_section_location_text);
            locationIcon = view.findViewById(R.id.moments_section_location_image);
        }
    }

    // Counts the section headers placed before the given adapter position.
    private int countSectionsBefore(int position) {
        int ret = 0;
        int len = sections.size();
        // Stops at the first header at or after the position. With headers at 0 and 4, position 5
        // gives 2 and position 4 gives 1, so a header maps to the index of its section's first
        // item.
        for (int i = 0; i < len && sections.get(i).getCount() < position; i++)
            ret++;
        return ret;
    }

    // Returns the adapter position of the header of the section containing the position.
    private int findSectionStart(int position) {
        int ret = 0;
        int len = sections.size();

        // With headers at 0 and 4, position 2 stops at i=1 because 2<4 and picks header 0, while
        // position 5 reaches the last entry and picks header 4; at least one section is needed,
        // because sections.get(ret) is read even when the loop never runs.
        for (int i = 0; i < len; i++) {
            if (position == sections.get(i).getCount()) {
                ret = i;
                break;
            } else if (i > 0 && position < sections.get(i).getCount()) {
                ret = i - 1;
                break;
            } else if (i == len - 1) {
                ret = i;
                break;
            }
        }
        return sections.get(ret).getCount();
    }

    @Override
    public boolean isSelectable(int position) {
        // Every row counts as selectable to the drag-select caller, headers included; setSelected
        // and onSelectionChanged skip headers themselves.
        return true;
    }

    @Override
    public void setSelected(int position, boolean selected) {
        // Only changes anything for media cells and only in edit mode; a repeated select of an
        // item already in the set adds nothing and triggers no item refresh.
        if (mediaItems == null) {
            return;
        }

        int viewType = CategoryMomentAdapter.this.getItemViewType(position);
        if (viewType == 2) {
            return;
        }

        int index = position - countSectionsBefore(position);
        MediaItem item = mediaItems.get(index);

        // The section header is refreshed as well, so that its select-all check can follow the new
        // state.
        int startSectionPos = findSectionStart(position);
        if (fragment != null && fragment.isEditMode()) {
            if (selectedItems != null && mediaItems != null) {
                if (!selected) {
                    selectedItems.remove(item);
                    notifyItemChanged(position);
                } else if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                    notifyItemChanged(position);
                }

                // An emptied selection rebinds every row; otherwise only the header is redrawn, in
                // addition to the cell refreshed above.
                if (selectedItems.size() == 0) {
                    notifyDataSetChanged();
                } else {
                    notifyItemChanged(startSectionPos);
                }
                fragment.setTitle(String.valueOf(selectedItems.size()));
            }
        }
    }

    @Override
    public boolean isPositionSelected(int position) {
        // There is no header check here: for a header position the index lands on its section's
        // first item, so the result is that item's state.
        int index = position - countSectionsBefore(position);
        MediaItem item = mediaItems.get(index);

        return selectedItems.contains(item);
    }

    @Override
    public void onSelectionChanged(int position) {
        if (mediaItems == null) {
            return;
        }

        int viewType = CategoryMomentAdapter.this.getItemViewType(position);
        if (viewType == 2) {
            return;
        }

        int index = position - countSectionsBefore(position);
        MediaItem item = mediaItems.get(index);

        // Flips the item's current membership by routing through setSelected, which keeps the
        // edit-mode and refresh rules in one place.
        if (selectedItems.contains(item)) {
            setSelected(position, false);
        } else {
            setSelected(position, true);
        }
    }

    @Override
    public int getItemCount() {
        // Total rows are media cells plus one header per section.
        return mediaItems.size() + sections.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers return type 2 and media cells 0; onCreateViewHolder inflates a header for any
        // type other than 0.
        int sectionIndex = binarySearchSection(sections, position);
        if (sectionIndex != -1) 
            return 2;
        else
            return 0;
    }

    public void clearSelection() {
        // Empties the shared set without notifying the adapter, so visible checkmarks stay until
        // the next rebind.
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedItems.clear();
        }
    }

    private boolean isSectionSelected(int position) {
        // Given a header position, from_index is its section's first media index. With headers at
        // 0 and 4 and five items, header 0 gives from 0 and end 4-2=2, while header 4 gives from 3
        // and, being last, end 4.
        int section_start_pos = position - countSectionsBefore(position);
        int sections_size = sections.size();
        int mediaLen = mediaItems.size();
        int end_index = 0;
        int from_index = section_start_pos;
        // countSectionsBefore(position + 1) is this header's section number plus one; when it
        // equals the section count, this is the last section and its range runs to the end of
        // mediaItems.
        if ((countSectionsBefore(position + 1)) == sections_size) {
            end_index = mediaItems.size() - 1;
            Log.d("BCategoryMomentAdapter", "getSectionSelectedStatus get end_index from case end");
        } else {
            int section_end_pos = sections.get(countSectionsBefore(position + 1)).getCount();
            Log.d("BCategoryMomentAdapter", "Section onClick get end_index from mSectionItemList");
            // countSectionsBefore(section_end_pos + 1) counts headers up to and including the next
            // one, so subtracting it turns the next header's position into this section's last
            // media index.
            end_index = section_end_pos - countSectionsBefore(section_end_pos + 1);
        }

        Log.d("BCategoryMomentAdapter", "getSectionSelectedStatus from_index=" + from_index + ",end_index=" + end_index);

        // An end_index at or past mediaLen makes the loop run zero times, and an empty range
        // returns true.
        for (int i = from_index; i <= end_index && end_index < mediaLen; i++) {
            if (!selectedItems.contains(mediaItems.get(i))) {
                return false;
            }
        }
        return true;
    }

    private String formatDateLabel(long dateMillis) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
        }
        calendar.setTimeInMillis(dateMillis);
        // Today and yesterday get fixed strings; yesterday is found by adding one day and asking
        // whether that lands on today.
        boolean isToday = DateUtils.isToday(dateMillis);
        if (isToday) {
            return activity.getString(R.string.moments_today);
        } else if (DateUtils.isToday(dateMillis + DateUtils.DAY_IN_MILLIS)) {
            return activity.getString(R.string.moments_yesterday);
        }

        // A date in the remembered current year shows only the date, while any other year adds the
        // year to the label.
        if (currentYear == calendar.get(Calendar.YEAR)) {
            return DateUtils.formatDateTime(activity, dateMillis, DateUtils.FORMAT_SHOW_DATE);
        } else {
            return DateUtils.formatDateTime(activity, dateMillis, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
        }
    }

    private String formatItemDate(MediaItem item) {
        // Headers are labelled by the item's show date, not by its modification date.
        return formatDateLabel(item.getShowDate());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Binds nothing while either list is empty, so the row keeps whatever it showed before.
        if (activity == null || fragment == null || sections.isEmpty() || mediaItems.isEmpty()) {
            return;
        }
        int sectionIndex = countSectionsBefore(position);
        int offset = position - sectionIndex;
        int itemCount = mediaItems.size();
        // Clamps to the last item, so a header placed after the final media item still reads a
        // valid item instead of throwing.
        final int index = offset >= itemCount ? itemCount - 1 : offset;

        int sections_size = sections.size();

        final MediaItem item = mediaItems.get(index);
        // Built for both row kinds. The date-modified signature makes Glide treat an edited file
        // as a new cache entry instead of reusing the old thumbnail.
        final GlideRequest<Drawable> request = GlideApp.with(activity).asDrawable()
                .signature(new ObjectKey(item.getDateModified()))
                .centerCrop()
                .placeholder(R.drawable.ic_media_item_loading)
                .error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
        // For items where isMemVideo is true, frame(0) asks for the first frame of the clip.
        if (item.isMemVideo()) {
            request.frame(0);
        }

        if (holder instanceof MediaViewHolder) {
            final MediaViewHolder picHolder = (MediaViewHolder) holder;

            ViewGroup.LayoutParams layoutParams = picHolder.itemView.getLayoutParams();
            // Cells are square, with both sides set to the fragment's item width.
            layoutParams.width = layoutParams.height = fragment.getItemWidth();
            picHolder.itemView.setLayoutParams(layoutParams);

            request.load(item.getFilePath()).into(new ImageViewTarget<Drawable>(picHolder.image) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    // Recycled holders can receive a finished load meant for an earlier position;
                    // the drawable is applied only if the holder still sits at the bound position,
                    // or has no adapter position (-1).
                    if (position == picHolder.getAdapterPosition() || picHolder.getAdapterPosition() == -1)
                        picHolder.image.setImageDrawable(resource);
                }
            });

            picHolder.image.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));

            // Found here so the click listener can refresh this cell's header after a toggle.
            int startSectionPos = findSectionStart(position);
            // In edit mode every cell shows its check; a selected cell hides the mask and enables
            // the check. Outside edit mode the check is hidden and the description becomes the
            // item's take time.
            if (fragment.isEditMode()) {
                if (selectedItems.contains(item)) {
                    picHolder.maskView.setVisibility(View.GONE);
                    picHolder.selectedView.setVisibility(View.VISIBLE);
                    picHolder.selectedView.setEnabled(true);
                    picHolder.image.setContentDescription(fragment.getString(R.string.checked));
                } else {
                    picHolder.maskView.setVisibility(View.INVISIBLE);
                    picHolder.selectedView.setVisibility(View.VISIBLE);
                    picHolder.selectedView.setEnabled(false);
                    picHolder.image.setContentDescription(fragment.getString(R.string.unchecked));
                }
            } else {
                picHolder.maskView.setVisibility(View.INVISIBLE);
                picHolder.selectedView.setVisibility(View.GONE);
                picHolder.selectedView.setEnabled(false);
                picHolder.image.setContentDescription(item.getTakeTimeDescription());
            }

            String formatDuration = MomentsAdapter.formatDuration(item);
            // A non-null duration string shows the duration badge, laid out with weight 1 and
            // fixed pixel margins; otherwise the badge is hidden.
            if (formatDuration != null) {
                LinearLayout.LayoutParams text_layoutParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                picHolder.durationView.setText(formatDuration);
                picHolder.durationView.setVisibility(View.VISIBLE);
                text_layoutParam.setMargins(15, 13, 0, 0);
                picHolder.durationView.setLayoutParams(text_layoutParam);
            } else {
                picHolder.durationView.setVisibility(View.GONE);
            }

            // The favorite mark is hidden when fragment.getCurrentTime() equals
            // MediaPathUtils.getFavoriteDirHash(), and shown on favorite items otherwise.
            if (item.isFavorite() && fragment.getCurrentTime() != MediaPathUtils.getFavoriteDirHash()) {
                picHolder.favoriteView.setVisibility(View.VISIBLE);
            } else {
                picHolder.favoriteView.setVisibility(View.GONE);
            }

            picHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment == null || selectedItems == null || mediaItems == null) {
                        return;
                    }

                    if (fragment.isEditMode()) {
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                            view.announceForAccessibility(fragment.getString(R.string.unchecked));
                        } else {
                            selectedItems.add(item);
                            view.announceForAccessibility(fragment.getString(R.string.checked));
                        }

                        // When the last item is deselected, the fragment restarts selection mode
                        // and all rows rebind; otherwise only this cell and its header are
                        // refreshed.
                        if (selectedItems.size() == 0) {
                            fragment.restartSelectionMode();
                            notifyDataSetChanged();
                        } else {
                            notifyItemChanged(position);
                            notifyItemChanged(startSectionPos);
                        }
                        fragment.setTitle(String.valueOf(selectedItems.size()));
                    } else {
                        ImageView imageView = view.findViewById(R.id.comments_image_item);
                        // Outside edit mode a tap opens the preview for this item, passing the
                        // launching intent's is_show_location_album_key flag and the thumbnail
                        // view.
                        CategoryItemPreviewActivity.startPreview(activity,fragment.getCurrentTime(), item.getId(), activity.getIntent().getBooleanExtra("is_show_location_album_key", false) , imageView);
                    }
                }
            });

            picHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String getContentMode = activity.getIntent().getAction();
                    // Long press does nothing when the activity was started with
                    // ACTION_GET_CONTENT or ACTION_PICK; returning false leaves the event
                    // unconsumed.
                    if(!TextUtils.isEmpty(getContentMode)&&(getContentMode.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)||getContentMode.equalsIgnoreCase(Intent.ACTION_PICK))){
                        return false;
                    }

                    // enabled records whether this press added the item, and drag selection starts
                    // from this position with its inverse.
                    boolean enabled = false;
                    if (selectedItems != null && mediaItems != null) {
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                            enabled = true;
                            view.announceForAccessibility(fragment.getString(R.string.checked));
                        } else {
                            selectedItems.remove(item);
                            enabled = false;
                        }
                    }
                    // The fragment's recycler view must be a DragSelectRecyclerView, or this cast
                    // throws.
                    DragSelectRecyclerView recyclerView = (DragSelectRecyclerView) fragment.getRecyclerView();
                    recyclerView.setDragSelectActive(true, position, !enabled);
                    if (fragment != null && selectedItems != null && mediaItems != null) {
                        fragment.enterSelectionMode();
                        // Once selection mode is entered, the item may also start a drag to
                        // another app when DragAcrossAppHelper allows it.
                        if (DragAcrossAppHelper.canDragToOtherApp(activity)) {
                            DragAcrossAppHelper.startDragToOtherApp(view, item);
                        }
                    }

                    return true;
                }
            });
        } else if (holder instanceof SectionViewHolder) {

            final SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            // A header's index resolves to its section's first item, and that item's show date
            // becomes the title.
            sectionHolder.titleView.setText(formatItemDate(item));
            DisplayUtils.applyHorizontalPadding(sectionHolder.container, fragment.getContext(),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_start),fragment.getContext().getResources().getInteger(R.integer.text_view_padding_end),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_start_land),fragment.getContext().getResources().getInteger(R.integer.text_view_padding_end_land));
            // The location line comes from the fragment, given the section's items; an empty
            // result hides both the icon and the text.
            String section_location = fragment.getSelectionTitle(getSectionItems(position, index, sections_size, itemCount));
            if (TextUtils.isEmpty(section_location)) {
                sectionHolder.locationIcon.setVisibility(View.GONE);
                sectionHolder.locationText.setVisibility(View.GONE);
            } else {
                sectionHolder.locationIcon.setVisibility(View.VISIBLE);
                sectionHolder.locationText.setVisibility(View.VISIBLE);
                sectionHolder.locationText.setText(section_location);
            }
            if (fragment.isEditMode()) {
                sectionHolder.selectedView.setVisibility(View.VISIBLE);

                // selected is read once per bind and captured by both listeners below;
                // toggleSection ends with a full rebind, which installs new listeners carrying the
                // fresh value.
                final boolean selected = isSectionSelected(position);
                sectionHolder.selectedView.setSelected(selected);
                if (selected) {
                    sectionHolder.selectedView.setContentDescription(fragment.getString(R.string.checked));
                } else {
                    sectionHolder.selectedView.setContentDescription(fragment.getString(R.string.unchecked));
                }

                sectionHolder.selectedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fragment.isEditMode()) {
                            toggleSection(view, position, index, sections_size, itemCount, selected);
                        }
                    }
                });

                sectionHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fragment.isEditMode()) {
                            toggleSection(view, position, index, sections_size, itemCount, selected);
                        }
                    }
                });
            } else {
                // Outside edit mode the header has no check and its title is not clickable; a long
                // press instead enters selection mode and selects the section.
                sectionHolder.selectedView.setVisibility(View.GONE);
                sectionHolder.selectedView.setSelected(false);
                sectionHolder.titleView.setClickable(false);
                sectionHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        String getContentAction = activity.getIntent().getAction();
                        if (!TextUtils.isEmpty(getContentAction) && (getContentAction.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) || getContentAction.equalsIgnoreCase(Intent.ACTION_PICK))) {
                            return false;
                        }

                        // Edit mode may have been entered after this row was bound, so it is
                        // checked again here.
                        if (fragment.isEditMode()) {
                            return false;
                        }

                        if (fragment != null && selectedItems != null && mediaItems != null) {
                            fragment.enterSelectionMode();
                        }
                        boolean enabled = false;
                        // Passing false treats the section as not yet selected, so toggleSection
                        // adds every item in it.
                        toggleSection(view, position, index, sections_size, itemCount, enabled);

                        return true;
                    }
                });
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 inflates a media cell; every other type inflates a header.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_smart_moments_media_item, parent, false);
            holder = new MediaViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_smart_moments_grid_section, parent, false);
            holder = new SectionViewHolder(view);

        }
        return holder;
    }

    public int getItemHeight(int position) {
        // Media cells are as tall as the fragment's item width, and headers use the fixed header
        // height.
        if (getItemViewType(position) == 0) {
            return fragment.getItemWidth();
        }
        return headerHeight;
    }

    @NonNull
    public String getSectionTitle(int position) {
        // For a header position this resolves to its section's first item, so the label matches
        // the header's own title.
        int section = countSectionsBefore(position);
        int index = position - section;
        MediaItem item = mediaItems.get(index);
        return formatItemDate(item);
    }

    /**
     * Selects or clears every item of the section whose header is at viewPos, where selected is
     * the section state as last bound; from_index and mediaLen come from the bind, and the end
     * index is found as in isSectionSelected.
     */
    private void toggleSection(View v, int viewPos, int from_index, int sections_size, int mediaLen, boolean selected) {
        if (fragment == null || selectedItems == null || mediaItems == null) {
            return;
        }
        int end_index = 0;
        // countSectionsBefore(viewPos) + 1 is the header's section number plus one, the same
        // last-section test isSectionSelected makes with countSectionsBefore(position + 1).
        if (countSectionsBefore(viewPos) + 1 == sections_size) {
            end_index = mediaItems.size() - 1;
            Log.d("BCategoryMomentAdapter", "Section onClick get end_index from case end");
        } else {
            int section_end_pos = sections.get(countSectionsBefore(viewPos + 1)).getCount();
            end_index = section_end_pos - countSectionsBefore(section_end_pos + 1);
            Log.d("BCategoryMomentAdapter", "Section onClick get end_index from mSectionItemList");
        }

        Log.d("BCategoryMomentAdapter", "Section onClick,from_index=" + from_index + ",end_index=" + end_index);

        // The section's Counter gets setDirty(!selected) before its items change.
        sections.get(countSectionsBefore(viewPos)).setDirty(!selected);

        if (!selected) {
            v.announceForAccessibility(fragment.getString(R.string.checked));
        } else {
            v.announceForAccessibility(fragment.getString(R.string.unchecked));
        }

        if (selected) {
            for (int i = from_index; i <= end_index && end_index < mediaLen; i++) {
                // A HashSet holds each item at most once, so this loop removes it in a single
                // pass.
                while (selectedItems.contains(mediaItems.get(i))) {
                    selectedItems.remove(mediaItems.get(i));
                }
            }
        } else {
            for (int i = from_index; i <= end_index && end_index < mediaLen; i++) {
                if (!selectedItems.contains(mediaItems.get(i))) {
                    selectedItems.add(mediaItems.get(i));
                }
            }
        }
        // An empty result restarts selection mode and clears the title; otherwise the title shows
        // the new count.
        if (selectedItems.size() == 0) {
            fragment.restartSelectionMode();
            fragment.setTitle("");
        } else {
            fragment.setTitle(String.valueOf(selectedItems.size()));
            Log.d("BCategoryMomentAdapter", "onClick MomentSection,size=" + selectedItems.size());
        }
        // A full rebind refreshes every cell check, every header check and the captured selected
        // values.
        notifyDataSetChanged();
    }

    private List<MediaItem> getSectionItems(int position, int from_index, int sections_size, int mediaLen) {
        List<MediaItem> sourceItems = new ArrayList<>();
        int section_end_pos = 0;
        // Finds the section's range as toggleSection does and collects its items, skipping
        // duplicates, for the fragment's location title.
        if (countSectionsBefore(position) + 1 == sections_size) {
            section_end_pos = mediaItems.size() - 1;
        } else {
            section_end_pos = sections.get(countSectionsBefore(position + 1)).getCount();
            section_end_pos = section_end_pos - countSectionsBefore(section_end_pos + 1);
        }
        for (int i = from_index; i <= section_end_pos && section_end_pos < mediaLen; i++) {
            if (!sourceItems.contains(mediaItems.get(i))) {
                sourceItems.add(mediaItems.get(i));
            }
        }

        return sourceItems;
    }
}
