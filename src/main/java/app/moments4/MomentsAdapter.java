/*
 * Feeds a RecyclerView from one flat list in which section headers and media thumbnail rows are
 * interleaved, and keeps a caller-owned list of selected media in step with each row's selection
 * flag. Binding draws either a square thumbnail cell or a header. It also installs listeners that
 * open a preview, return a picked item to the calling activity, or toggle selection while the host
 * fragment is in edit mode. Selection can change through taps, header taps, long presses and the
 * drag-select callbacks setSelected and onSelectionChanged. Most of these paths go through
 * updateSelection with sectionItems and selectedItems, then push the new count to the host as its
 * title. The RecyclerView reference is held only between attach and detach, and setSelected needs
 * it for view lookups.
 */
package app.moments4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.moments2.GridItemSource;
import app.telritix.TelriTixFragment;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.DragAcrossAppHelper;
import com.ralsadex.gallery.utils.ViewModeSettings;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import app.momentitems.ImageItem;
import app.momentitems.ListItem;
import app.momentitems.MomentSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter positions index sectionItems directly, so header rows and media rows share one
 * numbering, and each media row knows its header's position.
 */
public class MomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {

    private static final String TAG = "BMPMomentsAdapter";
    /**
     * Supplies edit-mode state, column width, selection limits, title updates and navigation data;
     * listeners query it when the event fires, not when the row is bound.
     */
    private MomentsFragment host;
    private Activity activity;
    /**
     * Read here only for null and emptiness checks; the rows themselves come from sectionItems.
     */
    private List<MediaItem> mediaItems;
    /**
     * Flat list of headers and media rows whose indices are the adapter positions; replaced
     * wholesale by updateData.
     */
    private List<ListItem> sectionItems;
    /**
     * Shared with the caller and changed in place, so its size is the selection count shown in the
     * host title.
     */
    private List<MediaItem> selectedItems;
    /**
     * Set on attach and cleared on detach; setSelected uses it to find on-screen views by
     * position.
     */
    private RecyclerView recyclerView;
    /**
     * Base request built once; onBindViewHolder clones it so the per-item error drawable is not
     * set on the shared request.
     */
    private GlideRequest<Drawable> imageRequest;
    private Calendar calendar = Calendar.getInstance();
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Every position reports selectable, including headers; setSelected and onSelectionChanged
     * skip header rows themselves.
     */
    @Override
    public boolean isSelectable(int position) {
        return true;
    }

