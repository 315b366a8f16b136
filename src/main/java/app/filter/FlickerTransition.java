/*
 * Covers the image with a random mask of dark cells that thins out as progress climbs from 0 to 1,
 * while the image is scaled, shifted and faded by per-frame MotionParams steps. resetState takes
 * offset, scale and opacity from the params; the first iteration of onSetup also zeroes progress.
 * Each onPreDraw steps progress before uploading it, but uploads the motion values before stepping
 * them.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.ImageFilter;

/**
 * Transition that reveals the frame through randomly flickering dark cells
 */
public class FlickerTransition extends ImageFilter {

    /**
     * Fragment shader with random reveal and zoom
     */
    public static final String FRAGMENT_SHADER = "  \n" +
            " precision highp float;" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 resolution;\n" +
            "uniform float optical;\n" +
            "uniform float time; // Ranges from 0.0 to 1.0\n" +
            "uniform float textureTimes; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "vec4 getTextureColor(sampler2D texture,  vec2 coordinate,   vec2 offsetXY, float times, float opt){\n" +
            "  vec2 textureuv = coordinate;\n" +
            "  vec4 origin = vec4(0.); \n" +
            "  textureuv.x = coordinate.x - offsetXY.x + (1./times - 1.) * 0.5; \n" +
            "  textureuv.y = coordinate.y - offsetXY.y + (1./times - 1.) * 0.5; \n" +
            "  textureuv  *=  times;\n" +
            "  float textureTx = step(0., textureuv.x);\n" +
            "  float textureTx1 = step(0., 1. - textureuv.x);\n" +
            "  float textureTy =  step(0., textureuv.y);\n" +
            "  float textureTy1 = step(0., 1. - textureuv.y);\n" +
            "  origin = texture2D(texture, textureuv) * textureTx * textureTx1 * textureTy * textureTy1;\n" +
            "  return origin * opt;" +
            "}\n" +
            "float rand(vec2 p) {\n" +
            "\treturn fract(fract(fract(sin(dot(p, vec2(12.9898, 78.233))) * 105.5453) * 112.5453) * 115.5453);\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "   vec2 uv  = textureCoordinate.xy;\n" +
            "   if (rand(vec2(fract(5.* uv))) > time){" +
            "       gl_FragColor = vec4(0.0, 0.0, 0.0, 0.8);\n" +
            "   }\n" +
            "   else{" +
            "       gl_FragColor = getTextureColor(inputImageTexture, textureCoordinate, textureOffsetXY,textureTimes, optical);\n" +
            "    }\n" +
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

    /**
     * Parameters that control the animation
     */
    MotionParams params;
    /**
     * Inverse output size passed to the shader as resolution
     */
    private float[] scale = new float[2];
    /**
     * animation time progress
     */
    private float progress = 0;

    /**
     * Filled in onInitialized, which has to run before onPreDraw uploads through them.
     */
    private int textureTimesLoc;
    private int textureOffsetXYLoc;
    private int opticalLoc;
    private int timeLoc;
    private int resolutionLoc;
    /**
     * Drawing offset vector
     */
    private float[] offset = {0.0f, 0.0f};
    /**
     * Drawing scale factor
     */
    private float scale2 = 1.0f;

    /**
     * Opacity factor passed to the shader
     */
    private float drift;

    /**
     * Creates a new instance of a flicker class
     *
     * @param params the motion parameters
     */
    public FlickerTransition(MotionParams params) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.params = params;

        resetState();
    }

    @Override
    public void onPreDraw(int frame) {
        super.onPreDraw(frame);

        // Stepped before upload, so the first draw already uses 0.05 and about 20 draws reach the
        // clamped 1.0. The shader shows the image where a per-fragment random value in 0..1 is at
        // or below progress and 0.8-alpha black elsewhere; the value comes from fract(5 * uv), so
        // the pattern repeats on a 5 by 5 grid, and at 1.0 every fragment shows the image.
        progress += 0.05f;
        if (progress > 1.0)
            progress = 1.0f;

        // The resolution uniform gets the inverse output size held in scale, not the pixel size.
        setFloatVec2(resolutionLoc, scale);
        setFloat(textureTimesLoc, scale2);
        setFloatVec2(textureOffsetXYLoc, offset);
        // The shader multiplies all four channels by optical, so drift dims colour and alpha
        // together.
        setFloat(opticalLoc, drift);
        setFloat(timeLoc, progress);

        // Scale compounds (rate 1.02 gives about 1.22 times base after 10 calls), while offset and
        // opacity move linearly by velocity and end value.
        scale2 *= params.getRate();
        float[] velocity = params.getVelocity();
        offset[0] += velocity[0];
        offset[1] += velocity[1];

        drift += params.getEndValue();

    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        resolutionLoc = GLES20.glGetUniformLocation(getProgram(), "resolution");
        textureTimesLoc = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
        textureOffsetXYLoc = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");
        opticalLoc = GLES20.glGetUniformLocation(getProgram(), "optical");
        timeLoc = GLES20.glGetUniformLocation(getProgram(), "time");

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // With the default ratios this is 1/width, e.g. 0.001 for 1000 pixels; the division is in
        // float, so a zero size gives Infinity rather than an exception.
        scale[0] = getWidthRatio() / width;
        scale[1] = getHeightRatio() / height;
    }

    @Override
    public void onSetup(boolean start, int iterationIndex, int frameIndex, int frameCount) {
        // resetState leaves progress alone, so the first iteration has to zero it here.
        if (iterationIndex == 0) {
            progress = 0;
            resetState();
        }
    }

    /**
     * Public and overridable, so a subclass can change the numerator used in onOutputSizeChanged.
     */
    public float getWidthRatio() {
        return 1.0f;
    }

    /**
     * Returns the same array that onPreDraw updates in place.
     */
    public float[] getOffset() {
        return this.offset;
    }

    public float getScale() {
        return this.scale2;
    }

    public float getHeightRatio() {
        return 1.0f;
    }


    void resetState() {
        float[] p = params.getPosition();
        offset[0] = p[0];
        offset[1] = p[1];
        scale2 = params.getBase();

        drift = params.getStartValue();
    }
}
