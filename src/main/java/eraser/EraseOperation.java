/*
 * Records one eraser step for the action stack so it can be replayed later. The setters return
 * this, so a step can be built in one chained expression.
 */
package eraser;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import app.tortarel.action.ActionBase;

public class EraseOperation extends ActionBase {

    private Path path;
    private Matrix matrix;
    private EraserDelegate.EraseType type;
    /**
     * A path step uses path and paint, while an erase-all step uses only matrix, so the unused
     * fields stay null.
     */
    private Paint paint;

    public EraseOperation() {
        super(3);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    public EraserDelegate.EraseType getType() {
        return type;
    }

    public EraseOperation setMatrix(Matrix matrix) {
        this.matrix = matrix;
        return this;
    }

    public EraseOperation setPaint(Paint paint) {
        this.paint = paint;
        return this;
    }

    public EraseOperation setPath(Path path) {
        this.path = path;
        return this;
    }

    public EraseOperation setType(EraserDelegate.EraseType type) {
        this.type = type;
        return this;
    }
}
