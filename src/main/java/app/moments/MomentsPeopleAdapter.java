/*
 * Drives a RecyclerView showing a person's album as a header row followed by date sections, each a
 * title row and then that section's media thumbnails. Adapter positions map to media through
 * sectionList, whose counts place each section title; countSectionsBefore, getSectionStart and
 * findSectionIndex do that arithmetic for binding, view types and selection. The selectedItems set
 * is shared with the fragment and changed in place by taps, long presses, section toggles and the
 * GridItemSource drag-select callbacks, while the fragment decides whether edit mode is on.
 * updateData swaps in new lists and redraws everything.
 */
package app.moments;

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

import app.media.files.MediaPathUtils;
import app.moments2.GridItemSource;
import app.moments2.MomentsAdapter;

import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.faceclassify.FaceStorageManager;
import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.details.PeopleItemPreview.PeopleItemPreviewActivity;
import com.ralsadex.gallery.faces.base.CircleImageView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.DragAcrossAppHelper;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;
import album.CyveNix;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class MomentsPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {

    /**
     * Source of edit-mode state, strings, item width, album id and title; receives subtitle
     * updates, refreshContent and enterEditMode calls.
     */
    private PeopleMomentsFragment fragment;

    /**
     * Each Counter's count is the adapter position of a section title minus one, ascending, since
     * findSectionIndex binary-searches it; with counts [0, 4] titles sit at positions 1 and 5.
     */
    private List<Counter> sectionList;

    /**
     * Media in display order with no title rows, so item k of a section follows the titles before
     * it in adapter positions.
     */
    private List<MediaItem> mediaList;

    /**
     * Held by reference, so additions and removals here are seen by whoever passed it in.
     */
    private HashSet<MediaItem> selectedItems;
    /**
     * Reused by formatDate for each title instead of allocating a Calendar per bind; currentYear
     * is taken once here, so it goes stale across New Year.
     */
    private Calendar calendar = Calendar.getInstance();
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Only used to draw the header cover from albumData.
     */
    private FaceStorageManager faceStorage;

    private CyveNix albumData;

    MomentsPeopleAdapter(PeopleMomentsFragment facesFragment, CyveNix albumData,List<Counter> sectionlist, List<MediaItem> mediaList, HashSet<MediaItem> selectedItems) {
        this.fragment = facesFragment;
        this.albumData = albumData;
        this.sectionList = sectionlist;
        this.mediaList = mediaList;
        this.selectedItems = selectedItems;
        faceStorage = new FaceStorageManager(facesFragment.getActivity());
        // Ids come from getItemId, which returns the position, so an id names a slot rather than a
        // media item.
        setHasStableIds(true);
    }


    /**
     * position is this thumbnail's adapter position and index is its section title's position, so
     * one tap can redraw both the check mark and the section's all-selected icon.
     */
    private void setItemListeners(final MediaViewHolder mediaHolder, final int position, final int index, final MediaItem item) {
        mediaHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment == null || selectedItems == null || mediaList == null) {
                    return;
                }

                // In edit mode a tap toggles the item; when the set becomes empty the fragment is
                // refreshed and the whole list redrawn so every check icon is cleared.
                if (fragment.isMomentEditMode()) {
                    if (selectedItems.contains(item)){
                        selectedItems.remove(item);
                        view.announceForAccessibility(fragment.getString(R.string.unchecked));
                        if (selectedItems.size() == 0) {
                            fragment.refreshContent();
                        }
                    }else {
                        selectedItems.add(item);
                        view.announceForAccessibility(fragment.getString(R.string.checked));
                    }
                    if (selectedItems.size() == 0) {
                        notifyDataSetChanged();
                    }else {
                        notifyItemChanged(position);
                        notifyItemChanged(index);
                    }

                    Log.d("BPeopleMomentsAdapter", "onClick MomentImage,size=" + selectedItems.size());
                    fragment.setSubtitle(String.valueOf(selectedItems.size()));
                } else {
                    openItem(item, view);
                }
            }
        });

        mediaHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // In a GET_CONTENT or PICK session long press is refused, so the item can only be
                // returned through a plain tap.
                String action = fragment.requireActivity().getIntent().getAction();
                boolean isGetPick = TextUtils.isEmpty(action) || !(action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) || action.equalsIgnoreCase(Intent.ACTION_PICK)) ? false : true;

                if (isGetPick) {
                    return false;
                }

                boolean isSelect = false;
                if (selectedItems != null && mediaList != null) {
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                        isSelect = true;
                    } else {
                        selectedItems.remove(item);
                    }
                }
                // The drag then gives the items it passes the state this press gave the item.
                fragment.getRecyclerView().setDragSelectActive(true, position, isSelect);

                // Selection has already changed above, so this only decides whether edit mode
                // starts and a cross-app drag is offered.
                if (fragment == null || selectedItems == null || mediaList == null)
                    return true;
                fragment.enterEditMode();
                if (DragAcrossAppHelper.canDragToOtherApp(fragment.getActivity())) {
                    DragAcrossAppHelper.startDragToOtherApp(view, item);
                }
                return true;
            }
        });
    }

    /**
     * Returns the slot whose count equals index, or -1; with counts [0, 4, 9], index 4 hits the
     * middle slot at once and returns 1, while index 5 ends the search and returns -1.
     */
    private int findSectionIndex(List<Counter> sectionList, int index) {
        if (sectionList != null && sectionList.size() > 0) {
            int slot0 = sectionList.size() / 2;
            if (index == sectionList.get(slot0).getCount())
                return slot0;
            int low = 0;
            int high = sectionList.size() - 1;
            int slot;
            while (low <= high) {
                slot = (high - low) / 2 + low;
                if (index < sectionList.get(slot).getCount()) {
                    high = slot - 1;
                } else if (index > sectionList.get(slot).getCount()) {
                    low = slot + 1;
                } else {
                    return slot;
                }
            }
        }
        return -1;
    }

    /**
     * For a title at position 1 with counts [0, 4]: from_index is 1 - 1 = 0, end_index is 4 -
     * countSectionsBefore(5) = 2, so media 0 to 2 are checked; an empty range reports true.
     */
    private boolean isSectionSelected(int position) {
        boolean selectedStatus = true;
        int from_index = position - countSectionsBefore(position);
        int section_num = sectionList.size();
        int sum_num = mediaList.size();
        int end_index = 0;
        // When no section starts after this one, the range runs to the end of mediaList.
        if (countSectionsBefore(position + 1) == section_num) {
            end_index = mediaList.size() - 1;
            Log.d("BPeopleMomentsAdapter", "getSectionSelectedStatus get end_index from case end");
        } else {
            end_index = sectionList.get(countSectionsBefore(position + 1)).getCount();
            end_index -= countSectionsBefore(end_index + 1);
            Log.d("BPeopleMomentsAdapter", "Section onClick get end_index from mSectionItemList");
        }
        Log.d("BPeopleMomentsAdapter", "getSectionSelectedStatus from_index=" + from_index + ",end_index=" + end_index);
        for (int i = from_index; i <= end_index && end_index < sum_num; i++) {
            if (!selectedItems.contains(mediaList.get(i))) {
                selectedStatus = false;
                break;
            }
        }
        return selectedStatus;
    }

    /**
     * Today and yesterday get localized words, other days of this year omit the year, and older
     * dates include it; yesterday is detected by adding a day and asking whether that lands today.
     */
    private String formatDate(long timeMills) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
        }
        calendar.setTimeInMillis(timeMills);

        if (DateUtils.isToday(timeMills)) {
            return fragment.getString(R.string.moments_today);
        } else if (DateUtils.isToday(timeMills + DateUtils.DAY_IN_MILLIS)) {
            return fragment.getString(R.string.moments_yesterday);
        } else if (currentYear == calendar.get(Calendar.YEAR)) {
            return DateUtils.formatDateTime(fragment.getActivity(), timeMills, DateUtils.FORMAT_SHOW_DATE);
        } else {
            return DateUtils.formatDateTime(fragment.getActivity(), timeMills, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    }

    private String formatItemDate(MediaItem mediaItem) {
        return formatDate(mediaItem.getShowDate());
    }

    // Returns number of sections before the given position.
    private int countSectionsBefore(int position) {
        int i = 0;
        // Stops at the first count >= position, so it counts counts below position, which includes
        // a title standing at position itself; with counts [0, 4], position 5 gives 2 and position
        // 4 gives 1.
        for (i = 0; i < sectionList.size(); i++) {
            if (sectionList.get(i).getCount() >= position) {
                break;
            }
        }
        return i;
    }

    // Maps a position to the closest section start before or at the position.
    private int getSectionStart(int position) {
        // With counts [0, 4], position 3 gives index 2, slot 1 has count 4 > 2 so slot 0 is chosen
        // and 1 is returned; positions past the last title fall to the last slot.
        int index = position - 1;
        int slot = 0;
        int sz = sectionList.size();
        for (int i = 0; i < sz; i++) {
            if (index == sectionList.get(i).getCount()) {
                slot = i;
                break;
            } else if (i > 0 && index < sectionList.get(i).getCount()) {
                slot = i - 1;
                break;
            } else if (i == sz - 1) {
                slot = i;
                break;
            }
        }
        return sectionList.get(slot).getCount() + 1;
    }

    /**
     * A picker session returns the item's URI to the caller and closes the activity; otherwise the
     * preview opens with the thumbnail as its shared-element start view.
     */
    private void openItem(final MediaItem item, View view) {
        final Intent sourceIntent = fragment.getActivity().getIntent();
        String action = sourceIntent.getAction();
        boolean isGetPick = TextUtils.isEmpty(action) || !(action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) || action.equalsIgnoreCase(Intent.ACTION_PICK)) ? false : true;
        if (isGetPick) {
            sourceIntent.setData(item.getUri());
            fragment.getActivity().setResult(Activity.RESULT_OK, sourceIntent);
            fragment.getActivity().finish();
        } else {
            ImageView startImageView = view.findViewById(R.id.comments_image_item);
            PeopleItemPreviewActivity.launchPreview(fragment.getActivity(), fragment.getAlbumId(), item.getId(), item.isFenreTec(), startImageView);
        }
    }

    /**
     * selectedItems is kept as it is, so selection survives a data reload.
     */
    public void updateData(CyveNix albumData, List<Counter> sectionList, List<MediaItem> mediaList) {
        this.albumData = albumData;
        this.sectionList = sectionList;
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectable(int position) {
        // Section titles are filtered out in setSelected and onSelectionChanged instead of here.
        return true;
    }

    @Override
    public void setSelected(int position, boolean selected) {
        // Titles are skipped; for media the index is the media position, e.g. position 3 with
        // counts [0, 4] gives 3 - 1 - 1 = 1.
        if (getItemViewType(position) == ITEM_TYPE_SECTION) {
            return;
        }
        int index = position - countSectionsBefore(position) - 1;
        if (index < 0 || index >= mediaList.size()) {
            return;
        }
        MediaItem item = mediaList.get(index);
        int sectionStart = getSectionStart(position);
        // Outside edit mode drag callbacks change nothing.
        if (fragment == null || !fragment.isMomentEditMode() || selectedItems == null) {
            return;
        }
        if (!selected) {
            selectedItems.remove(item);
            notifyItemChanged(position);
        } else {
            if (!selectedItems.contains(item)){
                selectedItems.add(item);
                notifyItemChanged(position);
            }
        }
        // Redrawing the section title keeps its all-selected icon in step with the item just
        // changed.
        if (selectedItems.size() == 0) {
            notifyDataSetChanged();
        }else {
            notifyItemChanged(sectionStart);
        }
        fragment.setSubtitle(String.valueOf(selectedItems.size()));
    }

    @Override
    public boolean isPositionSelected(int position) {
        // Same mapping as onBindViewHolder: index counts the media up to and including this
        // position, so the item is at index - 1.
        int index = position - countSectionsBefore(position);
        MediaItem item = mediaList.get(index - 1);
        if (selectedItems.contains(item)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSelectionChanged(int position) {
        if (mediaList == null || getItemViewType(position) == ITEM_TYPE_SECTION) {
            return;
        }
        // index below 1 means no media at or before this position, so nothing is toggled.
        int index = position - countSectionsBefore(position);
        if (index < 1) return;
        MediaItem item = mediaList.get(index - 1);
        if (selectedItems.contains(item)) {
            setSelected(position, false);
        } else {
            setSelected(position, true);
        }
    }

    /**
     * Row for a section title: date text plus the icon that selects or clears the whole section.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView selectedIcon;
        private TextView titleText;

        SectionViewHolder(View view) {
            super(view);
            this.root = view;
            this.titleText = view.findViewById(R.id.moments_section_textview);
            this.selectedIcon = view.findViewById(R.id.comments_section_image_item_selected);
        }
    }

    /**
     * Thumbnail cell holding the image, selection mask and check, video duration, favorite badge
     * and keyboard focus frame.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private View mask;
        private ImageView checkIcon;
        private TextView durationText;
        private ImageView favoriteIcon;
        private ImageView keyboardFrame;

        /**
         * Shows the focus frame when a key is released and hides it on any other action, then
         * redraws the list; returning false lets the key keep its default handling.
         */
        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    keyboardFrame.setVisibility(View.VISIBLE);
                } else {
                    keyboardFrame.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
                return false;
            }
        };

        MediaViewHolder(View root) {
            super(root);

            image = root.findViewById(R.id.comments_image_item);
            mask = root.findViewById(R.id.comments_image_item_mask_layout);
            checkIcon = root.findViewById(R.id.comments_image_item_selected);
            durationText = root.findViewById(R.id.moments_image_item_duration);
            favoriteIcon = root.findViewById(R.id.comments_image_item_favorite);
            keyboardFrame = root.findViewById(R.id.comment_image_keyBord_selected_inner_frame);

            itemView.setOnKeyListener(keyListener);
        }

    }

    /**
     * View types tested by getItemViewType and onCreateViewHolder; any type that is neither header
     * nor section makes a media cell.
     */
    private int ITEM_TYPE_HEADER = 0;
    private int ITEM_TYPE_MEDIA = 4;
    private int ITEM_TYPE_SECTION = 2;

    /**
     * Header row with the person's avatar, album title and item count.
     */
    static class FaceViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView countText;

        FaceViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.face_item_image);
            nameText = view.findViewById(R.id.face_item_name);
            countText = view.findViewById(R.id.face_item_count);
        }
    }

    /**
     * Time of the last accepted header title tap, used to drop repeats within one second.
     */
    private long lastClickTime = 0;
    /**
     * position is the title's adapter position, index its first media index, and isSelected the
     * all-selected state seen at bind time, which picks between clearing and filling the section.
     */
    private void toggleSection(View view, int position, int index, int sectionNum, int sumNum, boolean isSelected) {
        // for section clicked
        int section_index = position - 1;
        if (fragment == null || selectedItems == null || mediaList == null) {
            return;
        }

        int from_index = index;
        int end_index = 0;
        // section_index is position - 1, which equals this title's count, so countSectionsBefore
        // gives this section's slot; adding one and matching sectionNum means it is the last
        // section.
        if (countSectionsBefore(section_index)+1 == sectionNum) {
            end_index = mediaList.size() - 1;
            Log.d("BPeopleMomentsAdapter", "Section onClick get end_index from case end");
        } else {
            end_index = sectionList.get(countSectionsBefore(section_index + 1)).getCount();
            end_index -= countSectionsBefore(end_index + 1);
            Log.d("BPeopleMomentsAdapter", "Section onClick get end_index from mSectionItemList");
        }
        Log.d("BPeopleMomentsAdapter", "Section onClick,from_index=" + from_index + ",end_index=" + end_index);
        // The section's Counter is flagged with the state it is moving to.
        sectionList.get(countSectionsBefore(section_index)).setDirty(!isSelected);
        if (!isSelected) {
            view.announceForAccessibility(fragment.getString(R.string.checked));
        }else {
            view.announceForAccessibility(fragment.getString(R.string.unchecked));
        }
        if (isSelected) {
            for (int i = from_index; i <= end_index && end_index < sumNum; i++) {
                // Removal repeats until contains is false for the item.
                while (selectedItems.contains(mediaList.get(i))){
                    selectedItems.remove(mediaList.get(i));
                }
            }
        } else {
            for (int i = from_index; i <= end_index && end_index < sumNum; i++) {
                if (!selectedItems.contains(mediaList.get(i))) {
                    selectedItems.add(mediaList.get(i));
                }
            }
        }
        // An empty selection makes the fragment refresh and clears the subtitle; the full redraw
        // below rebinds titles so their listeners capture the new isSelected.
        if (selectedItems.size() == 0) {
            fragment.refreshContent();
            fragment.setSubtitle("");
        }else {
            fragment.setSubtitle(String.valueOf(selectedItems.size()));
            Log.d("BPeopleMomentsAdapter", "onClick MomentSection,size=" + selectedItems.size());
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // One header, one row per section title and one per media item.
        return mediaList.size() + sectionList.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; any other position whose position - 1 equals a section count
        // is a title.
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (findSectionIndex(sectionList, position - 1) != -1) {
            return ITEM_TYPE_SECTION;
        } else {
            return ITEM_TYPE_MEDIA;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With either list empty nothing is bound, including the header.
        if (fragment == null || mediaList.isEmpty() || sectionList.isEmpty())
            return;
        // For a title this is the index of its first media item; for a thumbnail it is the media
        // index plus one; it is clamped to 0..mediaList.size().
        int index = position - countSectionsBefore(position);
        int sum_num = mediaList.size();
        if (index >= sum_num) {
            index = sum_num;
        } else if (index < 0) {
            index = 0;
        }

        if (holder instanceof FaceViewHolder) {
            FaceViewHolder faceHolder = (FaceViewHolder) holder;
            // Initialize holder
            faceStorage.showCover(albumData, faceHolder.avatar);
            faceHolder.nameText.setText(fragment.getAlbumTitle());
            faceHolder.countText.setText(String.valueOf(albumData.getItems().size()));
            faceHolder.nameText.setOnClickListener(new View.OnClickListener() {
                //只是单击事件添加
                @Override
                public void onClick(View view) {
                    long currentTime = System.currentTimeMillis();
                    // A time at or before the last accepted tap, as after a clock change, is
                    // accepted rather than blocked.
                    if (currentTime <= lastClickTime || currentTime - lastClickTime >= 1000)//大于1秒
                    {
                        lastClickTime = currentTime;
                    } else { // 为防止快速点击生效事件重复响应
                        return;
                    }
                    fragment.initPresenter();
                }
            });

        } else if (holder instanceof SectionViewHolder) {
            // The title's date comes from the first media item of the section.
            final MediaItem item = mediaList.get(index);
            int sectionNum = sectionList.size();
            int sumNum = sum_num;
            final int fromIndex = index;
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;

            sectionHolder.titleText.setText(formatItemDate(item));
            DisplayUtils.applyHorizontalPadding(sectionHolder.root, fragment.getContext(),
                    fragment.activity.getResources().getInteger(R.integer.text_view_padding_start),
                    fragment.activity.getResources().getInteger(R.integer.text_view_padding_end),
                    fragment.activity.getResources().getInteger(R.integer.text_view_padding_start_land),
                    fragment.activity.getResources().getInteger(R.integer.text_view_padding_end_land));

            if (fragment.isMomentEditMode()) {
                sectionHolder.selectedIcon.setVisibility(View.VISIBLE);
                // isSelected is computed once here and captured by both listeners, so it is
                // refreshed only by rebinding.
                boolean isSelected = isSectionSelected(position);
                sectionHolder.selectedIcon.setSelected(isSelected);
                if(isSelected){
                    sectionHolder.selectedIcon.setContentDescription(fragment.getString(R.string.checked));
                }else {
                    sectionHolder.selectedIcon.setContentDescription(fragment.getString(R.string.unchecked));
                }

                sectionHolder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fragment.isMomentEditMode()) {
                            toggleSection(view, position, fromIndex, sectionNum, sumNum, isSelected);
                        }
                    }
                });

                sectionHolder.titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fragment.isMomentEditMode()) {
                            toggleSection(view, position, fromIndex, sectionNum, sumNum, isSelected);
                        }
                    }
                });
            } else {
                sectionHolder.selectedIcon.setVisibility(View.GONE);
                sectionHolder.selectedIcon.setSelected(false);
                sectionHolder.titleText.setClickable(false);
                // Outside edit mode a long press on a title enters edit mode and selects the whole
                // section; returning false in edit mode leaves the press unconsumed.
                sectionHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (fragment.isMomentEditMode()) {
                            return false;
                        }

                        if (fragment == null || selectedItems == null || mediaList == null) {
                            return true;
                        }
                        fragment.enterEditMode();

                        toggleSection(view, position, fromIndex, sectionNum, sumNum, false);
                        return true;
                    }
                });
            }
        } else if (holder instanceof MediaViewHolder) {
            // index was the media count up to this position, so the item is one before it.
            final MediaItem item = mediaList.get(index - 1);
            MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            ViewGroup.LayoutParams para = mediaHolder.itemView.getLayoutParams();
            // Cells are squares whose side the fragment supplies.
            para.height = para.width = fragment.getItemWidth();
            mediaHolder.itemView.setLayoutParams(para);

            // Load image
            GlideRequest<Drawable> request = GlideApp.with(fragment.requireActivity())
                    .asDrawable()
                    .signature(new ObjectKey(item.getDateModified()))
                    .centerCrop()
                    .placeholder(R.drawable.ic_media_item_loading)
                    .error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            if (item.isMemVideo()) {
                // Only the first frame is decoded for this kind of video.
                request = request.frame(0);
            }
            request.load(item.getFilePath()).into(mediaHolder.image);
            // The transition name is built the same way the preview screen builds it, so the
            // shared-element animation can match the thumbnail.
            mediaHolder.image.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
            setItemListeners(mediaHolder, position, getSectionStart(position), item);

            // Update selection state
            if (fragment.isMomentEditMode()) {
                if (this.selectedItems.contains(item)) {
                    mediaHolder.mask.setVisibility(View.GONE);
                    mediaHolder.checkIcon.setVisibility(View.VISIBLE);
                    mediaHolder.checkIcon.setEnabled(true);
                    mediaHolder.image.setContentDescription(fragment.getString(R.string.checked));
                } else {
                    mediaHolder.mask.setVisibility(View.INVISIBLE);
                    mediaHolder.checkIcon.setVisibility(View.VISIBLE);
                    mediaHolder.checkIcon.setEnabled(false);
                    mediaHolder.image.setContentDescription(fragment.getString(R.string.unchecked));
                }
            } else {
                mediaHolder.mask.setVisibility(View.INVISIBLE);
                mediaHolder.checkIcon.setVisibility(View.GONE);
                mediaHolder.checkIcon.setEnabled(false);
                mediaHolder.image.setContentDescription(item.getTakeTimeDescription());
            }

            // Set video duration
            String duration = MomentsAdapter.formatDuration(item);
            if (duration != null) {
                final LinearLayout.LayoutParams durationParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                mediaHolder.durationText.setText(duration);
                mediaHolder.durationText.setVisibility(View.VISIBLE);
                // The duration label gets fixed pixel margins, not density-scaled ones.
                durationParams.setMargins(15, 13, 0, 0);
                mediaHolder.durationText.setLayoutParams(durationParams);
            } else {
                mediaHolder.durationText.setVisibility(View.GONE);
            }

            // Set favorite state
            if (item.isFavorite() && fragment.getAlbumId() != MediaPathUtils.getFavoriteDirHash()) {
                mediaHolder.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                mediaHolder.favoriteIcon.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types fall into the media branch, so only header and section types get
        // other layouts.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE_HEADER) {
            final View headView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.fragment_faces_album_moments_head, parent, false);
            viewHolder = new FaceViewHolder(headView);

        } else if (viewType != ITEM_TYPE_SECTION) {
            final View mediaView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.fragment_moments_people_media_item, parent, false);
            viewHolder = new MediaViewHolder(mediaView);

        } else {
            final View sectionView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.fragment_explore_people_moments_grid_section, parent, false);
            viewHolder = new SectionViewHolder(sectionView);
        }

        return viewHolder;
    }

    /**
     * Clears the shared set without notifying, so the caller must trigger a redraw.
     */
    public void clearSelection() {
        if (this.selectedItems != null && selectedItems.size() > 0) {
            selectedItems.clear();
        }
    }

    public int getImageSize(int position) {
        // Every cell has the same size, so position is ignored.
        return fragment.getItemWidth();
    }

    public int getSpanSize(int position) {
        return fragment.getSpanSize(position);
    }

}
