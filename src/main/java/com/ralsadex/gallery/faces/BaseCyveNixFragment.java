/*
 * Shows face albums in a grid and manages a selection mode in which albums can be picked for hide,
 * unhide or merge actions. Subclasses supply the presenter, the action title and the click
 * handling for the three bottom buttons. onCreateView creates the presenter once, inflates the
 * views, builds the adapter from the presenter's albums and waits for the first visible layout
 * pass before attaching the adapter, grid layout manager and fast scroller. computeLayoutMetrics
 * sets the column count and cell sizes that the adapter reads back through getColumnWidth,
 * getCellHeight and getSpanSize. Selection state lives in selectMode here and in the adapter's
 * selected list, and enter/exit selection mode keep the floating menu, title and options menu in
 * step with both.
 */
package com.ralsadex.gallery.faces;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.ClassifyStatus;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.SmartAlbumLabels;
import com.tclhz.gallery.R;
import album.CyveNix;
import cyvenix.AlbumView;
import cyvenix.CyveNixContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is abstract and implements View.OnClickListener without defining onClick, so each
 * concrete subclass must handle clicks on the hide, unhide and merge buttons registered in
 * onCreateView.
 */
public abstract class BaseCyveNixFragment extends Fragment implements AlbumView, View.OnClickListener {
    /**
     * Created lazily in onCreateView, so the same presenter is kept when the view is recreated;
     * onResume starts it, onPause destroys it and onDestroy reloads it.
     */
    private CyveNixContract presenter;
    private GridLayoutManager layoutManager;
    private CyveNixAdapter adapter;
    private DragSelectRecyclerView recyclerView;
    /**
     * columnCount, columnWidth, itemSize and itemSpan are all written by computeLayoutMetrics and
     * stay 0 until it has run with an attached activity.
     */
    private int columnCount;
    private int columnWidth;
    private int itemSize;
    private int itemSpan;
    private boolean selectMode = false;
    private FastScroller dragSelectHelper;
    private FastScrollHelper dragSelectConfig;
    private CyveNixActivity hostActivity = null;
    /**
     * Built in setupDragSelect; configureLayoutManager copies it into savedSpanProvider, which
     * attachRecyclerView hands to the fast-scroll config.
     */
    private FastScrollHelper.SpanLookup spanProvider;
    private FastScrollHelper.SpanLookup savedSpanProvider;
    private int screenHeight;
    private View floatMenu;
    private TextView hideButton;
    private TextView unhideButton;
    private TextView mergeButton;

    /*
     * Crea el presentador de los álbumes de rostros
     * */
    public abstract CyveNixContract createPresenter();

    /**
     * Sets the text shown as the screen title; enterSelectionMode passes the selected count and
     * exitSelectionMode passes the smart albums title.
     */
    public abstract void setActionTitle(String title);

    /////////////////

