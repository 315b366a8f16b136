/*
 * Callbacks for when work starts and for its progress as a float.
 */
package listeners;

public interface ProgressListener {
    void onStart();
    void onProgress(float progress);
}
