/*
 * Gate activity that asks for the gallery's runtime permissions and, once they are held, forwards
 * the launching intent to the matching screen. onCreate requests every permission from
 * PermissionUtils that is still denied. The result handler then shows the storage explanation
 * view, finishes, or calls onPermissionGranted. onPermissionGranted starts DataManager work. It
 * forwards at once for view, crop and attach actions; other actions wait for a data-change
 * callback, which goes through ActivityHandler to startActivityByAction. Three flags
 * (requestingPermission, showingStorage, permissionGranted) let onResume and configuration changes
 * redraw the matching view.
 */
package com.ralsadex.gallery.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import gallery.clean.ImageClearUtil;
import com.ralsadex.gallery.telritix.TelriTixActivity;
import com.ralsadex.gallery.midera.MideRaActivity;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.ralsadex.gallery.view.externalPreview.ExternalPreviewActivity;
import com.ralsadex.gallery.wallpaper.WallpaperActivity;
import com.tclhz.gallery.R;
import feature.FeatureFlags;
import app.mediastore.DataManager;
import app.memory.db.MemoryDataBaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = "PermissionActivity";

    /**
     * The same code is passed to requestPermissions and matched in onRequestPermissionsResult;
     * results with other codes are ignored.
     */
    private final int requestCode = 1;

    /*用于等待系统返回权限，返回等待权限然后进行启动时判断跳转*/
    private boolean requestingPermission = false;
    private LinearLayout entryLayout;
    private ConstraintLayout storageLayout;
    private LinearLayout startPageLayout;

    private boolean showingStorage = false;
    private boolean permissionGranted = false;

    private ActivityHandler handler;
    private DataManager galleryManager;
    private DataManager.DataChangeListener dataListener;
    /**
     * Read from the intent in onPermissionGranted and consumed later by ActivityHandler, which
     * runs after the data callback rather than immediately.
     */
    private boolean fromStorage;

    private void handleActionIntent(){
        Intent actionIntent = getIntent();
        String intentString = actionIntent.getAction();
        if (intentString != null) {
            Log.d(TAG, "onCreate action=" + getIntent().getAction());
            // Only the camera REVIEW action gets FLAG_SHOW_WHEN_LOCKED, so a shot opened from the
            // camera can appear over the keyguard; the match ignores case.
            if (intentString.equalsIgnoreCase("com.android.camera.action.REVIEW")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
        // Setting this after leaving for the settings screen makes onResume recheck
        // hasAllPermissions when the user comes back.
        requestingPermission = true;
    }

    private void bindViews() {
        entryLayout = findViewById(R.id.permission_entry);
        // Split screen uses its own storage layout. Because refreshLayout calls bindViews again
        // after a configuration change, entering or leaving multi-window picks the matching one.
        if (isInMultiWindowMode()) {
            storageLayout = findViewById(R.id.permission_storage_split);
        } else {
            storageLayout = findViewById(R.id.permission_storage);
        }
        startPageLayout = findViewById(R.id.permission_start_page);
    }

    /*判断除通知权限外的权限是否都已授予*/
    public static boolean hasAllPermissions(Context context) {
        // Only POST_NOTIFICATIONS is skipped. If the list holds a media permission and
        // POST_NOTIFICATIONS, and only notifications are denied, the result is true; an empty
        // permission list also yields true.
        ArrayList<String> permissionList = new ArrayList<>();
        for (String permission : PermissionUtils.getPermissions()) {
            if (permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
                continue;
            }
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
            }
        }
        return permissionList.isEmpty();
    }

    private void refreshLayout() {
        // The layout is inflated again and then restored in priority order: granted shows the
        // start page, then the storage view, then a repeated request.
        setContentView(R.layout.activity_permission);
        bindViews();
        if (permissionGranted) {
            startPageLayout.setVisibility(View.VISIBLE);
            entryLayout.setVisibility(View.GONE);
            storageLayout.setVisibility(View.GONE);
        } else if (showingStorage) {
            showStoragePermissionView();
        } else if (requestingPermission) {
            checkAndRequestPermissions();
        }
    }

    private void releaseResources(){
        if (handler != null) {
            // Dropping queued messages cancels a forward that is already pending. Nulling the
            // handler makes the data listener's null check skip any later send.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dataListener != null) {
            // This runs from both finish and onDestroy; the fields are nulled so the second call
            // does nothing.
            galleryManager.removeDataChangeListener(dataListener);
            dataListener = null;
        }
    }

    /*检查权限*/
    private void checkAndRequestPermissions() {
        Log.d(TAG, "requestPermission:check permission");
        ArrayList<String> permissionList = new ArrayList<>();
        // Unlike hasAllPermissions, this includes POST_NOTIFICATIONS, so it is requested together
        // with the rest; its denial is then tolerated in onRequestPermissionsResult.
        for (String permission : PermissionUtils.getPermissions()) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            Log.d(TAG, "requestPermission:request permission");
            // toArray allocates a correctly sized array whenever the list has more than one entry.
            // An empty list never reaches here because it goes straight to onPermissionGranted.
            requestPermissions(permissionList.toArray(new String[1]), requestCode);
        }else {
            onPermissionGranted();
        }
    }

    /*
     *跳转原页并且保存原页状态
     */
    public static void jumpToActivityWithState(Activity jumpFromActivity, Bundle bundle) {
        // The caller's intent and bundle are parked in the application object, and the original
        // class name travels in the action_jump_to_activity extra.
        GalleryApplication.getInstance().setPendingIntent(jumpFromActivity.getIntent());
        GalleryApplication.getInstance().setPendingBundle(bundle);

        Intent jumpIntent = new Intent();
        jumpIntent.setClass(GalleryApplication.getInstance(), PermissionActivity.class);
        String jumpToActivity = jumpFromActivity.getIntent().getComponent().getClassName();
        Log.d(TAG, "requestPermissionAndSaveState: jumpToActivity = " + jumpToActivity);
        jumpIntent.putExtra("action_jump_to_activity", jumpToActivity);
        jumpFromActivity.startActivity(jumpIntent);
        // The caller is finished so the back stack does not return to a screen that lacked
        // permissions.
        jumpFromActivity.finish();
    }

    public static void relaunchWithState(Activity relaunchActivity, Bundle bundle) {
        // The clone has its action cleared. The new PermissionActivity intent carries no action
        // and no jump extra, so onPermissionGranted takes this pending intent back and, since its
        // action is null, starts it directly.
        Intent intent = (Intent) relaunchActivity.getIntent().clone();
        intent.setAction(null);
        GalleryApplication.getInstance().setPendingIntent(intent);
        GalleryApplication.getInstance().setPendingBundle(bundle);

        Intent activityIntent = new Intent();
        activityIntent.setClass(GalleryApplication.getInstance(), PermissionActivity.class);
        relaunchActivity.startActivity(activityIntent);
        relaunchActivity.finish();
    }

    /**
     * 当没有相关权限时， 显示授权页面
     */
    private void showStoragePermissionView() {
        Log.d(TAG, "show storage view");
        entryLayout.setVisibility(View.GONE);
        storageLayout.setVisibility(View.VISIBLE);
        // Exit closes the gate. Settings opens the app details page and sets requestingPermission,
        // so onResume rechecks on return.
        Button exit = storageLayout.findViewById(R.id.permission_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button settings = storageLayout.findViewById(R.id.permission_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
        // The flag lets onResume and refreshLayout redraw this view after rotation or after
        // returning from settings.
        showingStorage = true;
    }

    /**
     * 根据不同的action，启动不同的activity
     */
    private void startActivityByAction(boolean fromStorage) {
        Log.d(TAG, "startActivityByAction");
        Intent intent = getIntent();
        String intentString = intent.getAction();
        Log.d(TAG, "startActivityByAction: action = " + intentString);
        String jumpActivity = getIntent().getStringExtra("action_jump_to_activity");
        Log.d(TAG, "startActivityByAction: jumpToActivity = " + jumpActivity);
        // An empty action or MAIN opens GalleryActivity and closes the gate.
        if (TextUtils.isEmpty(intentString) || intentString.equalsIgnoreCase(Intent.ACTION_MAIN)) {
            startActivity(new Intent(this, GalleryActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else if (Intent.ACTION_GET_CONTENT.equalsIgnoreCase(intentString)
                || Intent.ACTION_PICK.equalsIgnoreCase(intentString)) {
            Intent pickIntent = (Intent) intent.clone();
            pickIntent.setClass(this, MideRaActivity.class);
            // FORWARD_RESULT cannot be combined with startActivityForResult, so it is stripped.
            // This activity instead relays the picker's result itself in onActivityResult, using
            // codes 100 and 101.
            if ((pickIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
                pickIntent.setFlags(pickIntent.getFlags() & ~Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
            startActivityForResult(pickIntent, 100);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if ("com.ralsalia.gallery.GET_CONTENT".equalsIgnoreCase(intentString)) {
            intent.setClass(this, TelriTixActivity.class);

            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
                intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
            startActivityForResult(intent, 101);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (Intent.ACTION_VIEW.equalsIgnoreCase(intentString)) {
            if (fromStorage) {
                Intent galleryActivityIntent = new Intent(this, GalleryActivity.class);
                // When the caller started a new task, the gallery replaces that task's contents
                // instead of stacking on top.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                    galleryActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(galleryActivityIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            } else {
                intent.setClass(this, ExternalPreviewActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        } else if ("com.ralsadex.gallery.explore.norviVan".equalsIgnoreCase(intentString)
                || "com.ralsadex.gallery.app.GalleryActivity".equalsIgnoreCase(intentString)) {
            // Widget-router actions update the widget before GalleryActivity is brought forward
            // with CLEAR_TOP.
            MemoryDataBaseHelper.getInstance(CommonsConfig.getContext()).updateWidgetByRouter();
            intent.setClass(this, GalleryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else if ("com.android.camera.action.REVIEW".equalsIgnoreCase(intentString)) {
            intent.setClass(this, ExternalPreviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    protected void onPermissionGranted() {
        Log.d(TAG, "DoAfterGrantPermission");
        if (FeatureFlags.isImageClearEnabled()) {
            ImageClearUtil.checkIfHasImg2Scan(this);
        }

        // The flag is set before forwarding, so a resume or rotation while waiting for data shows
        // the start page instead of asking again.
        permissionGranted = true;
        // hide all
        startPageLayout.setVisibility(View.GONE);
        entryLayout.setVisibility(View.GONE);
        storageLayout.setVisibility(View.GONE);

        // DataManager work is started before any listener is added; the else branch below waits
        // for its next data-change callback.
        galleryManager.forceInitDataWithState(1);
        galleryManager.enableSync();

        Intent intent = getIntent();
        String action = intent.getAction();
        String jumpActivity = getIntent().getStringExtra("action_jump_to_activity");
        Log.d(TAG, "DoAfterGrantPermission: jumpActivity =" + jumpActivity);
        // The pending intent is consulted only when this activity has neither an action nor a jump
        // extra, which is how relaunchWithState starts it. An action-less pending intent is
        // started as is.
        if (action == null && jumpActivity == null) {
            Intent returnIntent = GalleryApplication.getInstance().takePendingIntent();
            if (returnIntent != null) {
                setIntent(returnIntent);
                intent = returnIntent;
                action = returnIntent.getAction();
                // if no action provided, just start the pending intent
                if (action == null) {
                    startActivity(returnIntent);
                    finish();
                    return;
                }
            }
        }
        // A SELECTION_TAG of 2 marks a TelriTix selection. Such VIEW intents skip the direct
        // preview and wait for data like the other actions.
        int pickCount = intent.getIntExtra("SELECTION_TAG", -1);
        boolean isTelriTix = pickCount == 2;
        fromStorage = intent.getBooleanExtra("android.intent.extra.FROM_STORAGE", false);
        //externalPreviewActivity
        if (!isTelriTix && !fromStorage && action != null && action.equalsIgnoreCase(Intent.ACTION_VIEW)){
            intent.setClass(this, ExternalPreviewActivity.class);
            int flags = intent.getFlags();
            // For a caller that opened a new task, adding CLEAR_TASK and NO_HISTORY makes the
            // preview the task's only screen and keeps it out of history.
            if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                flags |= Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY;
            }
            intent.setFlags(flags);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }else if ("com.android.camera.action.CROP".equalsIgnoreCase(action) ||
                "android.intent.action.ATTACH_DATA".equalsIgnoreCase(action)){
            intent.setClass(GalleryApplication.getInstance(), WallpaperActivity.class);
            // FORWARD_RESULT passes this activity's result target on to WallpaperActivity, so the
            // crop result reaches the original caller even though this activity finishes at once.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            // The handler must exist before the listener is registered. The listener only posts
            // message 0; the handler then removes the listener and forwards on its own thread.
            handler = new ActivityHandler(this);
			/*
                        *这里回调结束发送message，用于startActivityByAction判断跳转进行
                        */
            dataListener = new DataManager.DataChangeListener() {
                @Override
                public void onDataChanged() {
					// After releaseResources the handler is null, so a late data callback does
					// nothing.
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
                }
            };
            galleryManager.addDataChangeListener(dataListener);
        }
    }

    @Override
    public void finish() {
        // Resources are released before the framework finishes, so no queued forward can run
        // afterwards.
        releaseResources();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker launches are relayed. If permissions were revoked meanwhile, nothing is
        // relayed and the activity stays open.
        if ((requestCode == 100 || requestCode == 101) && hasAllPermissions(this)) {
            if (resultCode == RESULT_OK) {
                // An OK result with a URI is passed back with read permission and the resolver's
                // MIME type, while an OK without one becomes CANCELED. Other result codes leave
                // the default canceled result.
                Uri uri = data.getData();
                if (uri != null) {
                    Log.i(TAG, "onActivityResult:MideRa " + uri);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, getContentResolver().getType(uri));
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.d(TAG, "onConfigurationChanged");
        // The whole layout is rebuilt, so a switch in multi-window state swaps the storage layout
        // and restores the state shown.
        refreshLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null discards saved state, so after process recreation the permission flow
        // always starts fresh.
        super.onCreate(null);
        /*检查action*/
        handleActionIntent();

        //切换布局为权限页面布局
        setContentView(R.layout.activity_permission);
        //获取数据管理实例
        galleryManager = DataManager.getInstance();

        //获取layout
        bindViews();

        //检查并申请权限
        checkAndRequestPermissions();
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permsRequestCode == requestCode) {
            Log.d(TAG, "onRequestPermissionsResult for PERMISSION_REQUEST_CODE");
            //检查权限组，出现denied跳转到提示页面
            requestingPermission = false;
            // An empty result array, as from an interrupted request, changes nothing beyond
            // clearing requestingPermission.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; ++i) {
                    int grantResult = grantResults[i];
                    Log.d(TAG, "onRequestPermissionsResult: check the result");
                    //grantResult为-1表示权限被拒绝
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        //通知权限被拒不影响相册权限申请结果
                        if (permissions[i].equals(android.Manifest.permission.POST_NOTIFICATIONS)) {
                            // A denied notification permission is ignored, so it never blocks the
                            // gallery.
                            continue;
                        }
                        Log.d(TAG, "onRequestPermissionsResult:grant permission fail, show storage permission screen");
                        // After a denial, no rationale means the permission cannot be asked for
                        // again, so the view pointing to settings is shown; otherwise the activity
                        // just closes.
                        boolean showDialog = shouldShowRequestPermissionRationale(permissions[i]);
                        if (!showDialog){
                            showStoragePermissionView();
                        }else{
                            finish();
                        }
                        return;
                    }
                }
                // A caller that set this extra only wants the grant confirmed. It receives
                // RESULT_OK instead of being forwarded anywhere.
                if (getIntent().getBooleanExtra("ExternalPreviewActivity", false) ) {
                    if (FeatureFlags.isImageClearEnabled()) {
                        ImageClearUtil.checkIfHasImg2Scan(this);
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onPermissionGranted();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "isShowStoragePermissionNow = " + showingStorage);
        Log.d(TAG, "isRequestPermissionNow = " + requestingPermission);
        // Returning from settings with everything granted proceeds directly. Otherwise the state
        // flags pick what to redraw, and a request still pending is issued again.
        if (requestingPermission && hasAllPermissions(this)) {
            requestingPermission = false;
            onPermissionGranted();
            return;
        } else if ((permissionGranted)) {
                startPageLayout.setVisibility(View.VISIBLE);
                entryLayout.setVisibility(View.GONE);
                storageLayout.setVisibility(View.GONE);
        } else if (showingStorage) {
            showStoragePermissionView();
        } else if (requestingPermission) {
            checkAndRequestPermissions();
        }
    }

    /*
     * 用于等待数据加载完成并且跳转新activity
     */
    private static class ActivityHandler extends Handler {
        /**
         * The weak reference keeps a queued message from holding a finished activity in memory.
         */
        WeakReference<PermissionActivity> activityRef;
        public ActivityHandler(PermissionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                PermissionActivity activity = activityRef.get();
                // The listener is removed before forwarding, so later data changes cannot trigger
                // a second start.
                activity.galleryManager.removeDataChangeListener(activity.dataListener);
                activity.startActivityByAction(activity.fromStorage);
             }
        }
    }
}
