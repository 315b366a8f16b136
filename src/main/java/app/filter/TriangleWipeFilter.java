/*
 * Splits the output with a wedge-shaped region that slides horizontally, drawing the first image
 * inside it and the second outside, with each image scaled and shifted by its MotionParams.
 * layoutIndex 1 selects layout A and any other value selects layout B; layoutIndex also sets the
 * direction and distance of the slide. resetState copies the chosen vertices and is run by the
 * constructor and by onSetup for index 0. onPreDraw then moves the vertices' x by an exponential
 * ease over 40 frames and computes the image motion from the frame number.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.BitmapFilter;

public class TriangleWipeFilter extends BitmapFilter {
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
     * tri keeps pixels at or above the line through vertex0 and vertex2 and at or below the line
     * through vertex1 and vertex2, with a 0.01 soft edge; line returns that line's y at p.x. The
     * wedge is tested in uv with the shorter axis scaled by the aspect ratio, while both images
     * are sampled at the plain texture coordinate. This getTextureColor applies no opacity factor.
     */
    private final static String Frag = "" +
            "  \n" +
            " precision highp float;" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 resolution;\n" +
            "uniform float textureTimes; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float textureTimes2; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  textureOffsetXY2; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  vertex0; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  vertex1; // Ranges from 0.0 to 1.0\n" +
            "uniform vec2  vertex2; // Ranges from 0.0 to 1.0\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "vec4 getTextureColor(sampler2D texture,  vec2 coordinate,   vec2 offsetXY, float times){\n" +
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
            "  return origin;}\n" +
            "float line(vec2 p, vec2 p1, vec2 p2){\n" +
            "    float x1 = p1.x, y1 = p1.y;\n" +
            "    float x2 = p2.x, y2 = p2.y;\n" +
            "    float x = p.x, y = p.y;\n" +
            "\tfloat k=(y2-y1)/(x2-x1);\n" +
            "\tfloat b = (x2*y1-x1*y2)/(x2-x1);\n" +
            "    return k * x + b;\n" +
            "}\n" +
            "\n" +
            "float tri(vec2 p, vec2 p1, vec2 p2, vec2 p3){\n" +
            "    float t1 = line(p, p1, p3);\n" +
            "   float t2 = line(p, p2, p3);\n" +
            "    t1 = smoothstep(-0.01, 0., p.y - t1);\n" +
            "    t2 = 1. - smoothstep(-0.01, 0., p.y - t2);\n" +
            "    return  min(t1, t2);\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "   vec2 uv = textureCoordinate;\n" +
            "   float ratio = (resolution.x > resolution.y) ?\n" +
            "   resolution.y/resolution.x : resolution.x/resolution.y;\n" +
            "   if(resolution.x > resolution.y)\n" +
            "   {\n" +
            "      uv.y = uv.y * ratio;\n" +
            "   }\n" +
            "   else\n" +
            "   {\n" +
            "      uv.x = uv.x * ratio;\n" +
            "   }\n" +
            "   vec4 col = getTextureColor(inputImageTexture, textureCoordinate, textureOffsetXY,textureTimes);\n" +
            "   vec4 col2 = getTextureColor(inputImageTexture2, textureCoordinate, textureOffsetXY2,textureTimes2);\n" +
            "   float t = tri(uv,vertex0, vertex1, vertex2);\n" +
            "    // Output to screen\n" +
            "   gl_FragColor = mix(col2, col,  t);\n" +
            "}";

    /**
     * Filled in onInitialized.
     */
    private int resolutionLocation;
    private int textureTimesLocation;
    private int textureOffsetLocation;
    private int textureTimes2Location;
    private int textureOffset2Location;

    // Uniform locations of the triangle's vertices
    private int vertex0Location;
    private int vertex1Location;
    private int vertex2Location;

    private float[] resolution = new float[2];
    /**
     * Layout A has its base at x -3 and its tip at x 0, so the wedge points right and covers the
     * left side; a slide of up to 3 moves the tip to 3.
     */
    private float[] layoutAVertex0 = { -3f, -0.4f };
    private float[] layoutAVertex1 = { -3f, 1.4f };
    private float[] layoutAVertex2 = {  0f,  0.5f };

    /**
     * Layout B has its base at x 4 and its tip at x 1, so the wedge points left from the right
     * side; with layoutIndex -1 it slides left by up to 3 and the tip ends at -2.
     */
    private float[] layoutBVertex0 = { 4, -0.4f};
    private float[] layoutBVertex1 = { 4, 1.4f };
    private float[] layoutBVertex2 = { 1, 0.5f };

    /**
     * The constructor's resetState replaces these with the chosen layout before any draw.
     */
    private float[] vertex0 = { -1.9f, -0.3f};
    private float[] vertex1 = { -1.9f, 1.3f };
    private float[] vertex2 = { 0f, 0.5f };

    // 1 selects layout A, any other value layout B; also scales the horizontal movement
    private float layoutIndex;

    /**
     * Number of frames the ease spans; frameStep is its reciprocal, 1/40 = 0.025.
     */
    private int frameCount = 40;

    private float frameStep = 1.0f / frameCount;

    private float[] textureOffset ={ 0f, 0f };
    private float textureTimes = 1f;

    private float[] textureOffset2 = { 0f, 0f };
    private float textureTimes2 = 1f;

    MotionParams primaryParams;
    MotionParams secondaryParams;

    public float[] getTextureOffset() {
        return textureOffset;
    }

    public float getTextureTimes() {
        return textureTimes;
    }

    /**
     * @param primaryParams the params of the first image
     * @param secondaryParams the params of the second image
     * @param layoutIndex the vertex layout and movement direction
     */
    public TriangleWipeFilter(MotionParams primaryParams, MotionParams secondaryParams, int layoutIndex){
        super(Vert, Frag);
        this.primaryParams = primaryParams;
        this.secondaryParams = secondaryParams;
        // Stored as a float because it multiplies both the slide distance and the primary offset.
        this.layoutIndex = layoutIndex;
        resetState();
    }

    public MotionParams getSecondaryParams() {
        return secondaryParams;
    }

    public void resetState() {
        // primaryParams
        float[] currentPosition = primaryParams.getPosition();
        textureOffset[0] = currentPosition[0];
        textureOffset[1] = currentPosition[1];

        textureTimes = primaryParams.getBase();

        // secondParams
        float[] currentPosition2 = secondaryParams.getPosition();
        textureOffset2[0] = currentPosition2[0];
        textureOffset2[1] = currentPosition2[1];

        textureTimes2 = secondaryParams.getBase();

        // Copies x and y of all three vertices; onPreDraw later rewrites only x, so y stays as
        // copied here.
        if(layoutIndex == 1){
            for(int i = 0; i < 2; i++){
                vertex0[i] = layoutAVertex0[i];
                vertex1[i] = layoutAVertex1[i];
                vertex2[i] = layoutAVertex2[i];
            }
        }else{
            for(int i = 0; i < 2; i++){
                vertex0[i] = layoutBVertex0[i];
                vertex1[i] = layoutBVertex1[i];
                vertex2[i] = layoutBVertex2[i];
            }
        }

        // Recomputed here so that it follows frameCount.
        frameStep = 1.0f / frameCount;
    }

    @Override
    public void onPreDraw(int frameCount) {
        super.onPreDraw(frameCount);
        setFloatVec2(resolutionLocation, resolution);

        setFloat(textureTimesLocation, textureTimes);
        setFloatVec2(textureOffsetLocation, textureOffset);

        setFloat(textureTimes2Location, textureTimes2);
        setFloatVec2(textureOffset2Location, textureOffset2);

        // The parameter frameCount hides the 40-frame field, so the ease input is frame / 40:
        // frame 10 gives about 3 * 0.0156 = 0.047, frame 20 gives 1.5 and frame 40 gives 3. Past
        // frame 40 the curve's upper branch stays under 1, and the clamp keeps the slide at 3 or
        // less.
        float deltaTime = 3.0f * (float)easeInOut(0, 1.0f, 1.0f, frameStep * frameCount);
        deltaTime = deltaTime > 3.0f ? 3.0f : deltaTime;
        // For layout A layoutIndex is 1, so the wedge moves right; for layout B the sign and size
        // of layoutIndex give the direction and distance.
        float interval = layoutIndex * deltaTime;

        // The vertices are rebuilt from the layout on every frame rather than accumulated, so
        // their position depends only on the frame number.
        if(layoutIndex == 1){
            vertex0[0] = layoutAVertex0[0] + interval;
            vertex1[0] = layoutAVertex1[0] + interval;
            vertex2[0] = layoutAVertex2[0] + interval;
        }else{
            vertex0[0] = layoutBVertex0[0] + interval;
            vertex1[0] = layoutBVertex1[0] + interval;
            vertex2[0] = layoutBVertex2[0] + interval;
        }

        setFloatVec2(vertex0Location, vertex0);
        setFloatVec2(vertex1Location, vertex1);
        setFloatVec2(vertex2Location, vertex2);

        // Used on the next call, because the upload above sent the previous values.
        textureTimes = (float)(primaryParams.getBase() * Math.pow(primaryParams.getRate(), frameCount));
        float[] velocity = primaryParams.getVelocity();
        // The primary offset is also multiplied by layoutIndex: velocity 0.01 at frame 30 gives
        // +0.3 for layout A and -0.3 with layoutIndex -1. The secondary offset ignores
        // layoutIndex.
        textureOffset[0] = primaryParams.getPosition()[0] + velocity[0] * frameCount * layoutIndex;
        textureOffset[1] = primaryParams.getPosition()[1] + velocity[1] * frameCount * layoutIndex;


        textureTimes2 = (float)(secondaryParams.getBase() * Math.pow(secondaryParams.getRate(), frameCount));
        float[] velocity2 = secondaryParams.getVelocity();
        textureOffset2[0] = secondaryParams.getPosition()[0] + velocity2[0] * frameCount;
        textureOffset2[1] = secondaryParams.getPosition()[1] + velocity2[1] * frameCount;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // onPreDraw uploads through these locations; they are looked up after the superclass
        // initialisation.
        resolutionLocation = GLES20.glGetUniformLocation(getProgram(), "resolution");

        textureTimesLocation = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
        textureOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");

        textureTimes2Location = GLES20.glGetUniformLocation(getProgram(), "textureTimes2");
        textureOffset2Location = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY2");

        vertex0Location = GLES20.glGetUniformLocation(getProgram(), "vertex0");
        vertex1Location = GLES20.glGetUniformLocation(getProgram(), "vertex1");
        vertex2Location = GLES20.glGetUniformLocation(getProgram(), "vertex2");
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // Stored as given for the resolution uniform; the shader uses it only for the aspect
        // correction of the wedge test.
        resolution[0] = width;
        resolution[1] = height;
    }

    @Override
    public void onSetup(boolean multi, int textureCount, int index, int weight) {
        // Only index 0 restores the frame-zero values; the other arguments are ignored.
        if (index == 0) {
            resetState();
        }
    }


    /**
     * Exponential ease in and out from b to b + c over duration d at time t. The ends are returned
     * exactly because the formula alone gives about 0.0005 * c at t = 0. At t = d/2 the scaled t
     * is 1, and the upper branch gives b + c / 2.
     */
    float easeInOut(float b, float c, float d, float t) {
        if (t == 0) return b;
        if (t == d) return b + c;
        // t is rescaled to the range 0 to 2. Below 1 is the accelerating half, c/2 * 2^(10(t-1));
        // otherwise the decelerating half is used after --t.
        if ((t /= d / 2) < 1.0f)
            return (float)(c / 2 * Math.pow(2, 10 * (t - 1)) + b);
        else
            return (float)(c / 2 * (-Math.pow(2, -10 * --t) + 2) + b);
    }
}
