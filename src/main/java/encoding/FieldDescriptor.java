/*
 * Describes one encoded field as a name plus annotation instances keyed by their annotation type.
 * Instances come from of(), which has no properties, or from Builder, which collects properties.
 * Equality and hashing use both the name and the property map.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    private final String name;
    private final Map<Class<?>, Object> properties;

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    @NonNull
    public static Builder builder(@NonNull String fieldName) {
        return new Builder(fieldName);
    }

    @NonNull
    public static FieldDescriptor of(@NonNull String name) {
        // Shares one empty map, so a plain descriptor carries no properties.
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    @Nullable
    public <T extends Annotation> T getProperty(@NonNull Class<T> type) {
        // Unchecked cast of the stored annotation; returns null when no annotation of that type
        // was added.
        return (T) this.properties.get(type);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) other;
        if (name.equals(fieldDescriptor.name) && properties.equals(fieldDescriptor.properties)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two parts that equals compares, so equal descriptors hash alike.
        return (name.hashCode() * 31) + properties.hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

    public static final class Builder {
        private Map<Class<?>, Object> properties = null;
        private final String name;

        Builder(String name) {
            this.name = name;
        }

        @NonNull
        public FieldDescriptor build() {
            // The built map is a copy wrapped as unmodifiable, so later addProperty calls on the
            // builder do not change descriptors already built.
            return new FieldDescriptor(this.name, this.properties == null ? Collections.<Class<?>, Object>emptyMap() : Collections.unmodifiableMap(new HashMap<>(this.properties)));
        }

        @NonNull
        public <T extends Annotation> Builder addProperty(@NonNull T key) {
            if (this.properties == null) {
                this.properties = new HashMap<>();
            }
            // Keyed by annotation type, so a second annotation of the same type replaces the
            // first.
            this.properties.put(key.annotationType(), key);
            return this;
        }
    }
}
