/*
 * Switches between two textures behind a wavy vertical glitch band that sweeps left to right. Each
 * texture has its own MotionParams: paramsA's scale, offset and opacity feed the textureTimes,
 * textureOffsetXY and optical uniforms used to sample inputImageTexture2, and paramsB's feed the
 * matching "2" uniforms used for inputImageTexture. resetParams, called by the constructor and by
 * the first iteration of onSetup, takes both sets from the params and rewinds time. Each onPreDraw
 * uploads everything, then steps scales geometrically, offsets and opacities linearly and time by
 * a fixed 0.026.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.BitmapFilter;

/**
 * Transition that sweeps a noisy glitch line across the frame
 */
public class GlitchLineTransition extends BitmapFilter {

    public static final String FRAGMENT_SHADER =
            "precision highp float;" +
                    "uniform float time; // Ranges from 0.0 to 1.0\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform vec2 resolution;\n" +
                    "uniform float optical;\n" +
                    "uniform float textureTimes; // Ranges from 0.0 to 1.0\n" +
                    "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform float optical2;\n" +
                    "uniform float textureTimes2; // Ranges from 0.0 to 1.0\n" +
                    "uniform vec2  textureOffsetXY2; // Ranges from 0.0 to 1.0\n" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "vec2 getTextureuv(vec2 coordinate,   vec2 offsetXY, float times){\n" +
                    "  vec2 textureuv = coordinate;\n" +
                    "  textureuv.x = coordinate.x - offsetXY.x + (1./times - 1.) * 0.5; \n" +
                    "  textureuv.y = coordinate.y - offsetXY.y + (1./times - 1.) * 0.5; \n" +
                    "  textureuv  *=  times;\n" +
                    "  return textureuv;\n" +
                    "}\n" +

                    "vec4 getTextureColorbyUv(sampler2D texture,  vec2 textureuv, float opt){\n" +
                    "  vec4 origin = vec4(0.); \n" +
                    "  float textureTx = step(0., textureuv.x);\n" +
                    "  float textureTx1 = step(0., 1. - textureuv.x);\n" +
                    "  float textureTy =  step(0., textureuv.y);\n" +
                    "  float textureTy1 = step(0., 1. - textureuv.y);\n" +
                    "  origin = texture2D(texture, textureuv) * textureTx * textureTx1 * textureTy * textureTy1;\n" +
                    "  return origin * opt;" +
                    "}\n" +

                    "vec4 getTextureColor(sampler2D texture,  vec2 coordinate,   vec2 offsetXY, float times, float opt){\n" +
                    "  vec2 textureuv =  getTextureuv(coordinate, offsetXY, times); \n" +
                    " " +
                    "  return getTextureColorbyUv(texture, textureuv, opt);\n" +
                    "" +
                    "}" +
                    "" +
                    "" +
                    "float plot(vec2 st, float pct){\n" +
                    "    return  1. - smoothstep( 0.001, 0.001 + 0.2, abs(st.x -pct)); \n" +
                    "}" +
                    "" +
                    "" +
                    "float rand(vec2 p) {\n" +
                    "\treturn fract(fract(fract(sin(dot(p, vec2(12.9898, 78.233))) * 105.5453) * 112.5453) * 115.5453);\n" +
                    "}\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "   vec2 uv  = textureCoordinate.xy;\n" +
                    "   vec2 textureuv2  = getTextureuv(textureCoordinate, textureOffsetXY2, textureTimes2);" +
                    "   vec4 srcColor = getTextureColorbyUv(inputImageTexture, textureuv2, optical2);" +
                    "   vec4 color2;\n" +
                    "   float y  =  0.01*( (sin(10. * 3.14 * uv.y))) + 0.02 * sin(6. * 3.14 * uv.y);\n" +
                    "   float pct = plot(uv - time, y);\n" +
                    "   float r = rand(uv * 10.);\n" +
                    "   r = smoothstep(0.2, 1., r);\n" +
                    "   float r1 = rand(uv * 5. + 1.25);\n" +
                    "   r1 = smoothstep(0.6, 1., r1);\n" +
                    "   //color2 = mix(srcColor, vec4(0.0, 0.0, 0.0, 1.), r * pct);\n" +
                    "  vec4 color1  = getTextureColor(inputImageTexture2, textureCoordinate, textureOffsetXY,textureTimes, optical);\n" +
                    "   color1 = mix(color1, vec4(0.0, 0.0, 0.0, 1.), r * pct);\n" +
                    "  float t = smoothstep(uv.x - 0.1, uv.x + 0.1, time);\n" +
                    "    srcColor = mix(color1, srcColor, t);\n" +
                    "    srcColor = mix(srcColor, vec4(0.17, 0.0, 0.0, 1.), r * pct);\n" +
                    "    gl_FragColor = mix(srcColor, vec4(1., 1., 1., 1.), r1 * pct);\n" +
                    "\n" +
                    "}";
    /**
     * Motion parameters bound to the textureTimes and textureOffsetXY uniforms
     */
    private MotionParams paramsA;

    /**
     * Motion parameters bound to the textureTimes2 and textureOffsetXY2 uniforms
     */
    private MotionParams paramsB;
    /**
     * Holds 1/width and 1/height from onOutputSizeChanged, not pixel counts.
     */
    private float[] resolution = new float[2];

