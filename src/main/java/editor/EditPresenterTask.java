package editor;

import android.graphics.Canvas;

import app.tortarel.action.ActionBase;

import com.ralsadex.gallery.tortarel.base.AbstractMatrixDelegate;

/** Moves and zooms the picture of the TortaRel screen while no tool is picked; it records no action. */
public class EditPresenterTask extends AbstractMatrixDelegate<EditPresenter, ActionBase> {
    public EditPresenterTask(EditPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public void applyOperation(ActionBase action) {
    }
}
