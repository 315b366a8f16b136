/*
 * Logging contract with tagged debug, info, warning and error levels, a monitor channel and a
 * monitor-mode query.
 */
package com.ralsadex.router.facade.template;

public interface ILogger {
    String defaultTag = "TclRouter::";
    /**
     * Interface fields are implicitly public static final, so these two are constants.
     */
    boolean isShowLog = false;
    boolean isShowStackTrace = false;

    void showLog(boolean show);

    void showStackTrace(boolean show);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warning(String tag, String message);

    void error(String tag, String message);

    void monitor(String message);

    boolean isMonitorMode();

    String getDefaultTag();
}
