package com.ralsadex.gallery.albums.trash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.tclhz.gallery.R;

import java.util.ArrayList;

import app.mediastore.DataManager;

/**
 * A trashed item full screen, paging through the trash, opened by a tap on the trash grid outside
 * edit mode.
 */
public class TrashItemPreviewActivity extends MediaItemViewActivity {

    public static void startPreview(Activity activity, long albumId, int mediaItemId, View thumbnail) {
        Intent intent = new Intent(activity, TrashItemPreviewActivity.class);
        intent.putExtra("album_id", albumId);
        intent.putExtra("media_item_id", mediaItemId);
        activity.startActivityForResult(intent, 109);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_item_view);
        initViews();
        setupActionBar();
        // registers itself as the data source through onResult
        new TrashMediaItemPreview(this, this);
        currentAlbumId = getIntent().getLongExtra("album_id", 0);
        mediaItems = new ArrayList<>(DataManager.getInstance().getTrashItems());
        pagerAdapter = new TrashItemPreviewPagerAdapter(this, mediaItems);
        viewPager.setAdapter(pagerAdapter);
        currentIndex = Math.max(0, indexOfMediaId(getIntent().getIntExtra("media_item_id", -1), mediaItems));
        viewPager.setCurrentItem(currentIndex);
    }

    /** Public for the pager adapter, which starts the transition once its page is drawn. */
    @Override
    public void startEnterTransition() {
        super.startEnterTransition();
    }

    /** The page's picture takes part in the return transition under its item's name. */
    public void addTransitionViews(View view) {
        if (currentItem != null) {
            view.setTransitionName(formatImageName(currentItem.getId()));
        }
    }

    /** The trash changed (an item restored or deleted for good): the pages follow it. */
    @Override
    public void onPreviewReady() {
        mediaItems = new ArrayList<>(DataManager.getInstance().getTrashItems());
        if (mediaItems.isEmpty()) {
            finish();
            return;
        }
        pagerAdapter = new TrashItemPreviewPagerAdapter(this, mediaItems);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(Math.min(currentIndex, mediaItems.size() - 1));
    }
}
