package error;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Checked exception whose message is passed through Preconditions.checkNotEmpty before reaching Exception.
 */
public class DetailException extends Exception {
    @Deprecated
    protected DetailException() {
    }

    public DetailException(@NonNull String detailMessage) {
        super(Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty"));
    }
}
