/*
 * Shows a RecyclerView grid of rows, each either a section header or a media thumbnail, and tracks
 * multi-selection while the host is in edit mode. The host fragment supplies the rows and the
 * selected MediaItem set. Every selection change goes through ListItem.updateSelection with both,
 * and the adapter then refreshes the affected views and sets the host subtitle to the selected
 * count. A tap toggles selection, returns the item's URI to a GET_CONTENT or PICK caller, or opens
 * a preview. A long press enters edit mode and starts drag-select, which later drives setSelected,
 * isPositionSelected and onSelectionChanged; updateItems swaps in new data and keeps matching
 * selections.
 */
package app.moments2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DateFormatter;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.DragAcrossAppHelper;
import com.ralsadex.gallery.utils.ItemCountFormatter;
import com.ralsadex.image_loader.ImageLoaderCustomSign;
import com.ralsadex.gallery.utils.ViewModeSettings;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import app.animators.AnimatorWithCallback;
import app.media.files.MediaPathUtils;
import app.momentitems.ImageItem;
import app.momentitems.ListItem;
import app.momentitems.MomentSection;

/**
 * Keeps the row list and the selected set by reference from the constructor, so updateSelection
 * calls made here change the same set object the host holds.
 */
public class MomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        GridItemSource {
    /**
     * Set in onAttachedToRecyclerView and cleared on detach; setSelected reads its layout manager
     * to reach cells that are on screen.
     */
    private RecyclerView recyclerView;
    private List<ListItem> rows;
    private BaseMomentsFragment host;
    private List<MediaItem> mediaItems;
    private HashSet<MediaItem> selectedItems;
    /**
     * Fixed at construction. It is true only when neither the host's minimum nor its maximum
     * selection count is -1 and the minimum does not exceed the maximum.
     */
    private final boolean limitSelection;
    /**
     * Pixel height that getSpanSize returns for section headers and any other non-image view type.
     */
    private int headerHeight;
    private Activity activity;
    private Calendar calendar = Calendar.getInstance();
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Static, so one formatter serves every adapter instance; it turns a media item's show date
     * into the text used in thumbnail content descriptions.
     */
    private static final DateFormatter dateFormatter = new DateFormatter();
    // 用于保存上次item的个数,如果数目减少需要在删除动画完之后再恢复item动画效果
    private int lastItemCount = 0;

    /**
     * Caches the child views of one thumbnail cell once at inflation, so binding does no view
     * lookups.
     */
    class MomentImageHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private View maskLayer;
        private ImageView selectedIcon;
        private ImageView typeIcon;
        private TextView durationText;
        private ImageView favoriteIcon;
        private View bottomMask;
        private ImageView keyboardFrame;

        /**
         * Shows the focus frame on key release and hides it on any other key action, then rebinds
         * every row. Returning false leaves the key event for other handlers.
         */
        private OnKeyListener keyListener =
                (v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        keyboardFrame.setVisibility(View.VISIBLE);
                    } else {
                        keyboardFrame.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                    return false;
                };

