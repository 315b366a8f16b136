/*
 * Scans gallery pictures for brightness, darkness, blur and similarity data through NativeSupport
 * and reports the results through caller-supplied callbacks. scanNewPictures and scanSinglePicture
 * raise the request-pending flag, start the library with initSdk, and run their work inside
 * GalleryUtils.runWithFinally so that a reset lambda always lowers the static scanning and pending
 * flags afterwards. A batch scan first splits the new pictures into batches, fills each item's
 * fields and hands each finished batch to finishStepBasicJob. When sim and forceSimUpdate are both
 * set, it then fetches pictures for each sim index in turn, builds index entries and passes them
 * to updateSimIndex. Each stage rechecks an IdleCheck, so cancellation or interruptScan stops the
 * work between steps.
 */
package gallery.clean;

import android.content.Context;
import android.util.Log;

import app.res.AppContextHolder;

import imageclear.data.Converters;
import imageclear.data.ImageClearItem;
import imageclear.data.ImagePathTimeScoreSimIndex;
import imageclear.data.ImagePathTimeSimVector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import platform.NativeSupport;

public final class ImageClearer {

    /**
     * The only Scanner instance, since the constructor is private; both scan methods synchronize
     * on it.
     */
    public static final Scanner scanner = new Scanner();
    /**
     * Fixed at class load from a system property and passed to NativeSupport.resolveAttr on every
     * initSdk attempt.
     */
    private static final int deviceType;
    /**
     * True only while ScanStarter or SinglePictureScan is running; the reset lambdas lower it
     * again, and interruptScan reads it.
     */
    private static volatile boolean scanning;
    /**
     * True from the start of a scan request until its reset runs or init fails; canStartScan
     * reports the negation.
     */
    private static volatile boolean requestPending;

    public static final int getDeviceType() {
        return deviceType;
    }

    public static final boolean isScanning() {
        return scanning;
    }

    public static final boolean isRequestPending() {
        return requestPending;
    }

    public static final void setScanning(boolean value) {
        scanning = value;
    }

    public static final void setRequestPending(boolean value) {
        requestPending = value;
    }

    static {
        // Read once with a default of "0"; the parsed value stays fixed for the life of the
        // process.
        String property = android.os.SystemProperties.get("ro.product.tct.gallery.clean.on", "0");
        deviceType = Scanner.readDeviceType(scanner, property);
    }

    public static final class Scanner {

        /**
         * Static bridge that lets the static initializer call the private parser on the given
         * instance.
         */
        public static final int readDeviceType(Scanner scanner, String value) {
            return scanner.parseDeviceType(value);
        }

        /**
         * Static bridge that forwards every argument unchanged to the private runScanJob, so
         * ScanStarter can start the job from outside this class.
         */
        public static final void startScanJob(Scanner scanner, Function0 isCancelled,
                                              ArrayList newPics, int divider, boolean blur, boolean sim,
                                              boolean bright, Function1 finishStepBasicJob,
                                              boolean forceSimUpdate, Function1 getScanSimIndexImgs,
                                              Function0 getMaxSimIndex, Function1 updateSimIndex) {
            scanner.runScanJob(isCancelled, newPics, divider, blur, sim, bright,
                    finishStepBasicJob, forceSimUpdate, getScanSimIndexImgs, getMaxSimIndex, updateSimIndex);
        }

        private Scanner() {
        }

        /**
         * Compares case-insensitively: "1" gives 0, and anything else, including "2" and the
         * default "0", gives 1.
         */
        private final int parseDeviceType(String value) {
            int type = 1;
            if (StringsKt.equals("1", value, true)) {
                type = 0;
            } else if (StringsKt.equals("2", value, true)) {
            }
            return type;
        }

