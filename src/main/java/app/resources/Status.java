/*
 * Three int state codes that count up from idle through running to done.
 */
package app.resources;

public class Status {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
}
