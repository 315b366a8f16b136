package error;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.o_2;

/**
 * Checked exception whose message is passed through o_2.g before reaching Exception.
 */
public class DetailException extends Exception {
    @Deprecated
    protected DetailException() {
    }

    public DetailException(@NonNull String detailMessage) {
        super(o_2.g(detailMessage, "Detail message must not be empty"));
    }
}
