/*
 * Runs a bound service that a client drives with Messenger messages to back up, parse, restore and
 * clean up app data and to open file descriptors. incomingHandler stores the client's replyTo
 * messenger on code 1, forwards codes 2 to 6 to a HandlerThread, and passes the result codes 258
 * to 262, which the worker methods post back to it, on to the client. Backup, parse, descriptor
 * and restore each post a result bundle from a finally block, so a failure still gets an answer.
 * onCreate builds the worker handler and DataManager, which every forwarded message relies on.
 */
package com.ralsalia.smart.switchdata;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsalia.smart.switchdata.data.DataManager;
import com.ralsalia.smart.switchdata.util.CipherConfig;
import com.ralsalia.smart.switchdata.util.JobTaskFactory;
import com.ralsalia.smart.switchdata.util.LogUtil;
import com.ralsalia.smart.switchdata.util.UploadJobRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 数据克隆后台服务，负责处理数据备份与恢复。
 */
public class DataService extends Service {

    private static final String TAG = DataService.class.getSimpleName();

    // 主线程的消息处理器。
    private final Handler incomingHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // All later replies go to this messenger; another code 1 replaces the previous
                    // client.
                    mClientMessenger = msg.replyTo;

                    // 返回服务初始化成功的消息给APP
                    Message message = Message.obtain();
                    message.what = 257;
                    sendToClient(message);

                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // The incoming Message is recycled after this callback returns, so a copy is
                    // what gets queued on the worker thread.
                    Message msgCopy = Message.obtain();
                    msgCopy.copyFrom(msg);
                    mWorkHandler.sendMessage(msgCopy);

                    break;

                case 258:
                case 259:
                case 260:
                case 261:
                case 262:
                    // Results posted by the worker methods are passed on as a copy, since the
                    // original is recycled once this callback returns.
                    Message clientCopy = Message.obtain();
                    clientCopy.copyFrom(msg);
                    sendToClient(clientCopy);
                    // A client in another process got its own copy of the descriptor; one in this
                    // process holds this very object, so it is left open for it.
                    if (msg.what == 260 && !(mClientMessenger != null && mClientMessenger.getBinder() instanceof Binder)) {
                        ParcelFileDescriptor sentPfd = msg.getData().getParcelable("file_descriptor");
                        if (sentPfd != null) {
                            try {
                                sentPfd.close();
                            } catch (IOException e) {
                                LogUtil.debug(TAG, "close file descriptor exception: " + e.getMessage());
                            }
                        }
                    }

                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    private HandlerThread mWorkThread;      // 工作线程
    private Handler mWorkHandler;           // 工作线程的消息处理器
    private DataManager mDataManager;       // 数据管理
    private Messenger mClientMessenger;     // UI应用交互信使
    private boolean mDataRestored= false;   // 标记数据是否恢复过
    /**
     * Ordered paths from the last backup; read-mode descriptors are granted only for paths in it.
     * It is touched only on the worker thread.
     */
    private final Set<String> mBackupFiles = new LinkedHashSet<>(); // 已返回给APP的备份文件

    /**
     * 备份APP数据。
     */
    private void backupAppData() {
        mDataManager.prepareBackup();

        // 获取备份文件列表
        Set<String> fileList = new LinkedHashSet<>();
        // LinkedHashSet keeps the archive path first and drops duplicate paths from
        // getBackupFiles.
        try {
            String zipFile = mDataManager.createBackupFile();
            if (zipFile != null) {
                fileList.add(zipFile);
                ArrayList<String> backupFiles = mDataManager.getBackupFiles();
                fileList.addAll(backupFiles);
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "backupAppData exception: " + e.getMessage());
        } finally {
            // Success means at least one path: a null archive gives failure, while an exception
            // from getBackupFiles after the archive was added still reports success with just the
            // archive.
            boolean isSuccess = !fileList.isEmpty();
            LogUtil.debug(TAG, "backupAppData success: " + isSuccess);
            // The allowed set is replaced even on failure, so a failed backup revokes read access
            // to the previous backup's files.
            mBackupFiles.clear();
            mBackupFiles.addAll(fileList);
            Bundle bundle = new Bundle();
            bundle.putBoolean("result_success", isSuccess);
            if (isSuccess) {
                bundle.putStringArrayList("response_files", new ArrayList<>(fileList));
            }
            Message message = incomingHandler.obtainMessage(258);
            message.setData(bundle);
            incomingHandler.sendMessage(message);
        }
    }

    /**
     * 清理数据。
     */
    private void cleanup() {
        // Reply 259 is posted without a bundle once DataManager.cleanup returns, so it carries no
        // result_success flag; an exception from cleanup skips the reply.
        mDataManager.cleanup();

        // 返回清理成功的消息给APP
        incomingHandler.sendEmptyMessage(259);
    }

