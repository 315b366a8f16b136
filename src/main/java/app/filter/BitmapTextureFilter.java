/*
 * Runs a caller-supplied fragment shader over the input image plus two extra textures made from
 * bitmaps. loadBitmaps queues the texture uploads, and onInit finds the inputImageTexture2 and
 * inputImageTexture3 samplers. onPreDraw binds the two textures to units 4 and 5 on every draw.
 * onDestroy deletes both textures, recycles the bitmaps and sets the ids back to -1, so a later
 * loadBitmaps uploads again.
 */
package app.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import gpu.filter.ImageFilter;
import gpuimage.GlHelper;

public class BitmapTextureFilter extends ImageFilter {
    /**
     * -1 means no texture is uploaded yet; both the upload task and onDestroy rely on it.
     */
    private int texture2Id = -1;
    private int texture3Id = -1;

    private int inputTexture2Location;
    private int inputTexture3Location;

    private Bitmap currentBitmap;
    private Bitmap[] bitmaps;

    private boolean needsUpdate = true;
    private final Object bitmapLock = new Object();

    public BitmapTextureFilter(String shader) {
        // The vertex shader only transforms the position by VMatrix and passes the texture
        // coordinate through; all sampling happens in the given fragment shader.
        super("" +
        "attribute vec4 position;\n" +
        "attribute vec4 inputTextureCoordinate;\n" +
        "varying vec2 textureCoordinate;\n" +
        "uniform mat4 VMatrix;\n" +
        "varying vec2 textureCoordinate2;\n" +
        "varying vec2 textureCoordinate3;\n" +
        "void main()\n" +
        "{\n" +
            "    gl_Position = VMatrix * position;\n" +
        "textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    \n" +
        "}",
        shader);
    }

    public void loadBitmaps(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
        // The task reads the captured array, so it needs at least two entries. A texture whose id
        // is not -1 is kept, so a second call before onDestroy stores the new array but leaves the
        // old textures bound.
        runOnDrawTask(new Runnable() {
            @Override
            public void run() {
                if (texture2Id == -1) {
                    texture2Id = GlHelper.loadTexture(bitmaps[0], -1, true);
                }
                if (texture3Id == -1) {
                    texture3Id = GlHelper.loadTexture(bitmaps[1], -1, true);
                }
            }
        });  
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[] { texture2Id }, 0);
        texture2Id = -1;

        GLES20.glDeleteTextures(1, new int[] { texture3Id }, 0);
        texture3Id = -1;

        if(bitmaps != null){
            for (int i = 0; i < bitmaps.length; i++) {
                // currentBitmap is reused as the loop variable and is left null or pointing at the
                // last entry examined.
                currentBitmap = bitmaps[i];
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    synchronized (bitmapLock) {
                        // The null and recycled test runs again after bitmapLock is taken, so a
                        // bitmap recycled while this thread waited for the lock is skipped.
                        if (currentBitmap != null && !currentBitmap.isRecycled()) {
                            currentBitmap.recycle();
                            currentBitmap = null;
                        }
                    }
                }
            }

            bitmaps = null;
        }

        // Set back to true so the flag reads as pending after teardown.
        needsUpdate = true;
    }

    @Override
    public void onPreDraw(int textureId) {
        super.onPreDraw(textureId);

        // Sampler uniforms take unit numbers, so the 4 and 5 passed below must match GL_TEXTURE4
        // and GL_TEXTURE5; changing a unit means changing both lines.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
        GLES20.glUniform1i(inputTexture2Location, 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3Id);
        GLES20.glUniform1i(inputTexture3Location, 5);
    }


    @Override
    public void onInit() {
        super.onInit();
        // If the fragment shader has no such sampler, the location is -1, and OpenGL ES ignores
        // glUniform1i calls on location -1.
        inputTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        inputTexture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");   
    }

    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }
}
