/*
 * Describes a Java class through its annotations, its Class object and a linked super TypeInfo.
 */
package app.meta;

import java.lang.annotation.Annotation;

public interface TypeInfo {

    TypeInfo getSuperInfo();

    Annotation[] getAnnotations();

    Class<?> getJavaClass();
}