        private final void runScanJob(Function0<Boolean> isCancelled, ArrayList<ImageClearItem> newPics,
                                      int divider,  boolean blur, boolean sim, boolean bright,
             Function1<? super ArrayList<ImageClearItem>, Unit> finishStepBasicJob, boolean forceSimUpdate,
             Function1<? super Integer, ? extends List<ImagePathTimeSimVector>> getScanSimIndexImgs,
             Function0<Integer> getMaxSimIndex, Function1<? super ArrayList<ImagePathTimeScoreSimIndex>, Unit> updateSimIndex) {
            // idleCheck stays true only while NativeSupport.isSupported() is false and isCancelled
            // is false; every stage below stops as soon as it turns false.
            Function0<Boolean> idleCheck = new IdleCheck(isCancelled);
            if (!newPics.isEmpty()) {
                Log.d("ImageClear", "try to parse Pics(" + newPics.size() + ")");
                // A non-positive divider falls back to 50 items per batch, and the batch count is
                // rounded up. For example, 120 pictures with divider 50 give 2 full batches plus
                // 1, covering 0–50, 50–100 and 100–120.
                int effectiveDivider = divider <= 0 ? 50 : divider;
                int batchCount = newPics.size() / effectiveDivider;
                if (newPics.size() % effectiveDivider != 0) {
                    ++batchCount;
                }

                for(int batch = 0; idleCheck.invoke() && batch < batchCount; ++batch) {
                    int start = batch * effectiveDivider;
                    int end = Math.min((batch + 1) * effectiveDivider, newPics.size());
                    // subList is a view backed by newPics, so the fields scanAndUpdatePictures
                    // sets are written on the same objects newPics holds.
                    List<ImageClearItem> batchPics = newPics.subList(start, end);
                    Intrinsics.checkNotNullExpressionValue(batchPics, "newPics.subList(stTimes …* divider, newPics.size))");
                    // Inverted so that scanAndUpdatePictures receives a callback that is true when
                    // it should stop.
                    Function0<Boolean> batchCancelled = new NotCancelledCheck(idleCheck);
                    scanAndUpdatePictures(batchPics, blur, sim, bright, batchCancelled);
                    if (idleCheck.invoke()) {
                        // The batch is reported only if the job is still running after the scan,
                        // and it is passed as a fresh ArrayList copied from the view.
                        finishStepBasicJob.invoke(new ArrayList<ImageClearItem>(batchPics));
                    }
                }
            }

            // The sim-index phase runs only when the job is still running and both sim and
            // forceSimUpdate are set; otherwise the method ends after the batches.
            if (!idleCheck.invoke() || !sim || !forceSimUpdate) {
                return;
            }

            Function0 scanWaiter = new ScanWaiter(idleCheck);
            String scanInfo = "(blur: " + blur + ", sim: " + sim + ", bright: " + bright + ")";
            long startTime = System.currentTimeMillis();

            // Rounds go through sim index 0, 1, 2 and onward with no upper bound; the loop ends
            // only at the return below.
            for(int simIndex = 0; ; ++simIndex) {
                // Blocks here between rounds for as long as ScanWaiter's conditions hold.
                scanWaiter.invoke();

                List<ImagePathTimeSimVector> simImgs = getScanSimIndexImgs.invoke(simIndex);
                boolean isEmpty = simImgs == null || simImgs.isEmpty();
                if (!isEmpty) {
                    Log.d("ImageClear", "try to update sim index Pics(" + (simImgs != null ? simImgs.size() : 0) + ')');
                }

                int maxSimIndex = getMaxSimIndex.invoke();
                // buildSimIndexItems returns null when stopped, when given an empty list or when
                // the native call fails, and that null is still passed to updateSimIndex.
                ArrayList<ImagePathTimeScoreSimIndex> simIndexItems = ImageClearer.scanner.buildSimIndexItems(maxSimIndex, simImgs,
                        new NotStoppedCheck(idleCheck));
                updateSimIndex.invoke(simIndexItems);
                // A null or empty fetch ends the phase after its update call, and the total time
                // for the phase is logged.
                if (!idleCheck.invoke() || isEmpty) {
                    Log.i("ImageClear", "update sim index cost time ms: " + (System.currentTimeMillis() - startTime) + " for " + scanInfo);
                    return;
                }

            }
        }

     /**
      * Calls resolveAttr with the app context and deviceType at most twice, stopping at the first
      * result of 0. For example, a first result of -1 triggers one retry, and a second failure is
      * logged and makes the method return false.
      */
     private final boolean initSdk() {
    Log.i("ImageClear", "try to init sdk: " + NativeSupport.getName() + ", using device type: " +
            getDeviceType());
    int retryCount = 2;

    int initResult;
    do {
        Context context = AppContextHolder.instance.getContext();
        int deviceType = getDeviceType();
        initResult = NativeSupport.resolveAttr(context, deviceType, 1);
        --retryCount;
    } while (retryCount > 0 && initResult != 0);

    if (initResult != 0) {
        Log.e("ImageClear", "init pic parse sdk fail return : " + initResult);
    }

    return initResult == 0;
}

