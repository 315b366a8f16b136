/*
 * Deferred scan body that scanNewPictures passes to GalleryUtils.runWithFinally. The constructor
 * captures every argument of the request, and invoke then marks the scan as running and hands all
 * of them, unchanged, to Scanner.startScanJob on the shared scanner. The scanning flag is raised
 * only here, after initSdk has succeeded, so interruptScan reaches the native reset only while
 * this job runs. ScanStateReset, the paired finally block, lowers the flag again.
 */
package gallery.clean;

import imageclear.data.ImageClearItem;
import imageclear.data.ImagePathTimeScoreSimIndex;
import imageclear.data.ImagePathTimeSimVector;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ScanStarter extends Lambda implements Function0 {

    final Function0<Boolean> isCancelled;
    final  ArrayList<ImageClearItem> newPics;
    final int divider;
    final boolean blur;
    final boolean sim;
    final  boolean bright;
    final Function1<ArrayList<ImageClearItem>, Unit> finishStepBasicJob;
    final boolean forceSimUpdate;
    final Function1<Integer, List<ImagePathTimeSimVector>> getScanSimIndexImgs;
    final Function0<Integer> getMaxSimIndex;
    final Function1<ArrayList<ImagePathTimeScoreSimIndex>, Unit> updateSimIndex;

    ScanStarter(Function0<Boolean> isCancelled, ArrayList<ImageClearItem> newPics, int divider, boolean blur, boolean sim, boolean bright, Function1<? super ArrayList<ImageClearItem>, Unit> finishStepBasicJob, boolean forceSimUpdate, Function1<? super Integer, ? extends List<ImagePathTimeSimVector>> getScanSimIndexImgs, Function0<Integer> getMaxSimIndex, Function1<? super ArrayList<ImagePathTimeScoreSimIndex>, Unit> updateSimIndex) {
        super(0);
        this.isCancelled = isCancelled;
        this.newPics = newPics;
        this.divider = divider;
        this.blur = blur;
        this.sim = sim;
        this.bright = bright;
        // The wildcard parameter types are cast to the exact field types; generics are erased, so
        // these casts perform no runtime check.
        this.finishStepBasicJob = (Function1<ArrayList< ImageClearItem >, Unit >) finishStepBasicJob;
        this.forceSimUpdate = forceSimUpdate;
        this.getScanSimIndexImgs = (Function1<Integer, List<ImagePathTimeSimVector>>) getScanSimIndexImgs;
        this.getMaxSimIndex = getMaxSimIndex;
        this.updateSimIndex = (Function1<ArrayList<ImagePathTimeScoreSimIndex>, Unit>) updateSimIndex;
    }

    public final void runScanJobTask() {
        // Raised before the job starts, so interruptScan sees an active scan for the whole run.
        ImageClearer.setScanning(true);
        ImageClearer.Scanner.startScanJob(ImageClearer.scanner, isCancelled, this.newPics, this.divider, this.blur, this.sim, this.bright, this.finishStepBasicJob, this.forceSimUpdate, this.getScanSimIndexImgs, this.getMaxSimIndex, this.updateSimIndex);
    }

    public Object invoke() {
        this.runScanJobTask();
        return Unit.INSTANCE;
    }
}
