package app.meta;

import xj.MediaSection;

public interface TypeInfo {

    /**
     * Returns another TypeInfo, so descriptions can be walked as a chain.
     */
    TypeInfo getSuperInfo();

    MediaSection[] getAnnotations();

    Class<?> getJavaClass();
}
