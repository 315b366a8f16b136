/*
 * Runs the gallery's background classification either as a started service or as a periodic job.
 * After a one-second delay it classifies label items, then runs scene detection over every media
 * item through a local content provider. When detection finishes, it runs face classification on
 * its own thread before ending the run. startType records how the run began, so each exit calls
 * stopSelf or jobFinished to match. classifyState and faceClassifier stop a second start from
 * beginning while a run is active. Progress reaches the static listeners as messages through
 * ServiceHandler, and data changes from GalleryDataManager trigger a debounced rerun of the scene
 * stage.
 */
package com.ralsadex.gallery.data.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralsadex.gallery.data.manager.GalleryDataManager;
import com.ralsadex.gallery.data.manager.FaceClassifyReporter;
import com.ralsadex.gallery.data.faceclassify.FaceClassifier;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.ClassifyStatus;
import com.ralsadex.gallery.utils.PreferenceUtils;
import com.ralsadex.scenerecognize.SceneRecognizeProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class ClassifyService extends JobService {
    /**
     * Process-wide guard, so checkAndStartFirstTime tries the first-time start at most once per
     * process after image loading has finished.
     */
    private static boolean sFirstRuntimeChecked = false;

    /**
     * When false, onStartJob declines every scheduled run.
     */
    private static boolean sServiceEnabled = true;

    /**
     * Static, so listeners outlive any single service instance; ServiceHandler reads this list on
     * its looper thread.
     */
    private static ArrayList<ClassifyListener> sListeners = new ArrayList<>(1);

    /**
     * Set by resetClassifier, and by FinishTask after a started-service run. Once true, onStartJob
     * declines and initSceneClassifier ends the run instead of detecting.
     */
    private boolean stopped;

    /**
     * Kept from onStartJob so the run can later end with jobFinished; it stays null when the run
     * began as a started service.
     */
    private JobParameters jobParameters;

    private FaceClassifier faceClassifier;

    private SceneRecognizeProvider sceneProvider;

    /**
     * Thread running the current FaceClassifyTask; FinishTask clears it.
     */
    private Thread faceThread;

    private GalleryDataManager dataManager;

    /**
     * Created in initClassification with the no-argument Handler constructor, so it runs on the
     * looper of the thread that called initClassification. It is passed to the scene provider and
     * the face classifier.
     */
    private ServiceHandler handler;

    // 0 idle, 1 scene classifying, 2 face classifying
    private int classifyState;

    // 1 started as a service, 2 started as a scheduled job
    private int startType;

    /**
     * Runs the delayed label and scene runnables on the main thread; onDestroy removes any that
     * are pending.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Debounces data changes: each change cancels any pending scene rerun and schedules a new one
     * a second later. For example, three changes within 500 ms yield one rerun, one second after
     * the last.
     */
    private final GalleryDataManager.DataListener dataListener = new GalleryDataManager.DataListener() {
        @Override
        public void onDataChanged() {
            mainHandler.removeCallbacks(sceneRunnable);
            mainHandler.postDelayed(sceneRunnable, 1000);
        }
    };

    private void reportSceneStart() {
        FaceClassifyReporter.getInstance().reportSceneStart();
    }

    private void reportSceneEnd() {
        FaceClassifyReporter.getInstance().reportSceneEnd();
    }

    /**
     * Callbacks for classification progress; ServiceHandler delivers them on its looper thread.
     */
    public interface ClassifyListener {
        void onProgressChanged(int progress);

        void onResultUpdated(int type, int index);

        void onDataChanged(int type, int mediaItemCount);
    }

    // Dispatches classification messages to the registered listeners.
    public static class ServiceHandler extends Handler {
        private WeakReference<ClassifyService> serviceRef;

        ServiceHandler(ClassifyService classifyService) {
            this.serviceRef = new WeakReference<>(classifyService);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (int i = 0; i < sListeners.size(); i++) {
                        ClassifyListener l = sListeners.get(i);
                        if (l != null) {
                            l.onProgressChanged(msg.arg1);
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < sListeners.size(); i++) {
                        ClassifyListener l = sListeners.get(i);
                        if (l != null) {
                            l.onResultUpdated(msg.arg1, msg.arg2);
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < sListeners.size(); i++) {
                        ClassifyListener l = sListeners.get(i);
                        if (l != null) {
                            l.onDataChanged(msg.arg1, msg.arg2);
                        }
                    }
                    break;
                case 4:
                    if (serviceRef != null && serviceRef.get() != null) {
                        serviceRef.get().reportFaceDone();
                    }
                    break;
                case 5:
                    for (int i = 0; i < sListeners.size(); i++) {
                        ClassifyListener l = sListeners.get(i);
                        if (l != null) {
                            l.onProgressChanged(msg.arg1);
                        }
                    }
                    break;
                case 6:
                    for (int i = 0; i < sListeners.size(); i++) {
                        ClassifyListener l = sListeners.get(i);
                        if (l != null) {
                            l.onResultUpdated(msg.arg1, msg.arg2);
                        }
                    }
                    break;
                case 8:
                    if (serviceRef != null && serviceRef.get() != null) {
                        serviceRef.get().reportSceneStart();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registers the periodic job under id 100 unless a job with that id is already pending, so
     * repeated calls keep the existing schedule.
     */
    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler == null) {
            Log.d("ClassifyService", "jobScheduler is null ");
            return;
        }

        for (JobInfo info : jobScheduler.getAllPendingJobs()) {
            if (info.getId() == 100) {
                Log.d("ClassifyService", "ClassifyService has been register");
                return;
            }
        }

        Log.d("ClassifyService", "registerFaceClassifyService");
        JobInfo.Builder builder = new JobInfo.Builder(
                100, new ComponentName(context, ClassifyService.class));

        // 1,800,000 ms gives a 30-minute period, and the job also waits for the device to be
        // charging.
        builder.setRequiresCharging(true).setPeriodic(1800000L);
        // The battery and storage constraints exist only from Android O, so older versions get
        // just the charging constraint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder
                    .setRequiresBatteryNotLow(true)
                    .setRequiresStorageNotLow(true);
        }
        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so a non-positive result
        // means the job was not registered.
        if (jobScheduler.schedule(builder.build()) <= 0) {
            Log.d("ClassifyService", "registration failed");
        }
    }

    private void clearFirstTimeFlag() {
        // Written whenever a run starts, so isFirstTimeToClassify returns false afterwards and
        // checkAndStartFirstTime stops starting the service.
        SharedPreferences preferences =
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean("is_first_time_to_classify", false).apply();
    }

    private static boolean isFirstTimeToClassify(Context context) {
        // The flag defaults to true when the key has never been written, that is, before any run.
        SharedPreferences preferences =
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean isFirstTime = preferences.getBoolean("is_first_time_to_classify", true);
        return isFirstTime;
    }

    public static void checkAndStartFirstTime(Context context) {
        // The early return here leaves sFirstRuntimeChecked false, so a later call retries once
        // loading finishes. After a check, the guard is set whether or not the service was
        // started.
        if (!PreferenceUtils.getBoolean("image_load_data_finished", false)) {
            Log.d("ClassifyService", "checkAndStartServiceFirstTime: load image not finished!");
            return;
        }
        Log.d("ClassifyService", "checkAndStartServiceFirstTime: load image finished!");
        Log.d("ClassifyService", "sHaveCheckFirstRuntime = " + sFirstRuntimeChecked);
        if (!sFirstRuntimeChecked) {
            if (isFirstTimeToClassify(context)) {
                Log.d("ClassifyService", "start service for the first time");
                Intent intent = new Intent(context, ClassifyService.class);
                // From Android O, a background start must use startForegroundService, and the
                // service must then call startForeground, which onStartCommand does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
            sFirstRuntimeChecked = true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with LabelClassifier.release in onDestroy.
        LabelClassifier.init(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        Log.d("ClassifyService", "onDestroy: ");
        super.onDestroy();
        // Unregistering the listener and removing both runnables keeps a destroyed instance from
        // running another label or scene pass.
        if (dataManager != null) {
            dataManager.removeDataListener(dataListener);
        }
        mainHandler.removeCallbacks(labelRunnable);
        mainHandler.removeCallbacks(sceneRunnable);
        LabelClassifier.release();
    }

    private void resetClassifier() {
        // Stops scene and face work and returns to idle. Setting stopped makes any later scene
        // pass end the run instead of detecting.
        stopped = true;
        if (sceneProvider != null) {
            sceneProvider.stopDetection();
            sceneProvider = null;
        }

        if (faceClassifier != null) {
            faceClassifier.cancel();
            faceClassifier = null;
        }

        if (handler != null) {
            // Any queued data-changed message is replaced by one with arg1 -1 and arg2 left at 0,
            // so listeners see onDataChanged(-1, 0).
            handler.removeMessages(3);
            Message msg = handler.obtainMessage(3);
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
        classifyState = 0;
        ClassifyStatus.setClassifying(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClassifyService", "onStartCommand:" + this);
        // Meets the startForeground requirement of startForegroundService, then removes the
        // notification at once with stopForeground(true).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "com.tclhz.gallery", "Channel One",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager nManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nManager != null) {
                nManager.createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(this,
                        "com.tclhz.gallery").build();
                startForeground(1, notification);
                stopForeground(true);
            }
        }
        // Only an idle instance starts a run here; a start command during an active run does
        // nothing beyond the foreground step.
        if (classifyState == 0
                && faceClassifier == null) {
            startType = 1;
            clearFirstTimeFlag();
            initClassification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("ClassifyService", "onStartJob:" + params + ",service=" + this);
        // -1 is PERMISSION_DENIED; returning false tells the scheduler that no work is running.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
            return false;
        }
        // Declines when this instance already runs as a started service, when jobs are disabled,
        // when a run is active, or after the instance has been stopped.
        if (startType == 1 || !sServiceEnabled) {
            return false;
        }
        if (classifyState != 0
                || faceClassifier != null) {
            return false;
        }
        if (stopped) {
            return false;
        }
        jobParameters = params;
        startType = 2;
        clearFirstTimeFlag();
        initClassification();
        // true tells the scheduler that work continues asynchronously until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("ClassifyService", "onStopJob:" + params);
        // false asks the scheduler not to reschedule this job.
        return false;
    }

    /**
     * Label pass: it classifies the label items, then moves on to the scene pass over all media
     * items only if there were any. With none, initLabelClassifier has already ended the run.
     */
    private final Runnable labelRunnable = new Runnable() {
        @Override
        public void run() {
            List<MediaItem> labelItems = dataManager.getLabelMediaItems();
            initLabelClassifier(labelItems);
            if (labelItems == null || labelItems.size() == 0) {
                return;
            }
            initSceneClassifier(dataManager.getMediaItems());
        }
    };

    /**
     * Rerun after a data change: it pushes the current label items to LabelClassifier, then runs
     * the scene pass again.
     */
    private final Runnable sceneRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLabels();
            initSceneClassifier(dataManager.getMediaItems());
        }
    };

    private void initClassification() {
        Log.d("ClassifyService", "init");

        // Each run gets a new handler. Removing the listener before adding it stops a second call
        // from registering it twice.
        handler = new ServiceHandler(this);
        dataManager = GalleryDataManager.getInstance();
        mainHandler.removeCallbacks(labelRunnable);
        mainHandler.postDelayed(labelRunnable, 1000);
        dataManager.removeDataListener(dataListener);
        dataManager.addDataListener(dataListener);
    }

    private void initFaceClassifier(List<MediaItem> mediaItemList) {
        Log.d("ClassifyService", "initFaceClassifier");
        final FutureTask<Boolean> futureTask;
        final Thread thread;
        // Marks face classification under the instance lock, which is the same lock
        // FaceClassifyTask takes to set faceClassifier. It returns if a classifier already exists.
        synchronized (this) {
            classifyState = 2;
            ClassifyStatus.setClassifying(true);
            if (faceClassifier != null) {
                return;
            }
            futureTask = new FutureTask<>(
                    new FaceClassifyTask(mediaItemList, new WeakReference<>(this)));
            faceThread = new Thread(futureTask);
            thread = faceThread;
        }
        // Blocks the calling thread until the task returns. The task returns true on every path,
        // so resetClassifier follows each completed task. If the task throws, get throws, the
        // error is logged and no reset happens.
        thread.start();
        try {
            boolean closeResult = futureTask.get();
            if (closeResult) {
                resetClassifier();
            }
        } catch (Exception e) {
            Log.e("ClassifyService", "initFaceClassifier: futureTask get failed", e);
        }
    }


    public void refreshLabels() {
        LabelClassifier.updateLabels(dataManager.getLabelMediaItems());
    }

    /**
     * Builds the FaceClassifier under the service lock with the service handler and startType,
     * runs classify on this worker thread, then posts a FinishTask carrying the result to the
     * service handler. The weak reference is checked again after classify because the service may
     * have been collected meanwhile.
     */
    private static class FaceClassifyTask implements Callable<Boolean> {
        private List<MediaItem> mediaItems;
        private WeakReference<ClassifyService> serviceRef;

        FaceClassifyTask(List<MediaItem> mediaItems,
                         WeakReference<ClassifyService> serviceRef) {
            this.mediaItems = mediaItems;
            this.serviceRef = serviceRef;
        }

        @Override
        public Boolean call() {
            if (serviceRef != null && serviceRef.get() != null) {
                synchronized (serviceRef.get()) {
                    serviceRef.get().faceClassifier = new FaceClassifier(
                            serviceRef.get(),
                            mediaItems, serviceRef.get().handler, serviceRef.get().startType);
                }
                int scanResult = serviceRef.get().faceClassifier.classify();

                if (serviceRef == null || serviceRef.get() == null) {
                    return true;
                }
                Runnable task = new FinishTask(serviceRef, scanResult);
                serviceRef.get().handler.post(task);
            }
            return true;
        }
    }

    /**
     * Runs on the handler thread after face classification. It reports completion when the result
     * is positive, ends the run according to startType and clears the face state so the instance
     * is idle again. For a started-service run it also sets stopped, so this instance declines
     * later jobs.
     */
    private static class FinishTask implements Runnable {

        private WeakReference<ClassifyService> serviceRef;
        private int faceResult;

        FinishTask(WeakReference<ClassifyService> serviceRef, int faceResult) {
            this.serviceRef = serviceRef;
            this.faceResult = faceResult;
        }

        @Override
        public void run() {
            if (serviceRef != null && serviceRef.get() != null) {
                ClassifyService service = serviceRef.get();
                if (faceResult > 0) {
                    service.reportFaceDone();
                }
                if (service.startType == 1) {
                    service.stopSelf();
                    service.stopped = true;
                } else if (service.jobParameters != null) {
                    service.jobFinished(service.jobParameters, false);
                }
                service.faceClassifier = null;
                service.faceThread = null;
                service.classifyState = 0;
                ClassifyStatus.setClassifying(false);
            }
        }
    }

    private void reportFaceDone() {
        FaceClassifyReporter.getInstance().reportFaceDone();
    }

    public void initLabelClassifier (List < MediaItem > mediaItems){
        Log.d("ClassifyService", "initLabelClassifier");
        // With no label items the run ends here, by stopSelf for a started service or by
        // jobFinished otherwise.
        if (mediaItems == null || mediaItems.size() == 0) {
            if (startType == 1) {
                stopSelf();
            } else {
                jobFinished(jobParameters, false);
            }
            return;
        }
        LabelClassifier.classify(mediaItems);
    }

    private void initSceneClassifier (List < MediaItem > mediaItemList) {
        Log.d("ClassifyService", "initSceneClassifier");
        // An empty or null list, or a stopped instance, resets the classifier and ends the run.
        if ((mediaItemList == null)
                || (mediaItemList.size() == 0) || stopped) {
            resetClassifier();
            if (startType == 1) {
                stopSelf();
            } else {
                jobFinished(jobParameters, false);
            }
            return;
        }
        // Maps media id to file path; with duplicate ids, the later item's path wins.
        HashMap<Integer, String> mediaItemMap = new HashMap<>(mediaItemList.size());
        for (MediaItem mediaItem : mediaItemList) {
            mediaItemMap.put(mediaItem.getId(), mediaItem.getFilePath());
        }
        final Uri SCENE_URI =
                Uri.parse("content://com.ralsadex.scenerecognize.beta");
        // getLocalContentProvider returns the provider object only when it runs in this process.
        // Otherwise the client is just closed and no detection starts. If no client is returned at
        // all, the method returns with state unchanged.
        ContentProviderClient client =
                getContentResolver().acquireContentProviderClient(SCENE_URI);

        if (client != null
                && (sceneProvider = (SceneRecognizeProvider) client.getLocalContentProvider()) != null) {
            classifyState = 1;
            ClassifyStatus.setClassifying(true);
            sceneProvider.setHandler(handler);
            sceneProvider.startDetection(mediaItemMap,
                    new SceneRecognizeProvider.ProgressCallback() {
                        @Override
                        public void onProgress(int progress) {
                            // Progress above 0 marks scene detection as active; 0 or a negative
                            // value clears it.
                            if(progress > 0) {
                                ClassifyStatus.setSceneDetecting(true);
                            } else {
                                ClassifyStatus.setSceneDetecting(false);
                            }
                        }
                    },
                    new SceneRecognizeProvider.DetectionCallback() {
                        @Override
                        public void onDetectionFinished() {
                            // Closes the client first. Unless the instance was stopped, it then
                            // runs face classification, which blocks until the face task returns,
                            // and only after that reports the scene end.
                            reportSceneStart();
                            if (Build.VERSION.SDK_INT >= 24) {
                                client.close();
                            } else {
                                client.release();
                            }
                            Log.d("ClassifyService", "SceneRecognizeProvider onDetectionFinished");
                            if (!stopped) {
                                initFaceClassifier(mediaItemList);
                                reportSceneEnd();
                            }
                        }

                        @Override
                        public void onDetectionStopped() {
                            reportSceneStart();
                            closeClient(client);
                        }
                    });
        } else if (client != null) {
            closeClient(client);
        }
    }

    private static void closeClient(ContentProviderClient client) {
        // ContentProviderClient.close exists from API 24; release is used before that.
        if (Build.VERSION.SDK_INT >= 24) {
            client.close();
        } else {
            client.release();
        }
    }
}
