/*
 * A shader filter that samples a second image, taken from a bitmap, on texture unit 3, alongside
 * the main input that ImageFilter binds on unit 0. setBitmap only records the bitmap and marks it
 * dirty. The GL upload happens in onInitialized, or in onPreDraw just before a draw, and the same
 * texture id is handed back for reuse. The default vertex shader applies VMatrix as position *
 * VMatrix.
 */
package gpu.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import gpuimage.GlHelper;

public class BitmapFilter extends ImageFilter {
    private Bitmap bitmap;
    private int bitmapTextureHandle;
    /**
     * -1 means no texture yet. The current id is passed to GlHelper.loadTexture and replaced by
     * the id it returns.
     */
    private int bitmapTextureId = -1;

    /**
     * Starts true so the first onPreDraw that has a bitmap uploads it.
     */
    private boolean bitmapDirty = true;

    public BitmapFilter(String fShader) {
        this("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 VMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position * VMatrix;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fShader);
    }

    public BitmapFilter(String vShader, String fShader) {
        super(vShader, fShader);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The id is reset to -1 after deletion, so a later load starts from no texture.
        GLES20.glDeleteTextures(1, new int[]{bitmapTextureId}, 0);
        bitmapTextureId = -1;
    }

    @Override
    public void onPreDraw(int frameIndex) {
        super.onPreDraw(frameIndex);
        // A null or recycled bitmap skips the upload, but the binding below still runs with the
        // last id held.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmapDirty) {
                // The runnable is run at once on the current thread, not queued.
                new Runnable() {
                    @Override
                    public void run() {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        bitmapTextureId = GlHelper.loadTexture(bitmap, bitmapTextureId, false);
                    }
                }.run();
                bitmapDirty = false;
            }
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTextureId);
        // Points the inputImageTexture2 sampler at unit 3, matching the unit activated just above.
        GLES20.glUniform1i(bitmapTextureHandle, 3);
    }

    @Override
    public   void onInit() {
        super.onInit();
        // The fragment shader must declare inputImageTexture2 for this handle to be valid. If the
        // uniform is absent, GL returns -1 and the sampler setup has no effect.
        bitmapTextureHandle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        if (bitmap != null && !bitmap.isRecycled()) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            bitmapTextureId = GlHelper.loadTexture(bitmap, bitmapTextureId, false);
        }
    }

    public void setBitmap(final Bitmap bitmap) {
        // Recycled bitmaps are ignored. Null is accepted and clears the bitmap. Setting the same
        // instance twice does not trigger a re-upload.
        if (bitmap == null || !bitmap.isRecycled()) {
            if (this.bitmap != bitmap) {
                bitmapDirty = true;
                this.bitmap = bitmap;
            }
        }
    }
}
