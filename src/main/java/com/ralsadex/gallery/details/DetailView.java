/*
 * Callback the presenter invokes once detail data has loaded.
 */
package com.ralsadex.gallery.details;

import ui2.ResultListener;

public interface DetailView extends ResultListener<DetailPresenter> {

    void onDataLoaded();
}
