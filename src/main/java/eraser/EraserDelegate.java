/*
 * Erases by painting the untouched original bitmap back over the working image. The stroke paint
 * carries a BitmapShader of the original, so each stroke restores original pixels instead of
 * clearing them. A finished stroke or an erase-all is recorded as an EraseOperation and submitted
 * to the base panel, and applyOperation redraws either kind onto the current image bitmap. The
 * shader's local matrix is kept equal to the edit view's shader matrix so the restored pixels line
 * up with the image beneath.
 */
package eraser;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.ralsadex.gallery.tortarel.base.AbstractDrawDelegate;
import com.ralsadex.gallery.tortarel.utils.ScreenLog;

import app.tortarel.action.ActionBase;

import app.tortarel.host.ActionStack;

public class EraserDelegate extends AbstractDrawDelegate<EraseOperation, EraserPanel> {

    private Shader shader;

    public EraserDelegate(EraserPanel base) {
        super(base);
    }

    @Override
    protected void onDetach() {
        if (base.isActive()) {
            EraseOperation eraseAction = new EraseOperation();
            // The path is copied because the reset listener registered in initPaint clears the
            // live path.
            eraseAction.setPath(new Path(path));
            eraseAction.setPaint(paint);
            eraseAction.setType(EraseType.ERASE_PATH_TYPE);
            base.submitAction(eraseAction);
        }
    }

    @Override
    protected void initPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        shader = new BitmapShader(
                getEditView().getOriginalBitmap(),
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        base.registerListener(new ActionStack.ResetListener() {
            @Override
            public void onReset(ActionBase action) {
                path.reset();
            }
        });

        this.paint.setShader(shader);
    }

    public void eraseAll() {
        // Rebuilds the image from scratch. A bitmap sized to the initial bounds gets the original
        // drawn through the shader matrix, and it replaces every earlier stroke.
        Bitmap tempBitmap = Bitmap.createBitmap((int) getInitialBounds().width(), (int) getInitialBounds().height(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(tempBitmap);
        canvas.drawBitmap(getEditView().getOriginalBitmap(), getEditView().getShaderLocalMatrix(), null);
        setImageBitmap(tempBitmap);

        invalidateView();

        EraseOperation eraseAllAction = new EraseOperation();
        eraseAllAction.setType(EraseType.ERASE_ALL_TYPE);

        eraseAllAction.setMatrix(getEditView().getShaderLocalMatrix());
        base.submitAction(eraseAllAction);
    }

    public void resetShader() {
        shader = new BitmapShader(getEditView().getOriginalBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(getEditView().getShaderLocalMatrix());
        paint.setShader(shader);
    }

    @Override
    public void applyOperation(EraseOperation operation) {
        canvas.setBitmap(getImageBitmap());
        if (operation.getType() == EraseType.ERASE_PATH_TYPE) {
            canvas.drawPath(operation.getPath(), operation.getPaint());
        } else {
            canvas.drawBitmap(getOriginalBitmap(), operation.getMatrix(), null);
        }
    }

    @Override
    public void resetMatrix() {
        super.resetMatrix();
        ScreenLog.logInfoTagged("EraserDelegate", "onInstall");
        // Realigns the existing shader after the base matrix reset; this relies on initPaint
        // having already created the shader.
        shader.setLocalMatrix(getEditView().getShaderLocalMatrix());
    }

    public enum EraseType {
        ERASE_ALL_TYPE,
        ERASE_PATH_TYPE
    }
}
