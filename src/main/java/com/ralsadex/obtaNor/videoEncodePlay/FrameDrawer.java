/*
 * Draws the image layers of a FrameSlot with OpenGL ES 2, one texture per layer for up to six
 * layers, each layer through its element's own ImageFilter. drawFrame clears the target and then
 * draws the layers. For each layer it uploads the bitmap only when that slot's cached bitmap or
 * texture id is stale, then calls the filter with shared vertex and texture coordinate buffers.
 * Those buffers are rebuilt by adjustAspectRatio from the output size, the last uploaded image
 * size, the rotation and the flips. All GL calls act on the context current on the calling thread.
 */
package com.ralsadex.obtaNor.videoEncodePlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.util.Log;

import app.frame.FrameElement;
import app.frame.FrameSlot;
import gpu.filter.ImageFilter;
import gpuimage.GlHelper;
import gpuimage.Rotation;
import gpuimage.TextureCoordinates;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * OpenGL es2 渲染 gl es 2.
 */
public class FrameDrawer {
    /**
     * Held around every texture upload in drawLayers; being static and public, it is shared by all
     * instances and by any outside code that locks it.
     */
    public static final Object drawLock = new Object();
    private Rotation rotation;
    private int imageWidth;
    private int imageHeight;
    private int widthPadding = 0;
    /**
     * One GL texture name per layer slot, -1 meaning none; the six entries cap how many layers are
     * drawn, and each index matches cachedBitmaps.
     */
    private int[] textureIds = {-1, -1, -1, -1, -1, -1};
    /**
     * The bitmap last uploaded into the texture of the same index; a different object, a recycled
     * one or a -1 id forces a fresh upload.
     */
    private Bitmap[] cachedBitmaps = new Bitmap[6];
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    private FrameSlot frameEffect;
    private int outputWidth = 0;
    private int outputHeight = 0;
    /**
     * Set by setOutputSize and cleared after the first filter is resized, so later filters are
     * resized only when their own output size differs.
     */
    private boolean sizeDirty = false;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Fill mode crops the texture, any other value shrinks the vertices instead; both fields start
     * at 1 and nothing here changes them, so the fill branch runs.
     */
    private int defaultScaleMode = 1;
    private int scaleMode = 1;
    private int drawnLayerCount = 0;
    private String logTag = "QuanoViaLogDrawFrame";


