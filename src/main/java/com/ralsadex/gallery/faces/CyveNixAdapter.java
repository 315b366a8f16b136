/*
 * Feeds the face-album grid, with visible albums first, then one extra row, then hidden albums.
 * The extra row is a tip that toggles whether hidden albums are shown, or the single full-size
 * empty view when there are no albums, so the item count is always the album count plus one.
 * findHiddenStart gives the position of that row; album positions before it map straight to the
 * list and positions after it map to the list index plus one. Cell sizes and the selection mode
 * come from the owning fragment, and clicks on covers either open the album's details or change
 * the selected list, after which the fragment refreshes its buttons and title.
 */
package com.ralsadex.gallery.faces;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.moments2.GridItemSource;
import com.ralsadex.gallery.data.faceclassify.FaceStorageManager;
import com.ralsadex.gallery.faces.details.FacesAlbumDetailsActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;
import album.CyveNix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Selection is kept in selectedAlbums, not through the GridItemSource selection methods.
 */
public class CyveNixAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    private List<CyveNix> albums;
    private FaceStorageManager storage;
    /**
     * Static, so the show-hidden choice is shared by every adapter instance and kept when the
     * fragment recreates its adapter.
     */
    private static boolean showHiddenItems=false;
    private final BaseCyveNixFragment owner;
    /**
     * The fragment reads this list directly through getSelectedAlbums, so changes here show up
     * there at once.
     */
    private List<CyveNix> selectedAlbums=new ArrayList<>();


    public CyveNixAdapter(BaseCyveNixFragment fragment,List<CyveNix> albums) {

        this.owner = fragment;
        this.albums = albums;
         // The constructor and updateAlbums both sort, keeping the visible-before-hidden order
         // that findHiddenStart relies on.
         sortAlbums(albums);
         storage = new FaceStorageManager(fragment.getActivity());
    }



    @Override
    public boolean isSelectable(int i) {
        return false;
    }

    @Override
    public void setSelected(int position, boolean selected) {

    }

    /**
     * Clearing only happens when the list has entries; an empty list is left as is.
     */
    public void clearSelection() {
        if (selectedAlbums != null && selectedAlbums.size() > 0) {
            selectedAlbums.clear();
        }
    }

//alto de celda calculado por el fragmento
    public int getItemHeight(int position) {
        // The fragment computes one height for all cells, so the position is not used.
        return owner.getCellHeight();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the tip row, or the empty view when there are no albums.
        return albums.size()+1;
    }

    @Override
    public long getItemId(int i) {
        // The id is the adapter position.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the empty view, type 2 the tip row at the hidden start, and type 1 an album
        // cell.
        if (albums.size() == 0) {
            return 0;
        } else {
            if (position == findHiddenStart(albums)) {
                return 2;

            } else {
                return 1;
            }

        }
    }

    public List<CyveNix> getSelectedAlbums() {
        return selectedAlbums;
    }