        public MomentImageHolder(View itemView) {
            super(itemView);
            thumbnail =
                    itemView.findViewById(
                            R.id.comments_image_item);
            maskLayer =
                    itemView.findViewById(
                            R.id.comments_image_item_mask_layout);
            selectedIcon =
                    itemView.findViewById(
                            R.id.comments_image_item_selected);
            typeIcon = itemView.findViewById(
                    R.id.moments_image_item_type);
            durationText = itemView.findViewById(
                    R.id.moments_image_item_duration);
            favoriteIcon = itemView.findViewById(
                    R.id.comments_image_item_favorite);
            bottomMask = itemView.findViewById(
                    R.id.bottom_pic_mask);

            keyboardFrame = itemView.findViewById(
                    R.id.comment_image_keyBord_selected_inner_frame);
            itemView.setOnKeyListener(keyListener);
        }
    }

    /**
     * Caches a section header's title, select icon and location views; sectionView is the header
     * root that receives horizontal padding on bind.
     */
    class SectionHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView selectedIcon;
        private View sectionView;
        private TextView locationText;
        private ImageView locationIcon;

        public SectionHolder(View sectionView) {
            super(sectionView);
            this.sectionView = sectionView;
            titleText = sectionView.findViewById(
                    R.id.moments_section_textview);
            selectedIcon =
                    sectionView.findViewById(
                            R.id.comments_section_image_item_selected);
            locationText =
                    sectionView.findViewById(
                            R.id.moments_section_location_text);
            locationIcon =
                    sectionView.findViewById(
                            R.id.moments_section_location_image);
        }
    }

    /**
     * The activity is read once from host.getActivity() and is then used for inflating layouts,
     * reading strings and handling intents. Stable ids are turned on, with getItemId returning the
     * position as the id.
     */
    MomentsAdapter(
            BaseMomentsFragment host,
            List<MediaItem> items,
            List<ListItem> rows,
            HashSet<MediaItem> selectedItems) {
        this.host = host;
        this.activity = host.getActivity();
        mediaItems = items;
        this.rows = rows;
        this.selectedItems = selectedItems;
        // 在限制条件存在时才使能选择限制
        this.limitSelection = (host.getMinSelectionCount()!=-1) &&
                (host.getMaxSelectionCount() != -1) &&
                (host.getMinSelectionCount() <=  host.getMaxSelectionCount());
        setHasStableIds(true);
        headerHeight = host.getResources().getDimensionPixelSize(R.dimen.moments_header_height);
    }

    /**
     * Every position counts as selectable, including section headers. Section rows are filtered
     * out later, in setSelected and onSelectionChanged.
     */
    @Override
    public boolean isSelectable(int position) {
        return true;
    }

    /**
     * Reads a row's selection flag; setSelected uses it to refresh a section header's icon after
     * one of its images changes.
     */
    private boolean isRowSelected(int position) {
        Boolean isSlection = rows.get(position).isSelected();
        return isSlection;
    }

    /**
     * Applies a drag-select change to one image row. It returns early for an out-of-range
     * position, a section row, a missing layout manager, a null host, set or media list, or when
     * the host is not in edit mode. Cells on screen are patched directly instead of being rebound.
     */
    @Override
    public void setSelected(int position, boolean selected) {
        if (position > rows.size() - 1 || position < 0) {
            return;
        }
        ListItem item = rows.get(position);
        if (item instanceof MomentSection) {
            return;
        }
        // Any row that is not a MomentSection is treated as an ImageItem from here on.
        ImageItem imageItem = (ImageItem) item;
        MediaItem mediaItem = imageItem.getMediaItem();
        // The owning section's position is kept so that header's icon can be refreshed after the
        // change.
        int sectionPos = imageItem.getSectionPosition();

        LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        if (host == null || selectedItems == null || mediaItems == null || !host.isInEditMode()) {
            return;
        }

        ImageView selectedIcon = null;
        View mask = null;
        // findViewByPosition returns null for rows off screen. Those rows pick up their state on
        // their next bind, so only visible cells are patched here.
        View view = lm.findViewByPosition(position);
        if (view != null) {
            mask = view.findViewById(R.id.comments_image_item_mask_layout);
            selectedIcon =
                    view.findViewById(R.id.comments_image_item_selected);
        }
        if (selected) {
            // Selecting an item that is already in the set skips the cap check and
            // updateSelection. The section icon and subtitle below are still refreshed.
            if (!selectedItems.contains(mediaItem)) {
                // 超数选中判断
                if (limitSelection) {
                    // The count after adding this item is checked first, for example 9 selected
                    // plus 1 gives 10. A true result returns before the set or any view changes.
                    if (host.checkMaxSelection(selectedItems.size() + 1)) return;
                }
                item.updateSelection(true, rows, selectedItems);
                if (mask != null) {
                    mask.setVisibility(View.GONE);
                }
                if (selectedIcon != null) {
                    selectedIcon.setVisibility(View.VISIBLE);
                    selectedIcon.setEnabled(true);
                }
            }
        } else {
            // Deselecting calls updateSelection even when the item was not in the set.
            item.updateSelection(false, rows, selectedItems);
            if (mask != null) {
                mask.setVisibility(View.INVISIBLE);
            }
            if (selectedIcon != null) {
                selectedIcon.setVisibility(View.VISIBLE);
                selectedIcon.setEnabled(false);
            }
        }

        // An empty selection rebinds every row. Otherwise only the section header's icon is
        // updated in place from that row's isSelected().
        if (selectedItems.size() == 0) {
            notifyDataSetChanged();
        } else {
            view = lm.findViewByPosition(sectionPos);
            if (view != null) {
                selectedIcon =
                        view.findViewById(
                                R.id.comments_section_image_item_selected);
                if (selectedIcon != null) {
                    selectedIcon.setSelected(isRowSelected(sectionPos));
                }
            }
        }
        // The subtitle is set to the count on every path that reaches here, for example "0" after
        // the last item is deselected.
        host.setSubtitle(String.valueOf(selectedItems.size()));
    }

    /**
     * Returns the row's own flag, so a section header reports its section flag.
     */
    @Override
    public boolean isPositionSelected(int position) {
        return rows.get(position).isSelected();
    }

    /**
     * Toggles an image row according to whether its MediaItem is in the set rather than by the row
     * flag; section rows are ignored.
     */
    @Override
    public void onSelectionChanged(int position) {
        ListItem listItem = rows.get(position);
        if (listItem instanceof MomentSection) {
            return;
        }
        ImageItem imageItem = (ImageItem) listItem;
        MediaItem mediaItem = imageItem.getMediaItem();
        if (selectedItems.contains(mediaItem)) {
            setSelected(position, false);
        } else {
            setSelected(position, true);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * The id is the position itself, so ids follow positions and not particular media items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 4 covers positions past the end and rows whose getViewType() is 257, and it falls to
        // the section layout in onCreateViewHolder. Other rows get 1 in grid mode and 0 otherwise.
        if (position > rows.size() - 1 || rows.get(position).getViewType() == 257) {
            return 4;
        }
        if (ViewModeSettings.isGridMode()) return 1;
        else return 0;
    }

    /**
     * Keeps the view so setSelected can look up on-screen cells through its layout manager.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView rclView) {
        super.onAttachedToRecyclerView(rclView);
        recyclerView = rclView;
    }

    /**
     * Chooses an image cell or a section header by the row's class. Listeners are installed again
     * on each bind, so they capture this bind's position, row and section.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ListItem item = rows.get(position);

        if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) item;
            final MediaItem mediaItem = imageItem.getMediaItem();
            // The signature built from MIME type, modified date, orientation and file size makes
            // Glide treat a changed file as a new cache entry. A failed load shows one drawable
            // for videos and another for other media.
            GlideRequest<Drawable> req =
                    GlideApp.with(GalleryApplication.getInstance())
                            .asDrawable()
                            .signature(new ImageLoaderCustomSign(mediaItem.getMimeType(),
                                    mediaItem.getDateModified(), mediaItem.getOrientation(),
                                    mediaItem.getFileSize()))
                            .centerCrop()
                            .placeholder(R.drawable.ic_media_item_loading)
                            .error(
                                    mediaItem.isVideo()
                                            ? R.drawable.ic_media_item_audio_only
                                            : R.drawable.ic_media_item_damage);
            // For items where isMemVideo is true, frame(0) asks Glide for the first frame of the
            // video.
            if (mediaItem.isMemVideo()) {
                req.frame(0);
            }

            MomentImageHolder imageHolder = (MomentImageHolder) holder;
            // The cell is made square, with side host.getItemWidth(), on every bind.
            LayoutParams lp = imageHolder.itemView.getLayoutParams();
            lp.width = lp.height = host.getItemWidth();
            imageHolder.itemView.setLayoutParams(lp);
            String showDate = dateFormatter.formatDate(mediaItem.getShowDate());
            // The date is filled into a video or a photo template string, which becomes the
            // thumbnail's accessibility description.
            final String desc = mediaItem.isVideo() ?
                    String.format(activity.getString(R.string.video_highlight_desc), showDate) :
                    String.format(activity.getString(R.string.photo_highlight_desc), showDate);
            imageHolder.thumbnail.setContentDescription(desc);
            // The thumbnail is requested at a square size, with both width and height taken from
            // DisplayUtils.getCachedRotation().
            req.load(mediaItem.getFilePath()).override(DisplayUtils.getCachedRotation(),
                    DisplayUtils.getCachedRotation()).into(new ImageViewTarget<Drawable>(imageHolder.thumbnail) {

                @Override
                protected void setResource(@Nullable Drawable resource) {
                    // The result is dropped when getBindingAdapterPosition() differs from the
                    // position captured at bind time, unless it returns -1. This keeps a late load
                    // off a reused holder.
                    if (position != imageHolder.getBindingAdapterPosition() && imageHolder.getBindingAdapterPosition() != -1) {
                        return;
                    }
                    imageHolder.thumbnail.setImageDrawable(resource);
                }
            });
            // The favorite badge is hidden when the host's album id equals the favorite
            // directory hash.
            if (mediaItem.isFavorite() && host.getAlbumId() != MediaPathUtils.getFavoriteDirHash()) {
                imageHolder.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                imageHolder.favoriteIcon.setVisibility(View.GONE);
            }
            // 使能SmartShot的条件
            final boolean enableFensaBex = mediaItem.isFensaBex()
                    && ((host.getDataType() & 0x20) != 0);
            // enableFensaBex requires both the item's flag and bit 0x20 of the host data type.
            // Either that flag or isFenreTec shows the type icon.
            if (mediaItem.isFenreTec()
                    || enableFensaBex) {
                imageHolder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                imageHolder.typeIcon.setVisibility(View.GONE);
            }

            // formatDuration returns text only for videos with a non-zero duration, and the bottom
            // mask is shown together with that text.
            String durationText = formatDuration(mediaItem);
            if (durationText != null) {
                imageHolder.durationText.setText(durationText);
                imageHolder.durationText.setVisibility(View.VISIBLE);
                imageHolder.bottomMask.setVisibility(View.VISIBLE);
            } else {
                imageHolder.durationText.setVisibility(View.GONE);
                imageHolder.bottomMask.setVisibility(View.GONE);
            }

            // isFenreTec takes precedence for the icon. When enableFensaBex is the chosen case,
            // the duration text and mask set just above are hidden again, so that icon never
            // appears with a duration.
            if (mediaItem.isFenreTec()) {
                imageHolder.typeIcon.setImageResource(R.drawable.ic_burst_indicator);
            } else if (enableFensaBex) {
                imageHolder.typeIcon.setImageResource(R.drawable.ic_smart_shot_small);
                imageHolder.durationText.setText("");
                imageHolder.durationText.setVisibility(View.GONE);
                imageHolder.bottomMask.setVisibility(View.GONE);
            }

            // Captured for the click listener, which rebinds this header after a toggle.
            final int sectionPosition = imageItem.getSectionPosition();

            // In edit mode every cell shows the select icon, enabled with the mask gone for
            // selected rows. Outside edit mode the icon is hidden and the mask stays invisible.
            if (host.isInEditMode()) {
                if (item.isSelected()) {
                    imageHolder.maskLayer.setVisibility(View.GONE);
                    imageHolder.selectedIcon.setVisibility(View.VISIBLE);
                    imageHolder.selectedIcon.setEnabled(true);
                } else {
                    imageHolder.maskLayer.setVisibility(View.INVISIBLE);
                    imageHolder.selectedIcon.setVisibility(View.VISIBLE);
                    imageHolder.selectedIcon.setEnabled(false);
                }
            } else {
                imageHolder.maskLayer.setVisibility(View.INVISIBLE);
                imageHolder.selectedIcon.setVisibility(View.GONE);
                imageHolder.selectedIcon.setEnabled(false);
            }
            // The transition name ties this thumbnail to the preview's shared-element transition
            // for the same item id.
            imageHolder.thumbnail.setTransitionName(
                    MediaItemViewActivity.formatImageName(mediaItem.getId()));
            // In edit mode a tap toggles this row. Otherwise the tap either answers a GET_CONTENT
            // or PICK request or opens the preview with a transition from the thumbnail.
            imageHolder.itemView.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (host == null
                                    || selectedItems == null
                                    || mediaItems == null) {
                                return;
                            }
                            if (host.isInEditMode()) {
                                if (item.isSelected()) {
                                    item.updateSelection(false, rows, selectedItems);
                                    // When the last item leaves, clearSelection resets every
                                    // section's flag. The subtitle is blanked here and then set to
                                    // the count further down.
                                    if (selectedItems.size() == 0) {
                                        clearSelection();
                                        host.setSubtitle("");
                                    }
                                } else {
                                    // 超数选中判断
                                    if (limitSelection) {
                                        // Selection is refused when the cap is hit. A video is
                                        // also refused when isVideoLimitReached returns true. Both
                                        // checks apply only when limitSelection is set.
                                        if (host.checkMaxSelection(selectedItems.size() + 1)) return;
                                        if (mediaItem.isVideo()) {
                                            if (host.isVideoLimitReached(selectedItems)) return;
                                        }
                                    }
                                    item.updateSelection(true, rows, selectedItems);
                                }

                                // An empty set rebinds every row so edit-mode visuals refresh
                                // across the grid. Otherwise only this cell and its section header
                                // are rebound.
                                if (selectedItems.size() == 0) {
                                    notifyDataSetChanged();
                                } else {
                                    notifyItemChanged(position);
                                    notifyItemChanged(sectionPosition);
                                }
                                Log.d(
                                        "BaseMomentsAdapter",
                                        "onClick MomentImage,size=" + selectedItems.size());
                                host.setSubtitle(String.valueOf(selectedItems.size()));
                                v.announceForAccessibility(
                                        ItemCountFormatter.formatSelectedCount(
                                                selectedItems.size()));
                            } else {
                                // The launch intent is cloned, so setting the picked URI on the
                                // copy leaves the activity's own intent unchanged.
                                Intent intent = (Intent) activity.getIntent().clone();
                                String action = intent.getAction();
                                //getContent 检查
                                boolean isContent =
                                        !TextUtils.isEmpty(action)
                                                && (action.equalsIgnoreCase(
                                                Intent.ACTION_GET_CONTENT)
                                                || action.equalsIgnoreCase(
                                                Intent.ACTION_PICK));
                                // For a picker request the chosen item's URI is sent back with
                                // RESULT_OK and the activity closes.
                                if (isContent) {
                                    intent.setData(mediaItem.getUri());
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                } else {
                                    InternalPreviewActivity
                                            .startPreviewWithTransition(activity,
                                                    host.getAlbumId(), mediaItem, false,
                                                    host.getDataType(), imageHolder.thumbnail);
                                }
                            }
                        }
                    });

            // In picker mode the long press is not consumed, so edit mode never starts from here.
            imageHolder.itemView.setOnLongClickListener(
                    new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Intent intent = activity.getIntent();
                            String action = intent.getAction();
                            //getContent 检查
                            boolean isContent =
                                    !TextUtils.isEmpty(action)
                                            && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                                            || action.equalsIgnoreCase(Intent.ACTION_PICK));
                            if (isContent) {
                                return false;
                            }
                            // The item is marked selected only when entering edit mode from normal
                            // mode. Drag-select then starts at this position with the row's
                            // current isSelected() state.
                            if (selectedItems != null
                                    && mediaItems != null
                                    && !host.isInEditMode()
                                    && !item.isSelected()) {
                                item.updateSelection(true, rows, selectedItems);
                            }
                            ((DragSelectRecyclerView) host.getRecyclerView())
                                    .setDragSelectActive(true, position, item.isSelected());

                            // Edit mode is entered after drag-select is armed. When
                            // DragAcrossAppHelper.canDragToOtherApp reports true, a drag of this
                            // item to another app starts as well.
                            if (host != null && selectedItems != null && mediaItems != null) {
                                host.enterEditMode();
                                v.announceForAccessibility(
                                        ItemCountFormatter.formatSelectedCount(selectedItems.size()));
                                if (DragAcrossAppHelper.canDragToOtherApp(activity)) {
                                    DragAcrossAppHelper.startDragToOtherApp(v, mediaItem);
                                }
                            }
                            return true;
                        }
                    });
        } else if (item instanceof MomentSection) {
            // Sets the header title and applies horizontal padding from integer resources, with
            // separate start and end values for landscape.
            SectionHolder sectionHolder = (SectionHolder) holder;
            sectionHolder.titleText.setText(((MomentSection) item).getTitle());
            DisplayUtils.applyHorizontalPadding(
                    sectionHolder.sectionView,
                    host.getContext(),
                    host.activity.getResources()
                            .getInteger(R.integer.text_view_padding_start),
                    host.activity.getResources()
                            .getInteger(R.integer.text_view_padding_end),
                    host.activity.getResources()
                            .getInteger(R.integer.text_view_padding_start_land),
                    host.activity.getResources()
                            .getInteger(R.integer.text_view_padding_end_land));

            // The text and icon show the location title of the section's image rows. Both are
            // hidden when the title is empty.
            String locationTitle = host.getLocationTitle(getSectionItems((MomentSection) item, rows));
            if (TextUtils.isEmpty(locationTitle)) {
                sectionHolder.locationIcon.setVisibility(View.GONE);
                sectionHolder.locationText.setVisibility(View.GONE);
            } else {
                sectionHolder.locationIcon.setVisibility(View.VISIBLE);
                sectionHolder.locationText.setVisibility(View.VISIBLE);
                sectionHolder.locationText.setText(locationTitle);
            }
            // The selected value is captured at bind time. Each tap hands it to onSectionClick,
            // which flips it and rebinds every row, so the next tap sees the new value.
            if (host.isInEditMode()) {
                sectionHolder.selectedIcon.setVisibility(View.VISIBLE);
                final boolean selected = item.isSelected();
                sectionHolder.selectedIcon.setSelected(selected);
                sectionHolder.selectedIcon.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (host.isInEditMode()) {
                                    onSectionClick(position, selected);
                                }
                            }
                        });
                sectionHolder.titleText.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (host.isInEditMode()) {
                                    onSectionClick(position, selected);
                                }
                            }
                        });
            } else {
                // Outside edit mode, a long press enters edit mode and calls onSectionClick with
                // false, which applies updateSelection(true, ...) to the section.
                sectionHolder.selectedIcon.setVisibility(View.GONE);
                sectionHolder.selectedIcon.setSelected(false);
                sectionHolder.titleText.setClickable(false);
                sectionHolder.itemView.setOnLongClickListener(
                        new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Intent intent = activity.getIntent();
                                String action = intent.getAction();
                                //getContent 检查
                                boolean isContent =
                                        !TextUtils.isEmpty(action)
                                                && (action.equalsIgnoreCase(
                                                        Intent.ACTION_GET_CONTENT)
                                                || action.equalsIgnoreCase(Intent.ACTION_PICK));
                                if (isContent) {
                                    return false;
                                }
                                // When the host is already in edit mode the long press is left
                                // unconsumed.
                                if (host.isInEditMode()) {
                                    return false;
                                }
                                if (host != null && selectedItems != null && mediaItems != null) {
                                    host.enterEditMode();
                                }
                                onSectionClick(position, false);
                                return true;
                            }
                        });
            }
        }
    }

    /**
     * Flips a whole section by calling its updateSelection with the opposite of the value passed
     * in. A position at or past the end changes nothing but still rebinds every row.
     */
    private void onSectionClick(int sectionPosition, boolean selected) {
        if (host == null || selectedItems == null || mediaItems == null) {
            return;
        }

        if (sectionPosition < rows.size()) {
            ((MomentSection) rows.get(sectionPosition))
                    .updateSelection(!selected, rows, selectedItems);

            // Emptying the set runs clearSelection and blanks the subtitle; otherwise the subtitle
            // shows the count.
            if (selectedItems.size() == 0) {
                clearSelection();
                host.setSubtitle("");
            } else {
                host.setSubtitle(String.valueOf(selectedItems.size()));
                Log.d(
                        "BaseMomentsAdapter",
                        "onClick MomentSection,size=" + selectedItems.size());
            }
        }
        // Always rebinds, so both section and image icons reflect the flags that updateSelection
        // changed in rows.
        notifyDataSetChanged();
    }

    /**
     * Types 0 and 1 inflate the day grid cell and type 2 the month cell, both as image holders.
     * Any other type, including 4, gets a section header.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case 0:
            case 1: {
                View view =
                        LayoutInflater.from(activity)
                                .inflate(
                                        R.layout.fragment_moments_grid_day_item,
                                        parent,
                                        false);
                return new MomentImageHolder(view);
            }
            case 2: {
                View view =
                        LayoutInflater.from(activity)
                                .inflate(
                                        R.layout.fragment_moments_grid_month_item,
                                        parent,
                                        false);
                return new MomentImageHolder(view);
            }
            default: {
                View view =
                        LayoutInflater.from(activity)
                                .inflate(
                                        R.layout.fragment_moments_grid_section,
                                        parent,
                                        false);
                return new SectionHolder(view);
            }
        }
    }

    /**
     * 处理媒体文件的时长显示信息
     *
     * @param item 当前媒体项目
     * @return 时长文本，非视频或时长为0时返回null
     */
    public static String formatDuration(MediaItem item) {
        if (item.isVideo()) {
            int durationMills = item.getDuration();
            if (durationMills == 0) {
                return null;
            }
            // Milliseconds become whole seconds by integer division before formatting, so 59999 ms
            // becomes 59.
            return DisplayUtils.formatDuration(durationMills / 1000);
        }
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rclView) {
        super.onDetachedFromRecyclerView(rclView);
        recyclerView = null;
    }

    /**
     * Clears the Glide load held by a recycled image cell, so a pending result does not land on
     * the reused view. This is skipped while the activity is finishing or destroyed.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MomentImageHolder) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                final MomentImageHolder img = (MomentImageHolder) holder;
                GlideApp.with(GalleryApplication.getInstance()).clear(img.thumbnail);
            }
        }
    }

    /**
     * Does nothing when the set is null or when mediaItems or rows is empty. Otherwise it empties
     * the set and calls updateSelection(false, ...) on each section.
     */
    public void clearSelection() {
        if (selectedItems == null) {
            return;
        }
        if (mediaItems == null || mediaItems.size() <= 0) {
            return;
        }
        if (rows == null || rows.size() <= 0) {
            return;
        }
        // The set is emptied first, so each section's updateSelection(false, ...) runs against an
        // empty set.
        selectedItems.clear();
        int i = 0;
        // i moves forward only at MomentSection rows, jumping getItemCount()+1. For example, a
        // section at 0 with getItemCount() of 5 jumps to 6. Each jump must land on the next
        // section.
        while (i < rows.size()) {
            ListItem item = rows.get(i);
            if (item instanceof MomentSection) {
                item.updateSelection(false, rows, selectedItems);
                i += ((MomentSection) item).getItemCount() + 1;
            }
        }
    }

    /**
     * Image types return host.getItemWidth() and every other type returns headerHeight, so the
     * result is a pixel size. For example, a section row at a valid position yields headerHeight.
     */
    public int getSpanSize(int position) {
        int type = getItemViewType(position);
        if (1 == type
                || 0 == type) {
            return host.getItemWidth();
        } else if (2 == type) {
            return host.getItemWidth();
        } else {
            return headerHeight;
        }
    }

    /**
     * The column span comes from the host, not from this adapter.
     */
    public int getColumnSpan(int position) {
        return host.getSpanSize(position);
    }

    @NonNull
    public String getSectionTitle(int position) {
        ListItem item = rows.get(position);
        if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) item;
            // An image row shows its section's title. The result is "" when findSection(rows) finds
            // no section.
            MomentSection section = imageItem.findSection(rows);
            if (section != null) {
                return section.getTitle();
            }
        } else if (item instanceof MomentSection) {
            return ((MomentSection) item).getTitle();
        }
        return "";
    }

    /**
     * Replaces the data and re-marks rows whose MediaItem is still in selectedItems.
     * updateSelection gets a null set here, so selectedItems itself is not changed.
     */
    public void updateItems(List<MediaItem> items, List<ListItem> rows) {
        this.mediaItems = items;
        this.rows = rows;
        // Each image row whose media is still in the set has its flag set again; other rows keep
        // the state the new list gave them.
        for (ListItem row : rows) {
            if (row instanceof ImageItem) {
                if (selectedItems.contains(((ImageItem) row).getMediaItem())) {
                    row.updateSelection(true, this.rows, null);
                }
            }
        }
        // If the list shrank, for example from 20 items to 18, the recycler's animator is replaced
        // by an AnimatorWithCallback whose callback restores the saved animator through
        // applyItemAnimator. lastItemCount starts at 0, so the first update never swaps.
        if (lastItemCount > mediaItems.size() && host != null){
            RecyclerView.ItemAnimator tempItemAnimator =
                    host.getRecyclerView().getItemAnimator();
            host.getRecyclerView().setItemAnimator(new AnimatorWithCallback(
                    () -> applyItemAnimator(tempItemAnimator)
            ));
        }
        // Recorded after the comparison, so the next update compares against this count.
        lastItemCount = items.size();
        notifyDataSetChanged();
    }

    private void applyItemAnimator(RecyclerView.ItemAnimator tempItemAnimator){
        host.getRecyclerView().setItemAnimator(tempItemAnimator);
    }

    /**
     * Collects the media of the image rows from the section's start to its end position inclusive.
     * For example, start 3 and end 7 scans rows 3 through 7 and skips any non-image row.
     */
    private List<MediaItem> getSectionItems(MomentSection momentSection, List<ListItem> rows) {
        List<MediaItem> items = new ArrayList<>();
        //subList不包含结束位置，所以加一
        for (ListItem item : rows.subList(momentSection.getStartPosition(),
                momentSection.getEndPosition() + 1)) {
            if (!(item instanceof ImageItem)) continue;
            items.add(((ImageItem) item).getMediaItem());
        }
        return items;
    }
}