    public FrameDrawer() {
        float[] cube = GlHelper.getFullRectangleVertices();

        //存放图形顶点的Buffer
        vertexBuffer =
                ByteBuffer.allocateDirect(cube.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        // The buffer is direct and in native byte order, 4 bytes per float, as GL vertex arrays
        // need; position(0) rewinds it so GL reads from the first float.
        vertexBuffer.put(cube).position(0);

        textureBuffer =
                ByteBuffer.allocateDirect(
                        TextureCoordinates.getCoordinates(Rotation.NORMAL, flipHorizontal, flipVertical).length
                                * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // adjustAspectRatio writes nothing while no image size is known, so here it only records
        // the rotation and flips.
        setRotationAndFlip(Rotation.NORMAL, false, false);
    }

    /**
     * The flip argument is a corner's coordinate from the rotation table: nonzero maps the margin
     * to 1 - margin, zero keeps the margin, so every corner moves inward by the same amount.
     */
    private float flipCoordinate(float flip, float coordinate) {
        return flip != 0 ? 1f - coordinate : coordinate;
    }


    /**
     * For 90 or 270 the output sides swap so the image is compared with the rotated target; the
     * image is scaled by the larger side ratio so it covers the output, and the overshoot on each
     * axis sets the crop or the shrink.
     */
    private void adjustAspectRatio() {

        float outputWidther = outputWidth;
        float outputHeighter = outputHeight;

        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            outputWidther = outputHeight;
            outputHeighter = outputWidth;
        }

        Log.i(logTag, "adjust " + "imageoutputWidth: " + outputWidther + "outputHeight: " + outputHeighter);

        float ratio1 = 0;
        float ratio2 = 0;


        // Before any texture upload both sizes are 0 and the ratios would divide by zero, so the
        // buffers are left as they are.
        if (imageHeight > 0 && imageWidth > 0) {

            ratio1 = outputWidther / imageWidth;
            ratio2 = outputHeighter / imageHeight;
            // Example: output 1080x1920 and image 1000x1000 give ratios 1.08 and 1.92; scaled by
            // 1.92 the image is 1920x1920, so ratioWidth is about 1.78 and ratioHeight is 1.0.
            float ratioMax = Math.max(ratio1, ratio2);
            int imageWidthNew = Math.round(this.imageWidth * ratioMax);
            int imageHeightNew = Math.round(this.imageHeight * ratioMax);

            float ratioWidth = imageWidthNew / outputWidther;
            float ratioHeight = imageHeightNew / outputHeighter;

            float[] cube = GlHelper.getFullRectangleVertices();
            float[] textureCords =
                    TextureCoordinates.getCoordinates(rotation, flipHorizontal, flipVertical);

            //fill
            if (scaleMode == defaultScaleMode) {
                // Share of the texture cut from each side: ratioWidth 1.78 gives (1 - 0.5625) / 2
                // = 0.21875, so x spans 0.21875 to 0.78125; a ratio of 1.0 gives 0, no crop.
                float distHorizontal = (1 - 1 / ratioWidth) / 2;
                float distVertical = (1 - 1 / ratioHeight) / 2;

                textureCords =
                        new float[]{
                                flipCoordinate(textureCords[0], distHorizontal),
                                flipCoordinate(textureCords[1], distVertical),
                                flipCoordinate(textureCords[2], distHorizontal),
                                flipCoordinate(textureCords[3], distVertical),
                                flipCoordinate(textureCords[4], distHorizontal),
                                flipCoordinate(textureCords[5], distVertical),
                                flipCoordinate(textureCords[6], distHorizontal),
                                flipCoordinate(textureCords[7], distVertical),};
            }
            //fit: scale the vertices instead of the texture coordinates
            else {
                cube = GlHelper.getFullRectangleVertices();
                // X components are divided by ratioHeight and y by ratioWidth, while the texture
                // coordinates stay the plain rotation table.
                cube = new float[]{cube[0] / ratioHeight, cube[1] / ratioWidth,
                        cube[2] / ratioHeight, cube[3] / ratioWidth,
                        cube[4] / ratioHeight, cube[5] / ratioWidth,
                        cube[6] / ratioHeight, cube[7] / ratioWidth,
                };
            }

            vertexBuffer.clear();
            vertexBuffer.put(cube).position(0);
            textureBuffer.clear();
            textureBuffer.put(textureCords).position(0);
            Log.i(logTag, "cube length：" + cube.length + ",   textureCords length :" + textureCords.length);
        }
    }

    /**
     * Each frame starts from an opaque black clear with depth testing on and blending off;
     * resetting the count on both sides lets the blend switch in drawLayers fire only on the
     * second layer of a frame.
     */
    void drawFrame(FrameSlot imageEffect) {
        this.frameEffect = imageEffect;

        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        GLES20.glDisable(GLES20.GL_BLEND);
        drawnLayerCount = 0;
        drawLayers();
        GLES20.glDisable(GLES20.GL_BLEND);
        drawnLayerCount = 0;
    }

    void drawLayers() {


        if (frameEffect == null) {
            Log.i(logTag, "draw mFrameEffect null");
            return;
        }

        List<FrameElement> graphics = frameEffect.getElements();

        if (graphics == null || graphics.size() == 0) {
            return;
        }

        int curFrameIndex = frameEffect.getFrameIndex();

        for (int i = 0; i < graphics.size(); i++) {
            // check the prerequisites
            FrameElement obj = graphics.get(i);
            // A null element skips its slot but still uses up its index, so later elements keep
            // their own textures.
            if (obj == null) {
                continue;
            }
            // only as many layers as there are texture slots
            if (i >= textureIds.length) {
                break;
            }

            Bitmap bitmap = obj.getBitmap();
            ImageFilter filter = obj.getFilter();
            // Layers without a usable bitmap, a filter or coordinates are skipped and do not count
            // toward drawnLayerCount.
            if (bitmap == null || filter == null || bitmap.isRecycled()) {
                continue;
            }
            if (obj.getCoords() == null) {
                continue;
            }


            // load bitmap into texture
            if (cachedBitmaps[i] == null || cachedBitmaps[i].isRecycled() ||
                    cachedBitmaps[i] != bitmap || textureIds[i] == -1) {
                // The upload reuses the slot's texture id and also sets imageWidth and
                // imageHeight, which the size check below feeds into adjustAspectRatio.
                synchronized (drawLock) {
                    Log.d("DrawFrame.drawingObj", "setImageBitmap start");
                    textureIds[i] = loadTexture(bitmap, false, textureIds[i]);
                    Log.d("DrawFrame.drawingObj", "setImageBitmap end");
                }

                cachedBitmaps[i] = bitmap;
                Log.i(logTag, "mGLLayerTextureIds " + textureIds[i]);
            }

            // The first drawn layer is written opaque with depth testing; from the second on,
            // depth testing is off and layers mix over it by alpha, a state that lasts until
            // drawFrame resets it.
            if (drawnLayerCount == 1) {
                // Disable depth testing
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);

                // Enable blending for alpha
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            }


            filter.init();
            // sizeChanged
            if (filter.getOutputHeight() != outputHeight
                    || filter.getOutputWidth() != outputWidth || sizeDirty) {
                // The reset to normal rotation rebuilds the shared buffers from the new output
                // size and the latest uploaded image size; an image of new size alone does not
                // rebuild them.
                filter.onOutputSizeChanged(outputWidth, outputHeight);
                sizeDirty = false;

                // reset to normal rotation without flips
                {
                    setRotationAndFlip(Rotation.NORMAL, false, false);
                }
            }
            filter.onDraw(textureIds[i], vertexBuffer, textureBuffer, obj.getCoords(), curFrameIndex);

            drawnLayerCount++;
        }

    }

