/*
 * Encodes a value by writing it into a given encoder context.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ObjectEncoder<T> {
    void encode(@NonNull Object value, @NonNull Object objectEncoderContext) throws IOException;
}
