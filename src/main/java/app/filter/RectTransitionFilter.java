/*
 * Reveals the input image one rectangle at a time, then fades it out. setRects loads up to 24
 * rectangles into a flat float array and spaces their reveal by one over their count. Each
 * onPreDraw turns the frame index into progress = index / duration, and past index 33 it lowers
 * alpha by 0.25 per frame. While progress is below 1 the shader shows only pixels inside
 * rectangles already reached; at 1 it shows the whole image with its alpha capped. onSetup with
 * index 0 restores the progress and fade parameters.
 */
package app.filter;

import android.graphics.RectF;
import android.opengl.GLES20;

import java.util.List;

import app.textimage.TextImageUtils.TextBlock;
import gpu.filter.ImageFilter;

public class RectTransitionFilter extends ImageFilter {
    private int progressLocation;
    private int numCharLocation;
    private int squareLocation;
    MotionParams config;
    private float progress;
    private float baseProgress;
    private float progressStep;
    private float timeStep = 0.1f;
    private float[] offset = new float[]{0f, 0f};
    private float scale = 1f;
    private float duration = 15f;
    private int alphaLocation;
    private int timeStepLocation;
    private float alpha;
    private float alphaValue;
    private float alphaDecay;
    private float[] squareData;
    private List<RectF> rects;
    private int rectCount;

    public RectTransitionFilter() {
        // A duration of 30 frames means progress reaches 1 at index 30.
        this(new MotionParams(1f, 1f, new float[]{0f, 0f}, new float[]{0f, 0f}, 1f, 0f), 30);
    }

    public RectTransitionFilter(MotionParams config, int duration) {
        // In the shader, rectangle i counts as reached once progress is at least timeStep * i.
        // With four rectangles timeStep is 0.25, so they appear at progress 0, 0.25, 0.5 and 0.75.
        // The 0.001 smoothstep width gives each a near-hard border. Pixels outside every reached
        // rectangle come out as all-zero colour.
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
                "}", "precision lowp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float  progress; // Ranges from 0.0 to 1.0\n" +
                "uniform float  square[96]; \n" +
                "uniform float  numChar; \n" +
                "uniform float  alpha; \n" +
                "uniform float  timeStep; \n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "   vec2 uv  = textureCoordinate.xy;\n" +
                "    float t[24];\n" +
                "    if (progress < 1.){\n" +
                "       int cnt = int(numChar);\n" +
                "       float time = progress;\n" +
                "       float tt = 0.;\n" +
                "       float timeStepT = 0.;\n" +
                "       int k;\n" +
                "        float b;\n" +
                "        vec2 v;\n" +
                "       vec4 squareCood;\n" +
                "       for (int i = 0; i < 24; i++){\n" +
                "           if (i >= cnt) break;\n" +
                "           int k = i * 4;\n" +
                "            squareCood = vec4(square[k], square[k + 1],\n" +
                "                 square[k + 2],square[k +  3]);\n" +
                "           v  = smoothstep(0.00, 0.001,  uv.xy -  squareCood.xy);\n" +
                "           v *= smoothstep(0.00, 0.001, squareCood.zw - uv.xy);\n" +
                "           b = v.x * v.y;\n" +
                "           timeStepT = timeStep * (float(i));\n" +
                "           t[i] = b * step(timeStepT, time);\n" +
                "           tt = max(tt, t[i]);\n" +
                "       }\n" +
                "       vec4 col1 = texture2D(inputImageTexture, uv);\n" +
                "       vec4 col = tt * col1;\n" +
                "       gl_FragColor = col;\n" +
                "    }else\n" +
                "    {\n" +
                "       vec4 col1 = texture2D(inputImageTexture, uv); \n" +
                "       gl_FragColor = vec4(col1.rgb, min(alpha, col1.a));\n" +
                "    }\n" +
                "}");
        this.config = config;
        // A zero or negative duration keeps the field default of 15, which keeps progressStep
        // finite.
        if (duration > 0) {
            this.duration = duration;
        }
        resetState();
    }

    @Override
    public void onPreDraw(int index) {
        super.onPreDraw(index);
        // After resetState baseProgress is 0, so with duration 30 index 15 gives 0.5. Values above
        // 1 are clamped so the shader takes its full-image branch.
        progress = baseProgress + progressStep * index;
        alpha = alphaValue;
        if (progress > 1) {
            progress = 1;
        }
        // The fade starts after index 33: index 35 gives alpha 1 - 2 * 0.25 = 0.5, and index 37 or
        // later gives 0.
        if (index > 33) {
            alpha -= (index - 33) * alphaDecay;
            alpha = alpha < 0 ? 0 : alpha;
        }
        setFloat(progressLocation, progress);
        setFloatArray(squareLocation, squareData);
        setFloat(numCharLocation, rectCount);
        setFloat(alphaLocation, alpha);
        setFloat(timeStepLocation, timeStep);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uniform locations are looked up once the program exists and are reused on every frame.
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");
        squareLocation = GLES20.glGetUniformLocation(getProgram(), "square");
        numCharLocation = GLES20.glGetUniformLocation(getProgram(), "numChar");
        alphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
        timeStepLocation = GLES20.glGetUniformLocation(getProgram(), "timeStep");
    }

    @Override
    public void onSetup(boolean isFirst, int index, int currentStep, int totalSteps) {
        if (index == 0) {
            resetState();
        }
    }

    /**
     * Also called from the constructor, so progressStep matches the duration before the first
     * frame.
     */
    void resetState() {
        baseProgress = 0f;
        progressStep = 1f / duration;
        alphaValue = 1f;
        alphaDecay = 0.25f;
    }

    /**
     * The shader compares rectangles with texture coordinates, so they must be given in that 0..1
     * space, stored as left, top, right, bottom.
     */
    public void setRects(TextBlock block) {
        rects = block.getRects();
        // A null list keeps the previous array and count; timeStep below is still recomputed from
        // the kept count.
        if (rects != null) {
            int n = rects.size();
            // the shader's square array holds at most 24 rects
            if (n > 24) {
                n = 24;
            }
            squareData = new float[n * 4];
            rectCount = n;
            RectF rect;
            for (int i = 0; i < n; ++i) {
                rect = rects.get(i);
                int index = i * 4;
                squareData[index] = rect.left;
                squareData[index + 1] = rect.top;
                squareData[index + 2] = rect.right;
                squareData[index + 3] = rect.bottom;
            }
        }
        // Spacing by 1 / count spreads the reveals evenly over progress 0 to 1.
        timeStep = 1f / rectCount;
    }
}
