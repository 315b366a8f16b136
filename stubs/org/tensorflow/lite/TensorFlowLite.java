package org.tensorflow.lite;

/**
 * Stand-in for TensorFlow Lite's runtime entry (the served library's native runtime is built for
 * Android only and can't load on this JVM). See Interpreter.
 */
public final class TensorFlowLite {
    private TensorFlowLite() {
    }

    public static String version() {
        return "stand-in";
    }
}
