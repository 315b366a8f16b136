/*
 * Holds one menu resource ID, assigned once in the static initializer.
 */
package app.res;

// Menu resource IDs.
public final class ImageSelect {

    public static final int select_all_imgs;

    static {
        select_all_imgs = 0x7f0e003d;
    }
}
