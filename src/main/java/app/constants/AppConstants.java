package app.constants;

/**
 * Process-wide mutable statics; the texts start null and both counts start at zero.
 */
public class AppConstants {

    public static String firstText = null;
    public static String secondText = null;
    public static String thirdText = null;
    public static String fourthText = null;
    public static String fifthText = null;
    public static int firstCount =0;
    public static int secondCount =0;
    /** The relay that starts the deletion of the pictures image clean-up picked. */
    /** The media id a clean-up preview reports with a selection change. */
    public static final String EX_ITEM_ID = "ex_item_id";
    public static final String DEL_ACTIVITY_CLASS_NAME = "com.ralsadex.gallery.app.ProxyActivity";

}
