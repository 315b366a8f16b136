/*
 * Applies a colour lookup table to the input image on the GPU. The fragment shader reads the
 * lookup image as a strip 33 texels wide and 1089 tall, made of 33 square cells stacked
 * vertically. The input's blue channel picks two neighbouring cells, red and green pick a texel
 * inside each, and blue's fractional part blends the two. onInitialized decodes the bitmap, the
 * next onPreDraw uploads it as a texture, and onDestroy deletes the texture and recycles the
 * bitmap. Both bitmap paths lock on the bitmap itself.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import gpu.filter.ImageFilter;
import gpuimage.GlHelper;
import app.resources2.DrawableRes2;

public class LookupFilter extends ImageFilter {
    /**
     * -1 means no texture has been uploaded; onPreDraw uploads only while the id holds this value,
     * and onDestroy sets it back.
     */
    private int lookupTextureId = -1;
    private int lookupLocation;
    private int strengthLocation;
    /**
     * The same object serves as the lock for both uploading and recycling.
     */
    private Bitmap lookupBitmap;
    private Context context;
    public LookupFilter(Context context) {
        // Worked shader example: blue 0.5 gives blueColor 16, so cells 16 and 17 are sampled and
        // mixed with weight 0, leaving cell 16. Green 0 puts texPos1.y at 16/33 + 0.5/1089, the
        // centre of that cell's first texel row.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " uniform mat4 VMatrix;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = VMatrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision lowp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D lookupTexture; // lookup texture\n" +
                "\n" +
                "uniform float strength;\n" +
                "\n" +
                " void main()\n" +
                " {\n" +
                "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "\n" +
                "     highp float blueColor = textureColor.b * 32.0;\n" +
                "\n" +
                "     highp vec2 quad1;\n" +
                "     quad1.y = floor(blueColor);\n" +
                "     quad1.x = 0.0;\n" +
                "\n" +
                "     highp vec2 quad2;\n" +
                "     quad2.y =  floor(blueColor) + 1.0;\n" +
                "     quad2.x = 0.0;\n" +
                "\n" +
                "     highp vec2 texPos1;\n" +
                "     texPos1.x = 0.5 * 1.0/33.0 + textureColor.r * (1.0 - 1.0/33.0);\n" +
                "     texPos1.y = (quad1.y * 1.0/33.0) + 0.5/1089.0 + ((1.0/33.0 - 1.0/1089.0) * textureColor.g);\n" +
                "\n" +
                "     highp vec2 texPos2;\n" +
                "     texPos2.x = 0.5 * 1.0/33.0 + textureColor.r * (1.0 - 1.0/33.0);\n" +
                "     texPos2.y = (quad2.y * 1.0/33.0) + 0.5/1089.0 + ((1.0/33.0 - 1.0/1089.0) * textureColor.g);\n" +
                "\n" +
                "     highp vec4 newColor1 = texture2D(lookupTexture, texPos1);\n" +
                "     highp vec4 newColor2 = texture2D(lookupTexture, texPos2);\n" +
                "\n" +
                "     highp vec4 newColor = mix(newColor1, newColor2, blueColor - floor(blueColor));\n" +
                "     gl_FragColor = mix(textureColor, newColor, strength);\n" +
                "}\n");
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{lookupTextureId}, 0);
        // Resetting to -1 lets a later onPreDraw upload again once onInitialized has decoded a
        // fresh bitmap.
        lookupTextureId = -1;
        if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
            synchronized (lookupBitmap) {
                // Checked again inside the lock because the upload path holds the same lock and
                // the bitmap's state may change between the outer check and acquiring it.
                if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
                    lookupBitmap.recycle();
                }
            }
        }
    }


    @Override
    public void onPreDraw(int index) {
        super.onPreDraw(index);
        // Strength is pinned to 1, so the shader's last mix outputs only the looked-up colour.
        setFloat(strengthLocation, 1f);

        if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
            // The upload happens once per texture lifetime; later frames reuse the stored id.
            if (lookupTextureId == -1) {
                // uploads the lookup texture right away on the current thread
                new Runnable() {
                    @Override
                    public void run() {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        synchronized (lookupBitmap) {
                            if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
                                lookupTextureId = GlHelper.loadTexture(lookupBitmap, lookupTextureId, false);
                            }
                        }
                    }
                }.run();
            }
        }
        // Done on every frame: the texture is bound to unit 4 and the lookupTexture sampler is
        // pointed at unit 4.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTextureId);
        GLES20.glUniform1i(lookupLocation, 4);
    }
    @Override
    public void onInit() {
        super.onInit();
        lookupLocation = GLES20.glGetUniformLocation(getProgram(), "lookupTexture");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // A bitmap is decoded only when none is live, so a filter re-initialized after onDestroy
        // gets a new one and a repeated call keeps the current one.
        if (lookupBitmap == null || lookupBitmap.isRecycled()) {
            lookupBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes2.coolmap);
        }

    }
}
