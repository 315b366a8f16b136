/*
 * Feeds a RecyclerView grid of albums. Each regular album gets a square card showing a cover from
 * its first shown item, a title, a type icon and an item count. An extra Others tile sums up the
 * albums in a second list with up to four thumbnails. The host fragment supplies the display
 * index, the item size and the edit-mode state. The caller's selectedItems list is changed in
 * place by the click handlers and read back during binding. getItemViewType picks the layout in
 * onCreateViewHolder, and onBindViewHolder then branches on the holder class. Taps open detail,
 * trash or others screens through startActivityForResult, or toggle selection while in edit mode.
 */
package albumset;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.albums.others.OthersMediaAlbumActivity;
import com.ralsadex.gallery.albums.select.others.SelectOthersMediaAlbumActivity;
import com.ralsadex.gallery.albums.trash.TrashAlbumActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.image_loader.ImageLoaderCustomSign;
import com.ralsadex.gallery.view.album.AlbumDetailActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import album.GalleryAlbum;
import analytics.EventTracker;
import app.media.files.MediaPathUtils;
import app.moments2.GridItemSource;
import drm.DrmImageLoader;
import feature.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * isSelectable returns false and setSelected does nothing, so GridItemSource-level selection has
 * no effect here; album selection is kept in selectedItems by the card click handlers instead.
 */
public class AlbumSetAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {

    /**
     * Taken from the fragment at construction, so the fragment must already be attached: the
     * constructor reads a dimension through it right away.
     */
    private Activity activity;
    /**
     * Regular albums, one per adapter position from 0 to size-1. The list is held by reference, so
     * the caller's changes show up here, but the caller still has to notify the adapter.
     */
    private List<GalleryAlbum> items;
    /**
     * Albums grouped into the Others tile; only the first four become thumbnails, while the tile's
     * count shows the full list size.
     */
    private List<GalleryAlbum> othersItems;
    private final BaseLazyLoadAlbumSetFragment host;
    /**
     * Corner radius in pixels, read once, applied only to the Others thumbnails.
     */
    private final int roundCornerSize;
    /**
     * The caller's list, mutated in place by clicks and clearSelection, so the caller sees the
     * current selection without copying.
     */
    private final List<GalleryAlbum> selectedItems;
    /**
     * Read once when the adapter is built; changing the flag later does not affect an existing
     * adapter.
     */
    private final boolean useCoverList;

    /**
     * Views for fragment_album_set_item, looked up once per holder and reused when the holder is
     * recycled.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private TextView count;
        private View cardView;
        private ImageView cover;
        private ImageView icon;
        private ImageView selectedMark;
        private TextView title;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_item_cover);
            selectedMark = itemView.findViewById(R.id.album_image_item_selected);
            icon = itemView.findViewById(R.id.album_item_icon);
            title = itemView.findViewById(R.id.album_item_name);
            count = itemView.findViewById(R.id.album_item_count);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

    /**
     * Views for the Others layout: four thumbnail slots plus an overlay that is shown only in edit
     * mode.
     */
    class OthersViewHolder extends RecyclerView.ViewHolder {
        private TextView count;
        private View disableCover;
        private View cardView;
        private TextView title;

        private ImageView thumb1;
        private ImageView thumb2;
        private ImageView thumb3;
        private ImageView thumb4;