    private final void scanAndUpdatePictures(List<ImageClearItem> pictures, boolean blur, boolean
            sim, boolean bright, Function0<Boolean> isCancelled) {
        // Returns without any work when stopped, when the list is empty or when none of blur, sim
        // and bright is set.
        if (isCancelled.invoke()) {
            return;
        }

        String scanInfo = "(blur: " + blur + ", sim: " + sim + ", bright: " + bright + ")";
        long startTime = System.currentTimeMillis();
        if (!pictures.isEmpty() && (blur || sim || bright)) {
            if (isCancelled.invoke()) {
                return;
            }

            Log.d("ImageClear", "input " + pictures.size() + " new pictures for " + scanInfo);
            long scanStartTime = System.currentTimeMillis();
            if (!isCancelled.invoke()) {
                int count = pictures.size();
                String[] paths = new String[count];
                int index = 0;

                while (index < count) {
                    paths[index] = "";
                    index++;
                }

                index = 0;
                int size = pictures.size();

                // paths keeps the list order, so native result index i below refers to
                // pictures.get(i).
                while (index < size) {
                    paths[index] = pictures.get(index).getFilePath();
                    index++;
                }

                // The native processing happens in this call; the per-index results are read back
                // below through isSet, hasFeature, isEnabled and getMatrix.
                NativeSupport.setFlags(paths, bright, blur, sim);
                Log.d("ImageClear", "scan new pictures(" + count + ") for " + scanInfo);
            }

            Log.d("ImageClear", "scan process time: " + (System.currentTimeMillis() - scanStartTime) + " for " + scanInfo);
            // If the job stopped during the native call, no item fields are written.
            if (!isCancelled.invoke()) {
                Log.d("ImageClear", "update brightness or blur or simVector pictures(" + pictures.size() + ") info for " + scanInfo);
                int count = pictures.size();

                for (int i = 0; i < count; i++) {
                    if (isCancelled.invoke()) {
                        return;
                    }

                    ImageClearItem item = pictures.get(i);
                    // Each selected field is stored as 1 when its native query is true and -2
                    // otherwise; fields that were not selected are left untouched.
                    if (bright) {
                        item.setBright(NativeSupport.isSet(i) ? 1 : -2);
                        item.setDark(NativeSupport.hasFeature(i) ? 1 : -2);
                    }
                    if (blur) {
                        item.setBlur(NativeSupport.isEnabled(i) ? 1 : -2);
                    }
                    if (sim) {
                        // If converting the matrix throws OutOfMemoryError, the item keeps its
                        // previous vector, and hasSimVector then reflects whether that previous
                        // value is non-null.
                        try {
                            item.setSimImgVector(Converters.INSTANCE.toCsvString(NativeSupport.getMatrix(i)));
                        } catch (OutOfMemoryError exception) {
                            Log.w("ImageClear", "parseImageBasicInfo: error --> ", exception);
                        }
                        item.setHasSimVector(item.getSimImgVector() != null ? 1 : 0);
                    }
                    // All items handled in one call get the same insertTime, taken before the scan
                    // started.
                    item.setInsertTime(startTime);
                }
            }

        }
    }

    /**
     * Returns null when stopped at any check, when simList is null or empty, or when
     * readFloatTable fails; otherwise it returns one entry per input, in the same order.
     */
    private final ArrayList<ImagePathTimeScoreSimIndex> buildSimIndexItems(int currentSimIndex,
                                                                           List<ImagePathTimeSimVector> simList, Function0<Boolean>
                                                                                   isCancelled) {
        if (isCancelled.invoke()||(simList == null || simList.isEmpty())) {
            return null;
        }

        int listSize = simList.size();
        float[][] simVectors = new float[listSize][];

        // 初始化向量存储空间
        for (int i = 0; i < listSize; i++) {
            // Each row is preallocated at 8960 floats for fromCsvInto to fill; a row whose CSV
            // cannot be parsed is replaced by null and passed on that way.
            simVectors[i] = new float[8960];
        }

        String[] paths = new String[listSize];
        Arrays.fill(paths, "");

        // 解析并收集向量数据
        for (int i = 0; i < listSize; i++) {
            if (isCancelled.invoke()) {
                return null;
            }

            ImagePathTimeSimVector vector = simList.get(i);

            if (!Converters.INSTANCE.fromCsvInto(vector.getSimImgVector(), simVectors[i])) {
                simVectors[i] = null;
            }

            // The CSV string is cleared on the caller's object once parsed, so the input list no
            // longer carries its vectors, even if later steps fail.
            vector.setSimImgVector(null);
            paths[i] = vector.getFilePath();
        }

        Log.d("ImageClear", "scan sim pictures(" + paths.length + ") for (update sim index)");
        // Any nonzero result aborts the whole round with null.
        int resultCode = NativeSupport.readFloatTable(paths, simVectors);
        if (resultCode != 0) {
            Log.e("ImageClear", "scan sim pictures(" + paths.length + ") failed(" + resultCode + ") for (update sim index)");
            return null;
        }

        Log.i("ImageClear", "start to update sim index pictures(" + simList.size() + ") info for (update sim index)");

        ArrayList<ImagePathTimeScoreSimIndex> result = new ArrayList<>();
        for (int i = 0; i < simList.size(); i++) {
            if (isCancelled.invoke()) {
                return null;
            }

            ImagePathTimeSimVector vector = simList.get(i);
            int level = NativeSupport.getLevel(i);
            // A level of 0 or less maps to -2, and a positive level is offset by the current
            // maximum; for example, level 3 with currentSimIndex 10 gives 13.
            int simIdx = level <= 0 ? -2 : level + currentSimIndex;
            result.add(new ImagePathTimeScoreSimIndex(
                    vector.getFilePath(),
                    vector.getModifyTime(),
                    vector.getScore(),
                    simIdx
            ));
        }

        return result;
    }

