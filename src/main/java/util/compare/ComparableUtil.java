/*
 * Exposes a public static compare that hands both values to DetailItem.compare.
 */
package util.compare;

public final class ComparableUtil extends ComparableBase {
    public static int compare(Comparable left, Comparable right) {
        return DetailItem.compare(left, right);
    }
}
