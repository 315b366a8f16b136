/*
 * Finally block paired with SinglePictureScan and run by runWithFinally whether or not the scan
 * throws: it calls NativeSupport.getVersion, then lowers the scanning and request-pending flags so
 * that canStartScan sees no job in progress.
 */
package gallery.clean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import platform.NativeSupport;

final class ScanStateResetAfterInterrupt extends Lambda implements Function0 {

    public static final ScanStateResetAfterInterrupt INSTANCE = new ScanStateResetAfterInterrupt();

    ScanStateResetAfterInterrupt() {
        super(0);
    }

    public final void resetScanStateAfterInterrupt() {
        NativeSupport.getVersion();

        ImageClearer.setScanning(false);
        ImageClearer.setRequestPending(false);
    }

    public Object invoke() {
        this.resetScanStateAfterInterrupt();
        return Unit.INSTANCE;
    }
}
