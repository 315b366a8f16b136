/*
 * Runs image pre-scans and silent scans in a background service driven by start intents, with a
 * local broadcast and an SD card listener as further ways to stop it. handleIntent maps each
 * action to startJob, a stop, or a notification toggle. startJob launches the scan on the IO
 * dispatcher under a wake lock, and the end of the scan leads to stopScanService. stopScanService
 * acts once per instance by releasing the wake lock and calling stopSelf, and onDestroy then
 * removes the receiver, listener, coroutine scope and scan. The companion flags can be read from
 * outside through isRunning.
 */
package com.ralsadex.imageclear.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.os.Process
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsadex.gallery.sdcard.SdCardMonitor
import com.ralsadex.gallery.sdcard.SdCardMonitor.SdCardStateListener
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.imageclear2.ImagePreScanModel
import scan.NotificationHelper
import app.imageclear2.WakeLockHolder
import gallery.clean.FeatureSwitch

private const val TAG = "ImgBgScanService"
/**
 * Start actions handled by handleIntent, the manual-stop action for the local receiver, and the
 * action this service broadcasts when it is destroyed without having stopped itself.
 */
private const val ACTION_START_PRE_SCAN_SERVICE = "ac_start_pre_scan"
private const val ACTION_START_SILENCE_SCAN = "ac_start_silence_scan"
private const val ACTION_STOP_PRE_SCAN_SERVICE = "ac_stop_pre_scan"
private const val ACTION_APP_REQ_SHOW_NOTIFICATION = "ac_app_req_show_notification"
private const val ACTION_STOP_SCAN_SERVICE_MANUAL = "ac_stop_scan_service_manual"
private const val ACTION_BG_SCAN_SERVICE_KILL_BY_SYS = "ac_bg_scan_service_kill_by_sys"
private const val EX_SCAN_BY_USER_TRIGGER = "ex_scan_by_user_trigger"
private const val EX_FORCE_RESTART = "ex_force_restart"
private const val EX_NORMAL_THREAD_PRIORITY = "ex_normal_thread_priority"
private const val EX_SCAN_OPTIONS = "ex_scan_options"
private const val EX_PER_SCAN_NUM = "ex_per_scan_num"
private const val EX_SHOW_NOTIFICATION = "ex_show_notification"
/**
 * Notification ID passed to startForeground for the scan notification.
 */
private const val IMAGE_PRE_SCAN_NOTIFICATION_ID = 11400

class ImgBgScanService : Service() {
    companion object {
        /**
         * Process-wide flags reset in onCreate and onDestroy; running turns true once startJob
         * launches a scan and stays true until the service is destroyed.
         */
        @Volatile
        private var running: Boolean = false

        // 是否是由用户手动触发的扫描操作
        @Volatile
        private var scanByUserTrigger: Boolean = false

        fun isRunning(): Boolean = running
    }

    /**
     * Set only by stopScanService; it makes that method act once and lets onDestroy tell a
     * self-requested stop from any other destruction.
     */
    private var selfStopped: Boolean = false

    // 该标志用于标志当前扫描为普通扫描还是预扫描
    private var preScan: Boolean = false

