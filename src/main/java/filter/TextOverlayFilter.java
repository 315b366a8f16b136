/*
 * Draws a list of text items onto a bitmap in place. The caller first copies in the view matrix,
 * sets the reference height and adds or replaces configs. apply() then maps the canvas back out of
 * view space, scales it to the bitmap's real height, and draws each config in list order.
 */
package filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import app.resources2.StringRes2;
import app.toast.LocaleStringHelper;
import com.ralsadex.gallery.tortarel.text.TextDialogConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextOverlayFilter extends Representation {
    Matrix matrix;
    ArrayList<TextDialogConfig> configs;

    public TextOverlayFilter(Context context) {
        // The key comes from the contrast string in the current locale, while the display name is
        // the same resource read in English.
        super(context.getString(StringRes2.contrast), LocaleStringHelper.getStringForLocale(Locale.ENGLISH, StringRes2.contrast,context));
        matrix = new Matrix();
        configs = new ArrayList<TextDialogConfig>();
    }

    @Override
    public Bitmap apply(Bitmap image) {
        if(image == null || image.isRecycled()) return null;
        int height = image.getHeight();
        int width = image.getWidth();

        if(height == 0 || width == 0)
            throw new IllegalArgumentException("bitmap height and width ca not be 0");

        // The ratio of actual height to the height the text was laid out against. For example, a
        // reference of 1000 and an image of 2000 give a scale of 2. The reference height must be
        // set before apply().
        float scale = height * 1.0F/referenceHeight;
        Matrix sm = new Matrix();
        sm.postScale(scale, scale, 0, 0);
        // The canvas draws straight into the input bitmap, so it must be mutable and is returned
        // changed.
        Canvas canvas = new Canvas(image);
        Matrix m = new Matrix();

        // 先撤销视图矩阵，再按图片实际高度缩放
        matrix.invert(m);
        // postConcat runs the scale after the inverse, so points leave view space first and are
        // then scaled about the origin.
        m.postConcat(sm);
        canvas.concat(m);
        for (int i = 0; i < configs.size(); i++) {
            TextDialogConfig item = configs.get(i);
            item.draw(canvas);
        }
        canvas.setBitmap(null);
        return image;
    }

    public void addConfig(TextDialogConfig cfg) {
        configs.add(cfg);
    }

    public boolean isEmpty() {
        return configs.isEmpty();
    }

    int referenceHeight;
    public void setReferenceHeight(int h) {
        this.referenceHeight = h;
    }

    int referenceWidth;
    public void setReferenceWidth(int w) {
        this.referenceWidth = w;
    }

    public void setMatrix(Matrix matrix) {
        // Copies the values, so later changes to the caller's matrix do not affect drawing.
        this.matrix.set(matrix);
    }

    /**
     * Keeps the same list object and swaps its contents.
     */
    public void setConfigs(List<TextDialogConfig> configs) {
        this.configs.clear();
        this.configs.addAll(configs);
    }

    public int centerX;
    public int centerY;
}
