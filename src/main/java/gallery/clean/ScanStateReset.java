/*
 * Finally block paired with ScanStarter: it calls NativeSupport.getVersion and then clears the
 * scanning and request-pending flags, so canStartScan answers true again even if the scan threw.
 */
package gallery.clean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import platform.NativeSupport;

final class ScanStateReset extends Lambda implements Function0 {

    public static final ScanStateReset INSTANCE = new ScanStateReset();

    ScanStateReset() {
        super(0);
    }

    public final void resetScanState() {
        NativeSupport.getVersion();

        ImageClearer.setScanning(false);
        ImageClearer.setRequestPending(false);
    }

    public Object invoke() {
        this.resetScanState();
        return Unit.INSTANCE;
    }
}
