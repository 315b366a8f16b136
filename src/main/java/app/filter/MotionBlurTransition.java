package app.filter;

import android.opengl.GLES20;
import gpu.filter.BitmapFilter;

/**
 * Transition that transforms between two video frames by
 * applying motion blur to them
 */
public class MotionBlurTransition extends BitmapFilter {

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
     * Below progress 0.5 only inputImageTexture2 is drawn, blurred by progress * 2 along -x. From
     * 0.5 on only inputImageTexture is drawn, blurred by 1 - progress along +x. So at 0.5 the
     * second texture's blur is near 1.0 and the first's starts at 0.5, reaching 0 at 1.0. Each
     * pixel averages 7 samples at jittered x offsets (i + hash) / 7 * blur. Scaling is about the
     * centre: with times 2 and no offset, coordinate 0.75 maps to 1.0. Coordinates outside [0, 1]
     * are folded back by mirror, e.g. 1.2 becomes 0.8.
     */
    public static final String FRAGMENT_SHADER_SHOW = "  \n" +
            "precision highp float;" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform vec2 resolution;\n" +
            "uniform float textureTimes; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n" +
            "uniform float textureTimes2; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  textureOffsetXY2; // Ranges from 0.0 to 1.0\n" +
            "uniform float  progress; // Ranges from 0.0 to 1.0\n" +
            "varying highp vec2 textureCoordinate;\n" +

            "vec2 mirror(vec2 st){\n" +
            "    if (st.x < 0.0 || st.x > 1.0 ||\n" +
            "    st.y < 0.0 || st.y > 1.0) {\n" +
            "        if (st.x < 0.0) st.x = abs(st.x);\n" +
            "        if (st.y < 0.0) st.y = abs(st.y);\n" +
            "        if (st.x > 1.0) st.x = 1.0 - fract(st.x);\n" +
            "        if (st.y > 1.0) st.y = 1.0 - fract(st.y);\n" +
            "    }\n" +
            "    return st;\n" +
            "}" +
            "vec4 getTextureColor(sampler2D texture,  vec2 coordinate,   vec2 offsetXY, float times, float lod){\n" +
            "  vec2 textureuv = coordinate;\n" +
            "  vec4 origin = vec4(0.); \n" +
            "  textureuv = coordinate - offsetXY - 0.5; \n" +
            "  textureuv *=  times;\n" +
            "  textureuv += 0.5;\n" +
            "  textureuv = mirror(textureuv);\n" +
            "  origin = texture2D(texture, textureuv);\n" +
            "  return origin;" +
            "}\n" +
            "float hash13(vec3 p3)\n" +
            "{\n" +
            "    float  HASHSCALE1 = 443.8975;\n" +
            "\t p3  = fract(p3 * HASHSCALE1);\n" +
            "    p3 += dot(p3, p3.yzx + 19.19);\n" +
            "    return fract((p3.x + p3.y) * p3.z);\n" +
            "}\n" +
            "vec4 motionblur(sampler2D texture, vec2 uv,  float progress, vec2 textureOffsetXY, float times, float direct) {\n" +
            "    float SAMPLES_F = 7.;\n" +
            "    float SHARPNESS = 4.;\n" +
            "    int SAMPLES = int(SAMPLES_F);\n" +
            "    float r = progress;\n" +
            "    float d = (r * 2.0 * resolution.x) / SAMPLES_F;\n" +
            "    float lod = log2(max(d / SHARPNESS, 1.0));\n" +
            "     vec4 color = vec4(0.0, 0.0, 0.0, 0.0);  \n" +
            "    float cnt = 0.;\n" +
            "    for (float yi=0.; yi < SAMPLES_F; yi = yi + 1.)\n" +
            "    {\n" +
            "        float fi = float(yi);\n" +
            "        float rnd = hash13(vec3(uv.xy, fi));\n" +
            "        float f = (fi + rnd) /SAMPLES_F;\t\n" +
            "        f = (f)* r;\n" +
            "        color += getTextureColor(texture,uv + vec2(f * direct, 0.0),textureOffsetXY, times,  lod);\n" +
            "   " +
            "}" +
            "   return color/SAMPLES_F;\n" +
            "}\n" +
            "vec4 transition(vec2 uv,\tfloat progress ) {\n" +
            "    float easingTimeTo = progress; // Exponential_easeInOut(0.0, 1.0, 1.0, progress);\n" +
            "    vec2 toUv = uv; \n" +
            "    float blurTo = (1. - clamp(progress, 0., 1.));\n" +
            "    vec4 blurToColor = motionblur(inputImageTexture, toUv,  blurTo, textureOffsetXY, textureTimes, 1.);\n" +
            "    return blurToColor;\n" +
            "\n" +
            "}\n" +
            "vec4 transition2(vec2 uv, \tfloat progress ) {\n" +
            "    float easingTimeTo = progress; \n" +
            "    float blurFrom = progress;\n" +
            "    vec4 blurFromColor = motionblur(inputImageTexture2, uv,   blurFrom, textureOffsetXY2, textureTimes2, -1.);\n" +
            "    return blurFromColor;\n" +
            "\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "   vec2 uv = textureCoordinate.xy;\n" +
            "   if (progress < 0.5){\n" +
            "   vec4 col2 = transition2(uv, progress * 2.);\n" +
            "   gl_FragColor = col2;\n" +
            "}else{\n" +
            "   vec4 col = transition(uv,  progress);\n" +
            "    gl_FragColor = col;\n" +
            "}\n" +
            "}";