    //Crea el adaptador y lo asigna al RecyclerView cuando termina el layout
    public void setupAdapter() {
        // Without an activity there is no context for the adapter's storage manager or the fast
        // scroller, so nothing is built.
        if (getActivity() == null) {
            Log.d("FacesClassifyAFragment", "getActivity() null,loadData return");
            return;
        }//si no hay activity no se cargan los datos

        // The adapter sorts this list in place so visible albums come before hidden ones.
        adapter = new CyveNixAdapter(this, presenter.getFaceAlbums());
        //datos del adaptador al recyclerview

        adapter.setHasStableIds(true);

        // Attaching is deferred to a global layout pass so it happens only once the RecyclerView
        // is visible and measured; by then setupDragSelect below has already run, so
        // attachRecyclerView finds the fast scroller ready.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes that happen while the list is hidden are ignored and the listener
                // stays registered for a later pass.
                if (recyclerView.getVisibility() != View.VISIBLE || adapter == null) {

                    return;

                }
                recyclerView.setAdapter(adapter);
                // The listener removes itself after the first successful attach, so later layout
                // passes do not rebuild the layout manager.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                attachRecyclerView(recyclerView);
            }
        });
        ////////
        setupDragSelect(adapter, recyclerView);

    }






    /**
     * Returns the adapter's own list, not a copy, or a new empty list before any adapter exists,
     * so callers always get a non-null list.
     */
    protected List<CyveNix> getSelectedAlbums() {
        if (adapter != null) {
            return adapter.getSelectedAlbums();
        }
        return new ArrayList<CyveNix>();
    }

    protected int getSelectedCount() {
        return getSelectedAlbums().size();
    }

    ///////
    private void setupDragSelect(final CyveNixAdapter adapter,final DragSelectRecyclerView recycler) {
        //Instancia y le da valor al provider de posicionamiento
         spanProvider =new CachedSpanSizeLookup(){
             //Alto de un elemento en pixeles
            @Override
            public int getItemHeight(int position) {
                // Every cell reports the same height, getCellHeight, whatever its position.
                return adapter.getItemHeight(position);
            }

            @Override
             //Obtengo la cantidad de elementos total de la galeria para el mapeo
            public int getItemCount() {
                return adapter.getItemCount();
            }

            // With itemSpan fixed at 1 by computeLayoutMetrics, this equals the column count, e.g.
            // 3 in portrait.
            @Override
            public int getSpanCount() {
                // This returns the grid's span count, which is the column count times itemSpan.
                return getColumnCount() * itemSpan;
            }

            @Override
           //Obtengo el indice de columna del elemento
            public int getSpanIndex(int position) {
                // Reads the span index from the grid layout manager, so this must only be called
                // after configureLayoutManager has set layoutManager.
                return layoutManager.getSpanSizeLookup().getSpanIndex(position, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return adapter.getItemSpanSize(position);
            }
        };

        // Drag support is turned on and section labels are turned off for the fast scroller.
        dragSelectConfig=new FastScrollHelper() {
            @Override
            public boolean supportsDrag() {
                return true;

            }

            @Override
            public boolean supportsLabels() {
                return false;
            }
        };

       dragSelectHelper=new FastScroller(getActivity(),dragSelectConfig);
        dragSelectHelper.setDragSelectListener(new FastScroller.DragSelectListener(){
            // These three fields are kept between callbacks but are recomputed on every scroll
            // position update.
            private int midPosition=0;
            //primera posicion visible de la lista
            private int firstPosition=0;
            //ultima posicion visible de la lista
            private int lastPosition=0;

            @Override
            public void onScrollFraction(float scrollFraction) {
                }
                @Override
                public void onScrollPosition(int scrollPosition){

// Only a grid layout manager can report the visible range, so any other manager, or none, skips
// the update.
if(recycler==null||!(recycler.getLayoutManager() instanceof GridLayoutManager)){return;}
                GridLayoutManager gridManager=(GridLayoutManager)recycler.getLayoutManager();
if(gridManager==null)return;
                // Both calls return -1 when no item is fully visible, which makes the midpoint -1
                // as well.
                firstPosition=gridManager.findFirstCompletelyVisibleItemPosition();

                lastPosition=gridManager.findLastCompletelyVisibleItemPosition();
                //posicion central entre la primera y la ultima visibles
                midPosition=(firstPosition+lastPosition)/2;
               // For example, with items 3 through 14 fully visible, the midpoint is (3 + 14) / 2
               // = 8 and that position is passed to the recycler.
               recycler.setLastPosition(midPosition);;

            }
        });

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A visible list that already has its adapter only needs new metrics and a new layout
        // manager; a visible list still without one gets the whole adapter setup again, and a
        // hidden list only recomputes its layout.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            if (recyclerView.getAdapter() != null) {
                attachRecyclerView(recyclerView);
            } else {
                setupAdapter();
            }
        } else {
            attachRecyclerView(recyclerView);
        }
        Log.d("FacesClassifyAFragment", "The FaceClassifyAlbumFragment onConfigurationChanged =: " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public DragSelectRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * attachRecyclerView removes this listener before adding it, so repeated attaches never
     * register it twice.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    //////
    /**Cambia el título de la barra de la Activity anfitriona.*/
    protected void setActionBarTitle(String title) {
        // hostActivity is set only when the host is a CyveNixActivity. Otherwise the title is
        // left unchanged.
        if (hostActivity != null && hostActivity.getSupportActionBar() != null) {
            hostActivity.getSupportActionBar().setTitle(title);
        }

    }

    /**
     * Always 1 after computeLayoutMetrics, so album cells take one span each.
     */
    public int getItemSpan() {
        return itemSpan;
    }

    @Override
    public void updateView() {
        Log.d("FacesClassifyAFragment", "update view");
        // Padding is set before the data swap so that an album list that becomes empty, or stops
        // being empty, changes the padding in the same call.
        updatePadding();
        if (adapter != null) {
            adapter.updateAlbums(presenter.getFaceAlbums());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selection is allowed only while ClassifyStatus reports no new photos; both long press and
     * enterSelectionMode check this.
     */
    public boolean canSelect() {
        return !ClassifyStatus.hasNewPhotos();
    }

//controlo el espacio vacio
    private void updatePadding() {
        // The dp values are converted with hostActivity as the context, which onCreate and
        // onResume set.
        int topSpace = DisplayUtils.dpToPx(hostActivity, 4.0F);
        int bottomSpace = DisplayUtils.dpToPx(hostActivity, 89.0F);
//si no hay albumes, no tiene padding y viceversa
        if (presenter.getFaceAlbums().size() == 0) {
            // An empty list leaves the single empty view with the full RecyclerView area.
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            recyclerView.setPadding(0, topSpace, 0, bottomSpace);
        }
    }

    //Limpia la seleccion: sale del modo seleccion y vuelve a entrar
    protected void resetSelectionState() {
        // The back arrow drawable is set again before the selection is rebuilt.
        if (hostActivity != null) {
            hostActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
        }

        // Exiting clears the adapter selection and hides the menu; entering again with zero
        // selected shows the menu with disabled buttons, so Back with albums selected clears them
        // but stays in selection mode.
        exitSelectionMode();
        enterSelectionMode();
        invalidateMenu();
    }

    //Entra en modo seleccion si esta permitido
    public void enterSelectionMode() {
        // When selection is not allowed, none of the mode, title or menu state changes.
        if (!canSelect()) {
            return;
        }
        setEditMode(true);
        // The title becomes the count, e.g. "1" when entered by a long press that has already
        // added one album.
        setActionTitle(String.valueOf(getSelectedCount())); // Actualizar el título con el conteo inicial

        // The buttons are made clickable here; with nothing selected updateBottomButtons then
        // disables them again, and the long-press path calls updateBottomButtons itself after this
        // method.
        if (floatMenu != null) {
            floatMenu.setVisibility(View.VISIBLE);
            hideButton.setClickable(true);
            mergeButton.setClickable(true);
            if (getSelectedCount() == 0) {
                updateBottomButtons();
            }

        }
        if (adapter != null) {
            // A full refresh is needed because every cell shows or hides its selection mark
            // depending on selectMode.
            adapter.notifyDataSetChanged();
        }

        invalidateMenu();
    }

    //guarda si esta en modo edicion
    private void setEditMode(boolean isSelect) {
        Log.d("FacesClassifyAFragment", "setAlbumEditMode:" + isSelect);
        selectMode = isSelect;
    }

    //actualiza los botones de ocultar, mostrar y combinar segun la seleccion
    protected void updateBottomButtons() {
        // Zero selected dims hide and merge to 0.2 alpha and makes them unclickable, one selected
        // enables only hide or unhide, and two or more also enables merge.
        if (getSelectedCount() == 0) {
            hideButton.setVisibility(View.VISIBLE);
            hideButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_hide_off, null), null, null);
            hideButton.setTextColor(getResources().getColor(R.color.face_album_unselected_text_color));
            hideButton.setAlpha(0.2f);
            hideButton.setClickable(false);
            unhideButton.setVisibility(View.GONE);
            mergeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_merge_off, null), null, null);
            mergeButton.setTextColor(getResources().getColor(R.color.face_album_unselected_text_color));
            mergeButton.setAlpha(0.2f);
            mergeButton.setClickable(false);
        } else if (getSelectedCount() == 1) {
            // With a single selection, unhide replaces hide only if that album is already hidden.
            if (getSelectedAlbums().get(0).isHidden()) {
                hideButton.setVisibility(View.GONE);
                unhideButton.setVisibility(View.VISIBLE);
            } else {
                hideButton.setVisibility(View.VISIBLE);
                hideButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_hide_on, null), null, null);
                hideButton.setTextColor(getResources().getColor(R.color.face_album_selected_text_color));
                hideButton.setAlpha(1f);
                hideButton.setClickable(true);

                unhideButton.setVisibility(View.GONE);
            }
            mergeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_merge_off, null), null, null);
            mergeButton.setTextColor(getResources().getColor(R.color.face_album_unselected_text_color));
            mergeButton.setAlpha(0.2f);
            mergeButton.setClickable(false);
        } else if (getSelectedCount() >= 2) {
            // Unhide is offered only when every selected album is hidden; a mix of hidden and
            // visible albums shows hide, e.g. one hidden plus one visible gives hide and merge
            // enabled.
            List<CyveNix> visibleAlbum = new ArrayList<>();
            for (CyveNix album : getSelectedAlbums()) {
                if (!album.isHidden()) {
                    visibleAlbum.add(album);
                }
            }
            if (visibleAlbum.size() == 0) {
                hideButton.setVisibility(View.GONE);
                unhideButton.setVisibility(View.VISIBLE);
            } else {
                hideButton.setVisibility(View.VISIBLE);
                hideButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_hide_on, null), null, null);
                hideButton.setTextColor(getResources().getColor(R.color.face_album_selected_text_color));
                hideButton.setAlpha(1f);
                hideButton.setClickable(true);

                unhideButton.setVisibility(View.GONE);
            }
            visibleAlbum.clear();
            // Merge is enabled for any selection of two or more, hidden or not.
            mergeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_merge_on, null), null, null);
            mergeButton.setTextColor(getResources().getColor(R.color.face_album_selected_text_color));
            mergeButton.setAlpha(1f);
            mergeButton.setClickable(true);
        }
    }

    //vacia la seleccion del adaptador
    protected void clearAdapterSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    //sale del modo seleccion
    public void exitSelectionMode() {
        // Auto-scroll from drag selection is stopped only when a drag select is in progress.
        if (recyclerView != null) {
            if (recyclerView.getDragSelectActiveStatus()) {
                recyclerView.stopAutoScroll();
                Log.d("FacesClassifyAFragment", "exit selection mode: stopAutoScroll");
            }
        }
        setEditMode(false);

        // Selection mode always ends with the smart albums title.
        setActionTitle(getString(R.string.smart_albums_title));

        invalidateMenu();
        if (floatMenu != null) {
            floatMenu.setVisibility(View.GONE);
            hideButton.setClickable(false);
            mergeButton.setClickable(false);
        }
        // Selected albums are cleared and all cells redrawn so their selection marks disappear.
        if (adapter != null) {
            clearAdapterSelection();
            adapter.notifyDataSetChanged();
        }

    }

    public boolean isSelectMode() {
        return selectMode;
    }

    ///
    public int getColumnCount() {
        return columnCount;
    }
    public int getCellHeight() {
        // Cell height is the full item size divided by the column count; for example, a 350 px
        // column plus a 100 px info board gives itemSize 450, and with 3 columns the cell height
        // is 150.
        return itemSize / columnCount;
    }
    //ancho de columna en pixeles
    public int getColumnWidth() {
        return columnWidth;
    }





    /**
     * The tip row and the empty view span getItemSpan() * getColumnCount() spans, e.g. 3 spans in
     * portrait, so they fill the row.
     */
    public int getSpanSize(int position) {
        // View type 2 is the tip row and type 0 is the empty view; both take the whole row. Every
        // other type takes one span.
        if (adapter.getItemViewType(position) != 2 && adapter.getItemViewType(position) != 0) {
            return getItemSpan();
        } else {
            //el aviso de albumes ocultos ocupa toda la fila
            return getItemSpan() * getColumnCount();
        }

    }