    /**
     * Looked up in onInitialized; onPreDraw needs them set first.
     */
    private int resolutionLoc;
    private int textureTimesLoc;
    private int textureOffsetXYLoc;
    private int opticalLoc;
    private int textureTimes2Loc;
    private int textureOffsetXY2Loc;
    private int optical2Loc;
    private int timeLoc;
    /**
     * Drawing offset vector
     */
    private float[] offsetA = {0.0f, 0.0f};
    /**
     * Drawing scale factor
     */
    private float scaleA = 1.0f;
    /**
     * Drawing offset vector of the second parameter set
     */
    private float[] offsetB = {0.0f, 0.0f};
    /**
     * Drawing scale factor of the second parameter set
     */
    private float scaleB = 1.0f;

    /**
     * Opacity factor of the first parameter set
     */
    private float driftA;
    /**
     * Opacity factor of the second parameter set
     */
    private float driftB;

    /**
     * Animation time passed to the shader
     */
    private float time;

    private float phase = 0.0f;


    /**
     * Creates a glich animation transition
     *
     * @param paramsA The parameters used to draw animation
     * @param paramsB The parameters used to draw animation
     */
    public GlitchLineTransition(MotionParams paramsA, MotionParams paramsB) {
        super(FRAGMENT_SHADER);
        this.paramsA = paramsA;
        this.paramsB = paramsB;

        resetParams();
    }

    /**
     * Copies each params' position, base and start value into the working fields and restarts time
     * at 0 with a step of 0.026 per frame.
     */
    void resetParams() {
        float[] p1 = paramsA.getPosition();
        offsetA[0] = p1[0];
        offsetA[1] = p1[1];
        scaleA = paramsA.getBase();
        driftA = paramsA.getStartValue();

        float[] p2 = paramsB.getPosition();
        offsetB[0] = p2[0];
        offsetB[1] = p2[1];
        scaleB = paramsB.getBase();
        driftB = paramsB.getStartValue();

        time = 0.0f;
        timeStep = 0.026f;
    }

    /**
     * Declared below the methods, but field initializers run before the constructor body, so this
     * 0 is assigned before the constructor's resetParams sets 0.026 and does not overwrite it.
     */
    private float timeStep = 0.0f;

    @Override
    public void onPreDraw(int frame) {
        super.onPreDraw(frame);

        // Upload comes before stepping, so draw n after a reset sees time 0.026 × (n − 1).
        setFloatVec2(resolutionLoc, resolution);
        setFloat(textureTimesLoc, scaleA);
        setFloatVec2(textureOffsetXYLoc, offsetA);
        setFloat(opticalLoc, driftA);
        setFloat(textureTimes2Loc, scaleB);
        setFloatVec2(textureOffsetXY2Loc, offsetB);
        setFloat(optical2Loc, driftB);
        // In the shader, t = smoothstep(x − 0.1, x + 0.1, time) is 1 once time is 0.1 past x, so
        // pixels left of the sweep show inputImageTexture and pixels right of it show
        // inputImageTexture2. The right edge is fully switched once time exceeds 1.1, which takes
        // 43 steps (1.118). Around x = time + y, where y = 0.01 sin(10π v) + 0.02 sin(6π v) bends
        // the line by the vertical position v, a band whose weight reaches zero 0.201 away gets
        // noise that darkens inputImageTexture2, tints towards dark red and adds sparse white
        // specks.
        setFloat(timeLoc, time);

        // Scales compound per call (base × rate^n after n calls), while offsets and opacities add
        // their velocity and end value each time.
        scaleA *= paramsA.getRate();
        float[] velA = paramsA.getVelocity();
        offsetA[0] += velA[0];
        offsetA[1] += velA[1];
        driftA += paramsA.getEndValue();

        scaleB *= paramsB.getRate();
        float[] velB = paramsB.getVelocity();
        offsetB[0] += velB[0];
        offsetB[1] += velB[1];

        // The x offset of the second set is capped at 0, so a positive velocity moves it only
        // until it reaches 0; a start of -0.3 with velocity 0.05 stops after six frames.
        if (offsetB[0] > 0.0)
            offsetB[0] = 0;

        driftB += paramsB.getEndValue();
        // Time has no upper clamp: the band moves past the right edge and stops touching any pixel
        // once time exceeds about 1.23 (1 + 0.201 + 0.03).
        time += timeStep;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        resolutionLoc = GLES20.glGetUniformLocation(getProgram(), "resolution");
        textureTimesLoc = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
        textureOffsetXYLoc = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");
        opticalLoc = GLES20.glGetUniformLocation(getProgram(), "optical");
        textureTimes2Loc = GLES20.glGetUniformLocation(getProgram(), "textureTimes2");
        textureOffsetXY2Loc = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY2");
        optical2Loc = GLES20.glGetUniformLocation(getProgram(), "optical2");
        timeLoc = GLES20.glGetUniformLocation(getProgram(), "time");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // With both ratios at 1 this is 1/width, e.g. 0.0005 for 2000 pixels; a zero size gives
        // Infinity because the division is in float.
        resolution[0] = getWidthRatio() / width;
        resolution[1] = getHeightRatio() / height;
    }

    @Override
    public void onSetup(boolean start, int iterationIndex, int frameIndex, int frameCount) {

        // Only the first iteration restarts; later ones keep animating from the current values,
        // time included.
        if (iterationIndex == 0) {
            resetParams();
        }
    }

    /**
     * Public and overridable, so a subclass can change the numerator of the resolution ratio.
     */
    public float getWidthRatio() {
        return 1.0f;
    }

    public float getHeightRatio() {
        return 1.0f;
    }
}
