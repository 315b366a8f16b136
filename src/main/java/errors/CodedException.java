/*
 * Both constructors pass the message and the text "Provided message must not be empty." to o_2.g,
 * and hand its result to Exception as the message. The second constructor also sets the cause, and
 * the error code is fixed at construction.
 */
package errors;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.o_2;

/**
 * Exception carrying an integer error code.
 */
public class CodedException extends Exception {

    private final int errorCode;

    public CodedException(@RecentlyNonNull String msg, int errorCode) {
        super(o_2.g(msg, "Provided message must not be empty."));

        this.errorCode = errorCode;
    }

    public CodedException(@RecentlyNonNull String msg, int errorCode, @Nullable Throwable throwable) {
        super(o_2.g(msg, "Provided message must not be empty."), throwable);

        this.errorCode = errorCode;
    }
}
