package app.moments5;

import app.core.BasePresenter;
import album.CyveNix;

/**
 * Lets a caller signal a data change and fetch the current CyveNix.
 */
public interface MomentsAdapterHost extends BasePresenter {

    void onDataChanged();

    CyveNix getMediaList();
}
