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

}
