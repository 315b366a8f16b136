/*
 * Checked exception that holds an integer error code and appends it to its message after " ->
 * errCode: ". It also exposes one shared Marker instance, which no other code can create because
 * the constructor is private.
 */
package app.error;

public final class ErrorCodeException extends Exception {
    private final int errCode;

    public static final Marker sentinel = new Marker();

    public static final class Marker {
        private Marker() {
        }
    }

    public ErrorCodeException(String msg, Throwable cause, int errCode) {
        super(msg + " -> errCode: " + errCode, cause);
        this.errCode = errCode;
    }
}
