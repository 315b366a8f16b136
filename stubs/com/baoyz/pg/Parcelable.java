/*
 * Stand-in for the annotation of the Parcelable code generator library (com.baoyz.pg), which no
 * registry here serves. It marks a class whose "$$Parcelable" companion carries it in a Parcel.
 */
package com.baoyz.pg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Parcelable {
}
