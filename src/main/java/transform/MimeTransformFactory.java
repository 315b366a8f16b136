/*
 * Builds an image-loader transformation that paints a repeating mosaic tile under the image, so
 * see-through pixels show the tile. Instances with the same MIME type are equal and share cache
 * keys through equals, hashCode and updateDiskCacheKey.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ralsadex.gallery.utils.MimeTypeUtils;

import app.res.Drawables;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The image loader's transform of a type with transparency: the image over the mosaic background. */
public final class MimeTransformFactory {
    private MimeTransformFactory() {
    }

    public static Transformation<Bitmap> create(Context context, String mimeType) {
        // The application context is kept. String.valueOf turns a null type into "null", so equals
        // and hashCode never meet null.
        return new MosaicBackground(context.getApplicationContext(), String.valueOf(mimeType));
    }

    private static final class MosaicBackground extends BitmapTransformation {
        private static final String ID = "transform.MimeTransformFactory.MosaicBackground";
        private final Context context;
        private final String mimeType;

        MosaicBackground(Context context, String mimeType) {
            this.context = context;
            this.mimeType = mimeType;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The result matches the input's size; outWidth and outHeight are not used.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(MimeTypeUtils.drawableToBitmap(context, Drawables.ic_bg_masic),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            Canvas canvas = new Canvas(result);
            // The tile fills the whole result first, then the image is drawn over it at the
            // origin.
            canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
            canvas.drawBitmap(toTransform, 0, 0, null);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Equality depends only on the MIME type, matching hashCode and the disk cache key.
            return o instanceof MosaicBackground && ((MosaicBackground) o).mimeType.equals(mimeType);
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 + mimeType.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // ID plus the MIME type, so types with different names get different disk cache
            // entries.
            messageDigest.update((ID + mimeType).getBytes(StandardCharsets.UTF_8));
        }
    }
}
