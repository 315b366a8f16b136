/*
 * Declares offer, the hook GroupedLinkedMap calls on keys it no longer keeps.
 */
package cache.bitmap;

interface Recyclable {
    void offer();
}
