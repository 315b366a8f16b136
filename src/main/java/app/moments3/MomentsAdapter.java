/*
 * Backs a RecyclerView grid of moments: each entry in `sections` becomes either a header row or a
 * square photo cell, with view holders made by a per-type factory. The adapter shares
 * `selectedItems` and the per-item selection flags in the ListItems with the fragment. Those flags
 * change through taps and long presses in edit mode, taps on a section header, and the
 * GridItemSource callbacks used by drag-select. In pick mode a tap returns the photo to the
 * caller. Outside pick mode it opens a preview. updateData swaps in new lists and rebuilds the
 * rows before every full refresh.
 */
package app.moments3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.moments.base.view.MomentsImageView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.DragAcrossAppHelper;
import com.ralsadex.gallery.utils.ItemCountFormatter;
import com.ralsadex.image_loader.ImageLoaderCustomSign;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import app.animators.AnimatorWithCallback;
import app.moments2.GridItemSource;
import app.momentitems.ImageItem;
import app.momentitems.ListItem;
import app.momentitems.MomentSection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    private BaseMomentsFragment fragment;
    private Activity activity;
    /**
     * Held by reference from the caller, so additions and removals made through
     * ListItem.updateSelection and the clear in clearSelection are visible to whoever passed it
     * in.
     */
    private HashSet<MediaItem> selectedItems;
    /**
     * Indexes in this list serve as adapter positions, section positions and start and end ranges
     * alike. This holds because buildItems adds exactly one row per MomentSection or ImageItem.
     */
    private List<ListItem> sections;
    /**
     * Only checked for null and for its size here; the rows themselves come from `sections`.
     */
    private List<MediaItem> mediaItems;
    /**
     * One wrapper per displayable entry, rebuilt in full by buildItems; getItemCount,
     * getItemViewType and onBindViewHolder all read this list.
     */
    private List<Item> items = new ArrayList<>();
    /**
     * Keyed by view type; entries exist for 0 (photo) and 4 (section header), matching the values
     * PhotoItem and SectionItem return.
     */
    private SparseArray<ViewHolderFactory> factories = new SparseArray<>();
    private final boolean selectionLimited;
    /**
     * Adapter positions of photos opened in the preview; they are added on each non-pick tap and
     * never removed here, and are exposed through getClickedPositions.
     */
    private HashSet<Integer> clickedPositions = new HashSet<>();
    /**
     * Media count seen by the last updateData, or a value set by setLastItemCount; comparing
     * against it decides whether the item animator is swapped and the store count updated.
     */
    private int lastItemCount = 0;
    /**
     * Set only while attached, between onAttachedToRecyclerView and onDetachedFromRecyclerView;
     * setSelected reads its layout manager.
     */
    private RecyclerView recyclerView;
    /**
     * Pixel height returned by getSpanSize for header rows.
     */
    private int headerHeight;

    public MomentsAdapter(BaseMomentsFragment fragment, List<MediaItem> mediaItems, List<ListItem> sections, HashSet<MediaItem> selectedItems) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.mediaItems = mediaItems;
        this.sections = sections;
        this.selectedItems = selectedItems;
        // Rows must exist before the RecyclerView first asks for getItemCount, so they are built
        // in the constructor from the lists just stored.
        buildItems();
        factories.put(0, new DayFactory());
        factories.put(4, new SectionFactory());
        // The max-count check applies only when both limits are set (neither is -1) and they are
        // consistent. For example, min 1 and max 9 gives true; max -1 gives false, so clicks and
        // drag-select never call exceedsMaxCount.
        selectionLimited = (fragment.getMinSelectionCount()!=-1)&&(fragment.getMaxCount()!=-1)
                &&(fragment.getMinSelectionCount()<=fragment.getMaxCount());
        // getItemId returns the position itself, so a row's id is its index in `items`.
        setHasStableIds(true);
        this.headerHeight = fragment.getResources().getDimensionPixelSize(R.dimen.moments_header_height);
    }

    /**
     * Rebuilds `items` from `sections`, wrapping each MomentSection as a header row and each
     * ImageItem as a photo row; entries of any other type produce no row. An ImageItem whose
     * MediaItem is already in `selectedItems` is marked selected again. This way selection
     * survives when updateData supplies fresh ListItem objects.
     */
    private void buildItems() {
        items.clear();
        for (ListItem sectionsItem : sections) {
            if (sectionsItem instanceof MomentSection) {
                items.add(new SectionItem((MomentSection)sectionsItem));
            } else if (sectionsItem instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) sectionsItem;
                MediaItem mediaItem = imageItem.getMediaItem();
                if (selectedItems.contains(mediaItem)) {
                    sectionsItem.updateSelection(true, sections, null);
                }
                items.add(new PhotoItem(imageItem));
            }
        }
    }

    /**
     * Creates the view holder for one view type; onCreateViewHolder looks the factory up by type
     * in `factories`.
     */
    abstract class ViewHolderFactory {
        abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);
    }

    /**
     * One adapter row: it reports its view type and binds itself into a holder created by the
     * matching factory.
     */
    abstract class Item {
        abstract int getViewType();

        abstract void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position);
    }

    class DayFactory extends MomentsAdapter.ViewHolderFactory {

        @Override
        RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            final View photoItem = LayoutInflater.from(activity).inflate(R.layout.fragment_home_moments_grid_day_item, parent, false);
            return new MomentsAdapter.PhotoViewHolder(photoItem);
        }
    }

    class SectionFactory extends MomentsAdapter.ViewHolderFactory {
        @Override
        RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(activity).inflate(R.layout.fragment_moments_grid_section, parent, false);
            return new SectionViewHolder(view);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private MomentsImageView imageView;
        /**
         * Each key event toggles the overlay and rebinds every row. It returns false, so the event
         * still reaches the view's other key handling.
         */
        private View.OnKeyListener keyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // show the overlay only once the key is released
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    imageView.setOverlayVisible(true);
                } else {
                    imageView.setOverlayVisible(false);
                }
                notifyDataSetChanged();
                return false;
            }

        };

        public PhotoViewHolder(View view) {
            super(view);
            imageView = (MomentsImageView) view.findViewById(R.id.comments_image_item);
            itemView.setOnKeyListener(keyListener);
        }
    }

    /**
     * A photo cell. The favorite flag and the fenreTec and fensaBex flags are read once at
     * construction, so changes to the MediaItem show only after buildItems runs again.
     */
    class PhotoItem extends Item {

        private ImageItem mediaItem;
        private boolean favorite;
        private boolean fenreTec;
        private boolean fensaBex;

        /**
         * fensaBex needs both the MediaItem flag and bit 0x20 of the fragment's data type. If
         * either is missing, the smart-shot icon branch in bindViewHolder is never taken.
         */
        PhotoItem(ImageItem mediaItem) {
            this.mediaItem = mediaItem;
            this.favorite = mediaItem.getMediaItem().isFavorite();
            this.fenreTec = this.mediaItem.getMediaItem().isFenreTec();
            // The smart-shot badge is shown only when bit 0x20 of getDataType() is set.
            // Otherwise the item draws as a plain photo.
            this.fensaBex = this.mediaItem.getMediaItem().isFensaBex() && ((fragment.getDataType()& 0x20)!=0);
        }

        @Override
        int getViewType() {
            return 0;
        }

        @Override
        void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MediaItem mItem = mediaItem.getMediaItem();
            // The signature combines MIME type, modification date, orientation and file size. A
            // change in any of them gives a different cache key, so Glide reloads rather than
            // reusing a stale thumbnail. Videos fall back to a different error drawable than other
            // media.
            final GlideRequest<Drawable> request = GlideApp.with(GalleryApplication.getInstance())
                    .asDrawable()
                    .signature(new ImageLoaderCustomSign(mItem.getMimeType(), mItem.getDateModified(), mItem.getOrientation(), mItem.getFileSize()))
                    .centerCrop().placeholder(R.drawable.ic_media_item_loading)
                    .error(mItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            // Only for adapter position 1, an extra full-screen fitCenter load with the same
            // signature is pushed into Glide's cache through preload(). It uses the same frame-0
            // rule for isMemVideo items as the thumbnail.
            if(position ==1){
                Size fullScreenSize2 = DisplayUtils.getFullScreenSize(activity);
                final GlideRequest<Drawable> preloadRequest = GlideApp.with(GalleryApplication.getInstance())
                        .asDrawable().fitCenter()
                        .signature(new ImageLoaderCustomSign(mItem.getMimeType(), mItem.getDateModified(), mItem.getOrientation(), mItem.getFileSize()))
                        .placeholder(R.drawable.ic_media_item_loading)
                        .error(mItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
                if (mItem.isMemVideo()) {
                    preloadRequest.frame(0L);
                }
                preloadRequest.load(mItem.getFilePath()).override(fullScreenSize2.getWidth(), fullScreenSize2.getHeight()).preload();
            }
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // The cell is forced square at the fragment's item width, and the Glide override below
            // decodes at that same size.
            ViewGroup.LayoutParams layout = photoHolder.itemView.getLayoutParams();
            int itemWidth = fragment.getItemWidth();
            DisplayUtils.setCachedRotation(itemWidth);
            layout.width = itemWidth;
            layout.height = itemWidth;
            photoHolder.imageView.setContentDescription(mediaItem.getContentDescription());
            if (mItem.isMemVideo()) {
                request.frame(0L);
            }
            // The load is cleared again in onViewRecycled, so a reused holder does not receive a
            // bitmap meant for its previous row.
            request.load(mItem.getFilePath())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Glide may pass a null exception, so the message is null-checked
                            // before matching. When the file is reported missing, the path is
                            // handed to MediaScannerConnection so the media database can refresh
                            // that entry. Returning false lets Glide still show the error
                            // drawable.
                            String message = e != null ? e.getMessage() : null;
                            Log.d("BLazyLoadMomentsAdapter", "Moments onBindViewHolder exception=" + message);
                            if (message != null && message.contains("FileNotFoundException")) {
                                MediaScannerConnection.scanFile(activity, new String[]{mItem.getFilePath()},
                                        null, null);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .override(itemWidth, itemWidth).into(photoHolder.imageView);
            photoHolder.imageView.setAlpha(1.0f);
            photoHolder.imageView.setTransitionName(mediaItem.getTransitionName());
            // favorite item
            photoHolder.imageView.setSecondIconVisible(favorite);
            // other info
            final String info = mediaItem.getInfoText();
            // A non-null info text shows the label together with its background; null hides both,
            // so a recycled cell never keeps an earlier label.
            if (info != null) {
                photoHolder.imageView.setText(info);
                photoHolder.imageView.setTextVisible(true);
                photoHolder.imageView.setBackgroundVisible(true);
            } else {
                photoHolder.imageView.setTextVisible(false);
                photoHolder.imageView.setBackgroundVisible(false);
            }

            // burst or smart shot item
            if (fenreTec) {
                photoHolder.imageView.setBottomLeftIconVisible(true).setBottomLeftIcon(R.drawable.ic_burst_indicator);
            } else if (fensaBex) {
                photoHolder.imageView.setBottomLeftIconVisible(true).setTextVisible(false).setBackgroundVisible(false)
                        .setBottomLeftIcon(R.drawable.ic_smart_shot_small);
            } else {
                photoHolder.imageView.setBottomLeftIconVisible(false);
            }

            // Copies captured by the listeners: pos is the row to rebind after a toggle, and
            // sectionPosition is its header row.
            final int pos = position;
            final int sectionPosition = mediaItem.getSectionPosition();

            // In edit mode every cell shows the primary icon, and usePrimaryIcon follows the
            // item's selection; outside edit mode the icon is hidden.
            if (fragment.isEditMode()) {
                if (mediaItem.isSelected()) {
                    photoHolder.imageView.setPrimaryIconVisible(true);
                    photoHolder.imageView.setUsePrimaryIcon(true);
                } else {
                    photoHolder.imageView.setPrimaryIconVisible(true);
                    photoHolder.imageView.setUsePrimaryIcon(false);
                }
            } else {
                photoHolder.imageView.setPrimaryIconVisible(false);
                photoHolder.imageView.setUsePrimaryIcon(false);
            }
            photoHolder.imageView.invalidate();
            // outside edit mode, a click picks the item or opens the preview
            photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.getItemAnimator();
                    // Deselecting the last item also runs clearSelection and blanks the title.
                    // Selecting is refused once the next count would exceed the limit, and only
                    // when selectionLimited is true. For example, with max 9 and 9 selected,
                    // exceedsMaxCount(10) is asked and a true answer leaves the item unselected.
                    if ((fragment != null) && (selectedItems != null) && (mediaItems != null)) {
                        if (fragment.isEditMode()) { // onClick event in edit mode
                            if (mediaItem.isSelected()) {
                                mediaItem.updateSelection(false, sections, selectedItems);
                                if (selectedItems.size() == 0) {
                                    clearSelection();
                                    fragment.setTitle("");
                                }
                            } else {
                                if (selectionLimited && fragment.exceedsMaxCount(selectedItems.size()+1)) {
                                    return;
                                }
                                mediaItem.updateSelection(true, sections, selectedItems);
                            }
                            // An empty selection rebinds every row, because each cell must drop
                            // its selected state. Otherwise only this cell and its header are
                            // rebound, so the header's checkbox reflects section.isSelected().
                            if(selectedItems.size() ==0) {
                                MomentsAdapter.this.notifyDataSetChanged();
                            }else {
                                MomentsAdapter.this.notifyItemChanged(pos);
                                MomentsAdapter.this.notifyItemChanged(sectionPosition);
                            }
                            Log.d("BLazyLoadMomentsAdapter", "onClick MomentImage,size=" + selectedItems.size());
                            if (selectedItems.size() != 0) {
                                fragment.setTitle(String.valueOf(selectedItems.size()));
                            }
                            v.announceForAccessibility(
                                    ItemCountFormatter.formatSelectedCount(selectedItems.size()));
                        } else {  // onClick event in normal mode
                            // A clone of the launching intent is used so setData does not alter
                            // the activity's own intent. GET_CONTENT or PICK, compared without
                            // case, means the tap returns this item's URI with RESULT_OK and
                            // closes the activity.
                            Intent pIntent = (Intent) activity.getIntent().clone();
                            String action = pIntent.getAction();
                            boolean isPickMode = !TextUtils.isEmpty(action) && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) || action.equalsIgnoreCase(Intent.ACTION_PICK));
                            if ((isPickMode)) {
                                pIntent.setData(mItem.getUri());
                                activity.setResult(Activity.RESULT_OK, pIntent);
                                activity.finish();
                            } else {
                                // Otherwise the position is recorded and the preview opens with a
                                // shared-element transition from this cell's image view, whose
                                // transition name was set during binding.
                                clickedPositions.add(position);
                                ImageView view = (ImageView) v.findViewById(R.id.comments_image_item);
                                if (view != null)
                                    view.setAlpha(1f);
                                InternalPreviewActivity.startPreviewWithTransition(activity, fragment.getAlbumId(), mItem, false, fragment.getDataType(), photoHolder.imageView);
                            }

                        }
                    }

                }
            });

            photoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Long press does nothing in pick mode and returns false, so the normal click
                    // handling is not blocked.
                    String action = activity.getIntent().getAction();
                    boolean isPickMode = !TextUtils.isEmpty(action) && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) || action.equalsIgnoreCase(Intent.ACTION_PICK));
                    if ((isPickMode)) {
                        return false;
                    }
                    // The pressed item is selected first, only when not already in edit mode, so
                    // drag-select starts from a selected anchor. It receives the item's current
                    // selection state as its initial mode.
                    if ((selectedItems != null) && (mediaItems != null) && !(fragment.isEditMode())
                            && !(mediaItem.isSelected())) { // only not in edit mode, and not already selected
                        mediaItem.updateSelection(true, sections, selectedItems);
                    }
                    ((DragSelectRecyclerView) fragment.getRecyclerView()).setDragSelectActive(true, position, mediaItem.isSelected());
                    if ((fragment != null) && (selectedItems != null) && (mediaItems != null)) {
                        // Returning true below consumes the long press, so no click follows it.
                        // When DragAcrossAppHelper allows it, the same gesture also starts a drag
                        // of this item to another app.
                        fragment.enterEditMode();
                        v.announceForAccessibility(
                                ItemCountFormatter.formatSelectedCount(selectedItems.size()));
                        if (DragAcrossAppHelper.canDragToOtherApp(activity)) {
                            DragAcrossAppHelper.startDragToOtherApp(v, mItem);
                        }
                    }
                    return true;
                }
            });
        }

    }

    /**
     * A header row for one MomentSection, showing its title, an optional location line and, in
     * edit mode, a checkbox for the whole section.
     */
    class SectionItem extends Item {
        private MomentSection section;

        SectionItem(MomentSection section) {
            super();
            this.section = section;
        }

        @Override
        int getViewType() {
            return 4;
        }

        @Override
        void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            sectionHolder.titleView.setText(section.getTitle());
            DisplayUtils.applyHorizontalPadding(sectionHolder.rootView, fragment.getContext(),
                    fragment.galleryActivity.getResources().getInteger(R.integer.text_view_padding_start),
                    fragment.galleryActivity.getResources().getInteger(R.integer.text_view_padding_end),
                    fragment.galleryActivity.getResources().getInteger(R.integer.text_view_padding_start_land),
                    fragment.galleryActivity.getResources().getInteger(R.integer.text_view_padding_end_land));
            // The location comes from the media items inside this section's range; an empty result
            // hides both the pin icon and the text.
            String locationText = fragment.getLocationTitle(collectMediaItems(section, sections));
            if (TextUtils.isEmpty(locationText)) {
                sectionHolder.locationIcon.setVisibility(View.GONE);
                sectionHolder.locationView.setVisibility(View.GONE);
            } else {
                sectionHolder.locationIcon.setVisibility(View.VISIBLE);
                sectionHolder.locationView.setVisibility(View.VISIBLE);
                sectionHolder.locationView.setText(locationText);
            }
            // `selected` is captured at bind time and passed to onSectionClick, which inverts it.
            // Because onSectionClick rebinds everything, the captured value is refreshed after
            // each toggle. The title and the icon get the same handler.
            if (fragment.isEditMode()) {
                sectionHolder.selectedIcon.setVisibility(View.VISIBLE);
                boolean selected = section.isSelected();
                sectionHolder.selectedIcon.setSelected(selected);
                sectionHolder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment.isEditMode()) {
                            onSectionClick(position, selected);
                        }
                    }
                });
                sectionHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment.isEditMode()) {
                            onSectionClick(position, selected);
                        }
                    }
                });
            } else {
                // Outside edit mode the checkbox is hidden and reset. A long press enters edit
                // mode and selects the whole section, since onSectionClick inverts the false it is
                // given. It does nothing in pick mode or when already editing.
                sectionHolder.selectedIcon.setVisibility(View.GONE);
                sectionHolder.selectedIcon.setSelected(false);
                sectionHolder.titleView.setClickable(false);
                // Longer the section(event) start edit mode, and pre-selected
                sectionHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String action = activity.getIntent().getAction();
                        boolean isPickMode = !TextUtils.isEmpty(action) && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) || action.equalsIgnoreCase(Intent.ACTION_PICK));
                        if ((isPickMode)) {
                            return false;
                        }
                        if (fragment.isEditMode()) {
                            return false;
                        }
                        if ((fragment != null) && (selectedItems != null) && (mediaItems != null)) {
                            fragment.enterEditMode();
                        }
                        onSectionClick(position, false);
                        return true;
                    }
                });
            }
        }
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView titleView;
        private ImageView selectedIcon;
        private TextView locationView;
        private ImageView locationIcon;

        public SectionViewHolder(View view) {
            super(view);
            rootView = view;
            titleView = (TextView) view.findViewById(R.id.moments_section_textview);
            selectedIcon = (ImageView) view.findViewById(R.id.comments_section_image_item_selected);
            locationView = (TextView) view.findViewById(R.id.moments_section_location_text);
            locationIcon = (ImageView) view.findViewById(R.id.moments_section_location_image);
        }
    }

    /**
     * Reads the selection flag of the entry at this index in `sections`; setSelected uses it for a
     * section header's checkbox.
     */
    private boolean isSectionSelected(int position) {
        ListItem item = sections.get(position);
        return item.isSelected();
    }

    /**
     * Returns the MediaItems of the ImageItems between the section's start and end positions, both
     * inclusive. For example, start 5 and end 9 take sublist 5 to 10, five entries, and drop any
     * non-image entry among them.
     */
    private List<MediaItem> collectMediaItems(MomentSection sectionItem, List<ListItem> items) {
        List<MediaItem> subItems = new ArrayList<>();
        List<ListItem> itemList = items.subList(sectionItem.getStartPosition(), sectionItem.getEndPosition() + 1);
        for (ListItem item : itemList) {
            if (item instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) item;
                MediaItem mediaItem = imageItem.getMediaItem();
                subItems.add(mediaItem);
            }
        }
        return subItems;
    }

    /**
     * Used as the callback that puts back the animator saved in updateData.
     */
    private void applyItemAnimator(RecyclerView.ItemAnimator animator) {
        fragment.getRecyclerView().setItemAnimator(animator);
    }

    /**
     * Toggles a whole section: updateSelection receives the opposite of isSelected and applies it
     * to the section. Out-of-range positions and non-section entries are ignored. The title shows
     * the selected count, or is blanked when none remain, and every row is rebound so each cell's
     * icon matches.
     */
    private void onSectionClick(int position, boolean isSelected) {
        if (fragment == null || selectedItems == null || mediaItems == null || position < 0
                || position >= sections.size()) {

            return;
        }

        ListItem listItem = sections.get(position);
        if (listItem instanceof MomentSection){
            MomentSection section = (MomentSection) listItem;
            section.updateSelection(!isSelected, sections, selectedItems);
            if (selectedItems.size() == 0) {
                fragment.setTitle("");
            } else {
                fragment.setTitle(String.valueOf(selectedItems.size()));
                Log.d("BLazyLoadMomentsAdapter", "onClick MomentSection,size=" + selectedItems.size());
            }
            notifyDataSetChanged();
        }
    }

    public void setLastItemCount(int count) {
        this.lastItemCount = count;
    }

    /**
     * Replaces both lists and rebuilds the rows. If the media count changed and shrank, the
     * current item animator is swapped for an AnimatorWithCallback whose callback reinstalls it.
     * The new count is then saved and pushed to the store. For example, going from 10 to 8 swaps
     * the animator and stores 8; an equal count only refreshes.
     */
    public void updateData(List<MediaItem> items, List<ListItem> sectionsInfo) {
        mediaItems = items;
        sections = sectionsInfo;
        buildItems();
        if (mediaItems.size() != lastItemCount) {
            if (lastItemCount > mediaItems.size()) {
                // restore the current animator once the removal animation has run
                if (fragment != null) {
                    RecyclerView.ItemAnimator current = fragment.getRecyclerView().getItemAnimator();
                    fragment.getRecyclerView().setItemAnimator(new AnimatorWithCallback(()-> {
                        applyItemAnimator(current);
                    }));
                }
            }
            lastItemCount = mediaItems.size();
            if ((fragment != null) && (fragment.getStore() != null)) {
                fragment.getStore().setItemCount(lastItemCount);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public boolean isSelectable(int position) {
        return true;
    }

    /**
     * Drag-select callback for one position. It does nothing for headers, out-of-range positions,
     * a missing layout manager, or when not in edit mode. A visible cell's icon is updated in
     * place instead of being rebound. Selecting skips items already in the set and respects the
     * max-count limit like a click does.
     */
    @Override
    public void setSelected(int position, boolean selected) {
        if (position > (sections.size() - 1) || position < 0) {
            return;
        }
        ListItem item = sections.get(position);
        if (item instanceof MomentSection){
            return;
        }

        ImageItem imageItem = (ImageItem) item;
        MediaItem mediaItem = imageItem.getMediaItem();
        int sectionPosition = imageItem.getSectionPosition();

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        if ((fragment == null) || (selectedItems == null) || (mediaItems == null)
                || !(fragment.isEditMode())) {
            return;
        }

        View view = layoutManager.findViewByPosition(position);
        MomentsImageView imageView = null;
        if (view != null) {
            imageView = (MomentsImageView) view.findViewById(R.id.comments_image_item);
        }

        if (!selected) {
            item.updateSelection(false, sections, selectedItems);
            if (imageView != null) {
                imageView.setPrimaryIconVisible(true);
                imageView.setUsePrimaryIcon(false);
                imageView.invalidate();
            }
        } else {
            if (!selectedItems.contains(mediaItem)) {
                if (selectionLimited && fragment.exceedsMaxCount(selectedItems.size()+1)) {
                    return;
                }
                item.updateSelection(true, sections, selectedItems);
                if (imageView != null) {
                    imageView.setPrimaryIconVisible(true);
                    imageView.setUsePrimaryIcon(true);
                    imageView.invalidate();
                }
            }
        }

        // An emptied selection rebinds every row. Otherwise only the header's checkbox view is
        // updated directly, if that header is on screen.
        if (selectedItems.size() == 0) {
            notifyDataSetChanged();
        } else {
            View sectionView = layoutManager.findViewByPosition(sectionPosition);
            if (sectionView != null) {
                ImageView sel = (ImageView) sectionView.findViewById(R.id.comments_section_image_item_selected);
                if(sel!=null)
                sel.setSelected(isSectionSelected(sectionPosition));
            }
        }
        fragment.setTitle(String.valueOf(selectedItems.size()));
    }

    @Override
    public boolean isPositionSelected(int position) {
        return sections.get(position).isSelected();
    }

    /**
     * Flips the item's membership in `selectedItems` through setSelected, so the same guards and
     * limit apply; header positions are ignored.
     */
    @Override
    public void onSelectionChanged(int position) {
        ListItem item = sections.get(position);
        if (item instanceof MomentSection) {
            return;
        }
        ImageItem imageItem = (ImageItem) item;
        MediaItem mediaItem = imageItem.getMediaItem();
        if (selectedItems.contains(mediaItem)) {
            setSelected(position, false);
        } else {
            setSelected(position, true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Positions past the end report the photo type, 0; all others report the type of their row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position > items.size() - 1) {
            return 0;
        } else
            return items.get(position).getViewType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Rows bind themselves. The position given here is the one their click listeners later use as
     * an index into `sections`.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0 and 4 have factories, which matches every type the rows in `items` report.
        return factories.get(viewType).createViewHolder(parent);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Clearing through Glide cancels any load still pending for this image view and releases its
     * resource before the holder shows another row.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            GlideApp.with(GalleryApplication.getInstance()).clear(photoHolder.imageView);
        }
    }

    /**
     * Clears the shared set, then deselects section by section. For example, a section at index 0
     * holding 3 images moves the index to 4, where the next section is expected. Nothing happens
     * when any list is null or empty.
     */
    public void clearSelection() {
        if (selectedItems != null && mediaItems != null && mediaItems.size() > 0 && sections != null&&sections.size()>0) {
            selectedItems.clear();
            // jump from section to section, skipping the images of each section
            for (int i = 0; i < sections.size(); ) {
                ListItem item = sections.get(i);
                if (item instanceof MomentSection) {
                    item.updateSelection(false, sections, selectedItems);
                    i += ((MomentSection) item).getItemCount() + 1;
                }
            }
        }
    }

    /**
     * Returns a pixel extent rather than a column count: photo-like types 0, 1 and 2 get the
     * fragment's item width, and every other type, including headers (4), gets headerHeight.
     */
    public int getSpanSize(int position) {
        int itemType = getItemViewType(position);
        if (0 == itemType || 1 == itemType) {
            return fragment.getItemWidth();
        } else if (2 == itemType) {
            return fragment.getItemWidth();
        } else {
            return headerHeight;
        }
    }

    public HashSet<Integer> getClickedPositions() {
        return clickedPositions;
    }

    /**
     * An image yields the title of the section found for it, and a header yields its own title.
     * Anything else, or an image without a section, yields the empty string, so the result is
     * never null.
     */
    @NonNull
    public String getSectionTitle(int position) {
        ListItem item = sections.get(position);
        if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) item;
            MomentSection sectionItem = imageItem.findSection(sections);
            if (sectionItem != null) {
                return sectionItem.getTitle();
            }
        } else if (item instanceof MomentSection) {
            MomentSection momentSection = (MomentSection) item;
            return momentSection.getTitle();
        }
        return "";
    }

    /**
     * Delegates to the fragment.
     */
    public int getColumnSpan(int position) {
        return fragment.getSpanSize(position);
    }

}
