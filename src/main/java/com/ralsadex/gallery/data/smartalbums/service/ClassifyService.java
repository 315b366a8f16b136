/*
 * Runs a two-stage photo classification, first scene recognition through a content provider and
 * then face classification on a background thread. A run starts either through startService (on
 * first launch or on request) or through a periodic JobScheduler job. prepareClassifyData waits
 * for the scene labels from AlbumDataLoader, and startSceneClassifier hands them to the provider.
 * The provider's onDetectionFinished callback starts ClassifyThread, which posts a CompletionTask
 * back to the handler to commit data and end the service or job. ClassifyHandler relays the
 * progress and finish messages posted by the provider and classifier to the static listeners. The
 * fields classifyState, faceClassifier, startMode and classifyCancelled decide whether a new run
 * may start.
 */
package com.ralsadex.gallery.data.smartalbums.service;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsadex.gallery.data.AlbumDataLoader;
import com.ralsadex.gallery.data.AlbumDataManager;
import com.ralsadex.gallery.data.entity.SceneLabel;
import com.ralsadex.gallery.smartalbums.SmartAlbumState;
import com.ralsadex.gallery.classify.FaceClassifier;
import com.ralsadex.scenerecognize.SceneRecognizeProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassifyService extends JobService {
    private static final String TAG = "ClassifyService";

    /**
     * Message codes handled by ClassifyHandler; the handler is passed to the scene provider and
     * the face classifier, which post these codes with their own arg1/arg2 values.
     */
    public static final int MESSAGE_PROGRESS = 1;
    public static final int MESSAGE_BATCH_SCAN_FINISHED = 2;
    public static final int MESSAGE_SESSION_FINISHED = 3;
    public static final int MESSAGE_COMMIT_ALBUM_DATA = 4;
    public static final int MESSAGE_BATCH_SCAN_FAILED = 5;
    public static final int MESSAGE_SESSION_FAILED = 6;
    public static final int MESSAGE_REFRESH_ALBUMS = 8;

    /**
     * Values of classifyState; CLASSIFY_NONE together with a null faceClassifier is the idle
     * condition that both start paths check before beginning a run.
     */
    public static final int CLASSIFY_NONE = 0;
    public static final int CLASSIFY_SCENE = 1;
    public static final int CLASSIFY_FACE = 2;

    // How the current classification was started: via startService or via the job scheduler
    private static final int START_MODE_SERVICE = 1;
    private static final int START_MODE_JOB = 2;

    /**
     * Job id for JobScheduler; scheduling again with the same id replaces the existing job instead
     * of adding another.
     */
    private static final int FACE_CLASSIFY_SERVICE_ID = 100;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes; used both as the job period and as the minimum
     * gap enforced by shouldRunJob.
     */
    private static final long MIN_LATENCY_MILLIS = 30 * 60 * 1000;
    /**
     * Static, so startOnFirstLaunch checks the preference at most once per process, whatever the
     * result.
     */
    private static boolean serviceStarted = false;
    private static boolean classifyEnabled = true;

    /**
     * Static and shared by every service instance; the handler walks it by index on its own
     * thread.
     */
    private static ArrayList<ClassifyListener> listeners = new ArrayList<>(1);

    private int startMode;
    private int classifyState;
    private JobParameters jobParams;
    private ClassifyHandler handler;

    private SceneRecognizeProvider sceneProvider;
    private FaceClassifier faceClassifier;

    /**
     * Set by stopClassifying and by CompletionTask in service mode; once true on this instance,
     * onStartJob declines and the face stage is not started after scene detection.
     */
    private boolean classifyCancelled;
    private Thread classifyThread;

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // Skips a second stop, which would post another session-finished message.
        if (!classifyCancelled) {
            stopClassifying();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand:" + this);
        // Starts only when idle, so repeated startService calls on the same instance do not begin
        // a second run.
        if (classifyState == CLASSIFY_NONE && faceClassifier == null) {
            startMode = START_MODE_SERVICE;
            // The first-time flag is cleared before any work, so later processes will not
            // auto-start again even if this run ends early.
            markFirstClassifyDone();
            prepareClassifyData();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void startOnFirstLaunch(Context context) {
        // For example, on the first call in a fresh install the preference defaults to true and
        // the service starts; later calls in the same process return immediately.
        if (!serviceStarted) {
            if (isFirstTimeToClassify(context)) {
                Log.d(TAG, "start service for the first time");
                context.startService(new Intent(context, ClassifyService.class));
            }
            serviceStarted = true;
        }
    }

    public static void startClassifyService(Context context) {
        context.startService(new Intent(context, ClassifyService.class));
    }

    public static void scheduleJob(Context context) {
        Log.d(TAG, "registerFaceClassifyService");
        JobInfo.Builder builder = new JobInfo.Builder(FACE_CLASSIFY_SERVICE_ID,
                new ComponentName(context, ClassifyService.class));
        // Periodic every 30 minutes while charging; on Android O and later the job also waits for
        // battery and storage not to be low.
        builder.setRequiresCharging(true).setPeriodic(MIN_LATENCY_MILLIS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setRequiresBatteryNotLow(true).setRequiresStorageNotLow(true);
        }
        JobInfo jobInfo = builder.build();
        int result1 = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(jobInfo);
        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so a value of 0 or less means
        // the job was not registered.
        if (result1 <= 0) {
            Log.d(TAG, "registration failed");
        }
    }

    public static void addListener(ClassifyListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ClassifyListener listener) {
        listeners.remove(listener);
    }

    private static boolean isFirstTimeToClassify(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("is_first_time_to_classify", true);
    }

    /**
     * Throttles job runs. With no stored time the difference is large and the job runs; if the
     * last run was 10 minutes ago, 600,000 < 1,800,000 and it is skipped.
     */
    private boolean shouldRunJob() {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        long lastTime = prefs.getLong("last_time_do_job", 0);
        if (System.currentTimeMillis() - lastTime < MIN_LATENCY_MILLIS) {
            return false;
        } else {
            // Stores the new time synchronously before the work starts, so a run that fails still
            // counts toward the gap.
            prefs.edit().putLong("last_time_do_job", System.currentTimeMillis()).commit();
            return true;
        }
    }

    private void markFirstClassifyDone() {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean("is_first_time_to_classify", false).commit();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob:" + params + ",service=" + this);
        // Runtime permissions exist from Android M on; without read access to storage there is
        // nothing to classify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                // Permission is missing, so can't run this service.
                return false;
            }
        }
        if (!shouldRunJob()) {
            return false;
        }

        // A run started through startService already owns this instance's state.
        if (startMode == START_MODE_SERVICE) {
            return false;
        }

        if (!classifyEnabled) {
            return false;
        }

        if (classifyState != CLASSIFY_NONE || faceClassifier != null) {
            return false;
        }

        if (classifyCancelled) {
            return false;
        }

        // Kept so jobFinished can be called later from the callbacks or from CompletionTask.
        jobParams = params;
        startMode = START_MODE_JOB;
        markFirstClassifyDone();
        prepareClassifyData();

        // Returning true tells JobScheduler the work continues asynchronously until jobFinished is
        // called.
        return true;
    }

    private void prepareClassifyData() {
        Log.d(TAG, "init");
        // Created on the calling thread, so the messages from the provider and the classifier are
        // handled on that thread's looper.
        handler = new ClassifyHandler(this);
        final AlbumDataLoader loader = AlbumDataLoader.getInstance();
        if (loader.isLoaded()) {
            startSceneClassifier(loader.getSceneLabels());
        } else {
            // The listener removes itself on the first callback, so the scene stage starts only
            // once per load.
            loader.addOnDataLoadedListener(new AlbumDataLoader.OnDataLoadedListener() {
                @Override
                public void onDataLoaded() {
                    loader.removeOnDataLoadedListener(this);
                    startSceneClassifier(loader.getSceneLabels());
                }
            });
            loader.load();
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        stopClassifying();
        Log.d(TAG, "onStopJob:" + params);
        // false means JobScheduler does not reschedule this stopped run.
        return false;
    }

    private void stopClassifying() {
        classifyCancelled = true;
        if (sceneProvider != null) {
            sceneProvider.stopRecognize();
            sceneProvider = null;
        }
        if (faceClassifier != null) {
            faceClassifier.stop();
            faceClassifier = null;
        }
        if (handler != null) {
            // Drops any pending finished message first, so listeners see a single finish with arg1
            // = -1 marking the abort.
            handler.removeMessages(MESSAGE_SESSION_FINISHED);
            Message msg = handler.obtainMessage(MESSAGE_SESSION_FINISHED);
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
        classifyState = CLASSIFY_NONE;
        SmartAlbumState.setClassifying(false);
    }

    private void startSceneClassifier(final List<SceneLabel> sceneLabels) {
        Log.d(TAG, "initSceneClassifier");
        // No labels, or a run already cancelled, ends everything here through stopSelf or
        // jobFinished, depending on how the run started.
        if (sceneLabels == null || sceneLabels.size() == 0 || classifyCancelled) {
            stopClassifying();
            if (startMode == START_MODE_SERVICE) {
                stopSelf();
            } else {
                jobFinished(jobParams, false);
            }
            return;
        }

        // Maps each label id to its name for the provider; a duplicate id keeps the last name.
        final HashMap<Integer, String> labelMap = new HashMap<>(sceneLabels.size());
        for (SceneLabel label : sceneLabels) {
            labelMap.put(label.getId(), label.getName());
        }

        //check whether the scene content provider is available;
        Uri uri = Uri.parse("content://com.ralsadex.scenerecognize.beta");
        final ContentProviderClient providerClient =
                getContentResolver().acquireContentProviderClient(uri);
        if (providerClient != null) {
            // getLocalContentProvider returns null unless the provider runs in this process, in
            // which case the scene stage is skipped.
            sceneProvider = (SceneRecognizeProvider)
                    providerClient.getLocalContentProvider();
            if (sceneProvider != null) {
                classifyState = CLASSIFY_SCENE;
                SmartAlbumState.setClassifying(true);
                sceneProvider.setHandler(handler);
                sceneProvider.startRecognize(labelMap,
                        new SceneRecognizeProvider.CountCallback() {
                            @Override
                            public void onCount(final int totalCount) {
                                SmartAlbumState.setSceneClassifying(totalCount > 0);
                            }
                        },
                        new SceneRecognizeProvider.DetectionCallback() {
                            @Override
                            public void onDetectionFinished() {
                                // The client is released only after detection ends, because the
                                // provider object stays in use until then.
                                refreshAlbums();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    providerClient.close();
                                } else {
                                    providerClient.release();
                                }
                                Log.d(TAG, "SceneRecognizeProvider onDetectionFinished");
                                if (!classifyCancelled) {
                                    startFaceClassifier(sceneLabels);
                                }
                            }

                            @Override
                            public void onBatchDetected() {
                                refreshAlbums();
                            }
                        });
            }
        }
        // Fallback when no provider was obtained: the client is released and a job-mode run
        // reports completion.
        if (sceneProvider == null) {
            if (providerClient != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    providerClient.close();
                } else {
                    providerClient.release();
                }
            }
            if (startMode == START_MODE_JOB && jobParams != null) {
                jobFinished(jobParams, false);
            }
        }
    }

    private void refreshAlbums() {
        AlbumDataManager.getInstance().refreshAlbums();
    }

    private void startFaceClassifier(List<SceneLabel> sceneLabels) {
        Log.d(TAG, "initFaceClassifier");
        // Synchronized with the block in ClassifyThread.run, so the faceClassifier check and its
        // assignment cannot interleave; an existing classifier means the face stage is already
        // running.
        synchronized (this) {
            classifyState = CLASSIFY_FACE;
            SmartAlbumState.setClassifying(true);
            if (faceClassifier != null) {
                return;
            }
            // A WeakReference keeps the thread from holding a destroyed service alive.
            classifyThread = new ClassifyThread(sceneLabels, new WeakReference<ClassifyService>(this));
        }
        classifyThread.start();
    }

    private void commitAlbumData() {
        AlbumDataManager.getInstance().commitAlbumData();
    }

    private static class ClassifyThread extends Thread {
        private List<SceneLabel> entries;
        private WeakReference<ClassifyService> serviceRef;

        ClassifyThread(List<SceneLabel> labels,
                              WeakReference<ClassifyService> ref) {
            entries = labels;
            serviceRef = ref;
        }

        @Override
        public void run() {
            ClassifyService service = serviceRef == null ? null : serviceRef.get();
            if (service == null) {
                return;
            }
            FaceClassifier classifier;
            synchronized (service) {
                classifier = new FaceClassifier(service, entries, service.handler,
                        service.startMode);
                service.faceClassifier = classifier;
            }
            // Drops the strong reference during the long classifier.start() call; the service is
            // fetched again afterwards and the thread exits if it is gone.
            service = null;
            int faceCount = classifier.start();
            service = serviceRef.get();
            if (service == null) {
                return;
            }
            CompletionTask completion = new CompletionTask(serviceRef, faceCount);
            // Posted to the handler so the state reset runs on the handler's thread and not on
            // this worker thread.
            service.handler.post(completion);
        }
    }

    private static class CompletionTask implements Runnable {
        private WeakReference<ClassifyService> serviceRef;
        private int resultCode;

        CompletionTask(WeakReference<ClassifyService> ref, int result) {
            serviceRef = ref;
            resultCode = result;
        }

        @Override
        public void run() {
            if (serviceRef == null || serviceRef.get() == null) {
                return;
            }
            ClassifyService service = serviceRef.get();
            // A positive face count means there are results to commit.
            if (resultCode > 0) {
                service.commitAlbumData();
            }
            // Service mode stops itself and marks the instance cancelled, so onDestroy skips
            // stopClassifying and this instance will not start again; job mode reports completion
            // without rescheduling.
            if (service.startMode == START_MODE_SERVICE) { //started via startService
                service.stopSelf();
                service.classifyCancelled = true;
            } else if (service.jobParams != null) {
                service.jobFinished(service.jobParams, false);
            }
            service.commitAlbumData();
            service.faceClassifier = null;
            service.classifyThread = null;
            service.classifyState = CLASSIFY_NONE;
            SmartAlbumState.setClassifying(false);
        }
    }

    /**
     * Callbacks run on the handler's thread; arg1 and arg2 of each message are passed through
     * unchanged.
     */
    public interface ClassifyListener {
        void onProgress(int progress);

        void onBatchProgress(int progress, int total);

        void onFinished(int result, int batchId);
    }

    public static class ClassifyHandler extends Handler {
        private WeakReference<ClassifyService> serviceRef;

        ClassifyHandler(ClassifyService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PROGRESS:
                    for (int index = 0; index < listeners.size(); index++) {
                        ClassifyListener listener = listeners.get(index);
                        if (listener != null) {
                            listener.onProgress(msg.arg1);
                        }
                    }
                    break;
                case MESSAGE_SESSION_FINISHED:
                    for (int index = 0; index < listeners.size(); index++) {
                        ClassifyListener listener = listeners.get(index);
                        if (listener != null) {
                            listener.onFinished(msg.arg1, msg.arg2);
                        }
                    }
                    break;
                case MESSAGE_COMMIT_ALBUM_DATA:
                    // Commit and refresh need the live service, and they are dropped if it has
                    // been collected.
                    if (serviceRef != null && serviceRef.get() != null) {
                        serviceRef.get().commitAlbumData();
                    }
                    break;
                case MESSAGE_REFRESH_ALBUMS:
                    if (serviceRef != null && serviceRef.get() != null) {
                        serviceRef.get().refreshAlbums();
                    }
                    break;
                case MESSAGE_BATCH_SCAN_FINISHED:
                    for (int index = 0; index < listeners.size(); index++) {
                        ClassifyListener listener = listeners.get(index);
                        if (listener != null) {
                            listener.onBatchProgress(msg.arg1, msg.arg2);
                        }
                    }
                    break;
                case MESSAGE_SESSION_FAILED:
                    for (int index = 0; index < listeners.size(); index++) {
                        ClassifyListener listener = listeners.get(index);
                        if (listener != null) {
                            listener.onBatchProgress(msg.arg1, msg.arg2);
                        }
                    }
                    break;
                case MESSAGE_BATCH_SCAN_FAILED:
                    for (int index = 0; index < listeners.size(); index++) {
                        ClassifyListener listener = listeners.get(index);
                        if (listener != null) {
                            listener.onProgress(msg.arg1);
                        }
                    }
                default:
                    break;
            }
        }
    }
}
