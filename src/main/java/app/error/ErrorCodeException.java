package app.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ErrorCodeException extends Exception {
    private final int errCode;

    public static final Marker sentinel = new Marker(null);

    public static final class Marker {
        private Marker() {
        }

        public Marker(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Bits of i swap arguments for defaults: 1 makes msg null, 2 makes cause null, 4 makes errCode
     * 0.
     */
    public ErrorCodeException(String msg, Throwable cause, int errCode, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : msg, (i & 2) != 0 ? null : cause, (i & 4) != 0 ? 0 : errCode);
    }

    public ErrorCodeException(String msg, Throwable cause, int errCode) {
        super(msg + " -> errCode: " + errCode, cause);
        this.errCode = errCode;
    }
}
