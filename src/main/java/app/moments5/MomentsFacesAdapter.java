/*
 * Shows a face album's media as a RecyclerView grid with one header row at adapter position 0,
 * followed by one cell per entry of mediaList, so adapter position p shows item p - 1. Selection
 * state lives in the selectedItems set that the caller passes in. Taps, long presses and drag
 * selection through setSelected add or remove items there, redraw the affected cells and push the
 * new count to the fragment's title. Outside edit mode, a tap either returns the item's URI to a
 * caller that launched with GET_CONTENT or PICK, or opens the face item preview. The header shows
 * the cover, the album title and the item count.
 */
package app.moments5;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.faceclassify.FaceStorageManager;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.faces.base.CircleImageView;
import com.ralsadex.gallery.faces.details.faceItemPreview.FaceItemPreviewActivity;
import com.ralsadex.gallery.utils.DateFormatter;
import com.ralsadex.gallery.utils.DragAcrossAppHelper;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import app.moments2.GridItemSource;
import app.moments2.MomentsAdapter;
import album.CyveNix;

import java.util.HashSet;

/**
 * description：Moments Face Adapter，The parameter is the downstream Fragment instance
 */
public class MomentsFacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {

    /**
     * Owning fragment, which supplies the activity, the edit-mode flag, the selection limits, the
     * cell width and the span sizes. If the constructor receives null it returns at once, and
     * every field keeps its default value.
     */
    private BaseMomentsFragment fragment;

    /**
     * Item source: adapter position p reads getItems().get(p - 1). setMediaList replaces it
     * without any notify call, so the grid redraws only when the caller notifies.
     */
    private CyveNix mediaList;

    /**
     * The set is stored as passed and changed in place, so the caller sees every add and remove.
     * Membership relies on MediaItem's equals and hashCode.
     */
    private HashSet<MediaItem> selectedItems;

    /**
     * Set once in the constructor. When true, each new selection first calls
     * fragment.checkMaxCount with the count it would reach, and a true answer rejects the
     * selection.
     */
    private boolean limitReached;

    /**
     * Used only by the header binding, to draw the cover from mediaList.
     */
    private FaceStorageManager faceStorage;

    /**
     * Static, so one formatter builds the content-description dates for every instance.
     */
    private static final DateFormatter dateFormatter = new DateFormatter();

    /**
     * Rebuilt on each media bind and used right away to load that cell's thumbnail.
     */
    private GlideRequest<Drawable> thumbnailRequest;

    /**
     * Time in milliseconds of the last header-name tap that was accepted.
     */
    private long lastClickTime = 0L;

    public MomentsFacesAdapter(BaseMomentsFragment momentsFragment, CyveNix cyveNix,
            HashSet<MediaItem> selectedItems) {
        if(momentsFragment==null) return;
        this.fragment = momentsFragment;
        this.mediaList = cyveNix;
        this.selectedItems = selectedItems;
        this.faceStorage = new FaceStorageManager(fragment.getActivity());
        // This is true only when both counts are set (not -1) and minSelectionCount <= maxSelectionCount.
        // For example, min 3 and max 5 give true, so each new selection is checked. Min -1
        // skips the check.
        this.limitReached =
                fragment.getMinSelectionCount() != -1 && fragment.getMaxSelectionCount() != -1 &&
                        fragment.getMinSelectionCount() <= fragment.getMaxSelectionCount();
        // Stable ids are declared, but getItemId returns the position, so an id belongs to a slot
        // and not to a media item.
        this.setHasStableIds(true);
    }

