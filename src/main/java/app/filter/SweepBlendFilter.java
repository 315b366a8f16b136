/*
 * Shows the second image inside a centred rectangle that grows with time, over the first image,
 * with each image scaled, shifted and faded by its own MotionParams. onPreDraw uploads the stored
 * values, then advances them one step by adding or multiplying. The state therefore depends on how
 * many draws have happened since onSetup with index 0 last set time to initialTime and reloaded
 * the frame-zero values.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.BitmapFilter;

/**
 * Reveals the second texture inside a centered rectangle that grows as time advances.
 */

public class SweepBlendFilter extends BitmapFilter {
    private final static String Vert = "" +
            "attribute vec4 position;\n" +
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
     * p runs from -1 to 1, with x stretched by the aspect ratio. The second image shows where
     * |p.y| < time and |p.x| < time * aspectRatio, which in uv terms is a middle fraction time of
     * both width and height. With time 0.5 the rectangle spans uv 0.25 to 0.75 on each axis, and
     * from time 1 on it covers the whole output; smoothstep softens the edge over 0.0025.
     */
    private final static String Frag1 = "" +
            "precision highp float;" +
            "uniform float time; // Ranges from 0.0 to 1.0\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform vec2 resolution;\n" +
            "uniform float optical;\n" +
            "uniform float textureTimes; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n" +
            "uniform float optical2;\n" +
            "uniform float textureTimes2; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  textureOffsetXY2; // Ranges from 0.0 to 1.0\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "vec4 getTextureColor(sampler2D texture, " +
            " vec2 coordinate, " +
            "  vec2 offsetXY, float times, float opt){\n" +
            "  vec2 textureuv = coordinate;\n" +
            "  vec4 origin = vec4(0.); \n" +
            "  " +
            "textureuv.x = coordinate.x - offsetXY.x + (1./times - 1.) * 0.5; \n" +
            "  textureuv.y = coordinate.y - offsetXY.y + (1./times - 1.) * 0.5; \n" +
            "  textureuv  *=  times;\n" +
            "  float textureTx = step(0., textureuv.x);\n" +
            "  float textureTx1 = step(0., 1. - textureuv.x);\n" +
            "  float textureTy =  step(0., textureuv.y);\n" +
            "  float textureTy1 = step(0., 1. - textureuv.y);\n" +
            "  origin = texture2D(texture, textureuv) * textureTx * " +
            "textureTx1 * textureTy * textureTy1;\n" +
            "  return origin * opt;}\n" +
            "  void main()\n" +
            "  {\n" +
            "       vec2 uv= gl_FragCoord.xy / resolution;\n" +
            "       float aspectRatio =  resolution.x/ resolution.y;\n" +
            "       vec2 p = uv * 2.0  - 1.0;\n" +
            "       p.x *= aspectRatio;\n" +
            "       float y =  0.;\n" +
            "       float dist = abs(p.y - y) - time;\n" +
            "       float t = 1. - smoothstep(0., 0.0025, dist);\n" +
            "       float x = 0.;\n" +
            "       float dist1 = abs(p.x - x) - (time * aspectRatio);\n" +
            "       float t1 = 1. - smoothstep(0., 0.0025, dist1);\n" +
            "       float t2 = min(t, t1);\n" +
            "       vec4 color  = getTextureColor(inputImageTexture, " +
            "textureCoordinate, textureOffsetXY,textureTimes, optical);\n" +
            "       vec4 color2 = getTextureColor(inputImageTexture2, " +
            "textureCoordinate, textureOffsetXY2,textureTimes2, optical2);\n" +
            "       gl_FragColor = mix(color, color2,t2);\n" +
            "  }\n";

    /**
     * Uniform locations, looked up in onInit; onPreDraw uploads through them.
     */
    private int timeLocation;
    private int resolutionLocation;
    private int textureTimesLocation;
    private int textureOffsetLocation;
    private int opticalLocation;
    private int textureTimes2Location;
    private int textureOffset2Location;
    private int optical2Location;

    private float[] resolution = new float[2];
    private float[] textureOffset = { 0f, 0f };
    private float textureTimes = 1f;
    private float[] textureOffset2 = { 0f, 0f };
    private float textureTimes2 = 1f;
    // Current sweep time, advanced by timeStep on every draw
    float time;

    MotionParams primaryParams;
    MotionParams secondaryParams;

    /**
     * The value that time is set back to in onSetup for index 0.
     */
    float initialTime;
    /**
     * Added to time on each draw: initialTime 0 and timeStep 0.025 upload 1.0 on the 41st draw.
     */
    float timeStep;

    private float opticalOffset2;
    private float opticalOffset;

    public SweepBlendFilter() {
        // Default params give scale 1 with rate 1, no offset or motion, and opacity 1 with step 0.
        // With initialTime and timeStep both 0 the rectangle has no size, so the first image fills
        // the output.
        this(new MotionParams(1.0f, 1.0f,
                new float[] { 0f, 0f }, new float[] { 0f, 0f }, 1.0f, 0.0f), new MotionParams(1.0f, 1.0f,
                new float[] { 0f, 0f }, new float[] { 0f, 0f }, 1.0f, 0.0f), 0, 0);
    }

    /**
     * @param primaryValues the params of the first image
     * @param secondaryValues the params of the second image
     */
    public SweepBlendFilter(MotionParams primaryValues, MotionParams secondaryValues,
            float initialTime, float timeStep) {
        super(Vert, Frag1);
        this.primaryParams = primaryValues;
        this.secondaryParams = secondaryValues;

        this.initialTime = initialTime;
        this.timeStep = timeStep;

        // This load gives the first draw valid values before onSetup; time stays 0 until onSetup
        // copies initialTime into it.
        loadInitialState();
    }

    public MotionParams getSecondaryParams() {
        return secondaryParams;
    }

    /**
     * Restores offsets, scales and opacities from the params' position, base and startValue; it
     * does not touch time.
     */
    public void loadInitialState() {
        // primaryParams
        float[] currentPosition = primaryParams.getPosition();
        textureOffset[0] = currentPosition[0];
        textureOffset[1] = currentPosition[1];
        textureTimes = primaryParams.getBase();
        opticalOffset = primaryParams.getStartValue();

        // secondParams
        float[] currentPosition2 = secondaryParams.getPosition();
        textureOffset2[0] = currentPosition2[0];
        textureOffset2[1] = currentPosition2[1];
        textureTimes2 = secondaryParams.getBase();
        opticalOffset2 = secondaryParams.getStartValue();
    }

    /**
     * Only uploads the uniform; the time field is unchanged, and onPreDraw uploads the field again
     * on its next call.
     */
    public void setTime(float time) {
        setFloat(timeLocation, time);
    }

    @Override
    public void onPreDraw(int textureId) {
        super.onPreDraw(textureId);
        // Uploads come before the updates below, so each draw shows the state from before this
        // call's step.
        setTime(this.time);
        setFloatVec2(resolutionLocation, resolution);

        setFloat(textureTimesLocation, textureTimes);
        setFloatVec2(textureOffsetLocation, textureOffset);
        setFloat(opticalLocation, opticalOffset);

        setFloat(textureTimes2Location, textureTimes2);
        setFloatVec2(textureOffset2Location, textureOffset2);
        setFloat(optical2Location, this.opticalOffset2);

        // Each call advances by exactly one step, so skipped or repeated draws shift the timing.
        time += timeStep;

        // Repeated multiplication gives base * rate^n after n draws; for example, base 1 and rate
        // 0.99 give about 0.904 after 10 draws.
        textureTimes *= primaryParams.getRate();

        float[] velocity = primaryParams.getVelocity();
        // The offset moves by velocity on each draw, and the opacity by endValue on each draw.
        textureOffset[0] += velocity[0];
        textureOffset[1] += velocity[1];

        opticalOffset += primaryParams.getEndValue();


        textureTimes2 *= secondaryParams.getRate();

        float[] velocity2 = secondaryParams.getVelocity();
        textureOffset2[0] += velocity2[0];
        textureOffset2[1] += velocity2[1];

        opticalOffset2 += secondaryParams.getEndValue();
    }

    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        resolutionLocation = GLES20.glGetUniformLocation(getProgram(), "resolution");

        textureTimesLocation = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
        textureOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");
        opticalLocation = GLES20.glGetUniformLocation(getProgram(), "optical");

        textureTimes2Location = GLES20.glGetUniformLocation(getProgram(), "textureTimes2");
        textureOffset2Location = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY2");
        optical2Location = GLES20.glGetUniformLocation(getProgram(), "optical2");
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);

        // Read back after the superclass has handled the new size; the shader uses it to normalise
        // gl_FragCoord and to get the aspect ratio.
        resolution[0] = super.getOutputWidth();
        resolution[1] = super.getOutputHeight();
    }

    @Override
    public void onSetup(boolean multi, int textureCount, int index, int weight) {

        // Only index 0 restarts the sweep and the motion; other indices continue from the current
        // state.
        if (index == 0) {
            time = initialTime;
            loadInitialState();
        }


    }

    public MotionParams getPrimaryParams() {
        return primaryParams;
    }

    /**
     * Returns the live array, which onPreDraw updates in place.
     */
    public float[] getTextureOffset2() {
        return textureOffset2;
    }
}
