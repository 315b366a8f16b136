/*
 * Turns a given Class object into a TypeInfo through one describe method.
 */
package app.meta;

public interface TypeInfoResolver {
    TypeInfo describe(Class<?> cls);

}