////////
    protected void configureLayoutManager() {
        computeLayoutMetrics();

        // The grid is built with columnCount spans, which matches the span lookup only because
        // itemSpan is 1.
        GridLayoutManager manager = new GridLayoutManager(getContext(), getColumnCount());
        manager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        return BaseCyveNixFragment.this.getSpanSize(position);
                    }


                }
        );
        layoutManager = manager;
        // The current span provider is copied here so attachRecyclerView can give the fast
        // scroller the one that goes with this layout manager.
        savedSpanProvider = spanProvider;
    }

    //Configura el LayoutManager y conecta el desplazamiento rapido al RecyclerView
    public void attachRecyclerView(DragSelectRecyclerView recyclerView) {
        // A new layout manager is made on every call so a rotation picks up the new column count.
        configureLayoutManager();
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            if (recyclerView.getAdapter() != null) {
                // Removing before adding keeps a single registration however many times this runs.
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);

                // The fast scroller is rebound only after the layout manager is set, since the
                // span provider reads span indexes from layoutManager.
                if (dragSelectHelper != null) {
                    dragSelectConfig.setSpanLookup(savedSpanProvider);
                    dragSelectHelper.setRecyclerView(recyclerView);
                    dragSelectHelper.refresh();
                }
            }
        }



    }

    public void invalidateMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hostActivity stays null when the host is not a CyveNixActivity, and the action bar calls
        // that check it then do nothing.
        if ((getActivity() != null) && (getActivity() instanceof CyveNixActivity)) {
            hostActivity = (CyveNixActivity) getActivity();
        }
    }

    @Override
    public void onPause() {
        // The presenter is destroyed on every pause and started again in onResume.
        presenter.destroy();
        super.onPause();

        // A drag-select auto-scroll running in selection mode is stopped so it does not go on
        // while the fragment is paused.
        if (recyclerView != null && isSelectMode()) {
            recyclerView.stopAutoScroll();
            Log.d("FacesClassifyAFragment", "on pause stopAutoScroll");
        }

    }

    @Override
    public void onDestroy() {
        presenter.reload();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creating the presenter only when it is null keeps the existing one when the view is
        // recreated.
        if (presenter == null) {
            presenter = createPresenter();
        }
        //Primero inflo el layout del fragmento y busco sus vistas
        View rootView = inflater.inflate(R.layout.fragment_album_faces_set, container, false);
        recyclerView = rootView.findViewById(R.id.fragment_album_recyclerview);

        recyclerView.setNestedScrollingEnabled(false);
        floatMenu = rootView.findViewById(R.id.face_album_float_menu);
        floatMenu.setOnClickListener(null);

        hideButton = rootView.findViewById(R.id.face_album_items_hide);
        // The fragment itself receives clicks on the three bottom buttons through its subclass's
        // onClick.
        hideButton.setOnClickListener(this);

        unhideButton = rootView.findViewById(R.id.face_album_items_unHide);
        unhideButton.setOnClickListener(this);

        mergeButton = rootView.findViewById(R.id.face_album_items_merge);
        mergeButton.setOnClickListener(this);

        // The adapter must exist before updateView, which otherwise only sets padding.
        setupAdapter();

        updateView();


        return rootView;

    }

    @Override
    public void onResume() {
        // hostActivity is set again here because onCreate may have found no activity.
        if ((getActivity() != null) && (getActivity() instanceof CyveNixActivity)) {
            hostActivity = (CyveNixActivity) getActivity();
        }
        presenter.start();
        super.onResume();
    }

    //Calcula columnas y tamaños de celda segun la pantalla y la orientacion

    public void computeLayoutMetrics() {
        // Without a window manager the fields keep their previous values, which are 0 before the
        // first successful run.
        if (getActivity() == null || getActivity().getWindowManager() == null) return;

        DisplayMetrics dm = new DisplayMetrics();
        //Pedimos los datos de medida de la PANTALLA
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenwidth=dm.widthPixels;
         // The screen height is kept in a field and also used here to pick the landscape column
         // count.
         screenHeight=dm.heightPixels;
        //cantidad de columnas segun orientacion y proporcion de la pantalla
        int albumColumns;
         // Portrait always uses 3 columns.
         if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
           albumColumns = 3;
           int albumColumnHeight = screenHeight / 2;
        }else{
                     // A landscape screen exactly twice as wide as it is high gets 6 columns and
                     // any other gets 5; e.g. 2400x1200 gives 6 and 2340x1080 gives 5.
                     if(screenwidth/2==screenHeight){
                    albumColumns=6;
               }else{
                    albumColumns=5;
                }
            }
        // The screen width minus half-spacing on both sides is split evenly; e.g. 1080 px with an
        // 8 px half spacing gives (1080 - 16) / 3 = 354 px per column, rounded down.
        columnWidth = (screenwidth - getResources().getDimensionPixelSize(R.dimen.list_item_faces_spacing_half) * 2) / albumColumns;

        // itemSize is the column width plus the height of the info board under the cover.
        itemSize=columnWidth+getResources().getDimensionPixelSize(R.dimen.album_item_detail_info_board_height_value);
                columnCount=albumColumns;
        // Each album cell takes one span; getSpanSize and the fast scroller's span count depend on
        // this value.
        itemSpan=1;
        Log.d("FacesClassifyAFragment","The FacesClassifyAlbumFragment mAlbumColumns = "+columnCount);
    }











}