    /**
     * 解析数据文件。
     */
    private void parseDataFile() {
        boolean isSuccess = false;
        ArrayList<String> denyPermissions = new ArrayList<>();
        try {
            isSuccess = mDataManager.parseDataFile();
            if (isSuccess) {
                denyPermissions.addAll(mDataManager.getDenyPermissions());
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, "parseDataFile exception: " + e.getMessage());
        } finally {
            LogUtil.debug(TAG, "parseDataFile success: " + isSuccess);
            // The upload job is started whether parsing succeeded, failed or threw.
            UploadJobRunner.start(getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putBoolean("result_success", isSuccess);
            // deny_permissions is present only on success; on failure the client gets just
            // result_success false.
            if (isSuccess) {
                bundle.putStringArrayList("deny_permissions", denyPermissions);
            }
            Message message = incomingHandler.obtainMessage(261);
            message.setData(bundle);
            incomingHandler.sendMessage(message);
        }
    }

    /**
     * 请求文件描述符。
     * @param filePath 文件路径
     * @param mode 操作类型
     */
    private void requestFileDescriptor(String filePath, String mode) {
        ParcelFileDescriptor pfd = null;
        try {
            // Any mode other than r or w, or an empty path, falls through with pfd null and is
            // answered as a failure.
            if (filePath != null && !TextUtils.isEmpty(filePath)) {
                if ("r".equals(mode)) {
                    // Read access is limited to files handed out by the last backup; for example,
                    // a path outside mBackupFiles gets result_success false without the file being
                    // opened.
                    if (mBackupFiles.contains(filePath)) {
                        pfd = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.parseMode(mode));
                    }
                } else if ("w".equals(mode)) {
                    // Write targets are mapped through DataManager to a restore location and
                    // missing parent directories are created; if mkdirs fails, no descriptor is
                    // opened.
                    String targetPath = mDataManager.getRestorePath(filePath);
                    File targetFile = new File(targetPath);
                    boolean canDo = true;
                    File parent = targetFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        canDo = parent.mkdirs();
                    }
                    if (canDo) {
                        pfd = ParcelFileDescriptor.open(targetFile, ParcelFileDescriptor.parseMode(mode));
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, "requestFileDescriptor exception: " + e.getMessage());
        } finally {
            boolean isSuccess = pfd != null;
            LogUtil.debug(TAG, "requestFileDescriptor success: " + isSuccess);
            Bundle bundle = new Bundle();
            bundle.putBoolean("result_success", isSuccess);
            // file_path is echoed even on failure so the client can match the reply to its
            // request.
            bundle.putString("file_path", filePath);
            if (isSuccess) {
                bundle.putParcelable("file_descriptor", pfd);
            }
            Message message = incomingHandler.obtainMessage(260);
            message.setData(bundle);
            incomingHandler.sendMessage(message);
        }
    }

    /**
     * 恢复APP数据。
     */
    private void restoreAppData() {
        mDataManager.prepareRestore();
        boolean isSuccess = false;
        try {
            isSuccess = mDataManager.restoreAppData();
            // Set whenever restoreAppData returns, even with false, so onDestroy calls
            // finishRestore; it stays false if restoreAppData threw.
            mDataRestored = true;
        } catch (Exception e) {
            LogUtil.debug(TAG, "restoreAppData exception: " + e.getMessage());
        } finally {
            LogUtil.debug(TAG, "restoreAppData success: " + isSuccess);
            Bundle bundle = new Bundle();
            bundle.putBoolean("result_success", isSuccess);
            Message message = incomingHandler.obtainMessage(262);
            message.setData(bundle);
            incomingHandler.sendMessage(message);
        }
    }

    // 发送消息到客户端
    private void sendToClient(Message message) {
        // Before a code 1 registration, or after onDestroy, replies are logged and dropped.
        if (null == mClientMessenger) {
            LogUtil.debug(TAG, "sendMessage, mClientMessenger is null: " + message.what);
            return;
        }

        try {
            mClientMessenger.send(message);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "RemoteException", e);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug(TAG, "onBind");
        // Each bind gets a new Messenger, but all of them wrap the same incomingHandler.
        Messenger messenger = new Messenger(incomingHandler);
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "onCreate, packageName: " + getPackageName());
        mDataManager = JobTaskFactory.getInstance().getDataManager();

        // 启动工作线程
        mWorkThread = new HandlerThread("work-thread");
        mWorkThread.start();
        mWorkHandler = new ServiceHandler(mWorkThread.getLooper());
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy, packageName: " + getPackageName());

        // 停止工作线程
        mWorkHandler.removeCallbacksAndMessages(null);
        // Queued work has already been removed, so quitting the worker runs no pending request and
        // sends no reply for it.
        mWorkThread.getLooper().quitSafely();
        mWorkThread.quitSafely();

        // Clearing queued replies and the client messenger means nothing is sent after
        // destruction.
        incomingHandler.removeCallbacksAndMessages(null);
        mClientMessenger = null;

        if (mDataRestored) {
            // 数据恢复过
            mDataManager.finishRestore();
        }

        super.onDestroy();
    }

    // 工作线程的消息处理器
    class ServiceHandler extends Handler {
        ServiceHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Codes other than 2 to 6 are ignored here; incomingHandler forwards only those five.
            switch (msg.what) {
                case 4:
                    String filePath = msg.getData().getString("file_path");
                    String mode = msg.getData().getString("mode");
                    requestFileDescriptor(filePath, mode);

                    break;

                case 5:
                    // Codes 5 and 2 overwrite the static CipherConfig key and IV with this
                    // message's values before their work starts; a missing bundle entry sets null.
                    CipherConfig.aesKey = msg.getData().getString("aes_key");
                    CipherConfig.aesIv = msg.getData().getString("aes_iv");
                    parseDataFile();

                    break;

                case 2:
                    CipherConfig.aesKey = msg.getData().getString("aes_key");
                    CipherConfig.aesIv = msg.getData().getString("aes_iv");
                    backupAppData();

                    break;

                case 6:
                    restoreAppData();

                    break;

                case 3:
                    cleanup();

                    break;
            }
        }
    }
}
