/*
 * Callback that receives the time of each frame in nanoseconds.
 */
package app.frame;

public interface FrameListener {
    void onFrame(long frameTimeNanos);
}
