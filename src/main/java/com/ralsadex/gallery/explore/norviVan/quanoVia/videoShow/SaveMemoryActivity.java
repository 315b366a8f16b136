/*
 * Renders a memory video to an MP4 file on a background thread while showing progress, then
 * publishes the file and offers sharing. onCreate restores or fetches the memory item, sets up the
 * window and views, and calls startSave. startSave picks a temp output path, builds the project,
 * checks free space and starts ObtaNorSaveTask on its own Thread. The task's callback reports
 * progress to SaveMemoryView. On completion, finishOutputFile renames the temp file to .mp4, moves
 * or media-scans it, and ends in showSaveCompleted on the UI thread. The saveFinished flag, set
 * there, switches back handling from the exit dialog to a plain finish.
 */
package com.ralsadex.gallery.explore.norviVan.quanoVia.videoShow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.baoyz.pg.PG;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.explore.norviVan.quanoVia.videoEdit.QuanoViaEditPresenter;
import com.ralsadex.gallery.quanovia.preview.ui.SaveMemoryView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.ralsadex.obtaNor.data.ObtaNorMediaItem;
import com.ralsadex.obtaNor.videoEncodePlay.ObtaNorSaveTask;
import com.tclhz.gallery.R;

import app.memories.DataObserver;

import app.error.ErrorCodeException;

import app.mediastore.QuanoViaDataManager;

import app.share.SharePanel;

import router.RouterHelper;

import app.fileop.FileOp;

import feature.FeatureFlags;

import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;

import app.media.files.FileUtils;

import app.toast.ToastThrottle;

import app.memory.QuanoViaBuilder;

