/*
 * Holds one finished brush stroke as an edit action: whether it was doodle or mosaic, plus the
 * paint and path it was drawn with. Each setter returns the same instance, so a stroke can be
 * built in one chain.
 */
package app.tortarel.draw;

import android.graphics.Paint;
import android.graphics.Path;

import app.tortarel.action.ActionBase;

public class DrawStroke extends ActionBase {
    private DrawStroke.StrokeType type;
    private Paint paint;
    private Path path;

    public DrawStroke() {
        super(1);
    }


    public StrokeType getType() {
        return type;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    public DrawStroke setType(final DrawStroke.StrokeType type) {
        this.type = type;
        return this;
    }

    public DrawStroke setPaint(final Paint paint) {
        this.paint = paint;
        return this;
    }

    public DrawStroke setPath(final Path path) {
        this.path = path;
        return this;
    }

    public enum StrokeType {
        Doodle,
        Mosaic
    }
}
