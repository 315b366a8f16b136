/*
 * A base GL ES 2.0 shader pass that draws a textured quad, transformed by a matrix built from the
 * frame's rotation, translation and scale. In its lifecycle, init compiles the program and looks
 * up attribute and uniform locations, and onOutputSizeChanged records the target size. onDraw
 * binds the input on texture unit 0 and draws four vertices as a triangle strip, and destroy
 * deletes the program. Subclasses hook in through onInit, onInitialized, onPreDraw and onDestroy,
 * and can queue work with runOnDrawTask to run inside the next onDraw.
 */
package gpu.filter;

import android.opengl.GLES20;
import android.util.Log;

import app.quanovia.TransformMatrix;

import gpuimage.GlHelper;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import scene.FrameState;

/**
 * 不带滤镜的普通Image所使用的效果
 */
public class ImageFilter {
    private final String tag;
    /**
     * -1 means no program. onInit creates one only while it is -1, and destroy resets it.
     */
    private int programId;
    private final String vertexShader;
    private final String fragmentShader;
    private int positionHandle;
    private int textureHandle;
    private int matrixHandle;
    private int texCoordHandle;
    private int outputWidth;
    private int outputHeight;
    /**
     * Set true only by onInit after a valid program and its locations are in place. onDraw does
     * nothing while it is false.
     */
    private boolean initialized;
    /**
     * Tasks can be queued from any thread and are drained in FIFO order at draw time. Access is
     * synchronized on the list itself.
     */
    private final LinkedList<Runnable> runOnDraw;
    
    public ImageFilter() {
        this("attribute vec4 position;\n" +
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
                "precision mediump float;\n" +
                        "varying  vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
    }
    
    public ImageFilter(String vertexShader, String fragmentShader) {
        tag = "GPUImageFilter";
        programId = -1;
        runOnDraw = new LinkedList<>();
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }
    
    public void destroy() {
        // The flag is cleared first so any later draw returns early.
        initialized = false;
        if (programId != -1) {
            GLES20.glDeleteProgram(programId);
        }
        
        programId = -1;
        outputHeight = 0;
        // onDestroy runs after the program is deleted, so subclasses can free their extra GL
        // objects there.
        onDestroy();
        Log.i(tag, "gpuimage destroy");
    }
    
    public int getOutputHeight() {
        return outputHeight;
    }
    
    public int getOutputWidth() {
        return outputWidth;
    }
    
    public int getProgram() {
        return programId;
    }
    
    public void ensureInitialized() {
        if (!initialized) {
            init();
        }
    }
    
    /**
     * onInitialized runs even when onInit leaves the filter uninitialized, so subclasses cannot
     * assume a valid program there.
     */
    public void init() {
        if (!initialized) {
            onInit();
            onInitialized();
        }
    }
    
    public boolean isInitialized() {
        return initialized;
    }
    
    public void onDestroy() {
    }
    
    public void onDraw(final int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, FrameState frameState, int frameIndex) {
        if (!initialized) {
            Log.i(tag, "not isInitialized");
            return;
        }
        
        // 启用GLProgram
        GLES20.glUseProgram(programId);
        // Queued tasks run after glUseProgram, so any uniforms they set apply to this program.
        runPendingOnDrawTasks();
        // GL reads from a buffer's current position, so both buffers are rewound before being
        // passed. The vertex buffer must hold xyz triples, at a stride of 12 bytes.
        vertexBuffer.position(0);
        //为顶点属性赋值
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        //启用顶点属性
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        // A shader without inputTextureCoordinate yields -1, and then no coordinates are bound.
        if (texCoordHandle > -1) {
            //为纹理属性赋值
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, textureBuffer);
            //启用纹理属性
            GLES20.glEnableVertexAttribArray(texCoordHandle);
        }
        // A negative textureId skips binding, leaving unit 0 with whatever texture it already
        // held.
        if(textureId > -1){
            //激活纹理单元0
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            //绑定纹理到当前激活的纹理单元
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textureId);
            //激活纹理
            GLES20.glUniform1i(textureHandle, 0);
        }
        // onPreDraw runs after the main texture is bound and before the matrix upload and draw
        // call, so subclasses can bind extra textures or set uniforms here.
        onPreDraw(frameIndex);
        // A new matrix is built for every draw by calling rotate, translate and scale in that
        // order, and it is uploaded without transposing.
        TransformMatrix matrix = new TransformMatrix();

        FrameState.Rotation rotation = frameState.getRotation();
        FrameState.Translation translation = frameState.getTranslation();
        FrameState.Scale scale = frameState.getScale();
        matrix.rotate(0, rotation.getX(), rotation.getY(), rotation.getZ());
        matrix.translate(translation.getX(), translation.getY(), translation.getZ());
        matrix.scale(scale.getX(), scale.getY(), scale.getZ());
        //使结构变换
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix.getMatrix(), 0);
        //绘制, 从position为0开始的四个顶点
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes are disabled and the texture unbound so the next pass does not inherit this
        // pass's bindings.
        GLES20.glDisableVertexAttribArray(positionHandle);
        if(texCoordHandle>-1){
            GLES20.glDisableVertexAttribArray(texCoordHandle);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
    
    public void onPreDraw(int frameIndex) {
    
    }
    
    public void onInit() {
        // The program is compiled once, and a repeated onInit reuses it.
        if (-1 == programId) {
            programId = GlHelper.createProgram(vertexShader, fragmentShader);
        }
        
        // Program ids below 1 count as failure, so the filter stays uninitialized and onDraw
        // returns early.
        if (programId < 1) {
            Log.i(tag, "glProgId not isInitialized");
            initialized = false;
            return;
        }
        // 绑定字符串标志位
        positionHandle = GLES20.glGetAttribLocation(programId, "position");
        textureHandle = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        matrixHandle = GLES20.glGetUniformLocation(programId, "VMatrix");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        
        initialized = true;
    }
    
    public void onInitialized() {
    
    }
    
    public void onOutputSizeChanged(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }
    
    /**
     * This may be called from any thread; the task runs inside a later onDraw of this filter.
     */
    protected void runOnDrawTask(Runnable runnable) {
        synchronized(runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }
    
    /**
     * Runs pending draw tasks
     */
    protected void runPendingOnDrawTasks() {
        // Each task is removed under the lock but run outside it. A task can therefore queue
        // further tasks without deadlock, and those run in the same drain.
        while(true) {
            Runnable first;
            synchronized(runOnDraw) {
                if (runOnDraw.isEmpty()) {
                    break;
                }
                first = runOnDraw.removeFirst();
            }
            first.run();
        }
    }
    
    public void onSetup(boolean undoStatus, int ceiling, int floor, int currentIndex) {
    
    }
    
    /**
     * A location of -1 means the uniform is absent, in which case these setters do nothing.
     */
    protected void setFloat(int location, float floatValue) {
        if(location > -1) {
            GLES20.glUniform1f(location, floatValue);
        }
    }
    
    protected void setFloatArray(int location, float[] arrayValue) {
        if(location > -1) {
            GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
        }
    }
    
    protected void setFloatVec2(int location, float[] arrayValue) {
        if(location > -1) {
            // One vec2 is uploaded, so only the first two floats are read.
            GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
        }
    }
    
    protected void setFloatVec4(int location, float[] arrayValue) {
        // One vec4 is uploaded, so only the first four floats are read.
        if(location > -1) {
            GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
        }
    }
}
