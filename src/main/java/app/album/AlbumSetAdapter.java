/*
 * Feeds a RecyclerView grid of album tiles whose layout depends on the controller's tab index.
 * Besides one tile per album, it may add a leading new-album tile (tab 1), a leading all-items
 * tile (tab 3) and a trailing tile that summarises the others albums (tabs 1 and 3). getItemCount
 * and getItemViewType must agree on that layout, and onBindViewHolder reverses it to turn a
 * position back into an album index. Covers load through Glide, or through a separate loader
 * callback for DRM items. In the default tab, taps and long presses edit the shared selectedItems
 * list and drive the controller's edit mode; elsewhere, taps hand the album to the controller or
 * start another activity.
 */
package app.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.albums.others.OthersMediaAlbumActivity;
import com.ralsadex.gallery.albums.select.others.SelectOthersMediaAlbumActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.select.SelectMomentMediaItemActivity;
import com.ralsadex.gallery.view.album.AlbumDetailActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import album.GalleryAlbum;
import app.albumpicker.AlbumPresenter;
import drm.DrmImageLoader;
import app.moments2.GridItemSource;
import app.albumselect.AlbumSelectFragment;
import app.media.files.MediaPathUtils;

import java.util.List;

public class AlbumSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    /**
     * Supplies the tab index, item width, cell height, edit-mode state and strings. Click handlers
     * cast it, so in tab 1 it must be an AlbumSelectFragment and in tab 2 an AlbumPresenter.
     */
    final private BaseAlbumFragment controller;
    private Activity activity;
    private List<MediaItem> allItems;
    private List<GalleryAlbum> albumSets;
    /**
     * The caller's list, changed in place by the click handlers and clearSelection. The reference
     * is final, so getSelectedItems hands out the same object the adapter edits.
     */
    private final List<GalleryAlbum> selectedItems;
    /**
     * Holds the last request built by any bind. Each cover bind rebuilds it before loading, so it
     * carries no per-row state from one bind to the next.
     */
    private GlideRequest<Drawable> glideRequest;

    /**
     * Albums that get no rows of their own and are summarised by a single trailing tile instead.
     */
    private List<GalleryAlbum> othersAlbumSets;
    public AlbumSetAdapter(final BaseAlbumFragment controller, final List<GalleryAlbum> selectedItems,
                           final List<MediaItem> allItems, final List<GalleryAlbum> albumSets, final List<GalleryAlbum> othersAlbumSets) {
        this.controller = controller;
        this.activity = controller.getActivity();
        this.allItems = allItems;
        this.albumSets = albumSets;
        this.othersAlbumSets = othersAlbumSets;
        this.selectedItems = selectedItems;
    }

    /**
     * This grid interface never selects albums; selection is tracked in selectedItems by the cover
     * handlers instead.
     */
    @Override
    public boolean isSelectable(int index) {
        return false;
    }

    @Override
    public void setSelected(int index, boolean selected) {

    }

    @Override
    public int getItemCount() {
        int size = albumSets.size();
        switch (controller.getTabIndex()) {
            case 1:
                return othersAlbumSets.size() > 0 ? size + 2 : size + 1;

            case 3:
                if (allItems.size() > 0) {
                    size++;
                }
                if (othersAlbumSets.size() > 0) {
                    size++;
                }
                return size;

            default:
                return size;
        }
    }

    // view types: 0 new album, 1 album set, 2 others, 3 all items
    @Override
    public int getItemViewType(int position) {
        switch (controller.getTabIndex()) {
            case 1:
                // Positions must match getItemCount. In tab 1, position 0 is the new-album tile,
                // albumSets.size()+1 is the others tile, and everything between is an album.
                if (position == 0) {
                    return 0;
                } else {
                    if (position == albumSets.size() + 1) {
                        return 2;
                    }
                    return 1;
                }
            case 3:
                if (position == 0) {
                    // Position 0 is the all-items tile when there are items. Otherwise it is the
                    // first album or, with no albums, the others tile. With 10 items, 4 albums and
                    // some others, the positions are 0 all, 1 to 4 albums and 5 others.
                    return  allItems.size() > 0 ? 3 : albumSets.size() > 0 ?  1 : othersAlbumSets.size() > 0 ? 2 : 1;
                } else {
                    // Without the all-items tile, the others tile sits directly after the albums,
                    // at albumSets.size().
                    if (allItems.size() == 0 && position == albumSets.size()) {
                        return 2;
                    }
                    if (allItems.size() > 0 && position == albumSets.size() + 1) {
                        return 2;
                    }
                    return 1;
                }
            default:
                // Tab 2 and every other tab show album rows only.
                return 1;
        }
    }

    /**
     * Empties the caller's selection list in place; a null or empty list is left alone.
     */
    public void clearSelection() {
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedItems.clear();
        }
    }

    /**
     * Every row uses the controller's height, and the position is ignored.
     */
    public int getCellHeight(int position) {
        return controller.getCellHeight();
    }

    public List<GalleryAlbum> getSelectedItems() {
        return selectedItems;
    }


    /**
     * Replaces the list references rather than copying them, then redraws every row, because the
     * counts and so the position-to-type mapping may have changed.
     */
    public void updateData(final List<MediaItem> allItems, final List<GalleryAlbum> albumSets,
                           final List<GalleryAlbum> othersAlbumSets) {
        this.allItems = allItems;
        this.albumSets = albumSets;
        this.othersAlbumSets = othersAlbumSets;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
/*
       layout size
 */
        int edges = 2;
        // Runs for every view type, so a cardView is looked up in each row layout. The card is a
        // square of the item width minus half spacing on both sides: width 300 and spacing 8 give
        // 284 by 284.
        int itemWidth = controller.getItemWidth();
        int hspace = activity.getResources().getDimensionPixelSize(R.dimen.list_item_spacing_half);
        int innerCardSize = itemWidth - hspace * edges;
        final View cardView = viewHolder.itemView.findViewById(R.id.cardView);
        final ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        layoutParams.width = innerCardSize;
        layoutParams.height = innerCardSize;


/*
      bind data
 */

//        1.ALBUMSET
        if (viewHolder instanceof AlbumSetViewHolder) {
            final AlbumSetViewHolder holder = (AlbumSetViewHolder) viewHolder;

            // The album index is the position minus any leading tile, which matches the layout
            // used by getItemViewType.
            final GalleryAlbum album;
            if (controller.getTabIndex() == 1) {
                // Tab 1 shifts the index by one for the new-album tile at position 0.
                album = albumSets.get(position - 1);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AlbumSelectFragment) controller).onAlbumSelected(album);
                    }
                });
            } else if (controller.getTabIndex() == 2) {
                // Tab 2 has no extra tiles, so the position maps straight to the album; the
                // listener needs the controller to be an AlbumPresenter.
                album = albumSets.get(position);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AlbumPresenter) controller).onAlbumSelected(album);
                    }
                });
            } else if (controller.getTabIndex() == 3) {
                if (allItems.size() > 0) {
                    // Shifts by one only when the all-items tile takes position 0, as in
                    // getItemViewType.
                    album = albumSets.get(position - 1);
                } else {
                    album = albumSets.get(position);
                }
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clones the launching intent so its extras are passed on, adds the album
                        // id and title, and points it at the detail screen with request code 100.
                        Intent intent = (Intent) activity.getIntent().clone();
                        intent.putExtra("album_set_detail_id_key", album.getId());
                        intent.putExtra("album_set_detail_title_key", album.getTitle());
                        intent.setClass(activity, AlbumDetailActivity.class);
                        activity.startActivityForResult(intent, 100);
                    }
                });
            } else {
                // Only the default tab has selection, and its listeners go on coverView rather
                // than on the whole row.
                album = albumSets.get(position);

                holder.coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode a tap toggles the album in the selection. Removing the last
                        // album clears the selection and has the controller leave edit mode with
                        // the albums title.
                        if (controller.isEditMode()) {
                            if (selectedItems.contains(album)) {
                                selectedItems.remove(album);
                                v.announceForAccessibility(controller.getString(R.string.unchecked));
                                if (selectedItems.size() == 0) {
                                    clearSelection();
                                    controller.exitEditMode(controller.getString(R.string.tab_albums));
                                }
                            } else {
                                selectedItems.add(album);
                                v.announceForAccessibility(controller.getString(R.string.checked));
                            }
                            // When the selection becomes empty, every row must redraw to hide its
                            // check mark; otherwise only this row's mark changes.
                            if (selectedItems.size() == 0) {
                                notifyDataSetChanged();
                            } else {
                                notifyItemChanged(position);
                            }
                            // The title shows the number selected, so it is updated only while
                            // something is selected.
                            if (selectedItems.size() > 0) {
                                Log.d("BaseAlbumSetAdapter", "onClick Album,size=" + selectedItems.size());
                                controller.setTitle(String.valueOf(selectedItems.size()));
                            }
                        } else {
                            // Outside edit mode, a launcher (ACTION_MAIN) intent is swapped for an
                            // empty one so its action and extras are not passed on; any other
                            // launching intent is cloned and reused.
                            Intent intent = (Intent) activity.getIntent().clone();
                            final String action = intent.getAction();
                            if (action != null && action.equalsIgnoreCase(Intent.ACTION_MAIN)) {
                                intent = new Intent();
                            }
                            intent.putExtra("album_set_detail_id_key", album.getId());
                            intent.putExtra("album_set_detail_title_key", album.getTitle());
                            intent.setClass(activity, AlbumDetailActivity.class);
                            activity.startActivityForResult(intent, 100);
                        }
                    }
                });

                holder.coverView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (controller.isEditMode()) // control child click event when in select mode
                        {
                            // Returning false leaves the press unconsumed, so on release the tap
                            // handler's toggle runs instead.
                            return false;
                        }

                        // The contains check keeps the album from being added twice before edit
                        // mode starts; returning true consumes the press so no tap follows it.
                        if (!selectedItems.contains(album)) {
                            selectedItems.add(album);
                            view.announceForAccessibility(controller.getString(R.string.checked));
                        }
                        controller.enterEditMode();
                        return true;
                    }
                });
            }

            // The first item of the album is its cover, so the album needs at least one item,
            // since get(0) is read without a check.
            final MediaItem coverItem = album.getItems().get(0);

            if (coverItem != null) {
                // The signature ties the cache entry to the modification date, so an edited file
                // reloads instead of reusing an old thumbnail. Cropping runs before rounding so
                // the corners fall on the final square.
                glideRequest =
                        GlideApp.with(activity).asDrawable()
                                .signature(new ObjectKey(coverItem.getDateModified()))
                                .transform(new MultiTransformation<>(
                                        new CenterCrop(),
                                        new RoundedCorners(activity.getResources()
                                                .getDimensionPixelSize(R.dimen.album_item_round_corner_size))
                                ))
                                .placeholder(R.drawable.ic_media_item_loading)
                                .error(coverItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
                // frame(0) asks Glide for the frame at time zero for these items.
                if (coverItem.isMemVideo()) {
                    glideRequest.frame(0);
                }
                // DRM covers bypass Glide and are set from the loader's callback; the request
                // built above goes unused for them.
                if (coverItem.isDrm()) {

                    DrmImageLoader.load(
                            coverItem,
                            activity,
                            0,
                            false,
                            new DrmImageLoader.DrmCallback() {
                                @Override
                                public void onDrmBitmapSuccess(Bitmap bitmap) {
                                    holder.coverView.setImageBitmap(bitmap);
                                }
                            }
                    );
                } else {
                    glideRequest.load(coverItem.getFilePath()).into(holder.coverView);
                }
            }

            // Smart albums show a mapped label rather than their raw title.
            if (MediaPathUtils.isSmartAlbumName(album.getTitle())) {
                holder.nameView.setText(MediaPathUtils.getSmartAlbumLabel(album.getTitle()));
            } else {
                holder.nameView.setText(album.getTitle());
            }

            // Visibility is set in both branches because a recycled holder keeps the state of the
            // album it showed before.
            if (album.getIcon() != null) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(album.getIcon());
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            holder.countView.setText(String.valueOf(album.getItems().size()));
            // This description is overwritten below: with checked or unchecked in edit mode, and
            // with the same text otherwise.
            holder.coverView.setContentDescription(holder.nameView.getText().toString() + holder.countView.getText().toString());


            // Edit mode shows the check overlay on every album and uses its enabled state to mark
            // whether this one is selected.
            if (controller.isEditMode()) {
                holder.selectedView.setVisibility(View.VISIBLE);
                if (selectedItems.contains(album)) {
                    holder.selectedView.setEnabled(true);
                    holder.coverView.setContentDescription(controller.getString(R.string.checked));
                } else {
                    holder.selectedView.setEnabled(false);
                    holder.coverView.setContentDescription(controller.getString(R.string.unchecked));
                }
            } else {
                holder.selectedView.setVisibility(View.GONE);
                holder.selectedView.setEnabled(false);
                holder.coverView.setContentDescription(holder.nameView.getText().toString() + holder.countView.getText().toString());
            }
        } else if (viewHolder instanceof NewAlbumViewHolder) {
            final NewAlbumViewHolder holder = (NewAlbumViewHolder) viewHolder;
            holder.title.setVisibility(View.VISIBLE);
            // Only tab 1 produces this tile, so the cast to AlbumSelectFragment matches the
            // controller there.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AlbumSelectFragment) controller).selectDefaultAlbum();
                }
            });
        } else if (viewHolder instanceof OthersAlbumViewHolder) {
            // Binds nothing when there are no others albums; getItemCount leaves this tile out in
            // that case.
            if (othersAlbumSets.isEmpty()) {
                return;
            }
            final OthersAlbumViewHolder holder = (OthersAlbumViewHolder) viewHolder;
            int size = othersAlbumSets.size();
            if (size > 0) {
                // The glideRequest field is shared by all rows, so the others tile always builds
                // its own request here.
                {
                    glideRequest =
                            GlideApp.with(activity).asDrawable()
                                    .signature(new ObjectKey(othersAlbumSets.get(0).getItems().get(0).getDateModified()))
                                    .transform(new MultiTransformation<>(
                                            new CenterCrop(),
                                            new RoundedCorners(activity.getResources()
                                                    .getDimensionPixelSize(R.dimen.album_item_round_corner_size))
                                    ))
                                    .placeholder(R.drawable.ic_media_item_loading)
                                    .error(R.drawable.ic_media_item_damage);
                }
                // Up to four small covers come from the first item of each of the first four
                // others albums, reusing the request built for the first.
                glideRequest.load(othersAlbumSets.get(0).getItems().get(0).getFilePath()).into(holder.firstCover);
                holder.firstCover.setVisibility(View.VISIBLE);
            }

            // Missing slots become INVISIBLE rather than GONE, so they keep their grid space: 2
            // others albums show two covers and two blanks.
            if (size > 1 && glideRequest != null) {
                glideRequest.load(othersAlbumSets.get(1).getItems().get(0).getFilePath()).into(holder.secondCover);
                holder.secondCover.setVisibility(View.VISIBLE);
            } else {
                holder.secondCover.setVisibility(View.INVISIBLE);
            }
            if (size > 2 && glideRequest != null) {
                glideRequest.load(othersAlbumSets.get(2).getItems().get(0).getFilePath()).into(holder.thirdCover);
                holder.thirdCover.setVisibility(View.VISIBLE);
            } else {
                holder.thirdCover.setVisibility(View.INVISIBLE);
            }
            if (size > 3 && glideRequest != null) {
                glideRequest.load(othersAlbumSets.get(3).getItems().get(0).getFilePath()).into(holder.fourthCover);
                holder.fourthCover.setVisibility(View.VISIBLE);
            } else {
                holder.fourthCover.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(R.string.album_item_name_others);
            // The count is the number of others albums, not the number of their items.
            holder.countView.setText(String.valueOf(size));
            holder.itemView.setContentDescription(holder.nameView.getText().toString() + holder.countView.getText().toString());
            // In edit mode the tile gets its overlay and an empty listener, so a navigation
            // listener left from an earlier bind cannot fire.
            if (controller.isEditMode()) {
                holder.disableCover.setVisibility(View.VISIBLE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                holder.disableCover.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tab 1 opens the selection screen with request code 1111. Other tabs open
                        // the browsing screen with code 100, using the same ACTION_MAIN swap as
                        // album taps.
                        if (controller.getTabIndex() == 1) {
                            Intent intent = (Intent) activity.getIntent().clone();
                            intent.setClass(activity, SelectOthersMediaAlbumActivity.class);
                            activity.startActivityForResult(intent, 1111);
                        } else {
                            Intent intent = (Intent) activity.getIntent().clone();
                            final String action = intent.getAction();
                            if (action != null && action.equalsIgnoreCase(Intent.ACTION_MAIN)) {
                                intent = new Intent();
                            }
                            intent.setClass(activity, OthersMediaAlbumActivity.class);
                            activity.startActivityForResult(intent, 100);
                        }
                    }
                });
            }
        } else if (viewHolder instanceof AllAlbumViewHolder) {
            // Binds nothing without items; getItemCount only adds this tile in tab 3 when allItems
            // is non-empty.
            if (allItems.isEmpty()) {
                return;
            }
            final AllAlbumViewHolder holder = (AllAlbumViewHolder) viewHolder;

            // The first item of the whole list serves as the cover, built like an album cover but
            // without the video error icon or the first-frame option.
            final MediaItem coverItem = allItems.get(0);

            if (coverItem != null) {
                glideRequest =
                        GlideApp.with(activity).asDrawable()
                                .signature(new ObjectKey(coverItem.getDateModified()))
                                .transform(new MultiTransformation<>(
                                        new CenterCrop(),
                                        new RoundedCorners(activity.getResources()
                                                .getDimensionPixelSize(R.dimen.album_item_round_corner_size))
                                ))
                                .placeholder(R.drawable.ic_media_item_loading)
                                .error(R.drawable.ic_media_item_damage);
                if (coverItem.isDrm()) {

                    DrmImageLoader.load(
                            coverItem,
                            activity,
                            0,
                            false,
                            new DrmImageLoader.DrmCallback() {
                                @Override
                                public void onDrmBitmapSuccess(Bitmap bitmap) {
                                    holder.coverView.setImageBitmap(bitmap);
                                }
                            }
                    );
                } else if (glideRequest != null) {
                    glideRequest.load(coverItem.getFilePath()).into(holder.coverView);
                }
            }
            holder.nameView.setText(R.string.album_item_name_all);


            int size = allItems.size();
            // The count is the total number of items, not of albums.
            holder.countView.setText(String.valueOf(size));
            holder.coverView.setContentDescription(holder.nameView.getText().toString() + holder.countView.getText().toString());

            // Tapping the cover passes a clone of the launching intent to the item picker with
            // request code 100.
            holder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = (Intent) activity.getIntent().clone();
                    intent.setClass(activity, SelectMomentMediaItemActivity.class);
                    activity.startActivityForResult(intent, 100);
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View view;
        // The type numbers match getItemViewType, and the default branch serves type 3, the
        // all-items tile.
        switch (type) {
            case 0:   //new album
                view = LayoutInflater.from(activity).inflate(R.layout.fragment_album_new_album_item, parent, false);
                return new NewAlbumViewHolder(view);
            case 1: //album set
                view = LayoutInflater.from(activity).inflate(R.layout.fragment_album_set_item, parent, false);
                return new AlbumSetViewHolder(view);
            case 2: //others
                view = LayoutInflater.from(activity).inflate(R.layout.fragment_album_others_album_item, parent, false);
                return new OthersAlbumViewHolder(view);
            default: //all items
                view = LayoutInflater.from(activity).inflate(R.layout.fragment_album_all_album_item, parent, false);
                return new AllAlbumViewHolder(view);
        }
    }

    /**
     * Looks up each album row's views once per inflated layout, so binds avoid repeated
     * findViewById calls.
     */
    class AlbumSetViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private ImageView selectedView;
        private ImageView iconView;
        private TextView nameView;
        private TextView countView;
        private View cardView;


        public AlbumSetViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.album_item_cover);
            selectedView = itemView.findViewById(R.id.album_image_item_selected);
            iconView = itemView.findViewById(R.id.album_item_icon);
            nameView = itemView.findViewById(R.id.album_item_name);
            countView = itemView.findViewById(R.id.album_item_count);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

    /**
     * Holds the new-album tile's label and the container that receives its tap.
     */
    class NewAlbumViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private LinearLayout container;

        public NewAlbumViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.linearLayout_new_album_item);
            title = itemView.findViewById(R.id.textView_new_album_name);

        }
    }

    /**
     * Holds the all-items tile's single cover, its name and its item count.
     */
    class AllAlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView countView;

        public AllAlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.album_item_cover);
            nameView = itemView.findViewById(R.id.album_item_name);
            countView = itemView.findViewById(R.id.album_item_count);
        }
    }

    /**
     * Holds the others tile's four cover slots, the overlay shown in edit mode, and its name and
     * album count.
     */
    class OthersAlbumViewHolder extends RecyclerView.ViewHolder {

        private ImageView firstCover;
        private ImageView secondCover;
        private ImageView thirdCover;
        private ImageView fourthCover;
        private View disableCover;
        private TextView nameView;
        private TextView countView;

        public OthersAlbumViewHolder(View itemView) {
            super(itemView);
            firstCover = itemView.findViewById(R.id.album_other_item_first);
            secondCover = itemView.findViewById(R.id.album_other_item_second);
            thirdCover = itemView.findViewById(R.id.album_other_item_third);
            fourthCover = itemView.findViewById(R.id.album_other_item_fourth);
            disableCover = itemView.findViewById(R.id.album_image_item_disable_cover);
            nameView = itemView.findViewById(R.id.album_item_name);
            countView = itemView.findViewById(R.id.album_item_count);
        }
    }


}