    /**
     * Runs on every media bind and replaces the cell's click and long-click listeners. The new
     * listeners capture this bind's position and item, so a recycled cell acts on whatever it was
     * last bound to.
     */
    private void bindClickListeners(MediaItemHolder holder, int position, MediaItem item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment == null || selectedItems == null || mediaList.getItems() == null) return;
                if (fragment.isEditMode()) {
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item);
                        // Deselecting the last item while shouldExitWhenEmpty is true clears the
                        // set and calls the fragment's enterEditMode and invalidateMenu before the
                        // redraw below.
                        if (selectedItems.size() == 0 && fragment.shouldExitWhenEmpty()) {
                            clearSelection();
                            fragment.enterEditMode();
                            fragment.invalidateMenu();
                        }
                    } else {
                        // The limit check uses the count after adding, so with 4 selected it asks
                        // checkMaxCount(5). A true result drops the tap with no add, no redraw and
                        // no title update.
                        if (limitReached &&
                                fragment.checkMaxCount(selectedItems.size() + 1)) {
                            return;
                        }
                        selectedItems.add(item);
                    }
                    // When the emptied selection meets shouldExitWhenEmpty, every cell is redrawn
                    // so all masks and check marks reset. Otherwise only the tapped cell is
                    // redrawn.
                    if (selectedItems.size() == 0 && fragment.shouldExitWhenEmpty()) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(position);
                    }
                    Log.d("BaseFacesMomentsAdapter",
                            "onClick MomentImage,size=" + selectedItems.size());
                    // The title receives the bare count as text, for example "3".
                    fragment.updateTitle(String.valueOf(selectedItems.size()));
                } else {
                    openItem(item, v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //when third app use "ACTION_GET_CONTENT" or "ACTION_PICK" to startActivity, disable "long click" operation.
                String callingAction = fragment.getActivity().getIntent().getAction();
                // Callers that launched with GET_CONTENT or PICK get no long-press behavior, and
                // returning false leaves the press unconsumed.
                boolean isGetContentOrPick = !TextUtils.isEmpty(callingAction)
                        && (callingAction.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                        || callingAction.equalsIgnoreCase(Intent.ACTION_PICK));
                if (isGetContentOrPick) {
                    return false;
                }
                // In edit mode the press starts a cross-app drag of this item when the helper
                // allows it, and otherwise starts drag selection from this position. Either way it
                // returns false.
                if (fragment.isEditMode()) {
                    if (DragAcrossAppHelper.canDragToOtherApp(fragment.getActivity())) {
                        DragAcrossAppHelper.startDragToOtherApp(v, item);
                    } else {
                        fragment.getRecyclerView().setDragSelectActive(true, position);
                    }
                    return false;
                } else {
                    // Outside edit mode, drag selection starts here, the item is added if it is
                    // absent, edit mode is entered and, when allowed, a cross-app drag also
                    // starts. Returning true consumes the press.
                    fragment.getRecyclerView().setDragSelectActive(true, position);
                    if (fragment != null && selectedItems != null && mediaList.getItems() != null) {
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                        fragment.enterEditMode();

                        if (DragAcrossAppHelper.canDragToOtherApp(fragment.getActivity())) {
                            DragAcrossAppHelper.startDragToOtherApp(v, item);
                        }
                    }
                }
                return true;
            }
        });
    }


    private void openItem(MediaItem item, View v) {
        Intent intent = fragment.getActivity().getIntent();
        String intentAction = intent.getAction();
        // 检查意图动作是否是 ACTION_GET_CONTENT 或 ACTION_PICK
        boolean isGetContentOrPick = !TextUtils.isEmpty(intentAction)
                && (intentAction.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                || intentAction.equalsIgnoreCase(Intent.ACTION_PICK));
        if (isGetContentOrPick) {
            // 将意图数据设置为所选项目的 URI
            intent.setData(item.getUri());
            // 设置结果并关闭当前活动
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
            //启动点击项目的预览界面
        } else {
            // The thumbnail is looked up inside the tapped cell and passed to
            // FaceItemPreviewActivity.launch together with the album id, the item id and the
            // item's isFenreTec flag.
            ImageView thumbnail = v.findViewById(R.id.comments_image_item);
            FaceItemPreviewActivity.launch(fragment.getActivity(), fragment.getAlbumId(), item.getId(),item.isFenreTec(),thumbnail);
        }
    }

    /**
     * @param position The position to check for selectable state.
     * @return if isSelectable return true, deal with motion event. else else return false not
     * deal with motion event.
     */
    @Override
    public boolean isSelectable(int position) {
        // Every position reports selectable, the header included; setSelected itself skips the
        // header.
        return true;
    }

    /**
     * @param position    int position of picture in GridView.
     * @param isSelectied For selection: position If it is selected, it is true.
     *                    For releasing selection: position If it is selected, it is false.
     */
    @Override
    public void setSelected(int position, boolean isSelectied) {
        // Drag selection reports adapter positions, so position 1 maps to item 0, and position 0
        // returns with no effect.
        int gridPosition = position - 1; // position 0 is the header
        if(gridPosition<0) return;
        MediaItem item = (MediaItem) mediaList.getItems().get(gridPosition);
        if (fragment == null || selectedItems == null || mediaList.getItems() == null) return;
        if (fragment.isEditMode()) {
            // Deselecting always redraws the cell. Selecting adds and redraws only when the item
            // is new and passes the limit check, so sweeping over items that are already selected
            // only refreshes the title.
            if (!isSelectied) {
                selectedItems.remove(item);
                notifyItemChanged(position);
            } else {
                if (!selectedItems.contains(item)) {
                    if (limitReached &&
                            fragment.checkMaxCount(selectedItems.size() + 1)) {
                        return;
                    }
                    selectedItems.add(item);
                    notifyItemChanged(position);
                }
            }
            // Unlike a tap, an emptied selection here redraws every cell but neither clears the
            // set nor calls enterEditMode.
            if (selectedItems.size() == 0 && fragment.shouldExitWhenEmpty()) {
                notifyDataSetChanged();
            }
            fragment.updateTitle(String.valueOf(selectedItems.size()));
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty list still yields a count of 1.
        return mediaList.getItems().size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a media cell; onCreateViewHolder treats any nonzero type
        // as a media cell.
        if (position == 0) {
            return 0;//type_Header
        }
        return 1;//type_normal
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MediaItemHolder) {
            if (mediaList == null || mediaList.getItems().size() == 0) {
                return;
            }
            MediaItemHolder mediaItemHolder = (MediaItemHolder) holder;
            ViewGroup.LayoutParams lp = mediaItemHolder.itemView.getLayoutParams();
            // Cells are square: both width and height come from fragment.getItemWidth.
            lp.height = lp.width = fragment.getItemWidth();
            mediaItemHolder.itemView.setLayoutParams(lp);
            int mediaPosition = position - 1;
            MediaItem mediaItem = (MediaItem) mediaList.getItems().get(mediaPosition);
            // The content description fills the video or the photo template with the item's
            // formatted show date.
            String highlightDesc = mediaItem.isVideo() ?
                    String.format(fragment.getActivity().getString(R.string.video_highlight_desc),
                            dateFormatter.formatDate(mediaItem.getShowDate())) :
                    String.format(fragment.getActivity().getString(R.string.photo_highlight_desc),
                            dateFormatter.formatDate(mediaItem.getShowDate()));
            mediaItemHolder.imageView.setContentDescription(highlightDesc);
            // Keying the signature on dateModified makes Glide treat an edited file as a new cache
            // entry. The error drawable differs for videos and for other items.
            thumbnailRequest = GlideApp.with(fragment.getActivity()).asDrawable().
                    signature(new ObjectKey(mediaItem.getDateModified())).centerCrop().
                    placeholder(R.drawable.ic_media_item_loading).
                    error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only :
                            R.drawable.ic_media_item_damage);
            // For memory videos, frame(0) asks Glide for the frame at time zero as the thumbnail.
            if (mediaItem.isMemVideo()) {
                thumbnailRequest.frame(0);
            }
            thumbnailRequest.load(mediaItem.getFilePath()).into(mediaItemHolder.imageView);
            mediaItemHolder.imageView.setTransitionName(MediaItemViewActivity.formatImageName(mediaItem.getId()));

            bindClickListeners(mediaItemHolder, position, mediaItem);

            // Edit mode with the item selected hides the mask and shows an enabled check. Edit
            // mode without it keeps the mask invisible and shows a disabled check. Outside edit
            // mode the check is hidden.
            if (fragment.isEditMode()) {
                if (selectedItems.contains(mediaItem)) {
                    mediaItemHolder.maskView.setVisibility(View.GONE);
                    mediaItemHolder.selectedView.setVisibility(View.VISIBLE);
                    mediaItemHolder.selectedView.setEnabled(true);
                } else {
                    mediaItemHolder.maskView.setVisibility(View.INVISIBLE);
                    mediaItemHolder.selectedView.setVisibility(View.VISIBLE);
                    mediaItemHolder.selectedView.setEnabled(false);
                }
            } else {
                mediaItemHolder.maskView.setVisibility(View.INVISIBLE);
                mediaItemHolder.selectedView.setVisibility(View.GONE);
                mediaItemHolder.selectedView.setEnabled(false);
            }
            String duration = MomentsAdapter.formatDuration(mediaItem);
            // A duration, when present, is shown with a weight of 1 and margins of 15 left and 13
            // top in pixels; otherwise the label is hidden.
            if (duration != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                mediaItemHolder.durationView.setText(duration);
                mediaItemHolder.durationView.setVisibility(View.VISIBLE);
                params.setMargins(15, 13, 0, 0);
                mediaItemHolder.durationView.setLayoutParams(params);
            } else {
                mediaItemHolder.durationView.setVisibility(View.GONE);
            }
        } else if (holder instanceof FaceHeaderHolder) {
            FaceHeaderHolder faceHeaderHolder = (FaceHeaderHolder) holder;
            faceStorage.showCover(mediaList, faceHeaderHolder.avatar);
            faceHeaderHolder.nameView.setText(fragment.getAlbumTitle());
            faceHeaderHolder.countView.setText(String.valueOf(mediaList.getItems().size()));
            faceHeaderHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long cTime = System.currentTimeMillis();
                    // A tap is ignored only when it lands strictly later than, and within 1000 ms
                    // of, the last accepted tap. With the last accepted tap at 10000, a tap at
                    // 10500 is ignored, a tap at 11000 is accepted, and a clock reading at or
                    // before 10000 is also accepted.
                    if (!(cTime > lastClickTime && cTime - lastClickTime < 1000)) {
                        lastClickTime = cTime;
                        fragment.refreshUi();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder;
        if (type != 0) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.fragment_moments_faces_media_item, parent, false);
            viewHolder = new MediaItemHolder(view);
        } else {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.fragment_faces_album_moments_head, parent, false);
            viewHolder = new FaceHeaderHolder(view);
        }
        return viewHolder;
    }

    /**
     * Only empties the set; no redraw happens here.
     */
    public void clearSelection() {
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedItems.clear();
        }
    }

    /**
     * The position is ignored, so every cell reports the fragment's one width.
     */
    public int getItemWidth(int position) {
        return fragment.getItemWidth();
    }

    public int getItemSpanSize(int position) {
        return fragment.getSpanSizeForPosition(position);
    }

    public void setMediaList(CyveNix mediaList) {
        this.mediaList = mediaList;
    }

    class FaceHeaderHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameView;
        private TextView countView;

        public FaceHeaderHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.face_item_image);
            nameView = itemView.findViewById(R.id.face_item_name);
            countView = itemView.findViewById(R.id.face_item_count);
        }
    }

    /**
     * Body holding class.
     */
    class MediaItemHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View maskView;
        private ImageView selectedView;
        private TextView durationView;
        private ImageView innerFrame;
        /**
         * Key up shows the keyboard-focus inner frame and any other key action hides it. Every
         * cell is then redrawn, and returning false lets the key event carry on.
         */
        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    innerFrame.setVisibility(View.VISIBLE);
                } else {
                    innerFrame.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
                return false;
            }
        };

        public MediaItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.comments_image_item);
            maskView = itemView.findViewById(R.id.comments_image_item_mask_layout);
            selectedView = itemView.findViewById(R.id.comments_image_item_selected);
            durationView = itemView.findViewById(R.id.moments_image_item_duration);
            innerFrame = itemView.findViewById(R.id.comment_image_keyBord_selected_inner_frame);
            itemView.setOnKeyListener(keyListener);
        }
    }
}
