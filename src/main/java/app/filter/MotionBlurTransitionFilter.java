/*
 * Draws a slide-in transition between two textures with horizontal motion blur. The first texture
 * moves from one width away along direction into place while its blur fades, the second texture's
 * blur grows, and the first result's alpha chooses between them. The Java side keeps a scale and
 * an offset per texture from two MotionParams sets, plus a direction vector and a progress rate
 * taken from sampleCount. reset seeds this state and onInitialized looks up the uniforms.
 * onOutputSizeChanged records the resolution, and each onPreDraw(time) uploads progress for this
 * time together with scale and offset computed on the previous call.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.BitmapFilter;

public class MotionBlurTransitionFilter extends BitmapFilter {
    private int timesLocation;
    private int offsetLocation;
    private int times2Location;
    private int offset2Location;
    private int resolutionLocation;
    private int progressLocation;
    private float stepSize;
    private float progressValue;
    /**
     * Output size in pixels; it stays 0,0 until onOutputSizeChanged runs.
     */
    private float[] resolution = new float[2];
    private float[] offset = {0, 0};
    private float[] offset2 = {0, 0};
    private float times = 1f;
    private float times2 = 1f;

    MotionParams firstParams;
    MotionParams secondParams;
    /**
     * Sets only the Java progress rate, stepSize = 1/sampleCount; the shader calls motionblur2
     * with its own fixed counts of 10 and 5.
     */
    private float sampleCount = 15f;
    private float[] direction;
    private float progressScale;
    private int directionLocation;
    /**
     * Base offsets copied in reset; onPreDraw derives the live offsets from these copies, so
     * positions are read from the params only at reset.
     */
    private float[] firstOffset = {0, 0};
    private float[] secondOffset = {0, 0};
    /**
     * Holds firstParams' base scale, while optical below holds secondParams' base scale.
     */
    private float startOpticalStep;
    private float optical;

    /**
     * The int becomes the x of the direction vector with y 0, and it also multiplies the 0.001
     * entry of the first parameter set. Passing 10 as sampleCount makes progress reach 1 at time
     * 10.
     */
    public MotionBlurTransitionFilter(int direction) {
        this(new MotionParams(0.8f, 1.0f, new float[] {0f, 0f}, new float[] {0.001f * direction, 0f}, 1.0f, 0f),
                new MotionParams(1.0f, 1.0f, new float[] {0f, 0f}, new float[] {0f, 0f}, 1.0f, 0f),
                new float[] {direction, 0f},
                10);
    }

    /**
     * In the shader, transition gives the first texture a blur radius of 0.5 * (1 - progress) and
     * an offset of textureOffsetXY + progress * sign(direction) - direction. With direction (1,0)
     * and no base offset, progress 0 gives an offset of (-1,0), one width away, and progress 1
     * gives 0, in place. transition2 gives the second texture a radius of 0.5 * progress. main
     * mixes by col.a, so where the blurred first image is opaque it alone shows.
     */
    public MotionBlurTransitionFilter(MotionParams firstParams, MotionParams secondParams, float[] direction, int sampleCount) {
        // mirror folds out-of-range coordinates back, so -0.3 becomes 0.3 and 1.2 becomes 0.8, and
        // shifted images show reflections rather than blanks. getTextureColor scales about the
        // centre with (coord - offset - 0.5) * times + 0.5, so times 0.8 maps 0..1 to 0.1..0.9, a
        // zoom in. motionblur2 averages SAMPLES_F fetches at horizontal shifts spread over -r..r,
        // each jittered by hash13 of the pixel and the sample index; r 0 returns the unblurred
        // colour.
        super(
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
                        "}",
                "  \n"+
                        "precision highp float;" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform sampler2D inputImageTexture2;\n" +
                        "uniform vec2 resolution;\n" +
                        "uniform float textureTimes; // Ranges from 0.0 to 1.0\n" +
                        "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n" +
                        "uniform float textureTimes2; // Ranges from 0.0 to 1.0\n" +
                        "uniform vec2  textureOffsetXY2; // Ranges from 0.0 to 1.0\n" +
                        "uniform vec2  direction; // Ranges from 0.0 to 1.0\n" +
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
                        "vec4 motionblur2(sampler2D texture, vec2 uv, vec2 direction, float blurSpeed, vec2 textureOffsetXY, float times, float SAMPLES_F) {\n" +
                        "    float SHARPNESS = 4.;\n" +
                        "    int SAMPLES = int(SAMPLES_F);\n" +
                        "    float r = blurSpeed;\n" +
                        "    float d = (r * 2.0 * resolution.x) / SAMPLES_F;\n" +
                        "    float lod = log2(max(d / SHARPNESS, 1.0));\n" +
                        "    vec4 color = vec4(0.0, 0.0, 0.0, 0.0);  \n" +
                        "    float cnt = 0.;\n" +
                        "    for (float yi=0.; yi < SAMPLES_F; yi = yi + 1.)\n" +
                        "    {\n" +
                        "        float fi = float(yi);\n" +
                        "        float rnd = hash13(vec3(uv.xy, fi));\n" +
                        "        float f = (fi + rnd) / SAMPLES_F;\t\n" +
                        "        f = (f * 2.0 - 1.0)* r;\t\n" +
                        "        color += getTextureColor(texture,uv + vec2(f, 0.),textureOffsetXY, times,  lod);\n" +
                        "   }   return color/SAMPLES_F;\n" +
                        "}\n" +
                        "vec4 transition(vec2 uv, vec2 direction, \tfloat progress ) {\n" +
                        "    float easingTimeTo = progress; // Exponential_easeInOut(0.0, 1.0, 1.0, progress);\n" +
                        "    //uv  = (uv - progress * sign(direction));\n" +
                        "    vec2 toUv = vec2(1.) * direction + uv;\n" +
                        "    float blurTo = 1. - clamp(progress, 0., 1.);\n" +
                        "    vec2 offset = textureOffsetXY + progress * sign(direction) - vec2(1.) * direction;\n" +
                        "    vec4 blurToColor = motionblur2(inputImageTexture, uv,  direction, blurTo * 0.5, offset, textureTimes, 10.);\n" +
                        "    return blurToColor;\n" +
                        "\n" +
                        "}\n" +
                        "vec4 transition2(vec2 uv, vec2 direction, \tfloat progress ) {\n" +
                        "    float blurFrom = progress;\n" +
                        "    vec4 blurFromColor = motionblur2(inputImageTexture2, uv,  direction, blurFrom * 0.5, textureOffsetXY2, textureTimes2, 5.);\n" +
                        "    return blurFromColor;\n" +
                        "\n" +
                        "}\n" +
                        "void main()\n" +
                        "{\n" +
                        "   vec2 uv  = textureCoordinate.xy;\n" +
                        "   vec4 col2 = transition2(uv, direction, progress);\n" +
                        "   vec4 col = transition(uv, direction, progress);\n" +
                        "   gl_FragColor = mix(col2, col, col.a);\n" +
                        "}");
        this.firstParams = firstParams;
        this.secondParams = secondParams;
        this.direction = direction;
        // Zero or negative counts keep the default of 15, so stepSize stays finite.
        if (sampleCount > 0)
            this.sampleCount = sampleCount;
        reset();
    }

    @Override
    public void onPreDraw(int time) {
        super.onPreDraw(time);


        // progressValue is only ever set to 0 in reset, so this works out to time/sampleCount:
        // with 10 samples, time 4 gives 0.4 and time 12 clamps to 1.
        progressScale =  progressValue + stepSize * time;
        if (progressScale > 1.0f) {
            progressScale = 1.0f;
        }


        // Progress is current, but times, offset and their second-texture counterparts still hold
        // what the previous call computed, or what reset set.
        setFloatVec2(resolutionLocation, resolution);
        setFloat(timesLocation, times);
        setFloatVec2(offsetLocation, offset);
        setFloat(times2Location, times2);
        setFloatVec2(offset2Location, offset2);
        setFloat(progressLocation, progressScale);
        setFloatVec2(directionLocation, direction);

        // Scale is exponential in time from each base: base * rate^time.
        times = (float) (startOpticalStep * Math.pow(firstParams.getRate(), time));
        times2 = (float) (optical * Math.pow(secondParams.getRate(), time));

        float[] vel1 = firstParams.getVelocity();
        // Offset = base offset + velocity * time, recomputed from the reset copies rather than
        // accumulated.
        offset[0] = firstOffset[0] + vel1[0] * time;
        offset[1] = firstOffset[1] + vel1[1] * time;
        float[] vel2 = secondParams.getVelocity();

        offset2[0] =  secondOffset[0] + vel2[0] * time;
        offset2[1] =  secondOffset[1] + vel2[1] * time;
    }

    @Override
    public void onInitialized() {
        // super.onInitialized runs first so that getProgram refers to the built program; names
        // that are not active uniforms give -1.
        super.onInitialized();
        resolutionLocation = GLES20.glGetUniformLocation(getProgram(),
                "resolution");

        timesLocation = GLES20.glGetUniformLocation(getProgram(),
                "textureTimes");

        offsetLocation = GLES20.glGetUniformLocation(getProgram(),
                "textureOffsetXY");

        times2Location = GLES20.glGetUniformLocation(getProgram(),
                "textureTimes2");

        offset2Location = GLES20.glGetUniformLocation(getProgram(),
                "textureOffsetXY2");

        progressLocation = GLES20.glGetUniformLocation(getProgram(),
                "progress");

        directionLocation = GLES20.glGetUniformLocation(getProgram(),
                "direction");


    }


    @Override
    public void onOutputSizeChanged(int width, int height) {
        // super runs first so that getOutputWidth and getOutputHeight return the new size;
        // resolution.x sets the shader's per-sample spacing d.
        super.onOutputSizeChanged(width, height);
        resolution[0] = super.getOutputWidth();
        resolution[1] = super.getOutputHeight();
    }

    @Override
    public void onSetup(boolean repeat, int index, int maxCountInsets, int currentTimes) {
        // Only index 0 restarts the motion; the other arguments are ignored.
        if (index == 0) {
            reset();
        }
    }

    public MotionParams getSecondParams() {
        return secondParams;
    }

    /**
     * The chained assignments make the live offsets and scales equal their base copies, so the
     * first draw after reset uses the param values unchanged.
     */
    public void reset() {
        float[] position = firstParams.getPosition();
        offset[0] = firstOffset[0] = position[0];
        offset[1] = firstOffset[1] = position[1];

        float[] position2 = secondParams.getPosition();
        offset2[0] = secondOffset[0] = position2[0];
        offset2[1] = secondOffset[1] = position2[1];

        times = startOpticalStep = firstParams.getBase();
        times2 = optical = secondParams.getBase();

        progressValue = 0.0f;
        stepSize = 1.0f / sampleCount;
    }
}
