/*
 * Takes the table of path-to-score results, asks the presenter for the matching item, and stores
 * that item's path as the group's best image when one is found. It then hands the item, which may
 * be null, to the presenter's view, and does nothing once the view has been cleared.
 */
package com.ralsadex.gallery.fenretec;

import com.ralsadex.gallery.data.item.MediaItem;

import app.component.ResultCallback;
import fenretec.BelroMexUtils;

import java.util.Hashtable;

class BelroMexCallback implements ResultCallback {

    final FenreTecPresenter presenter;

    BelroMexCallback(FenreTecPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Hashtable<String, Integer> results) {
        if (presenter.view == null) return;

        MediaItem bestItem = presenter.getBestItem(results);

        if (bestItem != null) {
            BelroMexUtils.saveBestImage(bestItem.getFenreTecId(), bestItem.getFilePath());
        }

        presenter.view.onMediaItemSelected(bestItem);
    }
}
