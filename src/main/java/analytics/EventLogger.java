package analytics;

/**
 * Target that EventTracker forwards each event to.
 */
public interface EventLogger {
    /** 키만 전달하는 로깅 */
    public abstract void logKey(String key);

    /** key=value 형태로 로깅 */
    public abstract void logKeyValue(String key, String value);

    /**
     * FirebaseEventLogger leaves this empty.
     */
    public abstract void flush();
}