    /**
     * True unless a scan request is between its start and its reset.
     */
    public final boolean canStartScan() {
        return !isRequestPending();
    }

    /**
     * Synchronized on the single scanner instance, so it never overlaps scanSinglePicture. With no
     * new pictures and no forced update, it returns without touching any flag.
     */
    public final synchronized void scanNewPictures(ArrayList<ImageClearItem> newPics, boolean
                                             forceSimUpdate, int divider, boolean blur, boolean sim,
                                             boolean bright, Function1<? super ArrayList<ImageClearItem>,
            Unit> finishStepBasicJob, Function1<? super Integer, ? extends List<ImagePathTimeSimVector>>
                                                     getScanSimIndexImgs, Function0<Integer> getMaxSimIndex,
                                             Function1<? super ArrayList<ImagePathTimeScoreSimIndex>, Unit>
                                                     updateSimIndex, Function0<Boolean> isCancelled) {
        Intrinsics.checkNotNullParameter(newPics, "newPics");
        Intrinsics.checkNotNullParameter(finishStepBasicJob, "finishStepBasicJob");
        Intrinsics.checkNotNullParameter(getScanSimIndexImgs, "getScanSimIndexImgs");
        Intrinsics.checkNotNullParameter(getMaxSimIndex, "getMaxSimIndex");
        Intrinsics.checkNotNullParameter(updateSimIndex, "updateSimIndex");
        Intrinsics.checkNotNullParameter(isCancelled, "isCancelled");

        if (!newPics.isEmpty() || forceSimUpdate) {
            // Pending is raised first, and scanning stays false until ScanStarter begins, so
            // interruptScan ignores the init phase.
            ImageClearer.setRequestPending(true);
            ImageClearer.setScanning(false);

            // If the library fails to start, both flags are lowered here, because no finally block
            // will run.
            if (!initSdk()) {
                ImageClearer.setScanning(false);
                ImageClearer.setRequestPending(false);
            } else {
                // ScanStateReset runs after the job even if the job throws, lowering both flags
                // again.
                GalleryUtils.runWithFinally(
                        new ScanStarter(isCancelled, newPics, divider, blur,
                                sim, bright, finishStepBasicJob,
                                forceSimUpdate, getScanSimIndexImgs, getMaxSimIndex, updateSimIndex),
                        ScanStateReset.INSTANCE
                );
            }
        }
    }

    /**
     * Returns the elapsed milliseconds for init plus scan, including when init fails.
     */
    public final synchronized long scanSinglePicture(String picPath, boolean blur, boolean sim, boolean bright) {
        Intrinsics.checkNotNullParameter(picPath, "picPath");

        ImageClearer.setRequestPending(true);
        ImageClearer.setScanning(false);
        long startTime = System.currentTimeMillis();

        if (!ImageClearer.scanner.initSdk()) {
            ImageClearer.setScanning(false);
            ImageClearer.setRequestPending(false);
        } else {
            GalleryUtils.runWithFinally(
                    new SinglePictureScan(picPath, bright, blur, sim),
                    ScanStateResetAfterInterrupt.INSTANCE
            );
        }

        long costTime = System.currentTimeMillis() - startTime;
        return costTime;
    }

    /**
     * Not synchronized, so another thread can call it while a scan method holds the lock. It calls
     * NativeSupport.reset only while the scanning flag is set and logs how long that call took.
     */
    public final void interruptScan(String reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        if (ImageClearer.isScanning()) {
            long startTime = System.currentTimeMillis();
            NativeSupport.reset();
            Log.d("ImageClear", "[" + reason + "] request to interrupt scan job, cost time: " +
                    (System.currentTimeMillis() - startTime) + " ms");
        }
    }
    }
}
