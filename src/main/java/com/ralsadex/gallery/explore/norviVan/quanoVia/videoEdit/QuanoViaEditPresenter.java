/*
 * Links the edit screen to the QuanoViaDataManager singleton. The two-argument constructor runs
 * the full memory query and keeps the item matching the id. start and destroy add and remove one
 * listener that calls the view's refreshView, and updateQuanoVia passes straight through to the
 * manager.
 */
package com.ralsadex.gallery.explore.norviVan.quanoVia.videoEdit;

import android.util.Log;

import app.memories.DataObserver;
import app.memories.QuanoViaListener;
import app.mediastore.QuanoViaDataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;

import java.util.List;

/**
 * Connects the edit screen to QuanoViaDataManager. Data changes are forwarded to the view's
 * refreshView.
 */
public class QuanoViaEditPresenter implements QuanoViaListener {

    private DataObserver view;
    private QuanoViaItem quanoViaItem;
    /**
     * Kept as a field so destroy removes the same listener instance that start added.
     */
    private QuanoViaDataManager.DataChangeListener updateListener = this::onDataUpdated;
    private QuanoViaDataManager itemManager = QuanoViaDataManager.getInstance();

    /**
     * With this constructor, getQuanoViaItem returns null.
     */
    public QuanoViaEditPresenter(DataObserver view){
        this.view = view;
    }

    QuanoViaEditPresenter(DataObserver view, long memoryId){
        // The full query runs before the lookup by id.
        itemManager.queryAllMemoryData(null);
        quanoViaItem = itemManager.getQuanoViaById(memoryId);
        this.view = view;
    }

    @Override
    public QuanoViaItem getQuanoViaItem() {
        return quanoViaItem;
    }

    public void onDataUpdated(){
        Log.d("QuanoViaPresenter", "updateData: QuanoViaEditPresenter");
        if (view != null)
            view.refreshView();
    }
    @Override
    public void destroy() {
        itemManager.removeListener(updateListener);
    }

    @Override
    public void reload() {
        // After reload, data updates reach no view.
        this.view = null;
    }

    @Override
    public void start() {
        itemManager.addListener(updateListener);
    }

    @Override
    public void updateQuanoVia(long mCurMemoryId, QuanoViaItem quanoViaItem, List<MediaItem> itemList){
        itemManager.updateQuanoVia(mCurMemoryId,quanoViaItem,itemList);
    }

    public void setMemoryTitle(long curMemoryId,String title){
        // The title is passed to the manager's updateMemoryCreatePath for that id.
        itemManager.updateMemoryCreatePath(curMemoryId,title);
    }
}
