/*
 * Holds the values of one crop request in final fields that are set once by the constructor, so an
 * instance never changes after it is built. Callers read the output size, the aspect pair and the
 * output format through getters.
 */
package crop;

import android.net.Uri;

/** What a crop request asks for, read from the intent's extras (see CropFragment.parseCropOptions). */
public class CropOptions {
    private final int outputX;
    private final int outputY;
    private final boolean scaleUp;
    private final int aspectX;
    private final int aspectY;
    private final boolean setAsWallpaper;
    private final boolean returnData;
    private final Uri output;
    private final String outputFormat;
    private final boolean showWhenLocked;
    private final float spotlightX;
    private final float spotlightY;

    /**
     * The arguments come in the same order as the fields, and each is stored as given, with no
     * check of ranges, nulls or an aspect of zero.
     */
    public CropOptions(int outputX, int outputY, boolean scaleUp, int aspectX, int aspectY, boolean setAsWallpaper,
                       boolean returnData, Uri output, String outputFormat, boolean showWhenLocked,
                       float spotlightX, float spotlightY) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.scaleUp = scaleUp;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.setAsWallpaper = setAsWallpaper;
        this.returnData = returnData;
        this.output = output;
        this.outputFormat = outputFormat;
        this.showWhenLocked = showWhenLocked;
        this.spotlightX = spotlightX;
        this.spotlightY = spotlightY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    /**
     * The aspect pair is returned exactly as stored, whether or not it is reduced.
     */
    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public String getOutputFormat() {
        return outputFormat;
    }
}
