/*
 * Adds nothing to ComparableCore; ComparableUtil extends it.
 */
package util.compare;

class ComparableBase extends ComparableCore {
}
