package listener;

/** Moves of a cut strip's handles and play line, in milliseconds of the video. */
public interface CutMoveListener {
    void onProgressMove(long time);

    void onStartMove(long time, boolean isEnd);

    void onEndMove(long time, boolean isEnd);

    void onMoveFinished(boolean isRightMove, boolean isProgressMove);
}
