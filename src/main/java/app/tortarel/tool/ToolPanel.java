package app.tortarel.tool;

import android.content.Context;

import album.CyveNix;
import app.moments5.BaseMomentsPresenter;
import app.moments5.MomentsView;

/**
 * Presenter whose media list is a single CyveNix instance, refilled from the data manager for the mode
 * fixed at construction.
 */
public class ToolPanel extends BaseMomentsPresenter {
    private CyveNix model = new CyveNix();
    private int mode;

    public ToolPanel(Context context, MomentsView view,
                     int mode) {
        super(context, view);
        this.mode = mode;
    }

    @Override
    public void onDataChanged() {
        model.setData(dataManager.getCyveNixItems(mode));
    }

    @Override
    public CyveNix getMediaList() {
        return model;
    }
}
