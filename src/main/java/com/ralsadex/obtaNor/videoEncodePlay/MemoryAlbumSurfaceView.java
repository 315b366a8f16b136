/*
 * Hosts a FrameDrawer in a GLSurfaceView on OpenGL ES 2 that redraws only on request.
 * setDisplayContext stores the frame slot and asks for a render, and the renderer passes that slot
 * to the drawer on the GL thread. Surface size changes reach the drawer and the viewport. On
 * resume and on surface destruction the drawer's textures are deleted and the optional listener's
 * release is called.
 */
package com.ralsadex.obtaNor.videoEncodePlay;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import app.quanovia.Controllable;
import app.frame.FrameSlot;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * 操作GlSurfaceView 工具类.
 */
public class MemoryAlbumSurfaceView extends GLSurfaceView {

    private AlbumRenderer renderer;

    /**
     * 绘制对象
     */
    private FrameDrawer drawer = null;

    private FrameSlot frameEffect;


    private int viewWidth;
    private int viewHeight;
    private Controllable destroyViewListener;

    /**
     * The config chooser and client version are set before setRenderer, which starts the GL
     * thread; in RENDERMODE_WHEN_DIRTY frames come only from requestRender or surface changes.
     */
    public MemoryAlbumSurfaceView(Context context, AttributeSet attrs){
        super(context, attrs);
        drawer = new FrameDrawer();
        setEGLConfigChooser(new EglConfigChooser());
        setEGLContextClientVersion(2);
        renderer = new AlbumRenderer();
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Deleting the textures resets the drawer's ids to -1, so the next frame uploads every layer
     * again; flush and finish push out the queued GL commands and wait for them on the context
     * current on the calling thread.
     */
    public void releaseGlResources() {

        if (drawer != null) {
            drawer.releaseTextures();
        }
        GLES20.glFlush();
        GLES20.glFinish();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Textures are dropped on every resume, after super.onResume, and only then is the
        // listener told.
        releaseGlResources();
        if(destroyViewListener != null) {
            destroyViewListener.release();
        }
    }

    public void setDestroyviewListener(Controllable controllable){
            destroyViewListener = controllable;
    }

    /**
     * A null slot is stored but triggers no render; any frame that runs afterwards draws only the
     * clear.
     */
    public void setDisplayContext(FrameSlot frameEffect) {
        this.frameEffect = frameEffect;
        if (frameEffect != null) {
            requestRender();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Same steps as onResume: super first, then release of the textures, then the listener.
        releaseGlResources();
        if(destroyViewListener != null) {
            destroyViewListener.release();
        }
    }

    private class AlbumRenderer implements Renderer {

        AlbumRenderer() {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 1.0f);
            // Enable depth testing
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            viewWidth = width;
            viewHeight = height;
            // setOutputSize marks the size dirty, so the next drawFrame resizes the filters and
            // rebuilds the buffers for this surface.
            drawer.setOutputSize(width, height);
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Uses frameEffect as last set by setDisplayContext; the field is written on the
            // caller's thread and read here on the GL thread.
            drawer.drawFrame(frameEffect);
        }
    }

    class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay egLDisplay) {
            // EGL_RENDERABLE_TYPE 4 is the OpenGL ES 2 bit; the list asks for 8-bit RGB, a 16-bit
            // depth buffer and four samples per pixel.
            int[] configSpec = {
                    EGL10.EGL_LEVEL, 0,
                    EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_SAMPLE_BUFFERS, 1,
                    EGL10.EGL_SAMPLES, 4,
                    EGL10.EGL_NONE,
            };
            // Only one config is asked for, and numConfigs receives how many matched.
            EGLConfig[] eglConfigs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            egl.eglChooseConfig(egLDisplay, configSpec, eglConfigs, 1,
                    numConfigs);
            // reject the config if it has no multisample buffer
            if (numConfigs[0] != 0) {
                egl.eglGetConfigAttrib(egLDisplay, eglConfigs[0],
                        EGL10.EGL_SAMPLE_BUFFERS, numConfigs);
            }
            // numConfigs now holds the config's EGL_SAMPLE_BUFFERS value, or zero when no config
            // matched, so zero means no multisample config: choose again without the multisample
            // attributes (EGL_NONE in place of EGL_SAMPLE_BUFFERS ends the list there).
            if (numConfigs[0] == 0) {
                configSpec[14] = EGL10.EGL_NONE;
                egl.eglChooseConfig(egLDisplay, configSpec, eglConfigs, 1, numConfigs);
            }
            // The first config found by whichever attempt ran last is returned.
            return eglConfigs[0];
        }
    }
}
