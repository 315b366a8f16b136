/*
 * Runs one direction of a five-tap separable Gaussian blur as a GL shader pass whose radius
 * changes frame by frame. The vertex shader places five sample coordinates at -2 to +2 steps of a
 * texel offset. The fragment shader sums their RGB with fixed weights and writes alpha 1. onInit
 * caches the two offset uniform locations and onSetup resets the frame counter on frame 0.
 * onPreDraw computes the eased radius, uploads it to the width or height uniform by direction,
 * then advances the counter.
 */
package filter.blur;

import android.opengl.GLES20;
import gpu.filter.ImageFilter;
import gpuimage.Easings;

public class GaussianBlurPass extends ImageFilter {
    Easings.EasingFunction interpolator;
    private int widthOffsetLocation;
    private int heightOffsetLocation;


    /**
     * Constant part of the radius, in output pixels, since onPreDraw divides it by the shorter
     * output side.
     */
    private float baseRadius;
    /**
     * Its sign decides whether the eased part is added or subtracted, and its size scales the
     * easing input per frame.
     */
    private float spreadRadius;
    private boolean horizontal;
    private float offset;
    /**
     * Frames drawn since the last restart, used as the easing input.
     */
    private int frameCount = 0;
    public GaussianBlurPass(float baseRadius, float spreadRadius , Easings.EasingFunction interpolator, boolean horizontal){
        super("precision lowp float;attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "\n" +
                "const int GAUSSIAN_SAMPLES = 5;\n" +
                "\n" +
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +
                "uniform mat4 VMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 blurCoordinates[GAUSSIAN_SAMPLES];\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "\tgl_Position = VMatrix * position;\n" +
                "\ttextureCoordinate = inputTextureCoordinate.xy;\n" +
                "\t\n" +
                "\t// Calculate the positions for the blur\n" +
                "\tint multiplier = 0;\n" +
                "\tvec2 blurStep;\n" +
                "   vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
                "   int offset = 2; //((GAUSSIAN_SAMPLES - 1) / 2);    \n" +
                "\tfor (int i = 0; i < GAUSSIAN_SAMPLES; i++)\n" +
                "   {\n" +
                "\t\tmultiplier = (i - offset);\n" +
                "       // Blur in x (horizontal)\n" +
                "       blurStep = float(multiplier) * singleStepOffset;\n" +
                "\t\tblurCoordinates[i] = inputTextureCoordinate.xy + blurStep;\n" +
                "\t}\n" +
                "}\n"
                ,"precision lowp float;" +
                "uniform sampler2D inputImageTexture;\n" +
                "\n" +
                "const  int GAUSSIAN_SAMPLES = 5;\n" +
                "\n" +
                "varying  vec2 textureCoordinate;\n" +
                "varying  vec2 blurCoordinates[GAUSSIAN_SAMPLES];\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "\tlowp vec3 sum = vec3(0.0);\n" +
                "   float kernel[GAUSSIAN_SAMPLES];\n" +
                "    kernel[0]=0.15246915;\n" +
                "   kernel[1]=0.22184128;\n" +
                "   kernel[2]=0.25137914;\n" +
                "   kernel[3]=0.22184128;\n" +
                "   kernel[4]=0.15246915;\n" +
                "   //lowp vec4 fragColor= texture2D(inputImageTexture,textureCoordinate);\n" +
                "\t\n" +
                "   for (int i = 0; i < GAUSSIAN_SAMPLES; i++){\n" +
                "    sum += texture2D(inputImageTexture, blurCoordinates[i]).rgb * kernel[i];\n" +
                "   }\n"+
                "\tgl_FragColor = vec4(sum,1.); //fragColor.a);\n"+
                "}");
        this.baseRadius = baseRadius;
        this.spreadRadius = spreadRadius;
        this.horizontal = horizontal;
        this.interpolator = interpolator;
    }



    @Override
    public void onPreDraw(int texture) {
        super.onPreDraw(texture);
        int width = getOutputWidth();
        int height = getOutputHeight();
        // Uses the shorter side, so on a 1080x1920 output the radius is divided by 1080 for both
        // directions.
        height=(height> width)? width : height;
        // A zero size would divide by zero; 1 keeps the uniform finite.
        if(height==0) height=1;
        // the blur radius grows with the frame count along the easing curve
        offset = baseRadius + (float)Math.signum(spreadRadius) * 2 * interpolator.apply((float) Math.abs(spreadRadius) *0.5f* frameCount);
        // A negative offset would mirror the taps; at zero all five taps read the same texel.
        if(offset<0){offset=0;}
        // Only one axis gets a non-zero step, so each pass blurs along a single direction.
        if(horizontal){
            setFloat(widthOffsetLocation, offset / height);
            setFloat(heightOffsetLocation, 0f);
        }else{
            setFloat(widthOffsetLocation, 0f);
            setFloat(heightOffsetLocation, offset / height);
        }
        // Counting after the upload means the first frame after a restart uses easing input 0.
        frameCount++;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Cached once so onPreDraw can set the uniforms every frame without a lookup.
        widthOffsetLocation=GLES20.glGetUniformLocation(getProgram(),"texelWidthOffset");
        heightOffsetLocation=GLES20.glGetUniformLocation(getProgram(),"texelHeightOffset");
    }

    @Override
    public void onSetup(boolean invalidated, int frame, int outputWidth, int outputHeight) {
        // restart the animation on the first frame
        if(frame==0){
            frameCount=0;
        }
    }

    /**
     * The first value becomes baseRadius and the second spreadRadius. frameCount is untouched, so
     * the animation goes on from its current frame.
     */
    public void setRadii(float baseXOffset, float baseYOffset) {
        this.baseRadius=baseXOffset;
        this.spreadRadius=baseYOffset;
    }
}