    /**
     * Drag-select callback that marks or unmarks one media row. It updates the data first, then
     * patches the visible cell and its header directly instead of rebinding.
     */
    @Override
    public void setSelected(int position, boolean isMark) {
        ListItem item;
        // Positions outside sectionItems, e.g. -1 or size(), are ignored.
        if (position > sectionItems.size() - 1 || position < 0) {
            return;
        }
        item = sectionItems.get(position);
        // Headers are toggled only through toggleSection, never by drag.
        if (item instanceof MomentSection) {
            return;
        }
        ImageItem imageItem = (ImageItem) item;
        final MediaItem mediaItem = imageItem.getMediaItem();
        final int sectionPosition = imageItem.getSectionPosition();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Without the host or lists there is nothing to update, and outside edit mode drag events
        // must not change selection.
        if (host == null || selectedItems == null || mediaItems == null) {
            return;
        }
        if (!host.isEditMode()) {
            return;
        }
        // The row may be scrolled off screen, in which case the views stay null and only the data
        // changes; onBindViewHolder draws the state when the row returns.
        View imageItemView = layoutManager.findViewByPosition(position);
        View maskLayout = null;
        ImageView selectedView = null;
        if (imageItemView != null) {
            maskLayout = imageItemView.findViewById(R.id.comments_image_item_mask_layout);
            selectedView = (ImageView) imageItemView.findViewById(R.id.comments_image_item_selected);
        }
        if (isMark) {
            // Marking an item already in the list does nothing, so repeated drag events over the
            // same row do not change the count.
            if (!selectedItems.contains(mediaItem)) {
                // With 9 already selected, checkMaxCount(10) is asked; if it reports true the row
                // is left unmarked.
                if (hasSelectionLimit && host.checkMaxCount(selectedItems.size() + 1)) {
                    return;
                }
                item.updateSelection(true, sectionItems, selectedItems);
                if (maskLayout != null) {
                    maskLayout.setVisibility(View.GONE);
                }
                if (selectedView != null) {
                    selectedView.setVisibility(View.VISIBLE);
                    selectedView.setEnabled(true);
                }
            }
        } else {
            // Unmarking always calls updateSelection, even if the item was not selected.
            item.updateSelection(false, sectionItems, selectedItems);
            if (maskLayout != null) {
                maskLayout.setVisibility(View.INVISIBLE);
            }
            if (selectedView != null) {
                selectedView.setVisibility(View.VISIBLE);
                selectedView.setEnabled(false);
            }
        }
        // When the selection becomes empty every row is rebound, because the header icons and
        // other cells may all need their selected look cleared.
        if (selectedItems.size() == 0) {
            notifyDataSetChanged();
        } else {
            // The header's own flag may have changed after its last child flipped, so its icon is
            // refreshed from isItemSelected.
            View sectionView = layoutManager.findViewByPosition(sectionPosition);
            if (sectionView != null) {
                ImageView sectionSelectedView = (ImageView)
                        sectionView.findViewById(
                                R.id.comments_section_image_item_selected);
                if (sectionSelectedView != null) {
                    sectionSelectedView.setSelected(isItemSelected(sectionPosition));
                }
            }
        }
        // Title shows the count, e.g. "3"; unlike toggleSection, an empty selection shows "0"
        // here.
        host.setTitle(String.valueOf(selectedItems.size()));
    }

    private boolean isItemSelected(int position) {
        return sectionItems.get(position).isSelected();
    }

    /**
     * Returns text only for videos with a non-zero duration; callers hide the duration label on
     * null.
     */
    private String formatDuration(MediaItem item) {
        if (item.isVideo()) {
            int duration = item.getDuration();
            if (duration == 0) {
                return null;
            }
            // Integer division truncates, so 65999 becomes 65 before formatting.
            return DisplayUtils.formatDuration(duration / 1000);
        }
        return null;
    }

    /**
     * Gathers the media of one section so the host can build a location title from them.
     */
    private List<MediaItem> collectSectionMedia(
            MomentSection section, List<ListItem> items) {
        List<MediaItem> mediaItems = new ArrayList<>();
        // subList's end is exclusive, so +1 makes getEndPosition inclusive: start 3 and end 7
        // cover positions 3 to 7, five entries, with any header among them skipped by the
        // instanceof check.
        for (final ListItem item :
                items.subList(section.getStartPosition(), section.getEndPosition() + 1)) {
            if (item instanceof ImageItem) {
                mediaItems.add(((ImageItem) item).getMediaItem());
            }
        }
        return mediaItems;
    }

    /**
     * selected is the header's state captured at bind time, and the section is set to its
     * opposite.
     */
    private void toggleSection(int position, boolean selected) {
        if (host == null || selectedItems == null || mediaItems == null) {
            return;
        }
        MomentSection section = (MomentSection) sectionItems.get(position);
        // The header's updateSelection receives both lists and so can update its child rows and
        // the shared selection together.
        section.updateSelection(!selected, sectionItems, selectedItems);
        // An empty selection clears the title instead of showing "0".
        if (selectedItems.size() == 0) {
            host.setTitle("");
        } else {
            host.setTitle(String.valueOf(selectedItems.size()));
            Log.d(TAG, "onClick MomentSection,size=" + selectedItems.size());
        }
        // Every child row and the header may have changed, so all rows are rebound; this also
        // refreshes the captured selected value in the header listeners.
        notifyDataSetChanged();
    }

