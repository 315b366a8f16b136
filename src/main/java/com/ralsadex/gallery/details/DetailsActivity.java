/*
 * Shows the details of the media item named by the intent's URI as a list, alongside a map
 * fragment. With all permissions granted, onCreate builds the views and has DetailPresenterImpl
 * load details for the URI. It then starts the map and sets up secure-camera handling; otherwise
 * it hands off to PermissionActivity. Loaded data (onDataLoaded) and a ready map (onMapReady)
 * arrive as separate callbacks in either order. Two bits in flags record each, and the location is
 * updated when the second one arrives.
 */
package com.ralsadex.gallery.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import geo.map.MapHolder;
import geo.map.MapReadyListener;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.data.item.MediaInfo;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.map.TclMapFragment;
import com.ralsadex.map.view.BaseMapActivity;
import com.tclhz.gallery.R;

import location.Coordinates;
import location2.AddressQueryTask;

public class DetailsActivity extends BaseMapActivity implements DetailView, MapReadyListener {
    private static final String TAG = "DetailsActivity";

    private DetailPresenter detailsSource;

    private Handler handler;
    private DetailListAdapter adapter;
    private RecyclerView recyclerView;

    private MediaItem mediaItem;
    private MediaInfo currentInfo;

    /**
     * Map holder from the latest onLocationResult, kept so onDataLoaded can use it when the data
     * arrives after the map.
     */
    private MapHolder pendingResult;

    /**
     * Bit set of NEED_LOAD_LOC_DATA_FLAG (map result received) and HAS_LOAD_DATA_FLAG (details
     * loaded); bits are only ever set here, never cleared.
     */
    private int flags;
    private static final int NEED_LOAD_LOC_DATA_FLAG = 0x0001;
    private static final int HAS_LOAD_DATA_FLAG = 0x0002;
    //是否是安全相机打开
    private boolean isSecureCamera = false;

    /**
     * Initialize all the datas and view resources needed
     */
    private void initContent() {
        Uri uri = getIntent().getData();

        // A missing URI or scheme finishes the activity before any presenter or adapter exists, so
        // detailsSource stays null and onDestroy skips it.
        if (uri == null || uri.getScheme() == null) {
            Log.d(TAG, "uri illegal");
            finish();
            return;
        }

        detailsSource = new DetailPresenterImpl(DetailsActivity.this, this);

        detailsSource.loadDetails(this, uri, mediaItem);
        detailsSource.start();

        adapter = new DetailListAdapter(this);
        // The adapter receives the presenter's items right away; onDataLoaded sets them again only
        // if the adapter is still empty.
        adapter.setItems(detailsSource.getItems());

        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles the location of the current item, returning early when it is invalid
     */
    private synchronized void updateLocation(final MapHolder mapHolder) {
        // Both coordinates at exactly 0 count as no location, as does any pair that
        // isValidCoordinate rejects; it is called with longitude first. currentInfo is set by
        // loadMediaItem from onDataLoaded, and both callers check HAS_LOAD_DATA_FLAG first.
        if ((currentInfo.getLatitude() == 0 && currentInfo.getLongitude() == 0)
                || !AddressQueryTask.isValidCoordinate(currentInfo.getLongitude(), currentInfo.getLatitude())) {
            Log.d(TAG, " the location is invalid");
            return;
        }
        new Coordinates(currentInfo.getLatitude(), currentInfo.getLongitude());

        if (mapHolder == null) {
            return;
        }
    }

    /**
     * Load the MediaItem by pass arguments of the current instance
     */
    private void loadMediaItem() {
        mediaItem = new MediaItem();
        // currentInfo comes from the presenter, so this must run after the details have loaded;
        // onDataLoaded calls it only while currentInfo is still null.
        currentInfo = detailsSource.getMediaItem();
        mediaItem.setFilePath(currentInfo.getFilePath());
        mediaItem.setLocationLongitude(currentInfo.getLongitude());
        mediaItem.setLocationLatitude(currentInfo.getLatitude());
    }

    /**
     * Initialize the map view and prepare the map content by do initMap
     */
    private void setupMap() {
        TclMapFragment mapFragment = (TclMapFragment) getSupportFragmentManager().findFragmentById(R.id.media_item_detail_map);
        if (mapFragment != null) {
            //initial the map fragment
            mapFragment.initMap(this, new Coordinates(-1, -1));
        }
    }

    /**
     * Setup the basic view like title bar
     */
    private void setupViews() {
        setContentView(R.layout.activity_show_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.details);
        }
        setTitle(R.string.details);

        recyclerView = findViewById(R.id.detailsContainer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onMapReady(MapHolder mapHolder, boolean ready, int type) {
        // The type argument is used as the delay in milliseconds before onLocationResult runs on
        // the view's thread; ready is not checked.
        recyclerView.postDelayed(() -> onLocationResult(mapHolder), type);
    }


    private void onLocationResult(MapHolder mapHolder) {
        // Records the map result first; if details are not loaded yet, onDataLoaded later calls
        // updateLocation with pendingResult.
        flags |= NEED_LOAD_LOC_DATA_FLAG;
        pendingResult = mapHolder;
        if ((flags & HAS_LOAD_DATA_FLAG) != 0) {
            updateLocation(mapHolder);
        }
    }

    /** The view's presenter, as DetailView hands it in. */
    @Override
    public void onResult(DetailPresenter presenter) {
        detailsSource = presenter;
    }

    @Override
    public void onDataLoaded() {
        flags |= HAS_LOAD_DATA_FLAG;
        // Fills the adapter only when it is still empty, then refreshes it either way.
        if (adapter.getItemCount() == 0) {
            adapter.setItems(detailsSource.getItems());
        }
        adapter.notifyDataSetChanged();
        if (currentInfo == null) {
            loadMediaItem();
        }
        if ((flags & NEED_LOAD_LOC_DATA_FLAG) != 0) {
            updateLocation(pendingResult);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including back, home, screen-off and a bad URI, plays this slide
        // transition.
        overridePendingTransition(R.anim.activity_slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        // Without all permissions, none of the views, presenter or receiver are set up, so
        // onDestroy's guards find nothing to release.
        if (PermissionActivity.hasAllPermissions(this)) {
            setupViews();
            initContent();
            setupMap();
            setupSecureCamera();
        } else {
            setIntent(new Intent(GalleryApplication.getInstance(), PermissionActivity.class));
            PermissionActivity.jumpToActivityWithState(this, null);
        }

    }

    @Override
    protected void onDestroy() {
        if (detailsSource != null) {
            detailsSource.destroy();
            detailsSource.reload();
        }
        if(isSecureCamera){
            // Unregisters only when isSecureCamera is true, which is exactly when
            // setupSecureCamera registered the receiver.
            unregisterReceiver(screenOffReceiver);
        }
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupSecureCamera(){
        Intent intent = getIntent();
        // When the extra is true, the keyguard is dismissed and the screen-off receiver stays
        // registered until onDestroy.
        isSecureCamera = intent.getBooleanExtra("intent_extra_data_is_secure_camera",false);
        if(isSecureCamera){
            Log.d(TAG,"dismiss keyguard for secure camera");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver,filter);
        }
    }

    /**
     * Finishes the activity when the screen turns off while opened from the secure camera.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if(isSecureCamera){
                    Log.d(TAG,"finish by screen off");
                    finish();
                }
            }
        }
    };
}
