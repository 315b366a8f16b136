/*
 * Type-level annotation carrying a required path plus optional group, name, extras and priority
 * with defaults; CLASS retention keeps it in class files but hides it from runtime reflection.
 */
package com.ralsadex.router.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Route {
    String path();

    String group() default "";

    String name() default "";

    int extras() default Integer.MIN_VALUE;

    int priority() default -1;
}