    /**
     * Launched bodies start on the main thread without being posted when already on it;
     * SupervisorJob keeps one failed child from cancelling the others until onDestroy cancels the
     * whole scope.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var scanJob: Job? = null
    private var foregroundJob: Job? = null
    private var notificationHelper: NotificationHelper? = null
    private val wakeLockHolder: WakeLockHolder = WakeLockHolder()

    private val sdCardListener = object : SdCardStateListener {
        override fun onStateChanged(sdCardRemoved: Boolean) {
            // sd卡从系统卸载后，直接结束预扫描并销毁自身
            if (sdCardRemoved) {
                Log.w(TAG, "sd card eject, stop pre scan")
                ImagePreScanModel.stopPreScan()
                stopScanService()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate: ")
        running = false
        scanByUserTrigger = false
        // The feature switch stays off until showForeground is called for a pre-scan.
        FeatureSwitch.INSTANCE.setEnabled(false)
        SdCardMonitor.addListener(null, sdCardListener)
        notificationHelper = NotificationHelper(this)
        val broadcastManager = LocalBroadcastManager.getInstance(this)
        // This receiver is registered for the manual-stop action only and is unregistered in
        // onDestroy.
        broadcastManager.registerReceiver(
            stopReceiver,
            IntentFilter(ACTION_STOP_SCAN_SERVICE_MANUAL)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
        LocalBroadcastManager.getInstance(this).also {
            it.unregisterReceiver(stopReceiver)
        }
        FeatureSwitch.INSTANCE.setEnabled(false)
        running = false
        scanByUserTrigger = false
        // The pending delayed hide is cancelled first, and hiding with destroy set to true then
        // removes the notification at once instead of after the delay.
        foregroundJob?.cancel()
        foregroundJob = null
        hideForeground(true)
        notificationHelper?.release()
        notificationHelper = null
        SdCardMonitor.removeListener(sdCardListener)
        // Cancels every coroutine still running in scope, including the scan job.
        scope.cancel("BgScanService Destroy")
        ImagePreScanModel.stopPreScan()
        wakeLockHolder.release()
        // If selfStopped is still false, stopSelf was never requested through stopScanService, so
        // the kill broadcast is sent to tell listeners.
        if (!selfStopped) {
            Log.w(TAG, "onDestroy: maybe kill by system")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                Intent(
                    ACTION_BG_SCAN_SERVICE_KILL_BY_SYS
                )
            )
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handleIntent(intent)
        // START_NOT_STICKY asks the system not to recreate the service after killing it;
        // handleIntent still ends the service on a null intent.
        return START_NOT_STICKY
    }

    private fun handleIntent(intent: Intent?) {
        Log.i(TAG, "receive intent: $intent")
        val action = intent?.action
        // A missing intent or action ends the service instead of leaving it idle.
        if (intent == null || action == null) {
            Log.w(TAG, "unknown intent: $intent")
            stopScanService()
            return
        }
        when (action) {
            ACTION_START_PRE_SCAN_SERVICE -> {
                // preScan is read inside the launched coroutine, so it is set before startJob; a
                // pre-scan always shows the notification, never forces a restart, runs at
                // background priority and passes no options with -1 per scan.
                preScan = true
                startJob(
                    preScanRequest = true,
                    byUserTrigger = false,
                    forceRestart = false,
                    normalPriority = false,
                    scanOptions = null,
                    perScanNum = -1
                )
            }

            ACTION_START_SILENCE_SCAN -> {
                preScan = false
                val byUserTrigger = intent.getBooleanExtra(EX_SCAN_BY_USER_TRIGGER, false)
                // Extras default to not user-triggered, forced restart, background priority, no
                // options and -1 per scan, so a bare intent replaces any running scan.
                startJob(
                    preScanRequest = false,
                    byUserTrigger = byUserTrigger,
                    forceRestart = intent.getBooleanExtra(EX_FORCE_RESTART, true),
                    normalPriority = intent.getBooleanExtra(EX_NORMAL_THREAD_PRIORITY, false),
                    scanOptions = intent.getBooleanArrayExtra(EX_SCAN_OPTIONS),
                    intent.getIntExtra(EX_PER_SCAN_NUM, -1),
                )
            }

            ACTION_STOP_PRE_SCAN_SERVICE -> {
                // 接收到terminate指令，立即停止当前的任务，并销毁当前的service
                // Sent through startForegroundService, so the service enters the foreground before it stops.
                showForeground()
                cancelJob("receiveStopScanCmd")
                stopScanService()
            }

            ACTION_APP_REQ_SHOW_NOTIFICATION -> {
                // Requests that arrive while no scan is active are ignored.
                if (scanJob?.isActive == true) {
                    // 当前正在进行扫描任务时，前台通知是否显示由APP的请求决定
                    if (intent.getBooleanExtra(EX_SHOW_NOTIFICATION, false)) {
                        showForeground(true)
                    } else {
                        hideForeground(false)
                    }
                }
            }

            else -> {
                Log.w(TAG, "unknown intent: $intent")
                stopScanService()
            }

        }
    }

    /**
     * Sets the notification state first, then handles the previous job: with forceRestart the old
     * job is cancelled, and without it an active job makes this call return without launching
     * anything, although the notification change has already taken effect.
     */
    private fun startJob(
        preScanRequest: Boolean,
        byUserTrigger: Boolean,
        forceRestart: Boolean,
        normalPriority: Boolean,
        scanOptions: BooleanArray?,
        perScanNum: Int,
    ) {
        if (preScanRequest) {
            showForeground(true)
        } else {
            hideForeground(false)
        }
        val lastJob: Job? = scanJob
        if (forceRestart) {
            if (lastJob != null) {
                lastJob.cancel("force stop last job")
            }
        } else if (lastJob?.isActive == true) {
            Log.w(TAG, "last scan job is not finish")
            return
        }
        // The wake lock is held while the scan runs and is released by stopScanService or
        // onDestroy.
        wakeLockHolder.acquire("BgPreScan")
        scanByUserTrigger = byUserTrigger
        running = true
        scanJob = scope.launch {
            withContext(Dispatchers.IO) {
                // The priority is set on the IO worker thread that runs this block.
                Process.setThreadPriority(if (normalPriority) Process.THREAD_PRIORITY_DEFAULT else Process.THREAD_PRIORITY_BACKGROUND)
                // A non-null scanOptions must hold at least three entries; the first three are
                // passed to the model in order.
                val preScanFinish = if (scanOptions == null) {
                    ImagePreScanModel.startPreScan(
                        preScan,
                        perScanNum
                    )
                } else {
                    ImagePreScanModel.startPreScan(
                        preScan,
                        perScanNum,
                        scanOptions[0],
                        scanOptions[1],
                        scanOptions[2]
                    )
                }

                Log.i(TAG, "pre scan finished? $preScanFinish")
            }
            // Back on the main thread after withContext; it is only reached when the scan returns
            // normally, because a cancellation throws out of withContext and is handled by the
            // completion handler below.
            stopScanService()
        }
        // Runs on normal end, failure or cancellation. The job's own stopScanService call may
        // already have run, and then this one returns early. A job replaced by a forced restart
        // leaves the service to the job that replaced it.
        val job = scanJob
        scanJob?.invokeOnCompletion {
            if (it is CancellationException) {
                Log.w(TAG, "cancel job for [${it.message}]")
            }
            if (scanJob === job) stopScanService()
        }
    }

