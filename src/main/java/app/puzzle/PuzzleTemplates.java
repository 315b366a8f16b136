/*
 * Supplies eight drawable ids for each picture count from one to nine, one method per count. Every
 * call builds and returns a new array, so a caller may change its copy without affecting later
 * calls or other callers. Index k of a result holds the template numbered k+1 for that count. The
 * class holds no state and cannot be instantiated.
 */
package app.puzzle;

import com.tclhz.gallery.R;

/**
 * The thumbnails of the collage templates, by picture count: ic_collage_N_1 to ic_collage_N_8
 * for N pictures, in the order of the layouts offered for N.
 */
public final class PuzzleTemplates {
    /**
     * The private constructor leaves the static methods as the only way to use the class.
     */
    private PuzzleTemplates() {
    }

    /**
     * For example, oneImageTemplates()[0] is ic_collage_1_1 and index 7 is ic_collage_1_8. Every
     * method here returns exactly eight entries, so a template index from 0 to 7 is valid for any
     * count.
     */
    public static int[] oneImageTemplates() {
        return new int[]{R.drawable.ic_collage_1_1, R.drawable.ic_collage_1_2, R.drawable.ic_collage_1_3, R.drawable.ic_collage_1_4,
                R.drawable.ic_collage_1_5, R.drawable.ic_collage_1_6, R.drawable.ic_collage_1_7, R.drawable.ic_collage_1_8};
    }

    public static int[] twoImageTemplates() {
        return new int[]{R.drawable.ic_collage_2_1, R.drawable.ic_collage_2_2, R.drawable.ic_collage_2_3, R.drawable.ic_collage_2_4,
                R.drawable.ic_collage_2_5, R.drawable.ic_collage_2_6, R.drawable.ic_collage_2_7, R.drawable.ic_collage_2_8};
    }

    public static int[] threeImageTemplates() {
        return new int[]{R.drawable.ic_collage_3_1, R.drawable.ic_collage_3_2, R.drawable.ic_collage_3_3, R.drawable.ic_collage_3_4,
                R.drawable.ic_collage_3_5, R.drawable.ic_collage_3_6, R.drawable.ic_collage_3_7, R.drawable.ic_collage_3_8};
    }

    public static int[] fourImageTemplates() {
        return new int[]{R.drawable.ic_collage_4_1, R.drawable.ic_collage_4_2, R.drawable.ic_collage_4_3, R.drawable.ic_collage_4_4,
                R.drawable.ic_collage_4_5, R.drawable.ic_collage_4_6, R.drawable.ic_collage_4_7, R.drawable.ic_collage_4_8};
    }

    /**
     * The pattern is the same for every count: the N in ic_collage_N_k matches the method, and k
     * runs from 1 to 8.
     */
    public static int[] fiveImageTemplates() {
        return new int[]{R.drawable.ic_collage_5_1, R.drawable.ic_collage_5_2, R.drawable.ic_collage_5_3, R.drawable.ic_collage_5_4,
                R.drawable.ic_collage_5_5, R.drawable.ic_collage_5_6, R.drawable.ic_collage_5_7, R.drawable.ic_collage_5_8};
    }

    public static int[] sixImageTemplates() {
        return new int[]{R.drawable.ic_collage_6_1, R.drawable.ic_collage_6_2, R.drawable.ic_collage_6_3, R.drawable.ic_collage_6_4,
                R.drawable.ic_collage_6_5, R.drawable.ic_collage_6_6, R.drawable.ic_collage_6_7, R.drawable.ic_collage_6_8};
    }

    public static int[] sevenImageTemplates() {
        return new int[]{R.drawable.ic_collage_7_1, R.drawable.ic_collage_7_2, R.drawable.ic_collage_7_3, R.drawable.ic_collage_7_4,
                R.drawable.ic_collage_7_5, R.drawable.ic_collage_7_6, R.drawable.ic_collage_7_7, R.drawable.ic_collage_7_8};
    }

    public static int[] eightImageTemplates() {
        return new int[]{R.drawable.ic_collage_8_1, R.drawable.ic_collage_8_2, R.drawable.ic_collage_8_3, R.drawable.ic_collage_8_4,
                R.drawable.ic_collage_8_5, R.drawable.ic_collage_8_6, R.drawable.ic_collage_8_7, R.drawable.ic_collage_8_8};
    }

    /**
     * Nine pictures is the highest count offered. There is no method for zero pictures or for ten
     * or more, so callers must keep the count between 1 and 9.
     */
    public static int[] nineImageTemplates() {
        return new int[]{R.drawable.ic_collage_9_1, R.drawable.ic_collage_9_2, R.drawable.ic_collage_9_3, R.drawable.ic_collage_9_4,
                R.drawable.ic_collage_9_5, R.drawable.ic_collage_9_6, R.drawable.ic_collage_9_7, R.drawable.ic_collage_9_8};
    }
}
