/*
 * Draws one image through a shader that scales and shifts it inside the frame and reveals it with
 * a soft left-to-right alpha wipe, then fades it out. The constructor and the first iteration of
 * onSetup call resetState, which takes offset and scale from the MotionParams and rewinds time and
 * the frame counter. Each onPreDraw uploads the current values before advancing them, so a draw
 * shows the state left by the previous call. After 110 frames the wipe stops and opacity starts to
 * fall.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.ImageFilter;

/**
 * Transition that reveals the frame with a soft horizontal wipe and later fades it out
 */
public class FadeTransition extends ImageFilter {

    /**
     * Initial animation time
     */
    float initialTime;
    /**
     * Animation time step we take on each frame
     */
    float timeStep;
    /**
     * Animation time passed to the shader
     */
    float time;

    /**
     * Fragment shader with horizontal wipe and zoom
     */
    public static final String FRAGMENT_SHADER =
            "precision lowp float;\n" +
            "uniform vec2 resolution;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float optical;\n" +
            "uniform float time; // Ranges from 0.0 to 1.0\n" +
            "uniform float textureTimes; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n" +
            "varying  vec2 textureCoordinate;\n" +
            "vec4 getTextureColor(sampler2D texture, vec2 coordinate, vec2 offsetXY, float times, float opt){\n" +
            "  vec2 textureuv = textureCoordinate;\n" +
            "  vec4 origin = vec4(0.); \n" +
            "  textureuv.x = coordinate.x - offsetXY.x + (1./times - 1.) * 0.5; \n" +
            "  textureuv.y = coordinate.y - offsetXY.y + (1./times - 1.) * 0.5; \n" +
            "  textureuv  *=  times;\n" +
            "  float textureTx = step(0., textureuv.x);\n" +
            "  float textureTx1 = step(0., 1. - textureuv.x);\n" +
            "  float textureTy =  step(0., textureuv.y);\n" +
            "  float textureTy1 = step(0., 1. - textureuv.y);\n" +
            "  origin = texture2D(texture, textureuv) * textureTx * textureTx1 * textureTy * textureTy1;\n" +
            "  return origin;" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "   vec2 uv= gl_FragCoord.xy / resolution;\n" +
            "   vec2 p = uv;\n" +
            "   vec4 color = getTextureColor(inputImageTexture, textureCoordinate, textureOffsetXY,textureTimes, optical);\n" +
            "   float t = 1. - smoothstep(0., .5,   uv.x - time);\n" +
            "   t = clamp(t, 0., 1.);\n" +
            "   gl_FragColor = vec4(color.rgb,  t * color.a * optical); \n" +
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
    private MotionParams params;
    /**
     * Opacity factor passed to the shader
     */
    private float fade;
    /**
     * Uniform locations are looked up in onInit; onPreDraw uploads through them, so onInit has to
     * run first.
     */
    private int textureTimesLoc;
    private int textureOffsetXYLoc;
    private int opticalLoc;
    private int timeLoc;
    private int resolutionLoc;
    /**
     * Output size passed to the shader
     */
    private float[] resolution = new float[2];
    /**
     * Drawing offset vector
     */
    private float[] offset = {0.0f, 0.0f};
    /**
     * Drawing scale factor
     */
    private float scale = 1.0f;
    /**
     * Stores the number of frame we've drawn already
     */
    private float frameCount = 0;


    /**
     * Creates a fade transition with default motion parameters
     */
    public FadeTransition() {
        this(new MotionParams(1.0f, 1.0f,
                new float[]{0, 0},
                new float[]{0, 0},
                1.0f,
                0));
    }

    /**
     * Creates a fade transition
     */
    public FadeTransition(MotionParams params) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.params = params;
        // Starting below zero puts the wipe edge left of the frame: with time -0.3 the alpha at x
        // = 0 is 1 - smoothstep(0, 0.5, 0.3), about 0.35, so the first draw is already partly
        // visible.
        this.initialTime = -0.3f;
        this.timeStep = 0.005f;
        resetState();
    }

    @Override
    public void onPreDraw(int frame) {
        super.onPreDraw(frame);

        setFloatVec2(resolutionLoc, resolution);
        // The shader scales about the centre and zeroes samples outside 0..1: with scale 2 and
        // zero offset, coordinate 0.25 maps to 0 and 0.75 maps to 1, so the image fills the middle
        // half with transparent borders.
        setFloat(textureTimesLoc, scale);
        setFloatVec2(textureOffsetXYLoc, offset);
        setFloat(opticalLoc, fade);
        // Alpha is 1 - smoothstep(0, 0.5, x - time), so pixels at or left of x = time are opaque
        // and opacity reaches zero half a frame width further right.
        setFloat(timeLoc, time);

        time += timeStep;

        // frameCount rises by exactly 1 from 0, so this equality holds once, on the 111th call;
        // time is then about 0.81 and freezes there, and the -0.08 end value starts the fade-out.
        if (frameCount == 110) {
            timeStep = 0;
            params.setEndValue(-0.08f);
        }

        frameCount++;
        // Until then the end value is 0 from resetState, so fade stays 1; afterwards it runs 1,
        // 0.92, 0.84, and only the upper bound is clamped.
        fade += params.getEndValue();
        if (fade > 1.0f)
            fade = 1.0f;

    }

    @Override
    public void onInit() {
        super.onInit();

        resolutionLoc = GLES20.glGetUniformLocation(getProgram(), "resolution");
        textureTimesLoc = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
        textureOffsetXYLoc = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");
        opticalLoc = GLES20.glGetUniformLocation(getProgram(), "optical");
        timeLoc = GLES20.glGetUniformLocation(getProgram(), "time");

    }


    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Pixel size is needed because the shader divides gl_FragCoord by it to place the wipe.
        super.onOutputSizeChanged(width, height);
        resolution[0] = super.getOutputWidth();
        resolution[1] = super.getOutputHeight();
    }

    @Override
    public void onSetup(boolean start, int iterationIndex, int frameIndex, int frameCount) {
        if (iterationIndex == 0) {
            resetState();
        }
    }

    /**
     * Also writes end value 0 and start value 1 into the MotionParams passed in, and sets the
     * per-frame time step to 0.01.
     */
    public void resetState() {
        float[] p = params.getPosition();
        offset[0] = p[0];
        offset[1] = p[1];
        scale = params.getBase();
        params.setEndValue(0.f);
        params.setStartValue(1.0f);
        fade = params.getStartValue();
        frameCount = 0;
        timeStep = 0.01f;
        time = initialTime;
    }
}