    /**
     * Reads the flag of whichever row sits at the position, header or media.
     */
    @Override
    public boolean isPositionSelected(int position) {
        final ListItem section = sectionItems.get(position);
        return section.isSelected();
    }

    /**
     * Flips one media row based on membership in selectedItems; setSelected then applies the
     * bounds, edit-mode and limit checks.
     */
    @Override
    public void onSelectionChanged(int position) {
        ListItem item;
        // Valid range is 0 to size() - 1; header rows and other positions end the call here.
        if (position <= sectionItems.size() - 1 && position >= 0) {
            item = sectionItems.get(position);
            if (item instanceof MomentSection) {
                return ;
            }
        } else {
            return ;
        }
        final MediaItem mediaItem = ((ImageItem) item).getMediaItem();
        if (selectedItems.contains(mediaItem)) {
            setSelected(position, false);
        } else {
            setSelected(position, true);
        }
    }

    /**
     * Caches the thumbnail cell's views; both media layouts in onCreateViewHolder must contain
     * these ids.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private View maskView;
        private ImageView selectedIcon;
        private ImageView typeIcon;
        private TextView durationText;
        private ImageView keyFrame;


        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(
                    R.id.comments_image_item);
            maskView = (View) itemView.findViewById(
                    R.id.comments_image_item_mask_layout);
            selectedIcon = (ImageView) itemView.findViewById(
                    R.id.comments_image_item_selected);
            typeIcon = itemView.findViewById(
                    R.id.moments_image_item_type);
            durationText = itemView.findViewById(
                    R.id.moments_image_item_duration);
            keyFrame = itemView.findViewById(
                    R.id.comment_image_keyBord_selected_inner_frame);
            // The key listener shows the keyboard focus frame on this cell.
            itemView.setOnKeyListener(keyListener);
        }

        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key release shows the focus frame, and any other action such as key down hides
                // it.
                switch (event.getAction()){
                    case KeyEvent.ACTION_UP:
                        keyFrame.setVisibility(View.VISIBLE);
                        break;
                    default:
                        keyFrame.setVisibility(View.GONE);
                        break;
                }
                // A full rebind follows each key event; returning false lets the key continue to
                // default handling, such as focus movement or click.
                notifyDataSetChanged();
                return false;
            }
        };

    }

    /**
     * Caches the header row's title, selection icon and location views; sectionView is the whole
     * row, which gets the padding.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View sectionView;
        private ImageView selectedIcon;
        private TextView locationText;
        private ImageView locationIcon;

        public SectionViewHolder(View itemView) {
            super(itemView);
            sectionView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.moments_section_textview);
            selectedIcon = (ImageView) itemView.findViewById(
                    R.id.comments_section_image_item_selected);
            locationText = (TextView) itemView.findViewById(
                    R.id.moments_section_location_text);
            locationIcon = (ImageView) itemView.findViewById(
                    R.id.moments_section_location_image);
        }
    }

    /**
     * True only when both bounds are set and ordered, e.g. min 1 and max 9; if either is -1 no
     * count or video limits are checked.
     */
    private final boolean hasSelectionLimit;
    /**
     * Pixel height returned by getItemSize for header rows.
     */
    private int headerHeight;

    /**
     * Takes the caller's lists without copying, so later changes to selectedItems by either side
     * are seen by both.
     */
    public MomentsAdapter(MomentsFragment host, List<MediaItem> items,
                          List<ListItem> sectionItems, List<MediaItem> selectedItems) {
        this.host = host;
        activity = host.getActivity();
        mediaItems = items;
        this.sectionItems = sectionItems;
        this.selectedItems = selectedItems;
        // Centre-cropped drawables with a loading placeholder, using the application instance
        // rather than the activity.
        imageRequest = GlideApp.with(GalleryApplication.getInstance())
                .asDrawable()
                .centerCrop()
                .placeholder(R.drawable.ic_media_item_loading);
        hasSelectionLimit = host.getMinCount() != -1
                && host.getMaxCount() != -1
                && host.getMinCount() <= host.getMaxCount();
        // Row ids are the positions themselves, see getItemId.
        setHasStableIds(true);
        headerHeight = host.getResources().getDimensionPixelSize(R.dimen.moments_header_height);
    }


