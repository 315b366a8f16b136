/*
 * Crossfades two textures, each scaled about the centre, shifted and multiplied by a brightness
 * factor. mixVal 0 shows the inputImageTexture term, driven by firstParams, and 1 shows the
 * inputImageTexture2 term, driven by secondParams. State advances by a fixed amount on every draw
 * call regardless of time. reset seeds it from the params, onSetup with index 0 restores
 * startProgress and calls reset, and onPreDraw uploads the current values before stepping them, so
 * each draw shows the previous call's state.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.BitmapFilter;

public class SimpleMixFilter extends BitmapFilter {


    MotionParams firstParams;
    MotionParams secondParams;
    private float optical2;
    private int mixValLocation;
    private int timesLocation;
    private int offsetLocation;
    private int opticalLocation;
    private int times2Location;
    private int offset2Location;
    private int optical2Location;
    private String logTag = "QuanoViaLog";
    private float progressStep;
    private float progress;
    private float startProgress;
    private float[] offset = {0f, 0f};
    private float times = 1f;
    private float optical;
    private float[] offset2 = {0f, 0f};
    private float times2 = 1f;

    /**
     * Both sets have zero position and velocity, and a start progress and step of 0 hold mixVal at
     * 0, so the output is the first texture's term alone.
     */
    public SimpleMixFilter() {
        this(new MotionParams(1.0f, 1.0f, new float[] {0f, 0f}, new float[] {0f, 0f}, 1.0f, 0f),
                new MotionParams(1.0f, 1.0f, new float[] {0f, 0f}, new float[] {0f, 0f}, 1, 0f),
                0.0f,
                0.0f);
    }

    public SimpleMixFilter(MotionParams firstParams, MotionParams secondParams, float startProgress, float progressStep) {
        // getTextureColor maps a coordinate to (coordinate - offset + (1/times - 1) * 0.5) *
        // times, which fixes the centre: with times 2, output 0.25..0.75 covers the whole texture.
        // Pixels mapped outside 0..1 are zeroed by the step() factors.
        super("precision highp float;\n" +
                "\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " uniform float mixVal; // Ranges from 0.0 to 1.0\n" +
                "uniform float optical;\n" +
                "uniform float textureTimes; // Ranges from 0.0 to 1.0\n" +
                "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n" +
                "uniform float optical2;\n" +
                "uniform float textureTimes2; // Ranges from 0.0 to 1.0\n" +
                "uniform vec2  textureOffsetXY2; // Ranges from 0.0 to 1.0\n" +
                "varying vec2 textureCoordinate;\n" +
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
                "void main(void) {\n" +
                " vec4 color  = getTextureColor(inputImageTexture, textureCoordinate, textureOffsetXY,textureTimes, optical);\n" +
                " vec4 color2 = getTextureColor(inputImageTexture2, textureCoordinate, textureOffsetXY2,textureTimes2, optical2);\n" +
                " gl_FragColor = mix(color, color2, mixVal);\n" +
                "}");

        this.progressStep = progressStep;
        this.startProgress = startProgress;
        this.firstParams = firstParams;
        this.secondParams = secondParams;
        reset();
    }

    public MotionParams getSecondParams() {
        return secondParams;
    }

    /**
     * Writes into the existing offset arrays, so the array that getOffset returns stays the same
     * object; progress is left to onSetup.
     */
    public void reset() {
        float[] position = firstParams.getPosition();
        offset[0] = position[0];
        offset[1] = position[1];
        times = firstParams.getBase();
        optical = firstParams.getStartValue();


        float[] position2 = secondParams.getPosition();
        offset2[0] = position2[0];
        offset2[1] = position2[1];
        times2 = secondParams.getBase();
        optical2 = secondParams.getStartValue();
    }

    @Override
    public void onPreDraw(int time) {
        super.onPreDraw(time);

        // Clamped before upload; the later increment can push the field past 1 between calls.
        if (progress > 1.0) {
            progress = 1.0f;
        }

        setFloat(mixValLocation, progress);
        setFloat(timesLocation, times);
        setFloatVec2(offsetLocation, offset);
        setFloat(opticalLocation, optical);
        setFloat(times2Location, times2);
        setFloatVec2(offset2Location, offset2);
        setFloat(optical2Location, optical2);

        // Offsets and brightness grow by a fixed amount on each call: a velocity of 0.02 moves 0.2
        // in 10 calls.
        float[] vel1 = firstParams.getVelocity();
        offset[0] +=vel1[0];
        offset[1] +=vel1[1];
        optical += firstParams.getEndValue();
        progress += progressStep;
        // Scales compound on each call: a rate of 0.99 gives about 0.605 times the base after 50
        // calls.
        times *= firstParams.getRate();
        times2 *= secondParams.getRate();
        float[] vel2 = secondParams.getVelocity();
        offset2[0] +=vel2[0];
        offset2[1] +=vel2[1];
        optical2 += secondParams.getEndValue();
    }

    @Override
    public void onInit() {
        // Runs after super.onInit so that getProgram refers to the built program; a name that is
        // not an active uniform gives -1.
        super.onInit();

        mixValLocation = GLES20.glGetUniformLocation(getProgram(),
                "mixVal");

        timesLocation = GLES20.glGetUniformLocation(getProgram(),
                "textureTimes");

        offsetLocation = GLES20.glGetUniformLocation(getProgram(),
                "textureOffsetXY");

        opticalLocation = GLES20.glGetUniformLocation(getProgram(),
                "optical");

        times2Location = GLES20.glGetUniformLocation(getProgram(),
                "textureTimes2");

        offset2Location = GLES20.glGetUniformLocation(getProgram(),
                "textureOffsetXY2");

        optical2Location = GLES20.glGetUniformLocation(getProgram(),
                "optical2");

    }

    @Override
    public void onSetup(boolean repeat, int index, int maxCountInsets, int currentTimes) {
        // Only index 0 restarts; later indexes keep accumulating from the current state.
        if (index == 0) {
            progress = startProgress;
            reset();
        }
    }

    /**
     * Returns offset2, the second texture's live offset array, so a caller's writes change what
     * the next onPreDraw uploads.
     */
    public float[] getOffset() {
        return offset2;
    }

    public MotionParams getFirstParams() {
        return firstParams;
    }
}
