package callback;

/** Progress of a GIF being made from a stretch of video, reported with the GIF's path. */
public interface LoadCallback {
    void onStart(String gifPath);

    /** progress runs from 0 to 1. */
    void onProgress(String gifPath, float progress);

    void onSuccess(String gifPath);

    void onError(String gifPath, Throwable error);

    void onCancel();
}