        public OthersViewHolder(@NonNull View itemView) {
            super(itemView);
            thumb1 = itemView.findViewById(R.id.album_other_item_first);
            thumb2 = itemView.findViewById(R.id.album_other_item_second);
            thumb3 = itemView.findViewById(R.id.album_other_item_third);
            thumb4 = itemView.findViewById(R.id.album_other_item_fourth);
            disableCover = itemView.findViewById(R.id.album_image_item_disable_cover);
            title = itemView.findViewById(R.id.album_item_name);
            count = itemView.findViewById(R.id.album_item_count);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

    public AlbumSetAdapter(BaseLazyLoadAlbumSetFragment fragment, List<GalleryAlbum> selected,
                           List<GalleryAlbum> itemAlbums, List<GalleryAlbum> otherItemAlbums) {
        this.host = fragment;
        this.activity = fragment.getActivity();
        this.items = itemAlbums;
        this.othersItems = otherItemAlbums;
        this.roundCornerSize = activity.getResources().getDimensionPixelSize(R.dimen.album_item_round_corner_size);
        this.selectedItems = selected;
        this.useCoverList = FeatureFlags.isCustomCoverEnabled();
    }

    /**
     * Compares the exact path against the known folder paths in order, and the first match sets
     * the icon. Visibility is set to VISIBLE first so a recycled icon hidden earlier reappears; an
     * unmatched path, such as a user-made folder, hides it again.
     */
    private void setAlbumTypeIcon(String album_path, ImageView icon){
        icon.setVisibility(View.VISIBLE);
        if (MediaPathUtils.getCameraPath().equals(album_path)){
            icon.setImageResource(R.drawable.ic_type_camera);
        } else if (MediaPathUtils.getSelfiesPath().equals(album_path)){
            icon.setImageResource(R.drawable.ic_type_selfies);
        } else if (MediaPathUtils.getScreenshotPath().equals(album_path)){
            icon.setImageResource(R.drawable.ic_type_screenshots);
        } else if (MediaPathUtils.getDownloadPath().equals(album_path)){
            icon.setImageResource(R.drawable.ic_type_download);
        } else if (MediaPathUtils.getMyCreationsPath().equals(album_path)) {
            icon.setImageResource(R.drawable.ic_type_my_creation);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Regular albums plus extra slots chosen by display index. With 5 albums and 3 others:
        // index 0 or 3 gives 6, index 1 gives 7, index 1 with no others gives 6, and index 2 gives
        // 5.
        int count = this.items.size();
        switch (host.getDisplayIndex()) {
            case 0:
                if (this.othersItems.size() <= 0) {
                    break;
                } else {
                    count += 1;
                    break;
                }
            case 1:
                if (this.othersItems.size() > 0) {
                    count += 2;
                } else {
                    count += 1;
                }
                break;
            // default sits before case 3, but switch matching ignores label order, so index 3
            // still reaches its own case.
            default:
                break;
            case 3:
                if (this.othersItems.size() <= 0) {
                    break;
                } else {
                    count += 1;
                    break;
                }
        }
        return count;
    }

    /**
     * Type 2, the Others tile, is produced at indexes 0 and 3, for the slot right after the last
     * album (position == items.size()). Every other position is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        // Only indexes 0 and 3 can produce the Others view type.
        if (this.host.getDisplayIndex() != 0 && this.host.getDisplayIndex() != 3) {
            return 1;
        }
        if (position == this.items.size()) {
            return 2;
        }
        return 1;
    }

    /**
     * Empties the shared list in place so the caller's reference empties too; it does not notify
     * the adapter, so the caller has to refresh the views.
     */
    public void clearSelection(){
        if (this.selectedItems != null && this.selectedItems.size() > 0){
            this.selectedItems.clear();
        }
    }

    /**
     * Every position gets the same height from the host; the position argument is not used.
     */
    public int getItemHeight(int position) {
        return this.host.getAlbumItemHeight();
    }

    /**
     * Returns the live shared list, so changes made through it change this adapter's selection.
     */
    public List<GalleryAlbum> getSelectedItems(){
        return this.selectedItems;
    }

    @Override
    public boolean isSelectable(int position) {
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewGroup.LayoutParams layoutParams;
        // Card width is the host's item width minus half-spacing on both sides, e.g. 360 - 2*8 =
        // 344 px; setting the height to the same value keeps the card square.
        int itemWidth = this.host.getAlbumItemWidth() - (this.activity.getResources().getDimensionPixelSize(R.dimen.list_item_spacing_half) * 2);
        // Looked up through itemView rather than a holder field, so the sizing works for both
        // holder types, since both layouts contain R.id.cardView.
        View cardView = viewHolder.itemView.findViewById(R.id.cardView);
        layoutParams = cardView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        if (viewHolder instanceof AlbumViewHolder){
            AlbumViewHolder  holder = (AlbumViewHolder) viewHolder;
            // For album holders the adapter position is used directly as the index into items.
            GalleryAlbum album2 = this.items.get(position);
            List shownItems = new ArrayList();
            // With the custom-cover flag on and a custom cover set, the cover items are shown;
            // otherwise all the album's items are. The first entry becomes the cover, and the list
            // size is the count shown.
            if (!(this.useCoverList && album2.hasCustomCover())) {
                shownItems.addAll(album2.getItems());
            } else {
                shownItems.addAll(album2.getCoverItems());
            }
            // Set again on every bind, replacing the listener left by the holder's previous album;
            // it captures this bind's album2.
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (AlbumSetAdapter.this.host.isAlbumEditMode()) {
                        // Special albums cannot be selected; the tip is announced for
                        // accessibility instead of toggling.
                        if (MediaPathUtils.isSpecialAlbum(album2)) {
                            view.announceForAccessibility(AlbumSetAdapter.this.activity.getString(R.string.album_toast_tip_edit_album));
                            return;
                        }
                        if (AlbumSetAdapter.this.selectedItems.contains(album2)) {
                            AlbumSetAdapter.this.selectedItems.remove(album2);
                            // Removing the last selected album calls the host's onPreLoad.
                            if (AlbumSetAdapter.this.selectedItems.size() == 0) {
                                AlbumSetAdapter.this.host.onPreLoad();
                            }
                        } else {
                            AlbumSetAdapter.this.selectedItems.add(album2);
                        }
                        // An empty selection rebinds every item; otherwise only this card is
                        // rebound, using the holder's current binding position rather than the
                        // position captured at bind time.
                        if (AlbumSetAdapter.this.selectedItems.size() == 0) {
                            AlbumSetAdapter.this.notifyDataSetChanged();
                        } else {
                            AlbumSetAdapter.this.notifyItemChanged(holder.getBindingAdapterPosition());
                        }
                        // The host title becomes the selected count, e.g. "3"; it is left
                        // unchanged when nothing is selected.
                        if (AlbumSetAdapter.this.selectedItems.size() > 0) {
                            Log.d("BaseLazyAlbumAdapter", "onClick Album,size=" + AlbumSetAdapter.this.selectedItems.size());
                            AlbumSetAdapter.this.host.setTitle(String.valueOf(AlbumSetAdapter.this.selectedItems.size()));
                        }
                        return;
                    }
                    // The activity's intent is cloned so extras added below do not change the
                    // activity's own intent. A launch with MAIN gets a fresh intent instead; any
                    // other action is carried into the detail screen with its extras.
                    Intent callerIntent = (Intent) AlbumSetAdapter.this.activity.getIntent().clone();
                    String action = callerIntent.getAction();
                    if (action == null || !action.equalsIgnoreCase("android.intent.action.MAIN")) {
                        intent = callerIntent;
                    } else {
                        intent = new Intent();
                    }
                    intent.putExtra("album_set_detail_id_key", album2.getId());
                    intent.putExtra("album_set_detail_title_key", album2.getTitle());
                    // The trash album is recognised by its id equal to the trash path hash.
                    if (album2.getId() == MediaPathUtils.getTrashPathHash()) {
                        intent.setClass(AlbumSetAdapter.this.activity, TrashAlbumActivity.class);
                    } else {
                        intent.setClass(AlbumSetAdapter.this.activity, AlbumDetailActivity.class);
                    }
                    // Strip flags inherited from the incoming intent
                    intent.setFlags(intent.getFlags() & 0x6fbfbfff);
                    // Request code 100 is shared with the Others launch outside picker mode.
                    AlbumSetAdapter.this.activity.startActivityForResult(intent, 100);
                }
            });
            // Outside edit mode a long press selects the album (without adding a duplicate) and
            // enters edit mode. In edit mode it returns false, so the press is not consumed.
            holder.cover.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (AlbumSetAdapter.this.host.isAlbumEditMode()) {
                        return false;
                    }
                    if (album2 != null && MediaPathUtils.isSpecialAlbum(album2)) {
                        Toast.makeText(AlbumSetAdapter.this.activity, R.string.album_toast_tip_edit_album, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (!AlbumSetAdapter.this.selectedItems.contains(album2)) {
                        AlbumSetAdapter.this.selectedItems.add(album2);
                    }
                    AlbumSetAdapter.this.host.enterAlbumEditMode();
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_album_view_operation","album_long_select_album");
                    return true;
                }
            });
            if (shownItems.size() > 0){
                // Both branches load the cover the same way; they differ only in how trash is
                // detected. On API 30 and above the check uses the album id; below that it tests
                // whether the first item's path lies in the app's private files directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    MediaItem mediaItem = (MediaItem) shownItems.get(0);
                    if (mediaItem != null) {
                        if (album2.getId() == MediaPathUtils.getTrashPathHash()) {
                            // Trash shows a fixed drawable instead of any item's content; the
                            // error drawable depends on whether the item is a video.
                            GlideApp.with(this.activity).asDrawable().placeholder(R.drawable.ic_trash_album_thumbnail).load(Integer.valueOf(R.drawable.ic_trash_album_thumbnail)).error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage).into(holder.cover);
                        }
                        else {
                            // The signature combines mime type, modification date, orientation and
                            // file size, so a cached thumbnail is replaced when any of these
                            // change.
                            GlideRequest<Drawable> request = GlideApp.with(this.activity).asDrawable().signature(new ImageLoaderCustomSign(mediaItem.getMimeType(), mediaItem.getDateModified(), mediaItem.getOrientation(), mediaItem.getFileSize())).placeholder(R.drawable.ic_media_item_loading).error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
                            // For this kind of video, frame(0L) asks Glide for the frame at time
                            // 0.
                            if (mediaItem.isMemVideo()) {
                                request.frame(0L);
                            }
                            // DRM items are decoded by DrmImageLoader and set in its callback; the
                            // Glide request built above is not used for them.
                            if (mediaItem.isDrm()){
                                DrmImageLoader.load(mediaItem,activity,0,false, new DrmImageLoader.DrmCallback() {
                                    @Override
                                    public void onDrmBitmapSuccess(Bitmap bitmap) {
                                        holder.cover.setImageBitmap(bitmap);
                                    }
                                });
                            } else {
                                request.load(mediaItem.getFilePath()).into(holder.cover);
                            }
                        }
                    }
                } else {
                    MediaItem mediaItem = (MediaItem) shownItems.get(0);
                    if (mediaItem != null) {
                        if (mediaItem.getFilePath().startsWith(this.activity.getFilesDir().getAbsolutePath())) {
                            GlideApp.with(this.activity).asDrawable().placeholder(R.drawable.ic_trash_album_thumbnail).load(Integer.valueOf(R.drawable.ic_trash_album_thumbnail)).error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage).into(holder.cover);
                        }
                        else {
                            GlideRequest<Drawable> request = GlideApp.with(this.activity).asDrawable().signature(new ImageLoaderCustomSign(mediaItem.getMimeType(), mediaItem.getDateModified(), mediaItem.getOrientation(), mediaItem.getFileSize())).placeholder(R.drawable.ic_media_item_loading).error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
                            if (mediaItem.isMemVideo()) {
                                request.frame(0L);
                            }
                            if (mediaItem.isDrm()){
                                DrmImageLoader.load(mediaItem,activity,0,false, new DrmImageLoader.DrmCallback() {
                                    @Override
                                    public void onDrmBitmapSuccess(Bitmap bitmap) {
                                        holder.cover.setImageBitmap(bitmap);
                                    }
                                });
                            } else {
                                request.load(mediaItem.getFilePath()).into(holder.cover);
                            }
                        }
                    }
                }
            }
            // Smart album titles are mapped to a localized string resource; other titles are shown
            // as they are.
            if (MediaPathUtils.isSmartAlbumName(album2.getTitle())) {
                holder.title.setText(activity.getString(MediaPathUtils.getSmartAlbumLabel(album2.getTitle())));
            } else {
                holder.title.setText(album2.getTitle());
            }
            // A path picks a folder icon; without a path, the exact titles "Favourites" and
            // "Videos" get their own icons, and everything else hides the icon.
            if (album2.getPath() != null){
                setAlbumTypeIcon(album2.getPath(), holder.icon);
            }
            else if (album2.getTitle() != null){
                if ("Favourites".equals(album2.getTitle())){
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.ic_type_favorite);
                }
                else if ("Videos".equals(album2.getTitle()))
                {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.ic_type_video);
                }
                else
                    holder.icon.setVisibility(View.GONE);
            }
            else
                holder.icon.setVisibility(View.GONE);
            holder.count.setText(String.valueOf(shownItems.size()));
            // Title and count are joined with no separator, e.g. "Camera" and "12" give
            // "Camera12".
            holder.cover.setContentDescription(holder.title.getText().toString() + holder.count.getText().toString());
            // In edit mode special albums are dimmed to 0.3 with the mark hidden. Other albums
            // stay fully opaque, with the mark visible and enabled only when selected.
            if (this.host.isAlbumEditMode()) {
                if (MediaPathUtils.isSpecialAlbum(album2)) {
                    holder.selectedMark.setVisibility(View.GONE);
                    holder.selectedMark.setEnabled(false);
                    viewHolder.itemView.setAlpha(0.3f);
                }
                else{
                    viewHolder.itemView.setAlpha(1.0f);
                    holder.selectedMark.setVisibility(View.VISIBLE);
                    holder.selectedMark.setEnabled(selectedItems.contains(album2));
                }
            }
            else{
                // Resets alpha and the mark so a holder recycled from edit mode looks normal.
                viewHolder.itemView.setAlpha(1.0f);
                holder.selectedMark.setVisibility(View.GONE);
                holder.selectedMark.setEnabled(false);
            }
        }
        else if (viewHolder instanceof OthersViewHolder) {
            OthersViewHolder othersHolder = (OthersViewHolder) viewHolder;
            int size = this.othersItems.size();
            // A single request is built once and reused for all four slots. It carries the
            // signature of the first other album's first item, plus center crop and rounded
            // corners.
            GlideRequest<Drawable> thumbRequest = GlideApp.with(this.activity).asDrawable().signature(new ObjectKey(this.othersItems.get(0).getItems().get(0).getDateModified())).transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(this.roundCornerSize))).placeholder(R.drawable.ic_media_item_loading);
            // Slot n shows the first item of othersItems entry n. Slots two to four are set
            // INVISIBLE, which keeps their space in the layout, when there are fewer albums.
            if (size > 0) {
                // A video whose path contains "MEM" is loaded as its first frame.
                if (this.othersItems.get(0).getItems().get(0).isVideo() && this.othersItems.get(0).getItems().get(0).getFilePath().contains("MEM")) {
                    thumbRequest.frame(0L);
                }
                thumbRequest.load(this.othersItems.get(0).getItems().get(0).getFilePath()).error(this.othersItems.get(0).getItems().get(0).isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage).into(othersHolder.thumb1);
                othersHolder.thumb1.setVisibility(View.VISIBLE);
            }
            if (size > 1) {
                if (this.othersItems.get(1).getItems().get(0).isVideo() && this.othersItems.get(1).getItems().get(0).getFilePath().contains("MEM")) {
                    thumbRequest.frame(0L);
                }
                thumbRequest.load(this.othersItems.get(1).getItems().get(0).getFilePath()).error(this.othersItems.get(1).getItems().get(0).isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage).into(othersHolder.thumb2);
                othersHolder.thumb2.setVisibility(View.VISIBLE);
            } else {
                othersHolder.thumb2.setVisibility(View.INVISIBLE);
            }
            if (size > 2) {
                if (this.othersItems.get(2).getItems().get(0).isVideo() && this.othersItems.get(2).getItems().get(0).getFilePath().contains("MEM")) {
                    thumbRequest.frame(0L);
                }
                thumbRequest.load(this.othersItems.get(2).getItems().get(0).getFilePath()).error(this.othersItems.get(2).getItems().get(0).isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage).into(othersHolder.thumb3);
                othersHolder.thumb3.setVisibility(View.VISIBLE);
            } else {
                othersHolder.thumb3.setVisibility(View.INVISIBLE);
            }
            if (size > 3) {
                if (this.othersItems.get(3).getItems().get(0).isVideo() && this.othersItems.get(3).getItems().get(0).getFilePath().contains("MEM")) {
                    thumbRequest.frame(0L);
                }
                thumbRequest.load(this.othersItems.get(3).getItems().get(0).getFilePath()).error(this.othersItems.get(3).getItems().get(0).isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage).into(othersHolder.thumb4);
                othersHolder.thumb4.setVisibility(View.VISIBLE);
            } else {
                othersHolder.thumb4.setVisibility(View.INVISIBLE);
            }
            othersHolder.title.setText(R.string.album_item_name_others);
            // The count is the number of albums grouped under Others, not the number of items in
            // them.
            othersHolder.count.setText(String.valueOf(size));
            othersHolder.disableCover.setContentDescription(othersHolder.title.getText().toString() + othersHolder.count.getText().toString());
            // In edit mode the tile is dimmed, the overlay is shown, and an empty listener
            // replaces the navigation listener so a recycled tile does not navigate.
            if (this.host.isAlbumEditMode()) {
                othersHolder.itemView.setAlpha(0.3f);
                othersHolder.disableCover.setVisibility(View.VISIBLE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                othersHolder.itemView.setAlpha(1.0f);
                othersHolder.disableCover.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        // At display index 1 the activity's own intent is reused without cloning:
                        // its target class is changed in place and it is started with request code
                        // 1111.
                        if (AlbumSetAdapter.this.host.getDisplayIndex() == 1) {
                            intent = AlbumSetAdapter.this.activity.getIntent();
                            intent.setClass(AlbumSetAdapter.this.activity, SelectOthersMediaAlbumActivity.class);
                            AlbumSetAdapter.this.activity.startActivityForResult(intent, 1111);
                            return;
                        }
                        // Same MAIN check as the album cards, but the activity's intent is not
                        // cloned here, so its target class is changed directly.
                        intent = AlbumSetAdapter.this.activity.getIntent();
                        String action = intent.getAction();
                        if (action != null && action.equalsIgnoreCase("android.intent.action.MAIN")) {
                            intent = new Intent();
                        }
                        intent.setClass(AlbumSetAdapter.this.activity, OthersMediaAlbumActivity.class);
                        AlbumSetAdapter.this.activity.startActivityForResult(intent, 100);
                    }
                });
            }
        }
    }

    @Override
    public void setSelected(int position, boolean selected) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        RecyclerView.ViewHolder holder;
        // Any view type other than 2 inflates the regular album layout.
        if (viewType != 2){
            holder = new AlbumViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.fragment_album_set_item, viewGroup, false));
        }
        else{
            holder =  new OthersViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.fragment_album_others_album_item, viewGroup, false));
        }
        return holder;
    }
}
