/*
 * Twelve value kinds: eight Java primitives, then String, Serializable, Parcelable and Object.
 */
package com.ralsadex.router.facade.enums;

public enum TypeKind {
    BOOLEAN,
    BYTE,
    SHORT,
    INT,
    LONG,
    CHAR,
    FLOAT,
    DOUBLE,
    STRING,
    SERIALIZABLE,
    PARCELABLE,
    OBJECT;

    TypeKind() {
    }
}
