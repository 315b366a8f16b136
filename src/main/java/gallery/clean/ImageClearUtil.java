package gallery.clean;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.imageclear.service.ImgBgScanService;

/**
 * The image clean-up scan as the start, the permission screen and the tabs see it: they ask for new
 * pictures to be scanned in the background, and read whether a scan request is still open.
 */
public final class ImageClearUtil {
    private static final String TAG = "ImageClearUtil";

    private ImageClearUtil() {
    }

    /**
     * Asks the background scan service for a silent scan that does not restart a running one, so
     * only the pictures that were not scanned yet are looked at.
     */
    public static void checkIfHasImg2Scan(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), ImgBgScanService.class);
        intent.setAction("ac_start_silence_scan");
        intent.putExtra("ex_force_restart", false);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // a background app may not start services; the next start asks again
            Log.w(TAG, "checkIfHasImg2Scan: " + e.getMessage());
        }
    }

    /** True while no scan request is open, so a scan waits for the user (the tabs enable clean-up then). */
    public static boolean isScanPending() {
        return ImageClearer.scanner.canStartScan();
    }
}
