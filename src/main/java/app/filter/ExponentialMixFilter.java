/*
 * Blends two textures in a fragment shader, each scaled about the centre, shifted and multiplied
 * by its own brightness factor, with mixVal fading from the second texture's term at 0 to the
 * first's at 1. The constructor stores two MotionParams sets and the progress settings, then calls
 * reset to seed the per-texture state. onInit looks up the uniform locations, and onSetup with
 * index 0 restarts the sequence. Each onPreDraw(time) uploads the current state first and only
 * then derives the next state from time, so a draw uses values computed on the previous call.
 */
package app.filter;

import android.opengl.GLES20;
import android.util.Log;
import gpu.filter.BitmapFilter;

public class ExponentialMixFilter extends BitmapFilter {


    /**
     * firstParams drives inputImageTexture's offset, scale and brightness; secondParams drives
     * inputImageTexture2's.
     */
    MotionParams firstParams;
    MotionParams secondParams;
    /**
     * Uploaded to the shader's optical2 through optical2Location2, while optical2Location holds
     * the location of the shader's optical and is fed from the optical field.
     */
    private float optical2;
    private int mixValLocation;
    private int timesLocation;
    private int offsetLocation;
    private int optical2Location;
    private int times2Location;
    private int offset2Location;
    private int optical2Location2;
    private String logTag = "QuanoViaLog";
    /**
     * Added to progress after each upload; progress becomes mixVal, and startProgress is its value
     * after an index-0 onSetup.
     */
    private float progressStep;
    private float progress;
    private float startProgress;
    private float[] offset = {0f, 0f};
    private float scale = 1f;
    private float optical;
    private float times2 = 1f;
    private float[] offset2 = {0f, 0f};
    /**
     * Sets stepSize = 1/duration in reset, so progressValue takes duration time units to reach 1;
     * a duration of 0 makes stepSize positive infinity.
     */
    private int duration;
    private float stepSize;
    private int progressLocation;
    private float progressValue;

    public ExponentialMixFilter(MotionParams firstParams, MotionParams secondParams, float startProgress, float progressStep, int duration) {
        // getTextureColor maps a coordinate to (coordinate - offset + (1/times - 1) * 0.5) *
        // times, which keeps the centre fixed: with times 2 and offset 0, 0.5 stays 0.5 and
        // 0.25..0.75 maps to 0..1, so the image shows at half size. The four step() factors zero
        // every pixel whose mapped coordinate leaves 0..1, giving transparent black.
        // getTextureColor2 subtracts its offset after scaling instead, so that offset is in
        // texture units.
        super("precision highp float;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float mixVal; // Ranges from 0.0 to 1.0\n" +
                "uniform float progress; // Ranges from 0.0 to 1.0\n" +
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

                "vec4 getTextureColor2(sampler2D texture,  vec2 coordinate,   vec2 offsetXY, float times, float opt){\n" +
                "  vec2 textureuv = coordinate;\n" +
                "  vec4 origin = vec4(0.); \n" +
                "  textureuv.x = coordinate.x + (1./times - 1.) * 0.5; \n" +
                "  textureuv.y = coordinate.y + (1./times - 1.) * 0.5; \n" +
                "  textureuv  *=  times;\n" +
                "  textureuv = textureuv - offsetXY; " +
                "  float textureTx = step(0., textureuv.x);\n" +
                "  float textureTx1 = step(0., 1. - textureuv.x);\n" +
                "  float textureTy =  step(0., textureuv.y);\n" +
                "  float textureTy1 = step(0., 1. - textureuv.y);\n" +
                "  origin = texture2D(texture, textureuv) * textureTx * textureTx1 * textureTy * textureTy1;\n" +
                "  return origin * opt;" +
                "}\n" +

                "float Exponential_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                "    if (time == 0.0)\n" +
                "    return begin;\n" +
                "    else if (time == duration)\n" +
                "    return begin + change;\n" +
                "    time = time / (duration / 2.0);\n" +
                "    if (time < 1.0)\n" +
                "    return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n" +
                "    return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n" +
                "}\n" +
                "void main(void) {\n" +
                " float transitionTimes =  textureTimes;\n" +
                " vec4 color  = getTextureColor(inputImageTexture , textureCoordinate, textureOffsetXY,transitionTimes, optical);\n" +
                " vec4 color2 = getTextureColor2(inputImageTexture2, textureCoordinate, textureOffsetXY2,textureTimes2, optical2);\n" +
                " gl_FragColor = mix(color2, color, mixVal);\n" +
                "}");


        this.progressStep = progressStep;
        this.startProgress = startProgress;
        this.firstParams = firstParams;
        this.secondParams = secondParams;
        this.duration = duration;
        reset();
    }

    public MotionParams getFirstParams() {
        return firstParams;
    }

    public MotionParams getSecondParams() {
        return secondParams;
    }

