/*
 * Stand-in for the runtime helper of the Parcelable code generator library (com.baoyz.pg), which
 * no registry here serves. It writes, reads and copies the instance fields of a @Parcelable class
 * (its own and its superclasses', in declaration order) through Parcel.writeValue/readValue.
 */
package com.baoyz.pg;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class PGUtils {
    private PGUtils() {
    }

    public static void write(Object source, Parcel dest) {
        for (Field field : fields(source.getClass())) {
            try {
                dest.writeValue(field.get(source));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void read(Object target, Parcel source) {
        ClassLoader loader = target.getClass().getClassLoader();
        for (Field field : fields(target.getClass())) {
            try {
                field.set(target, source.readValue(loader));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void clone(Object source, Object target) {
        for (Field field : fields(source.getClass())) {
            try {
                field.set(target, field.get(source));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
