/*
 * Paints a solid colour over the part of the frame to the left of a moving edge and leaves the
 * rest as all-zero colour. Each onPreDraw uploads the current offsets, then advances them along an
 * ease-out curve. The advance is the start value plus the speed times a frame counter, clamped at
 * 1. onSetup with index 0 rewinds the counter. The output size from onOutputSizeChanged feeds
 * iResolution, which the shader uses to turn fragment positions into 0..1 coordinates.
 */
package app.filter;

import android.opengl.GLES20;

import gpu.filter.ImageFilter;
import gpuimage.Easings;

public class MovingColorFilter extends ImageFilter {
    private int resolutionLocation;
    private int colorLocation;
    private int offsetLocation;
    /**
     * Output size in pixels, copied from the base class on each size change; it stays zero until
     * the first change.
     */
    private float[] frameSize = new float[]{0f, 0f};
    private float[] offsetXY = new float[]{0f, 0f};
    /**
     * Frame counter fed to the easing; it rises by 1 per onPreDraw and resetOffset sets it back to
     * 0.
     */
    private float time = 0f;
    private float[] color;
    private float startX;
    private float startY;
    private float speedX;
    private float speedY;

    public MovingColorFilter(float[] color, float startX, float startY, float speedX, float speedY) {
        // In the shader, step(p.x, off) is 1 when p.x <= off. A pixel at x 0.3 against offsets 0.5
        // and 0.4 keeps iColor, while one at x 0.45 comes out as zero.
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
                "uniform vec2  iOffsetXY; // Ranges from 0.0 to 1.0\n" +
                "uniform vec4  iColor; // Ranges from 0.0 to 1.0\n" +
                "uniform vec2  iResolution;\n" +
                "float easeOutQuint(float t){\n" +
                "   return 1. - pow(1. - t, 5.);\n" +
                "}\n" +
                "vec4 getColor(vec2 uv){\n" +
                "  vec2 p = uv;\n" +
                "  vec4 origin = iColor; \n" +
                "  float offxetX = (iOffsetXY.x);\n" +
                "  float offxetY = (iOffsetXY.y);\n" +
                "  float tx =  step(p.x, offxetX);\n" +
                "  float ty =  step(p.x, offxetY);\n" +
                "  origin = iColor * tx * ty;\n" +
                "  return origin;" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "  vec2 uv= gl_FragCoord.xy / iResolution;\n" +
                "  float aspectRatio =  iResolution.x/ iResolution.y;\n" +
                "  //uv.x *= aspectRatio;\n" +
                "  gl_FragColor = getColor(uv); \n" +
                "}");
        this.color = color;
        this.startX = startX;
        this.startY = startY;
        this.speedX = speedX;
        this.speedY = speedY;
    }

    @Override
    public void onPreDraw(int index) {
        super.onPreDraw(index);
        setFloatVec2(resolutionLocation, frameSize);
        setFloatVec4(colorLocation, color);
        // The offset is sent before it is advanced, so each frame draws the value computed on the
        // previous call. Right after resetOffset, the first frame draws exactly startX and startY.
        setFloatVec2(offsetLocation, offsetXY);
        // For counter t the edge is start + applyEaseOutQuint(speed * t); only values above 1 are
        // clamped.
        offsetXY[0] = startX + Easings.applyEaseOutQuint(speedX * time);
        offsetXY[1] = startY + Easings.applyEaseOutQuint(speedY * time);
        time += 1;
        if (offsetXY[0] > 1) {
            offsetXY[0] = 1;
        }
        if (offsetXY[1] > 1) {
            offsetXY[1] = 1;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        resolutionLocation = GLES20.glGetUniformLocation(getProgram(), "iResolution");
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "iColor");
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "iOffsetXY");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        frameSize[0] = super.getOutputWidth();
        frameSize[1] = super.getOutputHeight();
    }

    @Override
    public void onSetup(boolean isFirst, int index, int currentStep, int totalSteps) {
        // Only index 0 restarts the motion; other indices continue from the current counter.
        if (index == 0) {
            resetOffset();
        }
    }

    public void resetOffset(){
        offsetXY[0] = startX;
        offsetXY[1] = startY;
        time = 0f;
    }
}