    /**
     * Motion parameters of the first texture
     */
    MotionParams paramsA;
    /**
     * Motion parameters of the second texture
     */
    MotionParams paramsB;


    /**
     * Uniform location of the output resolution
     */
    private int resolutionLoc;
    /**
     * Uniform location of the first texture's scale
     */
    private int textureTimesLoc;
    /**
     * Uniform location of the first texture's offset
     */
    private int textureOffsetXYLoc;
    /**
     * Uniform location of the second texture's scale
     */
    private int textureTimes2Loc;
    /**
     * Uniform location of the second texture's offset
     */
    private int textureOffsetXY2Loc;
    /**
     * Uniform location of the animation progress
     */
    private int progressLoc;

    /**
     * Transition progress, clamped to 1.0
     */
    private float progress;
    /**
     * Progress value at the first frame
     */
    private float progressBase;
    /**
     * Progress added per frame
     */
    private float progressStep;

    /**
     * Current offset of the first texture
     */
    private float[] offsetA = {0.0f, 0.0f};
    /**
     * Current offset of the second texture
     */
    private float[] offsetB = {0.0f, 0.0f};
    /**
     * Initial offset of the first texture
     */
    private float[] startOffsetA = {0.0f, 0.0f};
    /**
     * Initial offset of the second texture
     */
    private float[] startOffsetB = {0.0f, 0.0f};

    /**
     * Current scale factor of the first texture
     */
    private float scaleA = 1.0f;
    /**
     * Initial scale factor of the first texture
     */
    private float startScaleA;
    /**
     * Current scale factor of the second texture
     */
    private float scaleB = 1.0f;
    /**
     * Initial scale factor of the second texture
     */
    private float startScaleB;

    /**
     * Total animation frame count
     */
    private float frames = 30.0f;
    /**
     * Output resolution passed to the shader
     */
    private float[] resolution = new float[2];

    /**
     * Creates a motion blur transition
     *
     * @param paramsA motion parameters of the first texture
     * @param paramsB motion parameters of the second texture
     * @param frames  frames to render the transition
     */
    public MotionBlurTransition(MotionParams paramsA, MotionParams paramsB, int frames) {
        super(VERTEX_SHADER, FRAGMENT_SHADER_SHOW);
        this.paramsA = paramsA;
        this.paramsB = paramsB;

        // A frame count of zero or less keeps the default of 30. This also keeps progressStep in
        // reset from dividing by zero.
        if (frames > 0)
            this.frames = frames;

        // reset reads both parameter sets, so neither may be null here.
        reset();
    }

