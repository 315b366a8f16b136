/*
 * Feeds a RecyclerView grid that interleaves date section headers with media thumbnails, and
 * handles selecting, opening and dragging those items. Each Counter in sectionItems holds one
 * header's adapter position, in ascending order. A media item's index is its adapter position
 * minus the headers before it, and countSectionsBefore, findSectionIndex and findSectionStart
 * convert between the two. Taps, long presses, header check marks and drag-select callbacks all
 * edit the selection set passed in by the fragment, then refresh rows and set the fragment title
 * to the selection count. Outside edit mode a tap opens the item, or returns it as the result when
 * the activity was started to pick content.
 */
package labeled.moments;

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
import androidx.recyclerview.widget.RecyclerView;

import app.moments2.GridItemSource;

import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.DragAcrossAppHelper;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * Implements GridItemSource, whose isSelectable, setSelected and onSelectionChanged receive
 * adapter positions from the drag-select gesture, not media indexes.
 */
public class MomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    private static final int VIEW_TYPE_SECTION = 2;
    private static final int VIEW_TYPE_ITEM = 4;

    /**
     * Media items only, with no header entries; an item's index here is its adapter position minus
     * the headers before it.
     */
    private List<MediaItem> mediaItems;
    /**
     * One Counter per header, and getCount is that header's adapter position; the binary search in
     * findSectionIndex and the scans in countSectionsBefore and findSectionStart need these in
     * ascending order.
     */
    private List<Counter> sectionItems;
    private BaseLabeledMomentsFragment fragment;
    /**
     * Set handed in by the fragment and mutated in place by every selection path; when it becomes
     * empty, the code rebinds all rows.
     */
    private HashSet<MediaItem> selectedItems;
    /**
     * Calendar year read once at construction, so formatDate omits the year for dates in the year
     * the adapter was created.
     */
    private int year;
    /**
     * Reused by each formatDate call and overwritten with the time being formatted.
     */
    private Calendar calendar;
    private OnImageClickListener imageClickListener;

    MomentsAdapter(BaseLabeledMomentsFragment fragment,
                   List<Counter> sectionItems,
                   List<MediaItem> items,
                   HashSet<MediaItem> selectedItems, OnImageClickListener clickListener) {
        calendar = Calendar.getInstance();
        year = Calendar.getInstance().get(Calendar.YEAR);
        this.fragment = fragment;
        this.sectionItems = sectionItems;
        mediaItems = items;
        this.selectedItems = selectedItems;
        setHasStableIds(true);
        imageClickListener = clickListener;
    }

    /**
     * bind listener for the item
     */
    private void bindClickListeners(final ItemViewHolder holder, final int position,
                                    final int section_position, final MediaItem item) {
        // position and section_position are captured at bind time; section_position is the adapter
        // position of the header above this item, and it is refreshed together with the item
        // because the header's check mark depends on all of its items.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null && selectedItems != null && mediaItems != null) {
                    if (fragment.isInEditMode()) {
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                            // Removing the last selected item asks the fragment to reload before
                            // the full rebind below.
                            if (selectedItems.size() == 0) {
                                fragment.reload();
                            }
                        } else {
                            selectedItems.add(item);
                        }
                        // An empty selection needs every row rebound; otherwise only this item and
                        // its header change.
                        if (selectedItems.size() == 0) {
                            MomentsAdapter.this.notifyDataSetChanged();
                        } else {
                            MomentsAdapter.this.notifyItemChanged(position);
                            MomentsAdapter.this.notifyItemChanged(section_position);
                        }
                        Log.d("BaseLabeledMomentsAdapter", "onClick MomentImage,size=" + selectedItems.size());
                        fragment.setTitle(String.valueOf(selectedItems.size()));
                    } else {
                        openItem(item, v);
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When the activity was started with ACTION_GET_CONTENT or ACTION_PICK, returning
                // false means a long press starts no selection and no drag.
                String action = fragment.requireActivity().getIntent().getAction();
                boolean pickMode = !TextUtils.isEmpty(action)
                        && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                        || action.equalsIgnoreCase(Intent.ACTION_PICK));
                if (pickMode) {
                    return false;
                }
                // The pressed item is selected before drag-select starts at this position, so the
                // sweep begins with it checked, and accessibility services announce the change.
                if (selectedItems != null && mediaItems != null && !selectedItems.contains(item)) {
                    selectedItems.add(item);
                    v.announceForAccessibility(fragment.getString(R.string.checked));
                }
                fragment.getRecyclerView().setDragSelectActive(true, position);
                if (fragment == null || selectedItems == null || mediaItems == null) {
                    return true;
                }
                fragment.enterEditMode();
                // Once edit mode is on, the thumbnail can also be dragged out to another app if
                // the helper allows it.
                if (DragAcrossAppHelper.canDragToOtherApp(fragment.getActivity())) {
                    DragAcrossAppHelper.startDragToOtherApp(v, item);
                }
                return true;
            }
        });
    }

    @Override
    public boolean isSelectable(int position) {
        return true;
    }

    /**
     * Maps an adapter position from drag-select to a media item, and changes the selection only
     * while the fragment is in edit mode.
     */
    @Override
    public void setSelected(int position, boolean setSelected) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == VIEW_TYPE_SECTION) {
            return;
        }
        // With headers at 0 and 4, position 5 has two headers before it, so it maps to media index
        // 3.
        int mediaPos = position - countSectionsBefore(position);
        MediaItem item = mediaItems.get(mediaPos);
        int section_position = findSectionStart(position);
        if (fragment != null && fragment.isInEditMode() && selectedItems != null) {
            if (!setSelected) {
                selectedItems.remove(item);
                notifyItemChanged(position);
            } else {
                // Adding an item that is already selected changes nothing and skips the row
                // refresh.
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                    notifyItemChanged(position);
                }
            }
            // An empty selection rebinds all rows; otherwise the header is refreshed so that its
            // check mark follows its items.
            if (selectedItems.size() == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(section_position);
            }
            fragment.setTitle(String.valueOf(selectedItems.size()));
        }
    }

    /**
     * Flips the selection of the item at this adapter position through setSelected; headers and
     * positions outside the media list are ignored.
     */
    @Override
    public void onSelectionChanged(int position) {
        if (mediaItems != null) {
            int itemViewType = getItemViewType(position);
            if (itemViewType != VIEW_TYPE_SECTION) {
                int mediaPos = position - countSectionsBefore(position);
                if (mediaPos >= 0 && mediaPos < mediaItems.size()) {
                    MediaItem mediaItem = mediaItems.get(mediaPos);
                    if (selectedItems.contains(mediaItem)) {
                        setSelected(position, false);
                    } else {
                        setSelected(position, true);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Each header and each media item takes one adapter position.
        return mediaItems.size() + sectionItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header only if some Counter's count equals it exactly.
        return findSectionIndex(sectionItems, position) != -1
                ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // If there is no media or no section, the row is left unbound.
        if (mediaItems.isEmpty() || sectionItems.isEmpty()) {
            return;
        }
        // For a header row, countSectionsBefore leaves out the header itself, so mediaPos is the
        // index of the section's first item; with headers at 0 and 4, position 4 gives 4 - 1 = 3.
        int mediaPos = position - countSectionsBefore(position);
        Log.d("BaseLabeledMomentsAdapter", "onBindViewHolder: print mediaPos and position: " + mediaPos + "  " + position);
        final int media_items_size = mediaItems.size();
        final int section_items_size = sectionItems.size();
        if (mediaPos >= media_items_size) {
            mediaPos = media_items_size;
        } else if (mediaPos < 0) {
            mediaPos = 0;
        }
        if (holder instanceof SectionViewHolder) {
            final int start = mediaPos;
            // The header title is the show date of the first item in its section.
            MediaItem item = mediaItems.get(start);
            ((SectionViewHolder) holder).titleText.setText(formatItemDate(item));
            // Horizontal padding comes from integer resources, with separate values for landscape.
            DisplayUtils.applyHorizontalPadding(((SectionViewHolder) holder).rootView,
                    fragment.getContext(),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_start),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_end),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_start_land),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_end_land));
            if (fragment.isInEditMode()) {
                ((SectionViewHolder) holder).checkImage.setVisibility(View.VISIBLE);
                // The check mark is set only when every item in the section is selected; both
                // listeners below capture this value for toggleSection, and toggleSection rebinds
                // all rows, so the value is recomputed after each toggle.
                final boolean selected = isSectionSelected(position);
                ((SectionViewHolder) holder).checkImage.setSelected(selected);
                ((SectionViewHolder) holder).checkImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment.isInEditMode()) {
                            toggleSection(position, start, section_items_size,
                                    media_items_size, selected);
                        }
                    }
                });
                ((SectionViewHolder) holder).titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment.isInEditMode()) {
                            toggleSection(position, start, section_items_size,
                                    media_items_size, selected);
                        }
                    }
                });
            } else {
                ((SectionViewHolder) holder).checkImage.setVisibility(View.GONE);
                ((SectionViewHolder) holder).checkImage.setSelected(false);
                ((SectionViewHolder) holder).titleText.setClickable(false);
                ((SectionViewHolder) holder).itemView.setOnLongClickListener(
                        new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // This listener stays attached after the row is rebound in edit
                                // mode, so this check keeps a long press from toggling the section
                                // there.
                                if (fragment.isInEditMode()) {
                                    return false;
                                }
                                if (fragment != null && selectedItems != null && mediaItems != null) {
                                    fragment.enterEditMode();
                                }
                                // Passing false selects every item in the section, so a long press
                                // on a header starts edit mode with the whole section checked.
                                toggleSection(position, start, section_items_size,
                                        media_items_size, false);
                                return true;
                            }
                        });
            }
        } else if (holder instanceof ItemViewHolder) {
            MediaItem item = mediaItems.get(mediaPos);
            ItemViewHolder vh = (ItemViewHolder) holder;
            ViewGroup.LayoutParams lp = vh.itemView.getLayoutParams();
            int itemWidth = fragment.getItemWidth();
            // Cells are square, with both sides set to the fragment's item width.
            lp.height = lp.width = itemWidth;
            vh.itemView.setLayoutParams(lp);
            vh.imageView.setContentDescription(
                    mediaItems.get(mediaPos).getTakeTimeDescription());
            // The date-modified signature makes Glide treat an edited file as a new image instead
            // of reusing its cached thumbnail; a video that fails to load shows the audio-only
            // icon, and any other item shows the damage icon.
            GlideRequest<Drawable> request = GlideApp
                    .with(fragment.requireActivity()).asDrawable()
                    .signature(new ObjectKey(item.getDateModified()))
                    .centerCrop().placeholder(R.drawable.ic_media_item_loading)
                    .error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            // For items whose isMemVideo is true, Glide is asked for the frame at time 0.
            if (item.isMemVideo()) {
                request.frame(0L);
            }
            request.load(item.getFilePath()).into(vh.imageView);
            // The transition name comes from the item id through
            // MediaItemViewActivity.formatImageName, for shared-element transitions into that
            // screen.
            vh.imageView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
            int sectionPos = findSectionStart(position);
            bindClickListeners(vh, position, sectionPos, mediaItems.get(mediaPos));
            // In edit mode the selection badge is always visible but enabled only for selected
            // items, which also hide the mask; outside edit mode the badge is gone.
            if (fragment.isInEditMode()) {
                if (selectedItems.contains(item)) {
                    vh.maskView.setVisibility(View.GONE);
                    vh.selectedImage.setVisibility(View.VISIBLE);
                    vh.selectedImage.setEnabled(true);
                } else {
                    vh.maskView.setVisibility(View.INVISIBLE);
                    vh.selectedImage.setVisibility(View.VISIBLE);
                    vh.selectedImage.setEnabled(false);
                }
            } else {
                vh.maskView.setVisibility(View.INVISIBLE);
                vh.selectedImage.setVisibility(View.GONE);
                vh.selectedImage.setEnabled(false);
            }
            String duration = app.moments2.MomentsAdapter.formatDuration(item);
            // A null result from formatDuration hides the duration text.
            if (duration != null) {
                // New weighted LinearLayout params are built on each bind; setMargins takes raw
                // pixels, so the 15 and 13 offsets do not scale with screen density.
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1.0f);
                vh.durationText.setText(duration);
                vh.durationText.setVisibility(View.VISIBLE);
                layoutParams.setMargins(15, 13, 0, 0);
                vh.durationText.setLayoutParams(layoutParams);
            } else {
                vh.durationText.setVisibility(View.GONE);
            }
            vh.favoriteImage.setVisibility(item.isFavorite() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Headers and items use separate layouts, chosen by the type from getItemViewType.
        if (viewType == VIEW_TYPE_SECTION) {
            View v = LayoutInflater.from(fragment.getActivity()).inflate(
                    R.layout.fragment_explore_people_moments_grid_section, viewGroup, false);
            vh = new SectionViewHolder(v);
        } else {
            View v = LayoutInflater.from(fragment.getActivity()).inflate(
                    R.layout.fragment_moments_people_media_item, viewGroup, false);
            vh = new ItemViewHolder(v);
        }
        return vh;
    }

    /**
     * Empties the shared set without notifying, so rows keep their check marks until the adapter
     * is refreshed.
     */
    public void clearSelection() {
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedItems.clear();
        }
    }

    /**
     * Every cell has the same size, so the position is ignored.
     */
    public int getImageSize(int position) {
        return fragment.getItemWidth();
    }

    public int getSpanSize(int position) {
        // Span sizes are left to the fragment.
        return fragment.getSpanSize(position);
    }

    /**
     * Both lists are replaced together because header positions in sections index into the
     * combined list built with items; the selection set is left unchanged.
     */
    public void updateData(List<Counter> sections, List<MediaItem> items) {
        sectionItems = sections;
        mediaItems = items;
        Log.d("BaseLabeledMomentsAdapter", "updateView: mLabeledMediaItemList.size = " + mediaItems.size());
        notifyDataSetChanged();
    }

    /**
     * Holds a header row's date title and its select-all check mark; rootView is the row itself
     * and is used for padding.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        private ImageView checkImage;

        private View rootView;

        SectionViewHolder(View v) {
            super(v);
            rootView = v;
            titleText = v.findViewById(R.id.moments_section_textview);
            checkImage = v.findViewById(R.id.comments_section_image_item_selected);
        }
    }

    /**
     * Binary search for the section whose header is exactly at position; it returns that section's
     * index, or -1 for a media row, and tests the middle element once before the loop. With counts
     * 0, 4 and 9, position 4 returns 1 and position 5 returns -1.
     */
    private int findSectionIndex(List<Counter> sections, int position) {
        if (sections != null && sections.size() > 0) {
            int mid = sections.size() / 2;
            if (position == sections.get(mid).getCount()) {
                return mid;
            }
            int l = 0, r = sections.size() - 1;
            while (l <= r) {
                mid = l + (r - l) / 2;
                if (position < sections.get(mid).getCount()) {
                    r = mid - 1;
                } else if (position > sections.get(mid).getCount()) {
                    l = mid + 1;
                } else {
                    return mid;
                }
            }
        }
        return -1;
    }

    /**
     * Takes a header position and reports whether every media item from that section's first to
     * its last is selected; the first unselected item ends the scan with false.
     */
    private boolean isSectionSelected(int position) {
        final int num_of_section_before = countSectionsBefore(position);
        // Using position + 1 makes countSectionsBefore count this header too, so the result is
        // this section's index plus one.
        final int num_of_section_after = position + 1;
        int from_index = position - num_of_section_before;
        // compute tail index
        int end_index;
        final int num_of_section_total = sectionItems.size();
        final int num_mediaItems = mediaItems.size();
        // the last section
        if (countSectionsBefore(num_of_section_after) == num_of_section_total) {
            end_index = mediaItems.size() - 1;
            Log.d("BaseLabeledMomentsAdapter", "getSectionSelectedStatus get end_index from case end");
        } else {
            // Otherwise, the next header's position minus all headers up to and including it is
            // this section's last media index; with headers at 0 and 4, section 0 ends at 4 - 2 =
            // 2.
            int num_of_section_within_end_section = sectionItems.get(countSectionsBefore(num_of_section_after)).getCount();
            end_index = num_of_section_within_end_section - countSectionsBefore(num_of_section_within_end_section + 1);
            Log.d("BaseLabeledMomentsAdapter", "Section onClick get end_index from mSectionItemList");
        }
        Log.d("BaseLabeledMomentsAdapter", "getSectionSelectedStatus from_index=" + from_index +
                ",end_index=" + end_index);
        // If end_index lies past the media list, the loop does not run and the section counts as
        // selected.
        while (from_index <= end_index && end_index < num_mediaItems) {
            if (!selectedItems.contains(mediaItems.get(from_index))) {
                // not all selected
                return false;
            }
            from_index++;
        }
        return true;
    }

    /**
     * Labels a timestamp as today or yesterday, or else as a date that shows the year only when it
     * differs from the stored year.
     */
    private String formatDate(long timeMs) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
        }
        calendar.setTimeInMillis(timeMs);
        if (DateUtils.isToday(timeMs)) {
            return fragment.getString(R.string.moments_today);
        } else if (DateUtils.isToday(timeMs + DateUtils.DAY_IN_MILLIS)) {
            return fragment.getString(R.string.moments_yesterday);
        } else if (year == calendar.get(Calendar.YEAR)) {
            return DateUtils.formatDateTime(fragment.getActivity(), timeMs,
                    DateUtils.FORMAT_SHOW_DATE);
        } else {
            return DateUtils.formatDateTime(fragment.getActivity(), timeMs,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    }
    /**
     * An inner class, not a static one, because its key listener calls notifyDataSetChanged on the
     * enclosing adapter.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private ImageView selectedImage;

        private View maskView;

        private TextView durationText;

        private ImageView favoriteImage;

        /* frame shown around the image in keyboard navigation mode */
        private ImageView keyboardFrame;

        ItemViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.comments_image_item);
            maskView = v.findViewById(R.id.comments_image_item_mask_layout);
            selectedImage = v.findViewById(R.id.comments_image_item_selected);
            durationText = v.findViewById(R.id.moments_image_item_duration);
            favoriteImage = v.findViewById(R.id.comments_image_item_favorite);
            keyboardFrame = v.findViewById(R.id.comment_image_keyBord_selected_inner_frame);
            // keyListener is a field initializer, which Java runs before the rest of this
            // constructor body, so it is already set here.
            v.setOnKeyListener(keyListener);

        }

        /**
         * Shows the keyboard frame when a key is released and hides it on any other key action,
         * then rebinds every row; returning false leaves the event to default key handling.
         */
        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    keyboardFrame.setVisibility(View.VISIBLE);
                } else {
                    keyboardFrame.setVisibility(View.GONE);
                }
                MomentsAdapter.this.notifyDataSetChanged();
                return false;
            }
        };


    }

    /**
     * Returns the adapter position of the header above the item at position by matching position -
     * 1 against header positions. With headers at 0 and 4, position 3 gives 0 and position 5 gives
     * 4, and a position beyond the last header falls into the last section.
     */
    private int findSectionStart(int position) {
        int relatedSection = 0;
        int mid_position = position - 1;
        final int sections_count = sectionItems.size();
        for (int i = 0; i < sections_count; i++) {
            if (mid_position == sectionItems.get(i).getCount()) {
                relatedSection = i;
                break;
            } else if (i > 0 && mid_position < sectionItems.get(i).getCount()) {
                relatedSection = i - 1;
                break;
            } else if (i == sections_count - 1) {
                relatedSection = i;
                break;
            }
        }
        return sectionItems.get(relatedSection).getCount();
    }

    /**
     * Section titles use the item's show date.
     */
    private String formatItemDate(MediaItem item) {
        long timeStamp = item.getShowDate();
        return formatDate(timeStamp);
    }

    /**
     * Counts headers at positions strictly below position, scanning from the first and stopping at
     * the first header at or past it, which relies on ascending order. A header's own position is
     * not counted, so headers at 0 and 4 give 1 for position 4 and 2 for position 5.
     */
    private int countSectionsBefore(int position) {
        int num = 0;
        while (num < sectionItems.size() && sectionItems.get(num).getCount() < position) {
            num++;
        }
        return num;
    }


    /**
     * In pick mode the item's URI is returned on a copy of the launch intent, so the activity's
     * own intent stays unchanged, and the activity finishes; otherwise the listener receives the
     * album id, the item and the row's thumbnail view.
     */
    private void openItem(MediaItem item, View view) {
        Intent intent = (Intent) fragment.getActivity().getIntent().clone();
        String action = intent.getAction();
        boolean pickMode = !TextUtils.isEmpty(action)
                && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                || action.equalsIgnoreCase(Intent.ACTION_PICK));
        if (pickMode) {
            intent.setData(item.getUri());
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        } else {
            ImageView imageView = view.findViewById(R.id.comments_image_item);
            // With no listener, a tap outside pick mode does nothing.
            if (imageClickListener != null) {
                imageClickListener.onImageClick(fragment.getAlbumId(), item, imageView);
            }
        }
    }

    /**
     * Takes a header position and the index of that section's first media item. When selectAll is
     * true, every item in the section is removed from the selection; otherwise every missing item
     * is added. Then it updates the title, asks the fragment to reload if the selection is empty,
     * and rebinds all rows so header check marks match.
     */
    private void toggleSection(int position, int from_index, int section_items_size,
                               int media_items_size, boolean selectAll) {
        if (fragment == null || selectedItems == null || mediaItems == null) {
            return;
        }
        // index of the last media item in this section
        int end_index;
        // countSectionsBefore(position) is this section's index because its own header is not
        // counted, so if adding one equals the section count, this is the last section.
        if (countSectionsBefore(position) + 1 == section_items_size) {
            end_index = mediaItems.size() - 1;
            Log.d("BaseLabeledMomentsAdapter", "Section onClick get end_index from case end");
        } else {
            // The next section's index is countSectionsBefore(position + 1); its header position
            // minus the headers up to and including it is this section's last media index, the
            // same as in isSectionSelected.
            end_index = sectionItems.get(countSectionsBefore(position + 1)).getCount()
                    - countSectionsBefore(sectionItems.get(countSectionsBefore(position + 1)).getCount() + 1);
            Log.d("BaseLabeledMomentsAdapter", "Section onClick get end_index from mSectionItemList");
        }
        Log.d("BaseLabeledMomentsAdapter", "Section onClick,from_index=" + from_index +
                ",end_index=" + end_index);
        // The Counter's dirty flag is set when the section is being selected and cleared when it
        // is being deselected.
        sectionItems.get(countSectionsBefore(position)).setDirty(!selectAll);
        // deselect the section if it was fully selected, otherwise select all of it
        if (selectAll) {
            while (from_index <= end_index && end_index < media_items_size) {
                // A HashSet holds an item only once, so this inner loop removes it in one pass.
                while (selectedItems.contains(mediaItems.get(from_index))) {
                    selectedItems.remove(mediaItems.get(from_index));
                }
                from_index++;
            }
        } else {
            while (from_index <= end_index && end_index < media_items_size) {
                if (!selectedItems.contains(mediaItems.get(from_index))) {
                    selectedItems.add(mediaItems.get(from_index));
                }
                from_index++;
            }
        }
        // An empty selection also blanks the title rather than showing 0.
        if (selectedItems.size() == 0) {
            fragment.reload();
            fragment.setTitle("");
        } else {
            fragment.setTitle(String.valueOf(selectedItems.size()));
            Log.d("BaseLabeledMomentsAdapter", "onClick MomentSection,size=" + selectedItems.size());
        }
        MomentsAdapter.this.notifyDataSetChanged();
    }

    /**
     * Receives taps on thumbnails outside pick mode, together with the fragment's album id and the
     * tapped ImageView.
     */
    public interface OnImageClickListener {
        void onImageClick(long albumId, MediaItem item, ImageView view);
    }
}
