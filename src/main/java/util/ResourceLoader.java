/*
 * Both helpers ignore their arguments: parseStream returns null and equalsValue returns false.
 */
package util;

import java.io.InputStream;

import stream.Stream;

public class ResourceLoader {

    public static Stream parseStream(InputStream inputStream) {
        return null;
    }

    public static boolean equalsValue(String key, Object value) {
        return false;
    }
}