import app.videohelper.QuanoViaHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SaveMemoryActivity extends NotchActivity implements DataObserver {

    private static final String TAG = "QuanoViaLogSaveAct";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; MEMORY_ID_KEY is also
     * the intent extra name for the memory id when there is no saved state.
     */
    private static final String MEMORY_ITEM_KEY = "memory_item_key";
    private static final String MEMORY_ID_KEY = "memory_id_key";

    /**
     * Set only when finishOutputFile has moved the video to the public directory under scoped
     * storage; the exit dialog then deletes through this uri instead of the file path.
     */
    private Uri outputUri;
    private QuanoViaItem memoryItem;
    /**
     * Final .mp4 path chosen in finishOutputFile, distinct from outputPath, which has no
     * extension.
     */
    private String outputFilePath;
    /**
     * Created once in startSave; the null check there keeps startSave from starting a second
     * render thread.
     */
    private Thread saveThread;
    private long memoryId;
    private Bitmap previewBitmap;
    private ImageView previewImage;
    /**
     * Appended to a storage root both for the temp directory in prepareOutputFile and for the
     * public target in finishOutputFile.
     */
    private final String defaultSaveDir = "/DCIM/Camera";
    /**
     * Temp path without extension, built in prepareOutputFile and handed to ObtaNorSaveTask as its
     * output.
     */
    private String outputPath;
    private ObtaNorSaveTask obtaNorSaver;
    private ObtaNorImageLoader previewRenderer;
    private SaveMemoryView saveView;
    private TextView savingText;
    private TextView successText;
    private QuanoViaEditPresenter videoEditor;
    private FileOp fileOperator;
    /**
     * Becomes true only in showSaveCompleted with a non-null uri; it stops progress updates and
     * lets back finish without the exit dialog.
     */
    private boolean saveFinished;
    private View shareRootView;

    /**
     * The top margin equals the status bar height because setupWindow lays content out under the
     * status bar. The navigation icon routes to onBackPressed, so an unfinished save still shows
     * the exit dialog.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, this);
        ViewGroup.MarginLayoutParams toolbarParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        toolbarParams.topMargin = statusBarHeight;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        DisplayUtils.applyNavigationMargins(toolbar, this);
    }

    /**
     * Estimates the output size as width × height × 2 bytes per second of video, with the duration
     * taken as total frames at 25 frames per second. For example, 1080 × 1920 with 250 frames
     * gives 10 s, and 1080 × 1920 × 2 × 10 = 41,472,000 bytes, which FileUtils.hasEnoughSpace
     * checks against the space at outputPath. A null path or a missing saver counts as enough,
     * while an estimate of zero counts as not enough.
     */
    private boolean isMemoryEnough(String outputPath) {
        if (outputPath == null) {
            Log.d(TAG, "checkIsMemoryEnough: null");
            return true;
        }
        int width = memoryItem.getSaveVideoWidth();
        int height = memoryItem.getSaveVideoHeight();
        if (null == obtaNorSaver) {
            return true;
        }
        // frame count at 25 fps gives the duration in seconds
        float durationSeconds = obtaNorSaver.getTotalFrames() / 25.0F;
        long estimatedSize = (long) (width * height * 2.0 * durationSeconds);
        Log.d(TAG, "checkIsMemoryEnough: width = " + width);
        Log.d(TAG, "checkIsMemoryEnough: height = " + height);
        if (0 != estimatedSize && FileUtils.hasEnoughSpace(estimatedSize, outputPath)) {
            return true;
        }
        Log.d(TAG, "checkIsMemoryEnough: false");
        return false;
    }

    /**
     * Also sets up the toolbar. The finish button stays invisible until showSaveCompleted reveals
     * it; pressing it returns RESULT_OK.
     */
    private void setupFinishButton() {
        setupToolbar();
        View finish = findViewById(R.id.finish);
        finish.setVisibility(View.INVISIBLE);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Must run after the views and fileOperator are set in onCreate, since prepareOutputFile
     * checks fileOperator and the callbacks touch saveView and savingText. Each failure path
     * finishes the activity before any thread starts: no project, a negative display size, no
     * media items, or too little space.
     */
    private void startSave() {
        // The temp path must exist before ObtaNorSaveTask is built with outputPath below.
        prepareOutputFile();
        ObtaNorSaveTask.SaveCallback callback = new ObtaNorSaveTask.SaveCallback() {
            @Override
            public void onSaveComplete(String outputFilePath) {
                try {
                    // path is the shown video path, or an empty string when the file was missing
                    // or the rename failed; it is passed to setMemoryTitle either way.
                    String path = finishOutputFile(outputFilePath);
                    videoEditor.setMemoryTitle(memoryId, path);
                    // FLAG_KEEP_SCREEN_ON, added at the end of startSave, is cleared on the UI
                    // thread once the file is finished.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    });
                } catch (ErrorCodeException e) {
                    // A failure thrown from finishOutputFile ends in a throttled toast rather than
                    // escaping the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastThrottle.showThrottled(GalleryApplication.getInstance(), R.string.save_failed_after_choose_dir_toast);
                        }
                    });
                }
            }

            @Override
            public void onProgress(int frameIndex, int totalFrame, int phase, int totalPhases) {
                LogUtils.log(TAG, "curFrame --> " + frameIndex);
                LogUtils.log(TAG, "totalFrame --> " + totalFrame);
                // Progress is the fraction of frames done, e.g. frame 50 of 200 gives 0.25;
                // updates stop once the save is marked finished.
                if (!saveFinished) {
                    saveView.setSaveProgress(frameIndex * 1.0F / totalFrame);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            savingText.setText(R.string.memory_video_saving);
                            savingText.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        };
        QuanoViaHelper helper = new QuanoViaHelper();
        List<QuanoViaBuilder> builders =
                helper.loadBuilders(GalleryApplication.getInstance());
        // The theme id from the edit screen becomes the project's selected index once the project
        // is built.
        int selectedIndex = memoryItem.getEditActivityThemeId();
        ObtaNorProject project = helper.createProject(memoryItem, builders);
        if (project == null) {
            Log.d(TAG, "initData: 1");
            finish();
            return;
        }
        project.setSelectedIndex(selectedIndex);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics cover the whole physical display, and that full size becomes both the
        // preview and the encode size.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (width < 0 || height < 0) {
            Log.d(TAG, "initData: 2");
            finish();
            return;
        }
        previewRenderer = new ObtaNorImageLoader(this, width, height);
        // Renders the preview synchronously before encoding starts, so previewBitmap is ready for
        // saveView.
        renderPreview(width, height);
        project.refreshMusicFromTemplate();
        List<ObtaNorMediaItem> mediaItems = project.getMediaItems();
        mediaItems = filterMediaItems(mediaItems);
        if (mediaItems == null || mediaItems.size() < 1) {
            Log.d(TAG, "initData: 3");
            finish();
            return;
        }
        obtaNorSaver = new ObtaNorSaveTask(GalleryApplication.getInstance(), project,
                previewRenderer, mediaItems, outputPath, width,
                height, project.getMusic(), callback);
        // The space check needs obtaNorSaver to exist, because the duration comes from its frame
        // count.
        if (!isMemoryEnough(outputPath)) {
            Toast.makeText(SaveMemoryActivity.this, R.string.insufficient_storage_space_tips, Toast.LENGTH_LONG).show();
            Log.d(TAG, "initData: 4");
            finish();
            return;
        }
        if (saveThread == null) {
            saveThread = new Thread(obtaNorSaver);
            saveThread.start();
        }
        invalidateOptionsMenu();
        if (!isFinishing()) {
            // Keeps the screen on while encoding, skipped if the activity is already finishing.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * Reached on the UI thread through onMediaScanned. The texts and the finish button appear in
     * every case. With a null uri it stops before the share panel, the complete state and
     * saveFinished, so back still shows the exit dialog.
     */
    private void showSaveCompleted(Uri uri) {
        savingText.setText(R.string.memory_video_save_completed);
        savingText.setVisibility(View.VISIBLE);
        successText.setText(R.string.memory_video_share);
        successText.setVisibility(View.VISIBLE);
        View finish = findViewById(R.id.finish);
        finish.setVisibility(View.VISIBLE);
        if (uri == null) {
            return;
        }
        // The MIME type comes from the content resolver for this uri so SharePanel shares the file
        // with its real type.
        String scanMimeType = getApplicationContext().getContentResolver().getType(uri);
        Log.d(TAG, "on scan finished --> " + uri);
        new SharePanel(SaveMemoryActivity.this, shareRootView, uri, scanMimeType);
        // Share controls are shown only when the share feature flag is on.
        shareRootView.setVisibility(FeatureFlags.isShareEnabled() ? View.VISIBLE : View.GONE);
        saveView.setComplete(true);
        saveFinished = true;
        invalidateOptionsMenu();
    }

    /**
     * Loads the last preview media item at the given size only when there is no usable bitmap,
     * then gives the same bitmap to both the image view and saveView; nothing happens before
     * previewRenderer exists.
     */
    private void updatePreviewBitmap(int width, int height) {
        if (previewRenderer == null) {
            return;
        }
        if (previewBitmap == null || previewBitmap.isRecycled()) {
            previewBitmap = previewRenderer.getImage(memoryItem.getLastPreviewObtaNorMediaItem(), width, height);
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewImage.setImageBitmap(previewBitmap);
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            saveView.setBitmap(previewBitmap);
        }
    }

    private void onMediaScanned(String path, Uri uri) {
        // Posted with runOnUiThread so the views are only touched on the main thread; the path
        // argument is not used.
        runOnUiThread(() -> showSaveCompleted(uri));
    }

    /**
     * Uses the app-specific external directory under scoped storage, else the shared storage root,
     * and appends /DCIM/Camera. If that name is a regular file it tries /DCIM/Camera(0),
     * /DCIM/Camera(1) and so on. The file name is MEM_ plus a yyyy_MM_dd_HH_mm_ss timestamp, with
     * (0), (1)… added while a file of that name exists.
     */
    private void prepareOutputFile() {
        File field_path;
        if (null != fileOperator && fileOperator.isScopedStorage()) {
            field_path = getExternalFilesDir(null);
        } else {
            field_path = Environment.getExternalStorageDirectory();
        }
        Date data = new Date();
        String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH).format(data);
        File tmpFile = new File(field_path + defaultSaveDir);
        int i = 0;
        while (tmpFile.isFile()) {
            tmpFile = new File(field_path + defaultSaveDir + '(' + i + ')');
            ++i;
        }
        if (!tmpFile.exists()) {
            // A failed mkdirs is only logged; the save still proceeds with this path.
            boolean success = tmpFile.mkdirs();
            Log.d(TAG, "preProcessOutputFile: create output dir success? " + success);
        }

        File actualFile = new File(tmpFile + File.separator + "MEM" + '_' + time);
        int index = 0;
        while (actualFile.exists()) {
            actualFile = new File(tmpFile + File.separator + "MEM" + '_' + time + '(' + index + ')');
            ++index;
        }
        outputPath = actualFile.toString();
        QuanoViaDataManager.getInstance().saveLastSaveTmpPath(outputPath);
        Log.d(TAG, "save video " + outputPath + " start");

    }

    /**
     * Releases and stops the saver first, then turns the temp file into an .mp4 and publishes it.
     * A temp MEM_t becomes MEM_t.mp4, or MEM_t(0).mp4, MEM_t(1).mp4 and so on if those exist.
     * Returns an empty string for a null path, a missing temp file or a failed rename; in that
     * case onMediaScanned is not called and the completed state never shows.
     */
    private String finishOutputFile(String outputFilePath) throws ErrorCodeException {
        if (obtaNorSaver != null) {
            obtaNorSaver.release();
        }
        stopSaving();
        if (outputFilePath == null) {
            return "";
        }
        final File actualTmpFile = new File(outputFilePath);
        if (!actualTmpFile.exists() || !actualTmpFile.isFile()) {
            Log.e(TAG, "file" + outputFilePath + "not exit");
            return "";
        }
        this.outputFilePath = outputFilePath + ".mp4";
        File actualFile = new File(this.outputFilePath);
        int index = 0;
        while (actualFile.exists()) {
            this.outputFilePath = outputFilePath + '(' + index + ')' + ".mp4";
            actualFile = new File(this.outputFilePath);
            ++index;
        }
        Log.d(TAG, "rename temp file to mp4 file" + actualFile);
        boolean result = actualTmpFile.renameTo(actualFile);
        if (!result) {
            return "";
        }
        String videoShowPath = actualFile.getAbsolutePath();
        // Under scoped storage the file is moved to DCIM/Camera on shared storage, and
        // onMediaScanned is called directly with the returned uri, which may be null. Otherwise
        // MediaScannerConnection indexes the file and its callback supplies the uri.
        if (null != fileOperator && fileOperator.isScopedStorage()) {
            String defpath = Environment.getExternalStorageDirectory() + defaultSaveDir;
            Uri uri = fileOperator.moveToPublicDirectory(actualFile.getAbsolutePath(), defpath);
            // a non-null uri means the video was copied to the public directory, so the private copy is removed
            if (null != uri) {
                boolean deleted = actualFile.delete();
                Log.d(TAG, "saveOverProcess: del ori file success ? " + deleted);
                // The returned path then points at the public copy rather than the private file
                // just deleted.
                videoShowPath = defpath + File.separator + actualFile.getName();
                outputUri = uri;
            }
            onMediaScanned(outputFilePath, uri);
        } else {
            //插入媒体库
            MediaScannerConnection.scanFile(this, new String[]{actualFile.toString()}, null,
                    (path, uri) -> onMediaScanned(path, uri));
        }
        return videoShowPath;
    }

    /**
     * Cancels the task and detaches its callback so no further progress or completion arrives,
     * then shuts down the preview renderer's executor. Each step is skipped when its object was
     * never created. Called from finishOutputFile and again from onDestroy.
     */
    private void stopSaving() {
        if (obtaNorSaver != null) {
            obtaNorSaver.cancel();
            Log.d(TAG, "mObtaNorSave stop save");
            obtaNorSaver.detachCallback();
        }
        if (previewRenderer != null) {
            previewRenderer.shutdownExecutor();
        }
    }

    /**
     * Runs updatePreviewBitmap immediately on the calling thread; the Runnable wrapper does not
     * defer it.
     */
    private void renderPreview(int width, int height) {
        ((Runnable) () -> updatePreviewBitmap(width, height)).run();
    }

    /**
     * Data-change notifications are ignored here.
     */
    @Override
    public void onDataChanged() {
    }

    /**
     * Returns the given list as is, null included; startSave treats a null or empty result as a
     * failure.
     */
    List<ObtaNorMediaItem> filterMediaItems(List<ObtaNorMediaItem> mediaItems) {
        if (mediaItems == null) {
            return null;
        }
        return mediaItems;
    }


    /**
     * After a completed save, back simply finishes. Before that it shows a dialog: continue
     * dismisses it and the save goes on. Exit cancels the task, deletes the output by uri under
     * scoped storage or by path otherwise, and returns RESULT_OK. No dialog is shown while the
     * activity is already finishing.
     */
    @Override
    public void onBackPressed() {
        if (saveFinished) {
            finish();
        } else {
            if (isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.exit_save)
                    .setMessage(R.string.exit_save_message)
                    .setPositiveButton(R.string.msg_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton(R.string.permission_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (obtaNorSaver != null) {
                                obtaNorSaver.cancel();
                            }
                            Log.d(TAG, "delete outPutFile: " + outputFilePath);
                            // outputFilePath is set only by finishOutputFile, so an exit during
                            // encoding deletes nothing here.
                            if (outputFilePath != null) {
                                if (fileOperator != null && fileOperator.isScopedStorage() && outputUri != null) {
                                    FileUtils.safeDeleteUri(getApplicationContext(), outputUri, null, null);
                                } else {
                                    File file = new File(outputFilePath);
                                    if (file.exists() && !file.delete()) {
                                        Log.d(TAG, "delete outPutFile fail: " + outputFilePath);
                                    }
                                }
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
            builder.create().show();
        }
        LogUtils.log(TAG, "onBackPressed");
    }

    /**
     * With saved state, the item and id come from the Bundle, the last temp path is cleared, and
     * the item is made current again in QuanoViaDataManager. Otherwise the item comes from
     * QuanoViaDataManager and the id from the intent, defaulting to 0. A missing item finishes at
     * once, before any layout is set.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            memoryItem = savedInstanceState.getParcelable(MEMORY_ITEM_KEY);
            memoryId = savedInstanceState.getLong(MEMORY_ID_KEY);
            QuanoViaDataManager.getInstance().clearLastSaveTmpPath();
            QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(memoryItem);
            Log.i(TAG, "savedInstanceState " + savedInstanceState);
        } else {
            Intent intent = getIntent();
            memoryItem = QuanoViaDataManager.getInstance().getCurrentQuanoViaItem();
            memoryId = intent.getLongExtra(MEMORY_ID_KEY, 0);
        }
        if (null == memoryItem) {
            Log.i(TAG, "mCurQuanoViaItem null");
            finish();
            return;
        }
        videoEditor = new QuanoViaEditPresenter(this);
        setupWindow();
        setContentView(R.layout.activity_save_memory_video);
        setTitle(R.string.talkback_button_video_save);
        // Pins the requested orientation to the current rotation: 0 portrait, 1 landscape, 2
        // reverse portrait, 3 reverse landscape. Any other value leaves it unchanged.
        int screenOrientation = DisplayUtils.getDisplayRotation(this);
        if (screenOrientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (screenOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenOrientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (screenOrientation == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        previewImage = findViewById(R.id.imgview);
        saveView = findViewById(R.id.save_view_background);
        savingText = findViewById(R.id.tv_saving);
        successText = findViewById(R.id.tv_save_successful);
        shareRootView = findViewById(R.id.share_root_view);
        // The FileOp from the router may be null; every use checks for that and then takes the
        // non-scoped branch.
        fileOperator = RouterHelper.getInstance().build(FileOp.class, "/AccessStorage/FileOp").get();
        if (null != fileOperator) {
            fileOperator.init(this, savedInstanceState);
        }
        setupFinishButton();
        // The save starts last, once every view it updates has been found.
        startSave();
    }


    /**
     * Stops the task and renderer, recycles the preview bitmap and saveView's bitmaps, and
     * releases the saver before dropping it; release may already have run in finishOutputFile.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSaving();
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (obtaNorSaver != null) {
            obtaNorSaver.release();
        }
        if (saveView != null) {
            saveView.recycleBitmaps();
        }
        obtaNorSaver = null;
        Log.d(TAG, "destroy");
    }

    /**
     * Lays content out behind a visible status bar. Translucent status is set and then cleared,
     * and the layout flags let content extend under the bars. The status bar gets its own color,
     * and the fullscreen, hide-navigation and immersive bits are removed so both bars stay shown.
     */
    private void setupWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE //防止系统栏隐藏时内容区域大小发生变化
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //需要状态栏沉浸的布局置为fullscreen
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        applyNotchLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getColor(R.color.save_video_status_color));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        systemUiVisibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        systemUiVisibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        systemUiVisibility &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

    }


    /**
     * Entering multi-window mode ends the activity with a fade; leaving it does nothing here.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * The home item goes through onBackPressed so the exit dialog applies, and super still runs
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPause, onResume and onStop only log; nothing here stops the save thread while the activity
     * is in the background.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    /**
     * The item is converted to a Parcelable for the Bundle; the id is written even when the item
     * is null, and onCreate reads both back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState " + memoryItem);
        if (null != memoryItem) {
            outState.putParcelable(MEMORY_ITEM_KEY, PG.convertParcelable(memoryItem));
        }
        outState.putLong(MEMORY_ID_KEY, memoryId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }
}
