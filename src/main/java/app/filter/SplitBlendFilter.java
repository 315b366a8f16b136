/*
 * Blends two images, each scaled, shifted and faded by its own MotionParams, and draws the first
 * over the second using the first image's alpha. resetState loads the frame-zero values, and
 * onSetup repeats that when index is 0. Each onPreDraw uploads the stored values, then computes
 * the next call's values directly from the frame number. The primary image's offset goes through
 * its params' easing function, while the secondary image moves linearly.
 */
package app.filter;

import android.opengl.GLES20;
import android.util.Log;
import gpu.filter.BitmapFilter;

/**
 * Draws the first texture over the second, blended by the first texture's alpha.
 */

public class SplitBlendFilter extends BitmapFilter {
    private String logTag = "QuanoViaLog";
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
     * getTextureColor maps the coordinate about the centre by times. With times 2 and no offset,
     * coordinate 0.5 becomes (0.5 + (0.5 - 1) * 0.5) * 2 = 0.5 and coordinate 0.25 becomes 0, so
     * the whole image fits in the middle half; a larger times draws the image smaller. Coordinates
     * outside 0 to 1 are masked to transparent black by the step products. The colour, alpha
     * included, is scaled by opt, so fading the first image also lets more of the second show
     * through the mix.
     */
    private final static String Frag1 = "" +
            "precision highp float;" +
            "uniform vec2 timexy; // Ranges from 0.0 to 1.0\n" +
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
            "       vec2 p = uv;\n" +
            "       float tx = step(p.x, timexy.x);\n" +
            "       float ty = step(p.y, timexy.y);\n" +
            "       vec4 color   = getTextureColor(inputImageTexture, " +
            "textureCoordinate, textureOffsetXY,textureTimes, optical);\n" +
            "       vec4 color2  = getTextureColor(inputImageTexture2, " +
            "textureCoordinate, textureOffsetXY2,textureTimes2, optical2);\n" +
            "       gl_FragColor = mix(color2, color,color.a);\n" +
            "  }\n";

        /**
         * Uniform locations, filled by onInit and used by every onPreDraw.
         */
        private int resolutionLocation;
        private int textureTimesLocation;
        private int textureOffsetLocation;
        private int opticalLocation;
        private int textureTimes2Location;
        private int textureOffset2Location;
        private int optical2Location;

        /**
         * Output size in pixels, set in onOutputSizeChanged and uploaded as resolution.
         */
        private float[] resolution = new float[2];
        private float[] textureOffset = { 0f, 0f };
        private float textureTimes = 1f;

        private float[] textureOffset2 = { 0f, 0f };
        private float textureTimes2 = 1f;

        /**
         * Opacity multipliers, uploaded as optical and optical2.
         */
        private float opticalOffset;
        private float opticalOffset2;

        MotionParams primaryParams;
        MotionParams secondaryParams;

        public float[] getTextureOffset() {
        return textureOffset;
    }

        /**
         * After computeOffset runs, this refers to the primary params' own position array, not a
         * copy.
         */
        private float[] baseOffset;

        public MotionParams getPrimaryParams() {
        return primaryParams;
    }

        /**
         * @param primaryValues the params of the first image
         * @param secondaryValues the params of the second image
         */
        public SplitBlendFilter(MotionParams primaryValues, MotionParams secondaryValues){
            // resetState runs here so that a draw has values even before onSetup is called.
            super(Vert, Frag1);

            this.primaryParams = primaryValues;
            this.secondaryParams = secondaryValues;

            resetState();
        }

    public MotionParams getSecondaryParams() {
        return secondaryParams;
    }

    /**
     * Loads the frame-zero values: each offset from its params' position, each scale from base,
     * each opacity from startValue.
     */
    public void resetState() {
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

    @Override
    public void onPreDraw(int frameCount) {
        super.onPreDraw(frameCount);
        // The values computed on the previous call are uploaded first and only then replaced. So
        // frame n draws with values derived from frame n-1, and the first draw after resetState
        // uses the frame-zero values.
        setFloat(textureTimesLocation, textureTimes);
        setFloatVec2(textureOffsetLocation, textureOffset);
        setFloat(opticalLocation, opticalOffset);

        setFloat(textureTimes2Location, textureTimes2);
        setFloatVec2(textureOffset2Location, textureOffset2);
        setFloat(optical2Location, opticalOffset2);
        setFloatVec2(resolutionLocation, resolution);

        // Scale grows geometrically: base 1 and rate 1.01 give about 1.105 at frame 10.
        textureTimes = computeTextureTimes(frameCount);
        // Opacity moves linearly from startValue by endValue per frame.
        opticalOffset = primaryParams.getStartValue()
                + primaryParams.getEndValue() * frameCount;
        // A new array is assigned on each call, so an array taken earlier from getTextureOffset
        // stops updating.
        textureOffset = computeOffset(frameCount);

        // xy = pow(rate, frameCount) * base;
        textureTimes2 = secondaryParams.getBase() *
                (float) Math.pow(secondaryParams.getRate(), frameCount);
        float[] velocity2 = secondaryParams.getVelocity();
        float[] position2 = secondaryParams.getPosition();
        // Linear motion: position 0 and velocity 0.01 put the offset at 0.3 by frame 30.
        textureOffset2[0] = position2[0] + velocity2[0] * frameCount;
        textureOffset2[1] = position2[1] + velocity2[1] * frameCount;

        opticalOffset2 = secondaryParams.getStartValue()
                + secondaryParams.getEndValue() * frameCount;
        // Logged on every draw.
        Log.i("FilterDebug", "frame num " + frameCount + "textureOffset2[0] " + textureOffset2[0] +
                "textureOffset2[1] " + textureOffset2[1] + "optical2 " + opticalOffset2);
    }

    @Override
    public void onInit() {
        super.onInit();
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
        // The size is read back through the getters after the superclass has handled the new size.
        resolution[0] = super.getOutputWidth();
        resolution[1] = super.getOutputHeight();
    }

    @Override
    public void onSetup(boolean multi, int textureCount, int index, int weight) {
        // Only index 0 resets; other indices keep the running state. multi, textureCount and
        // weight are ignored.
        if (index == 0) {
            resetState();
        }
    }

    /**
     * Each axis adds scale * sign(velocity) * interpolator(|velocity| * (fm - angle)) to the base
     * position, so the easing sees a non-negative speed and the sign is put back afterwards. A
     * zero velocity leaves that axis at the base position. With an interpolator that returns its
     * input, velocity -0.01, angle 10, fm 30 and scale 1 give x = position - 0.2.
     */
    public float[] computeOffset(int fm){
            baseOffset = primaryParams.getPosition();
            float[] velocity = primaryParams.getVelocity();
            float angle = primaryParams.getAngle();

            float x = baseOffset[0]
                    + primaryParams.getScale()
                    * (float)Math.signum(velocity[0])
                    * primaryParams.getInterpolator()
                    .apply(Math.abs(velocity[0]) * (fm - angle));

            float y = baseOffset[1]
                    + primaryParams.getScale()
                    * (float)Math.signum(velocity[1])
                    * primaryParams.getInterpolator()
                    .apply(Math.abs(velocity[1]) * (fm - angle));

            return new float[] { x, y };
    }

    /**
     * base * rate^fm: rate 1 holds the scale at base, and a rate above 1 draws the image smaller
     * each frame.
     */
    public float computeTextureTimes(int fm){
            return primaryParams.getBase() * (float) Math.pow(primaryParams.getRate(), fm);
    }
}
