/*
 * Stand-in for the entry point of the Parcelable code generator library (com.baoyz.pg), which no
 * registry here serves: it wraps an object of a @Parcelable class in its "$$Parcelable" companion.
 */
package com.baoyz.pg;

public final class PG {
    private PG() {
    }

    public static android.os.Parcelable convertParcelable(Object object) {
        if (object == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(object.getClass().getName() + "$$Parcelable", true,
                    object.getClass().getClassLoader());
            return (android.os.Parcelable) type.getConstructor(object.getClass()).newInstance(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No $$Parcelable class for " + object.getClass(), e);
        }
    }
}