    /**
     * Ids go back to -1, so the next drawLayers uploads each bitmap again even though
     * cachedBitmaps still holds it.
     */
    public void releaseTextures() {
        for (int i = 0; i < textureIds.length; i++) {
            int textureId = textureIds[i];
            if (-1 != textureId) {
                int[] textures = new int[1];
                textures[0] = textureId;
                GLES20.glDeleteTextures(1, textures, 0);
                Log.i(logTag, "release mGLLayerTextureIds " + textureIds[i]);
                textureIds[i] = -1;
            }
        }
    }

    /**
     * A null bitmap returns currTextureId unchanged. An odd width gets one transparent column on
     * the right, and that copy is recycled after upload; imageWidth keeps the unpadded size, so
     * 501x300 uploads as 502x300 with imageWidth 501.
     */
    public int loadTexture(final Bitmap bmp, final boolean recycle, final int currTextureId) {
        if (bmp == null) {
            return currTextureId;
        }

        int widthRemainder = bmp.getWidth() % 2;


        // pad odd widths by one transparent column
        Bitmap paddedBmp = null;
        if (widthRemainder == 1) {
            paddedBmp = Bitmap.createBitmap(bmp.getWidth() + 1, bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cvs = new Canvas(paddedBmp);
            cvs.drawARGB(0, 0, 0, 0);
            cvs.drawBitmap(bmp, 0, 0, null);
            widthPadding = 1;
        } else {
            widthPadding = 0;
        }


        //创建一个新的Texture
        int ret = GlHelper.loadTexture(paddedBmp == null ? bmp : paddedBmp, currTextureId, recycle);

        if (paddedBmp != null) {
            paddedBmp.recycle();
        }

        imageWidth = bmp.getWidth();
        imageHeight = bmp.getHeight();


        return ret;
    }


    public void applyRotation(final Rotation rotation) {
        this.rotation = rotation;
        adjustAspectRatio();
    }

    public void setRotationAndFlip(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        applyRotation(rotation);
    }

    /**
     * Only marks the size dirty; filters and buffers pick it up on the next drawLayers.
     */
    public void setOutputSize(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        sizeDirty = true;
    }
}