//ajusta el tamaño de la celda y enlaza sus datos
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (albums.size() != 0) {
            //el aviso de albumes ocultos ocupa todo el ancho
            if (position== findHiddenStart(albums)) {
                // The tip row spans the full width and is 55 dp high.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = DisplayUtils.dpToPx(owner.getActivity(), 55.0F);
                holder.itemView.setLayoutParams(params);
            } else {
                // An album cell is one column wide, and its height is the column width plus 28 dp.
                params.width = owner.getColumnWidth();

                holder.itemView.setPadding(0, 0, 0, 0);
                params.height = owner.getColumnWidth() + DisplayUtils.dpToPx(owner.getActivity(), 28.0F);
                holder.itemView.setLayoutParams(params);
            }
        }

        else {
            //sin albumes la vista ocupa todo el espacio
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The empty view is the only item and fills the list.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setLayoutParams(params);
        }



        if (holder instanceof AlbumItemViewHolder) {
            AlbumItemViewHolder itemHolder= (AlbumItemViewHolder) holder;

            RecyclerView.LayoutParams layoutParams=(RecyclerView.LayoutParams)holder.itemView.getLayoutParams();

            // Positions before the tip row are indexes into the album list as they are.
            if (position < findHiddenStart(albums)) {
                final int adjustpostion= position;
                bindAlbumItem(itemHolder,position,adjustpostion);
            } else {
                //despues del aviso, el indice del album es uno menos
                if (owner.isSelectMode()) {
                    // After the tip row the index is one less; e.g. with 2 visible albums the tip
                    // is at position 2 and position 3 shows album 2.
                    final int adjustpostion= position-1;
                    bindAlbumItem(itemHolder, position, adjustpostion);
                } else {
                    // Outside selection mode, hidden albums are drawn only when the tip has been
                    // toggled to show them.
                    if (showHiddenItems) {
                        final int adjustpostion = position - 1;
                        bindAlbumItem(itemHolder, position, adjustpostion);
                    } else {
                        //los albumes ocultos no se muestran
                        layoutParams.height = 0;
                        // A hidden album that is not shown is collapsed to zero size instead of
                        // being removed, so positions stay the same.
                        layoutParams.width = 0;
                    }
                }
            }
        } else if (holder instanceof HideTipViewHolder) {
            final HideTipViewHolder hideTipHolder = (HideTipViewHolder) holder;
            /////
            if (owner.isSelectMode()) {
                // In selection mode hidden albums are always drawn, so the tip shows its unhide
                // text.
                hideTipHolder.hideTipText.setText(R.string.face_album_unHide_tip);
            } else {

                if (showHiddenItems) {
                    hideTipHolder.hideTipText.setText(R.string.face_album_unHide_tip);
                } else {
                    hideTipHolder.hideTipText.setText(R.string.face_album_hide_tip);
                }
            }
        // The listener is set again on every bind, so it always refers to the current holder.
        hideTipHolder.hideTipText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                //alterna entre mostrar y ocultar los albumes ocultos
                if (showHiddenItems) {
                    showHiddenItems = false;
                    hideTipHolder.hideTipText.setText(R.string.face_album_hide_tip);
                    notifyDataSetChanged();
                } else {
                    showHiddenItems = true;
                    hideTipHolder.hideTipText.setText(R.string.face_album_unHide_tip);
                    notifyDataSetChanged();
                    // After hidden albums are revealed the list scrolls to the last item so they
                    // come into view.
                    owner.getRecyclerView().scrollToPosition(getItemCount() - 1);
                }
            }

        });





        }

        }


    ///////
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Both type 0 and type 2 use the hide-tip layout; only type 1 inflates an album cell.
        if (viewType != 1) {
            View hideTipView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.fragment_hide_faces_album, parent, false);
            viewHolder= new HideTipViewHolder(hideTipView);
        } else {

            View itemView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.fragment_album_faces_item, parent, false);
            viewHolder = new AlbumItemViewHolder(itemView);

        }
        return viewHolder;
    }

    /**
     * The album id and name are passed as extras to the details screen.
     */
    private void openAlbumDetail(CyveNix album) {
        Intent intent = new Intent();
        intent.putExtra("album_set_detail_id_key", album.getId());
        intent.putExtra("album_set_detail_title_key", album.getName());
        intent.setClass(owner.getActivity(), FacesAlbumDetailsActivity.class);
        owner.startActivity(intent);
    }



    ///////
    private void bindAlbumItem(AlbumItemViewHolder itemViewHolder, final int holderPosition, final int dataPosition) {

        // dataPosition is the index into albums, while holderPosition is the adapter position used
        // for refreshes and the hidden check.
        final CyveNix album = albums.get(dataPosition);
        itemViewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In selection mode a tap toggles the album's membership; otherwise it opens the
                // album.
                if (owner.isSelectMode()) {

                    if (getSelectedAlbums().contains(album)) {
                        getSelectedAlbums().remove(album);
                        // Removing the last selected album calls enterSelectionMode, which sets
                        // the title to "0" and disables the buttons while keeping selection mode.
                        if (getSelectedAlbums().size() == 0) {
                            clearSelection();
                            owner.enterSelectionMode();
                            owner.invalidateMenu();
                        }
                    } else {
                        getSelectedAlbums().add(album);
                    }
                    owner.updateBottomButtons();

                    // An empty selection redraws every cell; otherwise only the tapped cell
                    // changes.
                    if (getSelectedAlbums().size() == 0) {
                        CyveNixAdapter.this.notifyDataSetChanged();
                    } else {
                        notifyItemChanged(holderPosition);
                    }
                    // The count title is set only when albums remain selected; the empty case gets
                    // its title from enterSelectionMode.
                    if (getSelectedAlbums().size() > 0) {
                        Log.d("FacesClassifyASAdapter", "onClick Album,size=" + getSelectedAlbums().size());
                        owner.setActionTitle(String.valueOf(getSelectedAlbums().size()));
                    }
                } else {
                    openAlbumDetail(album);
                }
            }
        });
        itemViewHolder.coverImage.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // A long press starts selection mode with this album selected, but only outside
                // selection mode and when the fragment allows selection; otherwise it returns
                // false.
                if ((!owner.isSelectMode()) && owner.canSelect()) {
                    if (!getSelectedAlbums().contains(album)) {
                        getSelectedAlbums().add(album);
                    }
                    owner.enterSelectionMode();
                    owner.updateBottomButtons();
                    return true;
                }
                return false;
            }
        });
        /**Carga la portada del album*/

        storage.showCover(album, itemViewHolder.coverImage);
        // An album named exactly "Untitled" shows a string resource instead of its name.
        if (album.getName().equals("Untitled")) {
            itemViewHolder.nameText.setText(R.string.face_album_item_name);
        } else {
            itemViewHolder.nameText.setText(album.getName());
        }
        // Cells after the tip row, which are the hidden albums, get the hidden text color.
        if (holderPosition > findHiddenStart(albums)) {
            itemViewHolder.nameText.setTextColor(owner.getResources().getColor(R.color.face_album_hide_text_color));
        } else {
            itemViewHolder.nameText.setTextColor(owner.getResources().getColor(R.color.face_album_unhide_text_color));
        }
        //estado visual de seleccion
        if (owner.isSelectMode()) {
            // In selection mode the mark is shown and enabled only for selected albums; the
            // disable cover is hidden in every case.
            itemViewHolder.selectedImage.setVisibility(View.VISIBLE);
            if (getSelectedAlbums().contains(album)) {
                itemViewHolder.selectedImage.setEnabled(true);
                itemViewHolder.disableCover.setVisibility(View.GONE);
            } else {
                itemViewHolder.selectedImage.setEnabled(false);
                itemViewHolder.disableCover.setVisibility(View.GONE);
            }
        } else {
            itemViewHolder.selectedImage.setVisibility(View.GONE);
            itemViewHolder.selectedImage.setEnabled(false);
            itemViewHolder.disableCover.setVisibility(View.GONE);
        }
    }

    /*
    * Indice donde empiezan los albumes ocultos (la lista esta ordenada con los visibles primero)
    * */
    private int findHiddenStart(List<CyveNix> albums) {
        // Returns the index of the first hidden album in the sorted list, which is also the tip
        // row's position.
        int result = 0;
        List<CyveNix> hideList = new ArrayList<>();
        List<CyveNix> showList = new ArrayList<>();
        for (CyveNix album : albums) {
            if (!album.isHidden()) {
                showList.add(album);
            } else {
                hideList.add(album);
            }
        }
        // All visible gives the list size, e.g. 3 for three albums, so the tip row is the last
        // position; all hidden gives 0, so the tip comes first.
        if (showList.size() == this.albums.size()) {
            result = albums.size();
        } else if (hideList.size() == this.albums.size()) {
            result = 0;
        } else {
            // For a mixed list the scan stops at the first change from visible to hidden; e.g.
            // [visible, visible, hidden] finds the change when i becomes 2 and returns 2.
            int i = 0;
            result = albums.size();
            while (i < albums.size() - 1) {
                boolean curIsHide = albums.get(i).isHidden();
                boolean nextIsHide = albums.get(++i).isHidden();
                if (curIsHide != nextIsHide) {
                    result = i;
                    break;
                }
            }
        }


        return result;
    }




    private void sortAlbums(List<CyveNix> albums) {
        // Visible albums sort before hidden ones, and Collections.sort is stable, so the order
        // inside each group is kept; the caller's list is sorted in place.
        Collections.sort(albums, new Comparator<CyveNix>() {
            @Override
            public int compare(CyveNix o1, CyveNix o2) {
                if (o1.isHidden() == o2.isHidden()) {
                    return 0;
                } else {
                    boolean orderType = o1.isHidden();
                    if (orderType) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }



        });
    }

    /**
     * Span sizes come from the fragment, which gives the tip row and the empty view a whole row.
     */
    public int getItemSpanSize(int position) {
        return owner.getSpanSize(position);
    }

    /**
     * The new list replaces the old one and is sorted again; the caller must still notify the
     * adapter, as updateView does.
     */
    public void updateAlbums(List<CyveNix> albums) {
        this.albums = albums;
        sortAlbums(albums);
    }

    /////////
    class AlbumItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are read in bindAlbumItem for the cover image, the name, the selection mark
         * and the disable cover.
         */
        private ImageView coverImage;
        private TextView nameText;
        private ImageView selectedImage;
        private View disableCover;

        public AlbumItemViewHolder(View itemView) {
            super(itemView);
            coverImage=itemView.findViewById(R.id.album_item_cover);
            disableCover=itemView.findViewById(R.id.album_image_item_disable_cover);
            selectedImage=itemView.findViewById(R.id.album_image_item_selected);
            nameText=itemView.findViewById(R.id.album_item_name);
        }

    }

    /**
     * Holds the tip text that toggles hidden albums; the empty view uses this holder too.
     */
    class HideTipViewHolder extends RecyclerView.ViewHolder {
        private TextView hideTipText;

        public HideTipViewHolder(View itemView) {
            super(itemView);
            hideTipText =itemView.findViewById(R.id.face_album_hide_tip);
        }
    }



}
