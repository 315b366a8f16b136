/*
 * Deferred body for scanSinglePicture, run through runWithFinally. It marks the scanner as
 * running, so interruptScan can act, then passes the one path, wrapped in a single-element array,
 * to NativeSupport.clearFlags together with the bright, blur and sim flags.
 */
package gallery.clean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import platform.NativeSupport;

final class SinglePictureScan extends Lambda implements Function0 {
    final String path;
    final boolean bright;
    final boolean blur;
    final boolean sim;

    SinglePictureScan(String path, boolean bright, boolean blur, boolean sim) {
        super(0);
        this.path = path;
        this.bright = bright;
        this.blur = blur;
        this.sim = sim;
    }

    public final void runSingleScan() {
        ImageClearer.setScanning(true);
        NativeSupport.clearFlags(new String[]{this.path}, this.bright, this.blur, this.sim);
    }

    public Object invoke() {
        this.runSingleScan();
        return Unit.INSTANCE;
    }
}
