/*
 * Draws the input image scaled about its centre and shifted, multiplies it by a brightness factor,
 * and blends the result towards a fixed colour. The MotionParams config supplies start values and
 * per-frame changes. Each onPreDraw uploads the current scale, offset, multiplier, colour and
 * blend value, then advances them, so the frame after resetState draws the start values. onSetup
 * with index 0 calls resetState, which restores scale, offset and multiplier but not the blend
 * value. The blend value is set by the constructor and setStartValues.
 */
package app.filter;

import android.opengl.GLES20;

import gpu.filter.ImageFilter;

public class TextureTimesFilter extends ImageFilter {
    private int timesLocation;
    private int offsetLocation;
    private int opticalLocation;
    private int mixLocation;
    private int transferColorLocation;
    private MotionParams config;
    private float[] offsetXY = new float[]{0f, 0f};
    private float times = 1f;
    private float opticalAmount;
    private float[] transferColor;
    private float startValue = 0;
    private float currentValue;
    private float  stepValue = 0;

    public TextureTimesFilter(MotionParams config, float[] transferColor, float startValue, float  stepValue) {
        // The shader samples at uv = (coord - offset + (1/times - 1) * 0.5) * times. With times 2
        // and no offset, output 0.25 maps to 0 and 0.75 to 1, so the image fills the middle half.
        // With times 0.5 the output covers texture 0.25 to 0.75, which enlarges the image. The
        // step products zero any sample outside 0..1.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " uniform mat4 VMatrix;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = VMatrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float optical;\n" +
                "uniform float textureTimes; // Ranges from 0.0 to 1.0\n" +
                "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n" +
                "uniform vec4  transferColor; // Ranges from 0.0 to 1.0\n" +
                "uniform float mixVal; // Ranges from 0.0 to 1.0\n" +
                "//uniform vec2 resolution;\n" +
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
                "  return origin * opt;}\n" +
                "void main()\n" +
                "{\n" +
                "     vec4 color = getTextureColor(inputImageTexture, textureCoordinate, textureOffsetXY,textureTimes, optical);\n" +
                "     gl_FragColor = mix(color, transferColor, mixVal); \n" +
                "}");
        this.config = config;
        resetState();
        this.startValue = startValue;
        this.stepValue = stepValue;
        this.transferColor = transferColor;
        currentValue = startValue;
    }

    public MotionParams getConfig() {
        return config;
    }

    @Override
    public void onPreDraw(int index) {
        super.onPreDraw(index);
        setFloat(timesLocation, times);
        setFloatVec2(offsetLocation, offsetXY);
        setFloat(opticalLocation, opticalAmount);
        setFloatVec4(transferColorLocation, transferColor);
        // The blend value is floored at 0 before upload, so a negative start or step holds the mix
        // at 0. There is no upper clamp.
        if (currentValue < 0) {
            currentValue = 0;
        }
        setFloat(mixLocation, currentValue);
        // Advancing after the upload: with base 1 and rate 1.1, frames draw scale 1, 1.1, 1.21 and
        // so on.
        times *= config.getRate();
        float[] velocity = config.getVelocity();
        offsetXY[0] += velocity[0];
        offsetXY[1] += velocity[1];
        float endValue = config.getEndValue();
        opticalAmount += endValue;
        currentValue += stepValue;
    }

    @Override
    public void onInit() {
        super.onInit();
        timesLocation = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");
        opticalLocation = GLES20.glGetUniformLocation(getProgram(), "optical");
        transferColorLocation = GLES20.glGetUniformLocation(getProgram(), "transferColor");
        mixLocation = GLES20.glGetUniformLocation(getProgram(), "mixVal");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    @Override
    public void onSetup(boolean isFirst, int index, int currentStep, int totalSteps) {
        if (index == 0) {
            resetState();
        }
    }

    /**
     * Returns the live array that onPreDraw and resetState write into, so callers see later
     * changes.
     */
    public float[] getOffsetXY() {
        return offsetXY;
    }

    public float getTimes() {
        return times;
    }

    public void resetState() {
        float[] offsets = config.getPosition();
        offsetXY[0] = offsets[0];
        offsetXY[1] = offsets[1];
        times = config.getBase();
        opticalAmount = config.getStartValue();
    }

    /**
     * Also rewinds the blend value to startValue; each onPreDraw then adds stepValue once.
     */
    public void setStartValues(float startValue, float  stepValue) {
        this.startValue = startValue;
        this.stepValue = stepValue;
        currentValue = startValue;
    }
}