    /**
     * isPreScan defaults to false, so the stop path shows the notification with the feature switch
     * off. Cancelling foregroundJob stops a pending delayed hide from marking the notification
     * invisible after it is shown again. If no notification is built, startForeground is skipped
     * but the helper is still marked visible.
     */
    private fun showForeground(isPreScan: Boolean = false) {
        FeatureSwitch.INSTANCE.setEnabled(isPreScan)
        foregroundJob?.cancel()
        notificationHelper?.buildNotification()?.also {
            startForeground(IMAGE_PRE_SCAN_NOTIFICATION_ID, it)
        }
        notificationHelper?.setForegroundVisible(true)
        Log.d(TAG, "startForgeGroundIfNeeded: need show notification")
    }

    /**
     * 延迟 300ms 取消显示前台通知栏
     * */
    private fun hideForeground(destroy: Boolean) {
        // With destroy set the notification is removed at once; otherwise it is detached from the
        // service, stays posted, and is marked invisible 300 ms later unless showForeground
        // cancels that first.
        FeatureSwitch.INSTANCE.setEnabled(false)
        if (destroy) {
            stopForeground(true)
            notificationHelper?.setForegroundVisible(false)
            Log.d(TAG, "hideForgeGroundIfNeeded: true, cause -> onDestroy")
        } else {
            stopForeground(STOP_FOREGROUND_DETACH)
            foregroundJob?.cancel()
            foregroundJob = scope.launch {
                delay(300)
                notificationHelper?.setForegroundVisible(false)
                Log.d(TAG, "hideForgeGroundIfNeeded: need hide notification")
            }
        }
    }

    /**
     * Clearing scanJob makes the old job's completion handler see a different job, so stopping is
     * left to the caller.
     */
    private fun cancelJob(reason: String) {
        scanJob?.cancel(reason)
        scanJob = null
    }

    /**
     * A manual-stop broadcast goes through the same once-only stop path as the end of a scan.
     */
    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(TAG, "onReceive stop req: $intent")
            when (intent?.action) {
                ACTION_STOP_SCAN_SERVICE_MANUAL -> {
                    stopScanService()
                }
            }
        }
    }

    private fun stopScanService() {
        // Later calls from the job end, its completion handler, the SD card listener or the
        // receiver return here.
        if (selfStopped) {
            return
        }
        selfStopped = true
        Log.d(TAG, "call stop self")
        // The notification is detached here and removed for good in onDestroy.
        hideForeground(false)
        wakeLockHolder.release()
        stopSelf()
    }

}