    /**
     * Copies positions into the existing offset arrays element by element, so the array that
     * getOffset hands out stays the same object. progress is not touched here; onSetup sets it.
     */
    public void reset() {
        float[] position = firstParams.getPosition();
        offset[0] = position[0];
        offset[1] = position[1];
        scale = firstParams.getBase();
        optical = firstParams.getStartValue();

        float[] position2 = secondParams.getPosition();
        offset2[0] = position2[0];
        offset2[1] = position2[1];
        times2 = secondParams.getBase();
        optical2 = secondParams.getStartValue();
        stepSize = 1.0f / duration;
    }

    /**
     * Hermite ease: below edge0 gives 0, at or above edge1 gives 1, otherwise r*r*(3-2r). Example:
     * edge 0..0.8 with value 0.4 gives r 0.5 and a result of 0.5. Equal edges never reach the
     * division, because every value falls into one of the two early returns.
     */
    float smoothStep(float edge0, float edge1, float value) {
        if (value < edge0) {
            return 0.0f;
        }

        if (value >= edge1) {
            return 1.0f;
        }

        float ratio =  (value - edge0) / (edge1 - edge0);

        return ratio * ratio * (3.0f - 2.0f * ratio);
    }

    @Override
    public void onPreDraw(int time) {
        super.onPreDraw(time);


        // Clamped before upload; the increment comes after the upload, so the field can hold more
        // than 1 between calls.
        if (progress > 1.0) {
            progress = 1.0f;
        }

        // These uniforms carry the state from the previous onPreDraw, or from reset on the first
        // call.
        setFloat(mixValLocation, progress);
        setFloat(timesLocation, scale);
        setFloatVec2(offsetLocation, offset);
        setFloat(optical2Location, optical);
        setFloat(times2Location, times2);
        setFloatVec2(offset2Location, offset2);
        setFloat(optical2Location2, optical2);
        setFloat(progressLocation, progressValue);

        // Derived from the absolute time rather than accumulated: with duration 50, time 25 gives
        // 0.5.
        progressValue = 0 + stepSize * time;
        if (progressValue > 1.0f) {
            progressValue = 1.0f;
        }
        float[] vel0 = firstParams.getVelocity();

        // Absolute positions, position + velocity * time: a position of 0.1 with a velocity of
        // 0.01 at time 20 gives 0.3.
        offset[0] = firstParams.getPosition()[0] + vel0[0] * time;
        offset[1] = firstParams.getPosition()[1] + vel0[1] * time;


        // Brightness is linear in time, with getEndValue used as the per-unit slope.
        optical = firstParams.getStartValue() + firstParams.getEndValue() * time;
        // Unlike the other state, this grows by a fixed step on each call regardless of time.
        progress += progressStep;
        // exponential zoom, shrunk by up to 20% as progress eases in
        scale = (float) (firstParams.getBase() * Math.pow(firstParams.getRate(), time)) * (1.0f - 0.2f * smoothStep(0.0f, 0.8f, progressValue));
        Log.i("kkk","textureTimes " + scale);
        // Exponential in time: a base of 1 with a rate of 1.05 at time 10 gives about 1.629.
        times2 = (float) (secondParams.getBase() * Math.pow(secondParams.getRate(), time));
        float[] vel1 = secondParams.getVelocity();
        offset2[0] = secondParams.getPosition()[0] + vel1[0] * time;
        offset2[1] = secondParams.getPosition()[1] + vel1[1] * time;

        optical2 = secondParams.getStartValue() + secondParams.getEndValue() * time;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Runs after super.onInit so that getProgram refers to the built program; GLES returns -1
        // for a name that is not an active uniform.
        progressLocation = GLES20.glGetUniformLocation(getProgram(),
                "progress");
        mixValLocation = GLES20.glGetUniformLocation(getProgram(),
                "mixVal");

        timesLocation = GLES20.glGetUniformLocation(getProgram(),
                "textureTimes");

        offsetLocation = GLES20.glGetUniformLocation(getProgram(),
                "textureOffsetXY");

        optical2Location = GLES20.glGetUniformLocation(getProgram(),
                "optical");

        times2Location = GLES20.glGetUniformLocation(getProgram(),
                "textureTimes2");

        offset2Location = GLES20.glGetUniformLocation(getProgram(),
                "textureOffsetXY2");

        optical2Location2 = GLES20.glGetUniformLocation(getProgram(),
                "optical2");

    }

    @Override
    public void onSetup(boolean repeat, int index, int maxCountInsets, int currentTimes) {
        // Only index 0 restarts progress and motion; later indexes continue from the current
        // state, and the other arguments are ignored.
        if (index == 0) {
            progress = startProgress;
            reset();
        }
    }

    /**
     * Returns the live array, so a caller's writes change what the next onPreDraw uploads.
     */
    public float[] getOffset() {
        return offset;
    }

    public float getScale() {
        return scale;
    }
}
