/*
 * Generic marker interface with no members, typed by a key type K.
 */
package ml.logging;

public interface KeyedValue<K> {}
