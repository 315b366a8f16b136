/*
 * Sink for field values during encoding; each add returns the context so calls can be chained.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ObjectEncoderContext {

    @NonNull
    ObjectEncoderContext add(@NonNull FieldDescriptor key, long value) throws IOException;

    @NonNull
    ObjectEncoderContext add(@NonNull FieldDescriptor key, @Nullable Object obj) throws IOException;

    /**
     * Older form keyed by a plain field name, not a FieldDescriptor.
     */
    @Deprecated
    @NonNull
    ObjectEncoderContext add(@NonNull String name, @Nullable Object obj) throws IOException;
}