    @Override
    public void onPreDraw(int frame) {
        super.onPreDraw(frame);

        // Progress is derived from the frame number rather than accumulated, so frames may be
        // drawn in any order. With 30 frames, frame 15 gives 0.5. Only the upper end is clamped,
        // so a negative frame gives negative progress.
        progress = progressBase + progressStep * frame;
        if (progress > 1.0) {
            progress = 1.0f;
        }

        // Scale and offsets uploaded here were computed by the previous call, or by reset, so they
        // trail progress by one call. The first draw after reset always uses the start values.
        setFloatVec2(resolutionLoc, resolution);
        setFloat(textureTimesLoc, scaleA);
        setFloatVec2(textureOffsetXYLoc, offsetA);
        setFloat(textureTimes2Loc, scaleB);
        setFloatVec2(textureOffsetXY2Loc, offsetB);
        setFloat(progressLoc, progress);

        // Scale grows geometrically from the start value by frame number. Base 1.0, rate 1.01 and
        // frame 10 give about 1.105.
        scaleA = (float) (startScaleA * Math.pow(paramsA.getRate(), frame));
        scaleB = (float) (startScaleB * Math.pow(paramsB.getRate(), frame));

        float [] velA = paramsA.getVelocity();
        // Offsets move linearly with the frame number from the start position.
        offsetA[0]  = startOffsetA[0] + velA[0] * frame;
        offsetA[1]  = startOffsetA[1] +velA[1] * frame;

        float [] velB = paramsB.getVelocity();
        offsetB[0]  = startOffsetB[0] + velB[0] * frame;
        offsetB[1]  = startOffsetB[1] + velB[1] * frame;

    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        // A name missing from the linked program yields -1, and GL ignores uniform writes to
        // location -1.
        resolutionLoc = GLES20.glGetUniformLocation(getProgram(), "resolution");
        textureTimesLoc = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
        textureOffsetXYLoc = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");
        textureTimes2Loc = GLES20.glGetUniformLocation(getProgram(), "textureTimes2");
        textureOffsetXY2Loc = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY2");
        progressLoc = GLES20.glGetUniformLocation(getProgram(), "progress");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Resolution is kept in output pixels.
        resolution[0] = super.getOutputWidth();
        resolution[1] = super.getOutputHeight();
    }

    @Override
    public void onSetup(boolean start, int iterationIndex, int frameIndex, int frameCount) {
        // Start values are reloaded from the parameter sets only on the first iteration.
        if (iterationIndex == 0)
            reset();
    }

    /**
     * Returns the motion parameters of the second texture
     * @return motion parameters of the second texture
     */
    public MotionParams getParamsB() {
        return paramsB;
    }

    /**
     * Initializes all transition params
     */
    public void reset() {

        // Positions are copied element by element, so the start and current offsets never share an
        // array with the parameter set.
        float[] p1 = paramsA.getPosition();
        startOffsetA[0] = p1[0];
        startOffsetA[1] = p1[1];
        offsetA[0] = startOffsetA[0];
        offsetA[1] = startOffsetA[1];

        float[] p2 = paramsB.getPosition();
        startOffsetB[0] = p2[0];
        startOffsetB[1] = p2[1];
        offsetB[0] = startOffsetB[0];
        offsetB[1] = startOffsetB[1];

        scaleA = startScaleA = paramsA.getBase();
        scaleB = startScaleB = paramsB.getBase();


        this.progressBase = 0;
        // Progress reaches 1.0 at frame == frames. With 30 frames each frame adds about 0.0333.
        this.progressStep = 1.0f / (frames);
    }
}
