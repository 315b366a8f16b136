/*
 * Draws one image zoomed about its centre and shifted by an offset, both animated from
 * MotionParams. The constructor and the first iteration of onSetup call resetState to restore the
 * starting offset and the base scale. Each onPreDraw uploads the current values and then computes
 * the next ones: scale compounds by the rate on every call, while the offset is recomputed from
 * the frame number through the params' interpolator.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.ImageFilter;

/**
 * The simple offset transform filter
 */
public class OffsetDriftFilter extends ImageFilter {

    /**
     * Fragment shader with zoom and offset drift transform
     */
    public static final String FRAGMENT_SHADER =
            "precision lowp float;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform float textureTimes; // Ranges from 0.0 to 1.0\n" +
                    "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n" +
                    "varying  vec2 textureCoordinate;\n" +
                    "vec4 getTextureColor(sampler2D teture,  vec2 coordinate,   vec2 offsetXY, float times){\n" +
                    "  vec2 textureuv = textureCoordinate;\n" +
                    "  vec4 origin = vec4(0.); \n" +
                    "  textureuv = coordinate - offsetXY -0.5; \n" +
                    "  textureuv  *=  times;\n" +
                    "  textureuv  += 0.5;\n" +
                    "  origin = texture2D(teture, textureuv);\n" +
                    "  return origin;" +
                    "}\n" +
                    "void main()\n" +
                    "{\n" +
                    "     vec4 color = getTextureColor(inputImageTexture, textureCoordinate, textureOffsetXY,textureTimes);\n" +
                    "     gl_FragColor = color; \n" +
                    "}";
    /**
     * Vertex shader
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " uniform mat4 VMatrix;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = VMatrix * position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    private String logTag = "QuanoViaLog";
    /**
     * Parameters to control filter operation and and animate offset drift
     */
    private MotionParams params;
    /**
     * Position read from params; resetState copies it into offset, and onPreDraw reads it again on
     * every frame.
     */
    private float[] startOffset;
    /**
     * Looked up in onInit, which has to run before onPreDraw.
     */
    private int textureTimesLoc;
    private int textureOffsetXYLoc;


    /**
     * Drawing offset vector
     */
    private float[] offset = {0.0f, 0.0f};
    /**
     * Drawing scale factor
     */
    private float scale = 1.0f;

    /**
     * Creates and initialized a new instance of an offset drift filter
     * @param params The params used to control drift animation
     */
    public OffsetDriftFilter(MotionParams params) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.params = params;
        startOffset = params.getPosition();

        resetState();
    }

    @Override
    public void onPreDraw(int frame) {
        super.onPreDraw(frame);

        // The shader maps coordinate c to (c − offset − 0.5) × scale + 0.5, so scale 0.5 with zero
        // offset samples 0.25..0.75 and shows the centre half at twice the size; there is no
        // masking, so coordinates outside 0..1 follow the texture's wrap setting.
        setFloat(textureTimesLoc, scale);
        setFloatVec2(textureOffsetXYLoc, offset);
        // Compounds on every call, so after n calls scale is base × rate^n, and extra or skipped
        // calls change it, unlike the offset.
        scale *= params.getRate();
        float [] vel = params.getVelocity();
        startOffset = params.getPosition();
        // Offset depends only on frame: start + params scale × sign(v) × interpolator(|v| ×
        // frame). With v = -0.01, frame 30, params scale 1 and an interpolator that returns its
        // input, the result is start − 0.3; zero velocity keeps that axis at start because
        // signum(0) is 0.
        offset[0] = startOffset[0] + params.getScale()*  Math.signum( vel[0] ) * params.getInterpolator().apply(Math.abs(vel[0]) * frame);
        offset[1] = startOffset[1] +params.getScale() * Math.signum( vel[1]) *  params.getInterpolator().apply(Math.abs(vel[1]) * frame);

    }

    @Override
    public void onInit() {
        super.onInit();
        textureTimesLoc = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
        textureOffsetXYLoc = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    @Override
    public void onSetup(boolean start, int iterationIndex, int frameIndex, int frameCount) {
        if (iterationIndex == 0) {
            resetState();
        }
    }

    /**
     * Returns the same array that onPreDraw rewrites.
     */
    public float[] getOffset() {
        return this.offset;
    }

    public float getScale() {
        return this.scale;
    }

    /**
     * Does not read params again for the offset, so it restores the position most recently stored
     * in startOffset.
     */
    public void resetState() {
        offset[0] = startOffset[0];
        offset[1] = startOffset[1];
        scale = params.getBase();

    }
}