    @Override
    public int getItemCount() {
        return sectionItems.size();
    }

    /**
     * An id equals its position, so ids follow rows only while the list order does not change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Headers and positions past the end map to type 4; media rows map to 1 in grid mode or 0
     * otherwise, and both get the day layout.
     */
    @Override
    public int getItemViewType(int position) {
        // item type 257 marks a section header
        if (position > sectionItems.size() - 1
                || sectionItems.get(position).getViewType() == 257) {
            // A position equal to size() also yields 4, so getItemSize returns headerHeight for it
            // instead of reading past the list.
            return 4;
        } else {
            return ViewModeSettings.isGridMode() ? 1 : 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        // Kept so setSelected can reach the layout manager.
        recyclerView = rv;
    }


    /**
     * Binds either a media cell or a header and replaces their listeners; listeners capture
     * position and listItem from this bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no media at all, nothing is bound.
        if (mediaItems.isEmpty()) {
            return;
        }

        final ListItem listItem = sectionItems.get(position);
        if (listItem instanceof ImageItem) {
            final ImageItem imageItem = (ImageItem) listItem;
            final MediaItem mediaItem = imageItem.getMediaItem();

            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            ViewGroup.LayoutParams lp = mediaViewHolder.itemView.getLayoutParams();
            // Cells are made square, both sides equal to the host's column width.
            lp.height = lp.width = host.getColumnWidth();
            mediaViewHolder.itemView.setLayoutParams(lp);
            // Videos that fail to load show the audio-only drawable; other media show the damage
            // drawable.
            GlideRequest<Drawable> request = imageRequest.clone().error(mediaItem.isVideo()
                    ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            // For this kind of video the request asks for the frame at time 0 as the thumbnail.
            if (mediaItem.isMemVideo()) {
                request = request.frame(0L);
            }
            request.load(mediaItem.getFilePath())
                    .into(mediaViewHolder.thumbnail);
            // The type badge is shown only for items reporting isFenreTec.
            if (mediaItem.isFenreTec()) {
                mediaViewHolder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                mediaViewHolder.typeIcon.setVisibility(View.GONE);
            }

            String duration = formatDuration(mediaItem);
            if (duration != null) {
                mediaViewHolder.durationText.setText(duration);
                mediaViewHolder.durationText.setVisibility(View.VISIBLE);
            } else {
                mediaViewHolder.durationText.setVisibility(View.GONE);
            }
            final int sectionPosition = imageItem.getSectionPosition();
            // Three visual states: selected in edit mode (mask gone, icon enabled), unselected in
            // edit mode (icon visible but disabled), and outside edit mode (icon hidden);
            // setSelected uses the same first two.
            if (host.isEditMode()) {
                if (listItem.isSelected()) {
                    mediaViewHolder.maskView.setVisibility(View.GONE);
                    mediaViewHolder.selectedIcon.setVisibility(View.VISIBLE);
                    mediaViewHolder.selectedIcon.setEnabled(true);
                } else {
                    mediaViewHolder.maskView.setVisibility(View.INVISIBLE);
                    mediaViewHolder.selectedIcon.setVisibility(View.VISIBLE);
                    mediaViewHolder.selectedIcon.setEnabled(false);
                }
            } else {
                mediaViewHolder.maskView.setVisibility(View.INVISIBLE);
                mediaViewHolder.selectedIcon.setVisibility(View.GONE);
                mediaViewHolder.selectedIcon.setEnabled(false);
            }
            // A tap toggles selection in edit mode; otherwise it either returns the item to a
            // picking caller or opens the preview.
            mediaViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (host == null || selectedItems == null || mediaItems == null) {
                        return;
                    }
                    if (host.isEditMode()) {
                        if (listItem.isSelected()) {
                            listItem.updateSelection(false, sectionItems, selectedItems);
                            // Deselecting the last item leaves edit mode only when the host's
                            // shouldShowEditMode says so; then selection is cleared, the toolbar
                            // callback removed and the menu rebuilt.
                            if (selectedItems.size() == 0 && host.shouldShowEditMode()) {
                                clearSelection();
                                host.setEditMode(false);
                                if (activity instanceof GalleryActivity) {
                                    GalleryActivity galleryActivity = (GalleryActivity) activity;
                                    galleryActivity.getToolbarHelper().setActionCallback(null);
                                }
                                host.invalidateMenu();
                            }
                        } else {
                            // Limits apply only when selecting: first the total count with one
                            // more added, then for videos the host's video limit on the current
                            // list.
                            if (hasSelectionLimit) {
                                if (host.checkMaxCount(selectedItems.size() + 1)) {
                                    return;
                                } else if (mediaItem.isVideo()
                                        &&
                                        host.isVideoLimitReached(selectedItems)) {
                                    return;
                                }
                            }
                            listItem.updateSelection(true, sectionItems, selectedItems);
                        }
                        // Leaving edit mode needs every row rebound; otherwise only this cell and
                        // its header at sectionPosition changed.
                        if (selectedItems.size() == 0 && host.shouldShowEditMode()) {
                            notifyDataSetChanged();
                        } else {
                            notifyItemChanged(position);
                            notifyItemChanged(sectionPosition);
                        }
                        Log.d(TAG, "onClick MomentImage,size=" + selectedItems.size());
                        host.setTitle(String.valueOf(selectedItems.size()));
                    } else {
                        // The launching intent is reused as the result intent.
                        Intent intent = activity.getIntent();
                        String action = intent.getAction();

                        // When started for GET_CONTENT or PICK (compared ignoring case), a tap
                        // returns the item's Uri as RESULT_OK and finishes instead of previewing.
                        if (!TextUtils.isEmpty(action)
                                && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                                || action.equalsIgnoreCase(Intent.ACTION_PICK))) {
                            intent.setData(mediaItem.getUri());
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        } else {
                            // The thumbnail view is passed so the preview can start with a
                            // transition from this cell.
                            ImageView imageView = (ImageView) v.findViewById(
                                    R.id.comments_image_item);
                            InternalPreviewActivity.startPreviewWithTransition(activity,
                                    host.getAlbumId(),
                                    mediaItem, false, host.getMediaFilter(), imageView);

                        }
                    }
                }
            });
            // Long press starts drag-select or a drag to another app; in picking mode it is not
            // consumed.
            mediaViewHolder.itemView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            final String action = activity.getIntent().getAction();
                            if (!TextUtils.isEmpty(action)
                                    && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                                    || action.equalsIgnoreCase(Intent.ACTION_PICK))) {
                                return false;
                            }

                            // In edit mode a cross-app drag takes priority when the activity
                            // allows it, returning false; otherwise drag-select starts from this
                            // row with its current selected state as the anchor.
                            if (host.isEditMode()) {
                                if (DragAcrossAppHelper
                                        .canDragToOtherApp(activity)) {
                                    DragAcrossAppHelper.startDragToOtherApp(v, mediaItem);
                                    return false;
                                } else {
                                    ((DragSelectRecyclerView) host.getDragRecyclerView())
                                            .setDragSelectActive(
                                                    true, position, listItem.isSelected());
                                    // Returning true consumes the press so no click follows.
                                    return true;
                                }
                            } else {
                                ((DragSelectRecyclerView) host.getDragRecyclerView())
                                        .setDragSelectActive(
                                                true, position, listItem.isSelected());
                                // Outside edit mode drag-select is started before this null check,
                                // so it starts even when the lists are missing.
                                if (host == null || selectedItems == null || mediaItems == null) {
                                    return true;
                                }
                                // The item goes straight into selectedItems without
                                // updateSelection, so the row's own flag is not updated in this
                                // step; refreshEditMode then lets the host switch into edit mode.
                                if (!selectedItems.contains(mediaItem)) {
                                    selectedItems.add(mediaItem);
                                }
                                host.refreshEditMode();

                                if (DragAcrossAppHelper
                                        .canDragToOtherApp(activity)) {
                                    DragAcrossAppHelper.startDragToOtherApp(v, mediaItem);
                                }
                            }
                            return true;
                        }
                    });
        } else if (listItem instanceof MomentSection) {
            // Header rows get their title, padding, location line and mode-dependent listeners.
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            sectionViewHolder.titleView.setText(((MomentSection) listItem).getTitle());
            // Padding comes from integer resources, with separate start and end values for
            // landscape.
            DisplayUtils.applyHorizontalPadding(
                    sectionViewHolder.sectionView, host.getContext(),
                    host.getContext().getResources().getInteger(R.integer.text_view_padding_start),
                    host.getContext().getResources().getInteger(R.integer.text_view_padding_end),
                    host.getContext().getResources().getInteger(
                            R.integer.text_view_padding_start_land),
                    host.getContext().getResources().getInteger(
                            R.integer.text_view_padding_end_land));
            // The location line is built from the media of this section only.
            String locationTitle = host.formatTitle(
                    collectSectionMedia((MomentSection) listItem, sectionItems));

            // An empty or null location hides both the pin icon and the text.
            if (TextUtils.isEmpty(locationTitle)) {
                sectionViewHolder.locationIcon.setVisibility(View.GONE);
                sectionViewHolder.locationText.setVisibility(View.GONE);
            } else {
                sectionViewHolder.locationIcon.setVisibility(View.VISIBLE);
                sectionViewHolder.locationText.setVisibility(View.VISIBLE);
                sectionViewHolder.locationText.setText(locationTitle);
            }
            if (host.isEditMode()) {

                final boolean selected = listItem.isSelected();
                // Hosts of type TelriTixFragment get no header selection icon and no header tap
                // listeners.
                if (host instanceof TelriTixFragment) {
                    sectionViewHolder.selectedIcon.setVisibility(View.GONE);
                } else {
                    sectionViewHolder.selectedIcon.setVisibility(View.VISIBLE);
                    sectionViewHolder.selectedIcon.setSelected(selected);
                    // Icon and title taps both toggle the whole section, but only while still in
                    // edit mode when tapped.
                    sectionViewHolder.selectedIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (host.isEditMode()) {
                                toggleSection(position, selected);
                            }
                        }
                    });

                    sectionViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (host.isEditMode()) {
                                toggleSection(position, selected);
                            }
                        }
                    });
                }
            } else {
                // Outside edit mode the header shows no selection and its title is not clickable.
                sectionViewHolder.selectedIcon.setVisibility(View.GONE);
                sectionViewHolder.selectedIcon.setSelected(false);
                sectionViewHolder.titleView.setClickable(false);
                // Long-pressing a header enters edit mode and selects the whole section, except in
                // picking mode.
                sectionViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final String action = activity.getIntent().getAction();
                        if (!TextUtils.isEmpty(action)
                                && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                                || action.equalsIgnoreCase(Intent.ACTION_PICK))) {
                            return false;
                        }

                        // Already in edit mode the press is not consumed, so header taps handle
                        // selection.
                        if (host.isEditMode()) {
                            return false;
                        }
                        if (host == null || selectedItems == null || mediaItems == null) {
                            return true;
                        }
                        host.refreshEditMode();
                        // Passing false makes toggleSection select the section, since it applies
                        // the opposite of the given state.
                        toggleSection(position, false);
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Types 0 and 1 use the day layout, 2 the month layout, and every other type, including
        // the header type 4, the section layout.
        if (viewType == 0 || viewType == 1) {
            itemView = LayoutInflater.from(activity).inflate(
                    R.layout.fragment_moments_grid_day_item, parent, false);
            return new MediaViewHolder(itemView);
        } else if (viewType == 2) {
            itemView = LayoutInflater.from(activity).inflate(
                    R.layout.fragment_moments_grid_month_item, parent, false);
            return new MediaViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(activity).inflate(
                    R.layout.fragment_moments_grid_section, parent, false);
            return new SectionViewHolder(itemView);
        }
    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        // Dropped on detach so the adapter holds no reference to a RecyclerView that is gone.
        recyclerView = null;
    }

    /**
     * Empties the shared selection and clears every header's selection state; it does not notify
     * the view, so callers refresh afterwards.
     */
    public void clearSelection() {
        if (selectedItems == null || mediaItems == null || mediaItems.size() <= 0
                || sectionItems == null || sectionItems.size() <= 0) {
            return;
        }
        // The list is cleared before the headers are updated, so updateSelection sees an empty
        // selection.
        selectedItems.clear();
        int i = 0;
        // jump from one section header to the next
        while (i < sectionItems.size()) {
            ListItem listItem = sectionItems.get(i);
            if (listItem instanceof MomentSection) {
                listItem.updateSelection(false, sectionItems, selectedItems);
                // The loop moves only on headers, so it expects index 0 to be a header and each
                // header to be followed by exactly getItemCount() media rows: a header at 0 with 4
                // items moves i to 5.
                i += ((MomentSection) listItem).getItemCount() + 1;
            }
        }
    }

    /**
     * Gives the pixel extent of a row from its view type: column width for media cells,
     * headerHeight for headers and out-of-range positions.
     */
    public int getItemSize(int position) {
        int viewType = getItemViewType(position);
        if (0 == viewType || 1 == viewType) {
            return host.getColumnWidth();
        } else if (2 == viewType) {
            return host.getColumnWidth();
        } else {
            return headerHeight;
        }
    }

    /**
     * Returns the title of the section containing the position, for example for a scroll
     * indicator.
     */
    @NonNull
    public String getSectionTitle(int position) {
        ListItem listItem = sectionItems.get(position);
        if (listItem instanceof ImageItem) {
            // A media row looks up its header by searching sectionItems.
            MomentSection section = ((ImageItem) listItem).findSection(sectionItems);
            if (section != null) {
                return section.getTitle();
            }
        } else if (listItem instanceof MomentSection) {
            return ((MomentSection) listItem).getTitle();
        }
        // Falls back to an empty string when no section is found, keeping the result non-null.
        return "";
    }

    /**
     * Unmarks the row holding this exact MediaItem instance; it does not refresh the view.
     */
    public void deselectMedia(MediaItem mediaItem) {
        if (mediaItem == null) {
            return;
        }
        for (final ListItem item : sectionItems) {
            if (!(item instanceof ImageItem)) {
                continue;
            }
            // Matching uses ==, not equals, and stops at the first match.
            if (((ImageItem) item).getMediaItem() == mediaItem) {
                item.updateSelection(false, sectionItems, selectedItems);
                break;
            }
        }
    }

    /**
     * Span size is decided by the host, which knows the grid's column count.
     */
    public int getSpanSize(int position) {
        return host.getSpanSize(position);
    }

    /**
     * Replaces both lists but keeps selectedItems, then re-marks rows whose media is still
     * selected.
     */
    public void updateData(List<MediaItem> items, List<ListItem> sectionList) {
        mediaItems = items;
        sectionItems = sectionList;
        // Membership uses contains, i.e. equals, so an item that is equal but a new instance after
        // a reload stays selected.
        for (ListItem listItem : sectionItems) {
            if (!(listItem instanceof ImageItem)) {
                continue;
            }
            MediaItem mediaItem = ((ImageItem) listItem).getMediaItem();
            if (selectedItems.contains(mediaItem)) {
                // Here null is passed where other calls pass selectedItems, since the item is
                // already in it.
                listItem.updateSelection(true, sectionItems, null);
            }
        }
        // All positions may have shifted, so every row is rebound.
        notifyDataSetChanged();
    }


}
