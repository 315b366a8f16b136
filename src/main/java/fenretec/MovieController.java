package fenretec;

/**
 * Answer of BelroMexUtils.getBestImage: the stored best shot's path of a burst, empty or null when
 * none is stored.
 */
public interface MovieController {
    void onResult(String imagePath);
}
