/*
 * Hosts a photo editor screen that takes an image from the launching intent, decodes it on a
 * background task and lets the user open one of six edit fragments over it before saving or
 * leaving. onCreate reads the intent and asks a retained FilterSelectionViewModel whether a
 * session already exists. It then either starts LoadImageTask or reuses the BitmapManager session
 * kept across a configuration change. Touches are swallowed until loading ends, and the options
 * menu stays empty while a fragment is open. The SaveImageManager busy flag drives the save and
 * reset items and the exit prompt, and every save path ends in saveImage, which picks a copy or
 * overwrite route from a stored preference, path checks or a nested dialog.
 */
package com.ralsadex.gallery.photoeditor.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.AppHolder;
import app.DisplayUtils;
import app.cache.BitmapCache;
import app.cache.CacheUtils;
import app.doodle.AdvancedFeatureFragment;
import app.doodle.BaseEditFragment;
import app.doodle.DoodleFragment;
import app.doodle.FilterFragment;
import app.doodle.FilterStyleFragment;
import app.doodle.GeometryFragment;
import app.doodle.TextFragment;
import app.fileop.FileOp;
import app.image.BitmapManager;
import app.image.FilterRepository;
import app.image.PermissionRequester;
import app.image.SaveImageManager;
import app.image.PermissionFragment;
import app.prefs.IntPreferences;
import app.resources2.AnimRes;
import app.resources2.ColorRes2;
import app.resources2.DrawableRes2;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.resources2.MenuRes;
import app.resources2.StringRes2;
import app.toast.ToastThrottle;
import app.viewmodel2.FilterSelectionViewModel;
import analytics.EventTracker;
import filter2.EffectManager;
import filter2.ImageProcessor;
import filter2.LutFilter;
import filter2.Renderer;
import log.PathValidator;
import log.PermissionUtils;
import log.StorageUtils;
import feature.FeatureFlags;
import router.RouterHelper;
import photoeditor.text.controller.TypefaceRepository;

import com.ralsadex.gallery.commmon.view.NewLoadingView;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShowFilter;
import com.ralsadex.gallery.photoeditor.ui.view.RippleView;
import com.ralsadex.gallery.photoeditor.ui.view.ZoomImageView;
import com.ralsadex.gallery.utils.BitmapUtils;
import com.ralsadex.gallery.utils.ToolbarUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import callback.AdvancedFeatureCallback;
import editor.EditorHelper;

/**
 * Implements AdvancedFeatureCallback, so edit fragments can reach the image view and ask for
 * ripple feedback through getImageShowFilter and playRipple.
 */
public class PhotoEditorActivity
        extends AppCompatActivity
        implements View.OnClickListener, AdvancedFeatureCallback {
    private static final String TAG = "PhotoEditorActivity";
    /**
     * Static cache of the storage permission check: once it becomes true it stays true for the
     * life of the process, and hasStoragePermissions stops querying the system.
     */
    private static boolean permissionsGranted = false;
    ImageButton adjustButton;
    ImageButton advancedFeatureButton;
    RippleView rippleView;
    ImageButton doodleButton;
    ImageButton fxButton;
    ImageButton geometryButton;
    ImageButton textButton;
    NewLoadingView progressBar;
    ImageShowFilter imageShow;
    ViewGroup mainPanelContainer;
    ViewGroup categoryPanelContainer;
    ViewGroup imageShowContainer;
    ViewGroup topParentView;
    Toolbar toolbar;
    SaveImageManager editController;
    BitmapManager editSession;
    private FileOp fileOperation;
    private String imageFilePath;
    private Uri imageUri;
    private MenuItem camera5gMenuItem;
    private BaseEditFragment currentFragment;
    private String mimeType;
    LoadImageTask loadTask;
    /**
     * Fragment indices used both as case labels in showEditFragment and as the literals 0 to 5
     * that onClick assigns to each toolbar button; the two must stay in step.
     */
    private final int fxIndex = 0;
    private final int geometryIndex = 1;
    private final int doodleIndex = 2;
    private final int textIndex = 3;
    private final int adjustIndex = 4;
    private final int advancedIndex = 5;
    /**
     * Request code passed to PermissionUtils.requestMissingPermissions; onRequestPermissionsResult
     * ignores results carrying any other code.
     */
    private int permissionRequestCode = 2;
    private FilterSelectionViewModel viewModel;
    /**
     * True while an edit fragment is shown; it empties the options menu and routes the back key to
     * the fragment's closeEdit.
     */
    private boolean inEditMode = false;
    private MenuItem saveMenuItem;
    private MenuItem resetMenuItem;
    /**
     * Gates the external camera menu item; setCamera5gVisible hides the item whenever this is
     * false, whatever visibility is asked for.
     */
    private boolean show5gCamera = false;
    /**
     * Set by initViewModel when the retained ViewModel already holds a BitmapManager, meaning the
     * activity was recreated and the image must not be reloaded.
     */
    private boolean sessionRestored = false;
    private String albumName;
    /**
     * Receives the outcome of SaveImageManager saves. On success it hands the saved Uri back to
     * the caller as an ACTION_VIEW intent with result code -1 (RESULT_OK), dismisses the progress
     * dialog and closes the editor.
     */
    private SaveImageManager.ResultListener saveCallback = new SaveImageManager.ResultListener() {
        @Override
        public void onSaved(Uri uri) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            PhotoEditorActivity.this.setResult(-1, intent);
            PhotoEditorActivity.this.editController.dismissProgressDialog();
            PhotoEditorActivity.this.finish();
        }

        @Override
        public void onFinished(boolean afterChooseDir) {
            Context context = PhotoEditorActivity.this;
            Toast.makeText(
                    context,
                    context.getString(afterChooseDir
                            ? StringRes2.save_failed_after_choose_dir_toast
                            : StringRes2.save_failed_toast),
                    Toast.LENGTH_LONG)
                    .show();
        }
    };
    EditorHelper editorHelper;
    /**
     * Starts false so dispatchTouchEvent drops every touch until the image is loaded or the
     * session is restored.
     */
    private boolean touchEnabled = false;
    /**
     * Updated by playRipple with the tap position in window coordinates.
     */
    private Point touchPoint = new Point();

    static {
        // Loads the native filter library once, when the class is first initialized; if it cannot
        // be found, class initialization fails with UnsatisfiedLinkError before any instance
        // exists.
        System.loadLibrary("jni_photoedit_filters");
    }

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout. It
     * wires all six category buttons to this activity's onClick and makes the advanced button
     * visible; setupToolbar runs later and may hide it again.
     */
    private void initViews() {
        this.imageShow = this.findViewById(IdRes2.image_show);
        this.fxButton = this.findViewById(IdRes2.fxButton);
        this.geometryButton = this.findViewById(IdRes2.geometryButton);
        this.doodleButton = this.findViewById(IdRes2.doodleButton);
        this.textButton = this.findViewById(IdRes2.textButton);
        this.adjustButton = this.findViewById(IdRes2.adjustButton);
        this.advancedFeatureButton = this.findViewById(IdRes2.advancedFeatureButton);
        this.toolbar = this.findViewById(IdRes2.toolbar);
        ToolbarUtils.adjustToolbar(this.toolbar, this);
        this.categoryPanelContainer = this.findViewById(IdRes2.category_panel_container);
        this.rippleView = this.findViewById(IdRes2.ripple);
        this.mainPanelContainer = this.findViewById(IdRes2.main_panel_container);
        this.imageShowContainer = this.findViewById(IdRes2.imageshow_container);
        this.fxButton.setOnClickListener(this);
        this.doodleButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        this.geometryButton.setOnClickListener(this);
        this.adjustButton.setOnClickListener(this);
        this.advancedFeatureButton.setOnClickListener(this);
        // Lets the image view show the unedited original and react to large bitmaps; both flags
        // are set before any bitmap is loaded.
        this.imageShow.setShowOriginalEnable(true);
        this.imageShow.setObserveLargeBitmap(true);
        this.topParentView = this.findViewById(IdRes2.topParentView);
        this.progressBar = this.findViewById(IdRes2.progress_bar);
        this.advancedFeatureButton.setVisibility(View.VISIBLE);
    }

    /**
     * When the external camera package is installed, launches it with a custom action and the
     * current image Uri as the "imageUri" string extra; otherwise opens the app-store details page
     * for that package.
     */
    private void open5gCamera() {
        if (has5gCamera()) {
            if (imageUri == null) {
                Log.e(TAG, "click5gCamera: mSelectedImageUri is null");
            }
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.verizon.fivegcamera");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            Log.d(TAG, "click5gCamera: mSelectedImageUri:" + imageUri);
            bundle.putString("imageUri", imageUri.toString());
            intent.setAction("com.verizon.fivegcamera.GALLERY_HOME");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.verizon.fivegcamera"));
            startActivity(intent);
        }
    }

    /**
     * Fallback for callers that send the image as ClipData rather than intent data: only the first
     * clip item is used, and null is returned when there is no clip or it is empty.
     */
    private Uri getImageUriFromIntent() {
        Intent intent = this.getIntent();
        ClipData clipData = intent.getClipData();
        if (clipData != null && clipData.getItemCount() != 0) {
            ClipData.Item item = clipData.getItemAt(0);
            Uri uri = item.getUri();
            return uri;
        } else return null;
    }

    /**
     * Detects installation by asking PackageManager for the package's ApplicationInfo;
     * NameNotFoundException is logged and turns into false.
     */
    private boolean has5gCamera() {
        Log.d(TAG, "has5gCamera: begin");
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().
                    getApplicationInfo("com.verizon.fivegcamera", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "The com.verizon.fivegcamera app is not found. " + e.getMessage(), e);
        }
        Log.d(TAG, "has5gCamera: end");
        return applicationInfo != null;
    }

    /**
     * Reuses the BitmapManager kept in the ViewModel after recreation, otherwise takes the shared
     * instance and stores it there so the next configuration change finds it. It then points the
     * session at this activity and the current image, reads the album name and read-only SD card
     * flag from the intent, and passes that flag to the session's SaveImageManager, which becomes
     * editController.
     */
    private void initEditSession() {
        editSession = viewModel.getFilter();
        if (editSession == null) {
            editSession = BitmapManager.getInstance();
        }
        viewModel.setFilter(editSession);
        editSession.setActivity(this);
        editSession.setImageUri(imageUri);
        editSession.setImageFilePath(imageFilePath);
        // The intent's integer extra "moment_image_width" (0 when absent) is handed to
        // DisplayUtils.setStatusBarHeight.
        DisplayUtils.setStatusBarHeight(getIntent().getIntExtra("moment_image_width", 0));
        this.albumName = this.getIntent().getStringExtra("album_name");
        boolean useDocTree = getIntent().getBooleanExtra("sdcard_readonly", false);
        editController = editSession.getSaveImageManager();
        editController.setUseDocumentTree(useDocTree);
    }

    /**
     * Prepares the shared filter repository with the application context rather than the activity,
     * so the singleton does not hold on to this screen.
     */
    private void initServices() {
        FilterRepository filterRepo = FilterRepository.getInstance();
        filterRepo.attachContext(this.getApplicationContext());
        filterRepo.loadFilters(this.getApplicationContext());
        filterRepo.prepare(this.getApplicationContext());
    }

    /**
     * Requires initViews to have run; the advanced feature button is hidden here when its feature
     * flag is off.
     */
    private void setupToolbar() {
        toolbar.setTitle(StringRes2.edit);
        setTitle(StringRes2.edit);
        if (!FeatureFlags.isAdvancedFeatureEnabled()) {
            advancedFeatureButton.setVisibility(View.GONE);
        }
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableRes2.photoeditor_ic_arrow_back_white);
    }

    /**
     * Collects every required permission still denied; the cached flag becomes true only when that
     * list is empty. With two required permissions and one denied, the list holds one entry and
     * the method returns false, leaving the flag unset so the next call checks again.
     */
    public static boolean hasStoragePermissions(Activity activity) {
        if (!permissionsGranted) {
            ArrayList<String> permissionToRequest = new ArrayList<>();
            String[] permissionList = PermissionUtils.getRequiredPermissions();
            for (String permission : permissionList) {
                if (activity.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_DENIED) {
                    permissionToRequest.add(permission);
                }
            }
            permissionsGranted = permissionToRequest.isEmpty();
        }
        return permissionsGranted;
    }

    /**
     * End action of the ripple animation: puts scale and alpha back to their starting values and
     * hides the view so the next playRipple starts from a clean state.
     */
    private void resetRippleView() {
        this.rippleView.setVisibility(View.INVISIBLE);
        this.rippleView.setScaleX(1.0F);
        this.rippleView.setScaleY(1.0F);
        this.rippleView.setAlpha(1.0F);
    }

    /**
     * Decodes imageUri on the shared thread pool rather than AsyncTask's serial executor, so it
     * does not wait behind other queued tasks.
     */
    private void startLoadImageTask() {
        loadTask = new LoadImageTask(this);
        loadTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                imageUri);
    }

    /**
     * Creates the fragment for the given index and logs an analytics event naming the chosen tool.
     * An index outside 0 to 5, such as the -1 from an unmatched view in onClick, leaves the
     * fragment null and returns without a transaction.
     */
    private void showEditFragment(int index) {
        BaseEditFragment fragment = null;
        switch (index) {
            case fxIndex:
                fragment = new FilterStyleFragment();
                EventTracker.Companion.getInstance().logKeyValue(
                        "tctGallery_photo_edit_style",
                        "edit_filter_style");
                break;
            case geometryIndex:
                fragment = new GeometryFragment();
                EventTracker.Companion.getInstance().logKeyValue(
                        "tctGallery_photo_edit_style",
                        "edit_crop_and_rotate_style");
                break;
            case doodleIndex:
                fragment = new DoodleFragment();
                EventTracker.Companion.getInstance().logKeyValue(
                        "tctGallery_photo_edit_style",
                        "edit_doodle_style");
                break;
            case textIndex:
                fragment = new TextFragment();
                EventTracker.Companion.getInstance().logKeyValue(
                        "tctGallery_photo_edit_style",
                        "edit_text_style");
                break;
            case adjustIndex:
                fragment = new FilterFragment();
                EventTracker.Companion.getInstance().logKeyValue(
                        "tctGallery_photo_edit_style",
                        "edit_adjust_style");
                break;
            case advancedIndex:
                fragment = new AdvancedFeatureFragment();
                EventTracker.Companion.getInstance().logKeyValue(
                        "tctGallery_photo_edit_style",
                        "edit_advanced_feature_style");
                break;
        }
        if (fragment == null) {
            return;
        }
        currentFragment = fragment;
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        // The fragment is added rather than replaced in fragment_container; onRestoreInstanceState
        // later finds it there by container id. commitAllowingStateLoss lets the commit go through
        // even after the state has been saved.
        transaction.add(IdRes2.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Caches the session's current bitmap and the bitmap on screen, replaces the session bitmap
     * with BitmapCache.redrawBitmap(..., 0) and puts getBitmap(true) back on the view. It then
     * clears the queued processors and the busy flag, so the redrawn menu shows save and reset
     * disabled.
     */
    private void resetHistory() {
        ZoomImageView res =
                this.getImageShowFilter();
        BitmapCache bitmapCache = this.editSession.getBitmapCache();
        bitmapCache.cacheBitmap(this.editSession.getBitmap(false));
        bitmapCache.cacheBitmap(res.getBitmap());
        this.editSession.setBitmap(bitmapCache.redrawBitmap(
                this.editSession.getBitmap(), 0));
        res.setBitmap(this.editSession.getBitmap(true));
        this.editSession.getSaveImageManager().clearProcessors();
        this.editSession.getSaveImageManager().setBusy(false);
        this.invalidateOptionsMenu();
    }

    /**
     * Shows the camera item only when both show5gCamera and the argument are true.
     */
    private void setCamera5gVisible(boolean visible) {
        if (!show5gCamera) {
            camera5gMenuItem.setVisible(false);
            return;
        }
        camera5gMenuItem.setVisible(visible);
    }

    /**
     * A disabled item's icon is dimmed to alpha 64 of 255, about a quarter opacity, so the state
     * is visible as well as enforced.
     */
    private void setResetEnabled(boolean enabled) {
        resetMenuItem.setEnabled(enabled);
        if (enabled) {
            resetMenuItem.getIcon().setAlpha(255);
        } else {
            resetMenuItem.getIcon().setAlpha(64);
        }
    }

    private void setSaveEnabled(boolean enabled) {
        saveMenuItem.setEnabled(enabled);
        if (enabled) {
            saveMenuItem.getIcon().setAlpha(255);
        } else {
            saveMenuItem.getIcon().setAlpha(64);
        }
    }


    /**
     * Treats a missing Uri, or one whose text contains either of two cloud-provider authorities,
     * as a cloud image; saveImage then forces choice 3, the path taken by the dialog's copy
     * button.
     */
    private boolean isCloudUri() {
        return imageUri == null
                || imageUri.toString().contains("com.google.android.apps.docs.storage.legacy")
                || imageUri.toString().contains("com.google.android.apps.photos.contentprovider/");
    }

    @Override
    public ImageShowFilter getImageShowFilter() {
        return imageShow;
    }

    /**
     * Setup run from onCreate once the layout is set. The order matters: views must exist before
     * the toolbar is configured and before the session is bound. A restored session skips loading
     * and directly hides the spinner and enables touch, just as LoadImageTask.onPostExecute would.
     */
    public void initSession() {
        initViews();
        initServices();
        editorHelper = new EditorHelper();
        editorHelper.attach(this);
        setupToolbar();
        initEditSession();
        if (!sessionRestored) {
            startLoadImageTask();
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.progressBar.disableAnimator();
            this.touchEnabled = true;
        }
    }

    /**
     * The ViewModel survives configuration changes, so a non-null filter means this is a recreated
     * activity. It must run before initSession, which reads sessionRestored.
     */
    public void initViewModel() {
        viewModel =
                new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).
                        get(FilterSelectionViewModel.class);
        if (viewModel.getFilter() == null) {
            this.sessionRestored = false;
        } else {
            this.sessionRestored = true;
        }
        AppHolder.getInstance().setApplication(this.getApplication());
    }

    /**
     * Used both when onCreate finds no image and when loading fails; the editor closes right after
     * the short toast.
     */
    public void showLoadFailure() {
        Toast.makeText(this, StringRes2.cannot_load_image, Toast.LENGTH_SHORT).show();
        this.finish();
    }

    /**
     * Hides the image and category panels and rebuilds the menu, which onCreateOptionsMenu leaves
     * empty while inEditMode is true.
     */
    public void enterEditMode() {
        inEditMode = true;
        setPanelsVisible(false);
        this.invalidateOptionsMenu();
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public ViewGroup getTopParentView() {
        return this.topParentView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A menu key that arrives while the activity is finishing is consumed so the options menu
        // does not open on a closing screen.
        if (KeyEvent.KEYCODE_MENU == event.getKeyCode() && this.isFinishing()) {
            Log.d(TAG, "dispatchKeyEvent: ${event.keyCode} on finishing, ignore.");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super drops the whole gesture while touchEnabled is
        // false, for example during image loading.
        return this.touchEnabled ? super.dispatchTouchEvent(event) : false;
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish so that every exit path slides the
        // editor out to the right.
        super.finish();
        overridePendingTransition(AnimRes.activity_slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    public Point getTouchPoint() {
        return null;
    }

    /**
     * Single entry point for saving. choice comes from the stored "save_edited_photo" preference
     * or from the save dialog: 1 shows the dialog, 2 takes the overwrite path (saveFromUri), 3 the
     * copy path (saveEditedImage), and any other value does nothing. Missing storage permissions
     * trigger a request, and onRequestPermissionsResult calls back here once they are granted.
     */
    public void saveImage(int choice) {
        if (!hasStoragePermissions(this)) {
            PermissionUtils.requestMissingPermissions(this, permissionRequestCode);
            return;
        }

        String filePath = CacheUtils.getFilePath(this, imageUri);
        // The resolved path is stored as the ViewModel title so SaveDialogHelper can later decide
        // whether to offer overwrite; a null path is stored too.
        viewModel.setTitle(filePath);
        if (filePath != null) {
            File file = new File(filePath);
            // Requires free space of the original file size plus a 20 MiB margin: a 5 MB image
            // needs about 25 MB free at the target path, otherwise a toast is shown and nothing is
            // saved.
            if (!StorageUtils.hasEnoughSpace(this,
                    file.length() + (20 * 1024 * 1024), filePath)) {
                Toast.makeText(this, StringRes2.insufficient_storage_space_tips, Toast.LENGTH_SHORT).show();
                return;
            }

            // Images whose parent folder is not a local path always take the copy path, whatever
            // choice was passed or stored.
            if (!PathValidator.isLocalPath(file.getParentFile().getAbsolutePath())) {
                this.editController.saveEditedImage(
                        this,
                        imageUri,
                        albumName,
                        fileOperation,
                        mimeType,
                        saveCallback);
                return;
            }
        }

        // Cloud or missing Uris are forced to the copy path, which skips both overwrite and the
        // choice dialog.
        if (isCloudUri()) {
            choice = 3;
        }
        switch (choice) {
            case 3:
                this.editController.saveEditedImage(
                        this,
                        imageUri,
                        albumName,
                        fileOperation,
                        mimeType,
                        saveCallback);
                break;
            case 2:
                this.editController.saveFromUri(
                        this,
                        imageUri,
                        albumName,
                        fileOperation,
                        mimeType,
                        saveCallback);
                break;
            case 1:
                SaveOptionsDialog saveDialogFragment = new SaveOptionsDialog();
                saveDialogFragment.show(getSupportFragmentManager(), "fragment_dialog");
                break;
        }
    }

    /**
     * The parameter is inverted: passing true disables touch handling and false enables it.
     */
    public void setTouchEnabled(boolean disabled) {
        this.touchEnabled = !disabled;
    }

    /**
     * While a fragment is open, back closes that edit. Otherwise a busy editController means
     * unsaved changes, so the save-or-exit dialog is shown; only with nothing pending does the
     * activity actually leave.
     */
    @Override
    public void onBackPressed() {
        if (this.inEditMode) {
            this.currentFragment.closeEdit();
        } else if (this.editController.isBusy()) {
            SaveBeforeExitDialog dialogFragment = new SaveBeforeExitDialog();
            dialogFragment.show(getSupportFragmentManager(), "back_fragment_dialog");
        } else {
            super.onBackPressed();
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked button to its fragment index; these literals must match fxIndex through
        // advancedIndex. Edit mode is entered after the fragment transaction is queued.
        int index = -1;
        if (this.fxButton == v) {
            index = 0;
        } else if (this.geometryButton == v) {
            index = 1;
        } else if (this.doodleButton == v) {
            index = 2;
        } else if (this.textButton == v) {
            index = 3;
        } else if (this.adjustButton == v) {
            index = 4;
        } else if (this.advancedFeatureButton == v) {
            index = 5;
        }
        this.showEditFragment(index);
        enterEditMode();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toolbar is adjusted again because its layout depends on the current configuration.
        ToolbarUtils.adjustToolbar(this.toolbar, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: def_show_5g_camera:" + show5gCamera);

        // The enter transition, black window background and transparent status bar are set before
        // super.onCreate, so they are in place when the window first appears.
        overridePendingTransition(AnimRes.activity_slide_in_right,
                AnimRes.activity_slide_out_left);
        ColorDrawable background = new ColorDrawable(Color.BLACK);
        getWindow().setBackgroundDrawable(background);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);

        // Storage access helper looked up through the router; it may be null, and every later use
        // checks for null first.
        fileOperation = RouterHelper.getInstance()
                .route(FileOp.class, "/AccessStorage/FileOp")
                .build();
        if (fileOperation != null) {
            fileOperation.init(this, savedInstanceState);
        }

        this.initViewModel();
        // The image comes from the intent data, then the first ClipData item; an explicit file
        // path extra also counts. When both the Uri and the path are missing the editor shows a
        // load failure and closes without inflating its layout.
        this.imageUri = this.getIntent().getData();
        if (this.imageUri == null) {
            this.imageUri = this.getImageUriFromIntent();
        }
        this.imageFilePath = this.getIntent().getStringExtra("image_file_path");
        this.mimeType = this.getIntent().getStringExtra("image_mime_type");
        if (this.imageUri == null && TextUtils.isEmpty(this.imageFilePath)) {
            this.showLoadFailure();
        } else {
            setContentView(LayoutRes2.activity_photo_editor);
            this.initSession();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (this.inEditMode) {
            return true;
        }
        toolbar.setTitle(StringRes2.edit);
        this.getMenuInflater().inflate(MenuRes.photoeditor_doodle_menu, menu);
        camera5gMenuItem = menu.findItem(IdRes2.Camera5g);
        setCamera5gVisible(show5gCamera);

        // Save and reset are enabled only while editController reports busy; resetHistory clears
        // that flag, which disables both again on the next rebuild.
        resetMenuItem = menu.findItem(IdRes2.resetHistoryButton);
        saveMenuItem = menu.findItem(IdRes2.saveButton);
        if (this.editController.isBusy()) {
            setSaveEnabled(true);
            setResetEnabled(true);
        } else {
            setSaveEnabled(false);
            setResetEnabled(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The editor helper is detached on every destroy. The native renderer, effect, LUT and
        // processor singletons and the BitmapManager session are released only on a real exit,
        // because a configuration change keeps the session in the ViewModel for the recreated
        // activity.
        super.onDestroy();
        if (this.editorHelper != null) {
            this.editorHelper.detach();
        }
        if (!this.isChangingConfigurations()) {
            if (this.loadTask != null) {
                this.loadTask.cancel(true);
            }
            if (editSession != null) {
                editSession.release();
            }
            Renderer.getInstance().detach();
            EffectManager.getInstance().clear();
            LutFilter.getInstance().release();
            ImageProcessor.getInstance().flush();
        } else {
            Log.d("TAGTAG", "is changing isChangingConfigurations");
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Entering multi-window mode closes the editor; onWindowFocusChanged enforces the same
        // rule with a toast.
        if (isInMultiWindowMode) {
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        } else if (itemId == IdRes2.resetHistoryButton) {
            this.resetHistory();
            EventTracker.Companion.getInstance().logKeyValue(
                    "tctGallery_photo_edit_operation",
                    "edit_reset");
        } else if (itemId == IdRes2.saveButton) {
            // Saves right away when there is no file helper, when it is already ready, or when the
            // image path is outside the storage it manages. Otherwise storage access is requested
            // first and the save runs only on grant; cancelling does nothing. The save event is
            // logged either way.
            final Context context = this.getApplicationContext();
            if (fileOperation == null
                    || fileOperation.isReady()
                    || !StorageUtils.isInStorage(context,
                    CacheUtils.getFilePath(context, imageUri))) {
                this.saveImage(IntPreferences.getInt(this,
                        "save_edited_photo"));
            } else {
                PermissionRequester.request(this, new PermissionFragment.Callback() {
                    @Override
                    public void onGranted(Uri uri) {
                        int choice = IntPreferences.getInt(PhotoEditorActivity.this,
                                "save_edited_photo");
                        saveImage(choice);
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }
            EventTracker.Companion.getInstance().logKeyValue(
                    "tctGallery_photo_edit_operation",
                    "edit_save");
        } else if (itemId == IdRes2.Camera5g) {
            this.open5gCamera();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Only results for permissionRequestCode are handled. If everything is now granted, the
        // pending save is retried with the stored choice.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.permissionRequestCode != requestCode)
            return;
        if (hasStoragePermissions(this)) {
            saveImage(IntPreferences.getInt(this, "save_edited_photo"));
        }
        // Stops at the first denied result (-1, PERMISSION_DENIED). When the system will not show
        // a rationale for it, a dialog points the user to the app's settings page.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                Log.d(TAG, "onRequestPermissionsResult: check the result");
                if (result == -1) {
                    Log.d(TAG, "onRequestPermissionsResult:grant permission fail, show storage permission screen");
                    if (!this.shouldShowRequestPermissionRationale(permissions[i])) {
                        PermissionSettingsDialog dialogFragment = new PermissionSettingsDialog();
                        dialogFragment.show(getSupportFragmentManager(), "savePermissionDialog");
                    }
                    return;
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // After recreation the edit fragment is restored by the fragment manager, so edit mode is
        // rebuilt from whether fragment_container holds one; the cast assumes anything there is a
        // BaseEditFragment.
        super.onRestoreInstanceState(savedInstanceState);
        Fragment fg = this.getSupportFragmentManager().
                findFragmentById(IdRes2.fragment_container);
        this.currentFragment = (BaseEditFragment) fg;
        if (fg == null) {
            this.inEditMode = false;
        } else {
            this.enterEditMode();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open options menu when the screen stops, so it is not shown again on return.
        this.closeOptionsMenu();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checked on every focus change as well as in onMultiWindowModeChanged; the toast goes
        // through ToastThrottle with the application context so repeated focus events do not stack
        // toasts.
        if (this.isInMultiWindowMode()) {
            ToastThrottle.showThrottled(AppHolder.getInstance().getApplication(),
                    StringRes2.app_not_support_split_screen);
            this.finish();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the panels' space in the layout while an edit fragment
     * covers them.
     */
    public void setPanelsVisible(boolean visible) {
        if (visible) {
            this.imageShowContainer.setVisibility(View.VISIBLE);
            this.categoryPanelContainer.setVisibility(View.VISIBLE);
        } else {
            this.imageShowContainer.setVisibility(View.INVISIBLE);
            this.categoryPanelContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverses enterEditMode: shows the panels again, resets the toolbar title and rebuilds the
     * menu with its save and reset items.
     */
    public void exitEditMode() {
        this.inEditMode = false;
        this.setPanelsVisible(true);
        this.toolbar.setTitle(StringRes2.edit);
        this.invalidateOptionsMenu();
    }

    @Override
    public void playRipple(View targetView, int x, int y) {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        int[] rippleLoc = new int[2];
        this.touchPoint.x = location[0] + x;
        this.touchPoint.y = location[1] + y;
        View rippleContainer = (View) this.rippleView.getParent();
        rippleContainer.getLocationInWindow(rippleLoc);
        int xOffset = x - this.rippleView.getWidth() / 2;
        int yOffset = y - this.rippleView.getHeight() / 2;
        this.rippleView.setTranslationX(location[0] - rippleLoc[0] + xOffset);
        this.rippleView.setTranslationY(location[1] - rippleLoc[1] + yOffset);
        this.rippleView.setVisibility(View.VISIBLE);
        // Grows the ripple to twice its size while fading it out over 300 ms; the end action
        // resets it for reuse.
        this.rippleView.animate().scaleX(2.0F).scaleY(2.0F).alpha(0.0F)
                .withEndAction(() -> this.resetRippleView())
                .setDuration(300L).start();
    }

    /**
     * Decodes the image off the main thread and reports success as a Boolean; onPostExecute either
     * starts editing or closes the editor with a failure toast.
     */
    class LoadImageTask extends AsyncTask<Uri, Boolean, Boolean> {
        WeakReference<Context> contextRef;
        int maxDimension;

        /**
         * Decoding is bounded by the larger display side: a 1080x2400 display gives maxDimension
         * 2400.
         */
        public LoadImageTask(Activity activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            contextRef = new WeakReference<>(activity);
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            this.maxDimension = Math.max(metrics.heightPixels, metrics.widthPixels);
        }

        @Override
        protected Boolean doInBackground(Uri... params) {
            // When the intent carried no MIME type it is detected here and written to the
            // activity's field, so later saves use the detected type.
            if (TextUtils.isEmpty(mimeType)) {
                if (contextRef.get() != null) {
                    mimeType = BitmapUtils.getMimeType(contextRef.get(), imageUri);
                }
            }
            // Fonts for the text tool are loaded on this background thread together with the
            // bitmap.
            final TypefaceRepository fontRepository =
                    TypefaceRepository.getInstance();
            fontRepository.loadFonts(PhotoEditorActivity.this.getApplicationContext());

            boolean loadResult = BitmapManager.getInstance().loadBitmap(
                    params[0],
                    this.maxDimension,
                    mimeType);
            if (!loadResult) {
                return Boolean.FALSE;
            } else {
                Bitmap bitmap = BitmapManager.getInstance().getBitmap();
                if (bitmap == null) {
                    return Boolean.FALSE;
                } else {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Images with an extreme aspect ratio are rejected
                    if (width * 1.0F / height > 150.0F || height * 1.0F / width > 150.0F) {
                        return Boolean.FALSE;
                    } else {
                        // The LUT filter is initialized and stale effects are cleared only after a
                        // bitmap has been accepted.
                        LutFilter.getInstance().init();
                        EffectManager.getInstance().clear();
                        return true;
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            // A task cancelled in onDestroy does nothing here, so a closed editor is not touched.
            if (this.isCancelled()) {
                return;
            }

            if (!loaded) {
                PhotoEditorActivity.this.showLoadFailure();
            } else {
                // Editing is prepared before it is started; the spinner is hidden and touch
                // enabled only after both calls.
                PhotoEditorActivity.this.editSession.prepareEditing();
                PhotoEditorActivity.this.editSession.startEditing();
                PhotoEditorActivity.this.progressBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.progressBar.disableAnimator();
                PhotoEditorActivity.this.touchEnabled = true;
            }
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);
            if (this.isCancelled()) {
                return;
            }
        }
    }

    /**
     * Dialog fragment shown for save choice 1; its dialog and buttons come from SaveDialogHelper
     * with theme 0, which selects the default AlertDialog style.
     */
    public static class SaveOptionsDialog
            extends DialogFragment {
        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            SaveDialogHelper saveDialogHelper = new SaveDialogHelper(
                    (PhotoEditorActivity) getActivity(), 0);
            return saveDialogHelper.dialog;
        }
    }

    /**
     * Builds the copy-or-overwrite dialog and turns a button press into a saveImage call on the
     * host activity, optionally remembering the choice.
     */
    static class SaveDialogHelper implements View.OnClickListener {
        AlertDialog dialog;
        private CheckBox checkBox;
        private Button copyButton;
        private Button overwriteButton;
        private View dialogView;
        private int mediaType;
        private View lineView;
        private PhotoEditorActivity activity;
        private int theme;
        private LayoutInflater inflater;

        public SaveDialogHelper(PhotoEditorActivity activity, int theme) {
            this.activity = activity;
            this.theme = theme;
            this.inflater = LayoutInflater.from(activity);
            this.initView();
        }

        /**
         * The choice is stored only when "remember" is checked; with mediaType 0 it goes to
         * "save_edited_photo", the key every save path reads, and mediaType 1 uses the video key.
         */
        private void saveWithChoice(int choice) {
            if (this.checkBox.isChecked()) {
                switch (this.mediaType) {
                    case 0:
                        IntPreferences.putInt(this.activity,
                                "save_edited_photo", choice);
                        break;
                    case 1:
                        IntPreferences.putInt(this.activity,
                                "save_edited_video", choice);
                        break;
                }
            }
        }

        private void initView() {
            this.dialogView = this.inflater
                    .inflate(LayoutRes2.filtershow_save_dialog_layout, null);
            AlertDialog.Builder dialogBuilder;
            this.checkBox =
                    (CheckBox) this.dialogView.findViewById(IdRes2.dialog_checkbox);
            this.copyButton =
                    (Button) this.dialogView.findViewById(IdRes2.button_copy);
            this.overwriteButton =
                    (Button) this.dialogView.findViewById(IdRes2.button_overwrite);
            this.lineView = this.dialogView.findViewById(IdRes2.line);
            this.copyButton.setOnClickListener(this);
            this.overwriteButton.setOnClickListener(this);

            // mediaType 1 swaps in the video save message.
            if (this.mediaType == 1) {
                TextView tipView =
                        (TextView) this.dialogView.findViewById(IdRes2.dialog_message);
                tipView.setText(StringRes2.video_edit_save_message);
            }
            if (this.theme > 0) {
                dialogBuilder = new AlertDialog.Builder(this.activity, this.theme);
            } else {
                dialogBuilder = new AlertDialog.Builder(this.activity);
            }
            // The title holds the path saveImage stored, which may be null; new File(null) throws
            // NullPointerException, which is caught here and leaves targetFolder null, so the
            // location counts as non-local.
            File targetFolder = null;
            try {
                targetFolder =
                        new File(this.activity.viewModel.getTitle()).getParentFile();
            } catch (Exception e) {
                Log.w(TAG, "initView: ", e);
            }
            boolean isParentLocationLocal;
            if (targetFolder != null) {
                String folderPath = targetFolder.getAbsolutePath();
                isParentLocationLocal = PathValidator.isLocalPath(folderPath);
            } else {
                isParentLocationLocal = false;
            }
            // Overwrite and its divider are offered only when the image's folder is a local path;
            // otherwise the dialog offers only copy.
            this.lineView.setVisibility(isParentLocationLocal ? View.VISIBLE : View.GONE);
            this.overwriteButton
                    .setVisibility(isParentLocationLocal ? View.VISIBLE : View.GONE);
            dialogBuilder.setView(this.dialogView);
            this.dialog = dialogBuilder.create();
        }

        /**
         * Drops the activity reference before dismissing, so the helper cannot call back into the
         * activity once the dialog is gone.
         */
        public void dismissDialog() {
            this.activity = null;
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }

        @Override
        public void onClick(View view) {
            // The chosen value is persisted first and then used to save; dismissDialog runs last
            // because it clears the activity reference used by saveImage.
            int id = view.getId();
            if (id == IdRes2.button_copy) {
                this.saveWithChoice(3);
                this.activity.saveImage(3);
            } else if (id == IdRes2.button_overwrite) {
                this.saveWithChoice(2);
                this.activity.saveImage(2);
            }

            this.dismissDialog();
        }
    }

    /**
     * Shown by onBackPressed when there are unsaved changes; one button saves, the other leaves
     * without saving.
     */
    public static class SaveBeforeExitDialog
            extends DialogFragment {
        private void onSaveClick(DialogInterface dialog, int which) {
            // The host may already be gone or finishing when the button is pressed, in which case
            // nothing is saved.
            final PhotoEditorActivity activity = (PhotoEditorActivity) this.getActivity();
            if (activity == null || activity.isFinishing()) {
                Log.w(TAG, "onCreateDialog: host activity is invalid");
                return;
            }
            // Same decision as the toolbar save: save right away unless storage access must be
            // requested first, in which case the save runs only on grant.
            if (activity.fileOperation == null ||
                    activity.fileOperation.isReady() ||
                    !StorageUtils.isInStorage(activity,
                            CacheUtils.getFilePath(activity, activity.imageUri))) {
                int choice = IntPreferences.getInt(activity,
                        "save_edited_photo");
                activity.saveImage(choice);
            } else {
                PermissionRequester.request(activity, new PermissionFragment.Callback() {
                    @Override
                    public void onGranted(Uri uri) {
                        int choice = IntPreferences.getInt(activity,
                                "save_edited_photo");
                        activity.saveImage(choice);
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }
        }

        private void onExitClick(DialogInterface dialog, int which) {
            // Leaving without saving finishes the host activity directly, bypassing onBackPressed
            // and its busy check.
            dialog.dismiss();
            if (this.getActivity() != null) {
                this.getActivity().finish();
            }
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this.getActivity());
            builder.setMessage(StringRes2.unsaved).setTitle(StringRes2.save_before_exit);
            builder.setPositiveButton(StringRes2.save_and_exit,
                    (dialog, which) -> SaveBeforeExitDialog.this.onSaveClick(dialog, which));
            builder.setNegativeButton(StringRes2.exit,
                    (dialog, which) -> SaveBeforeExitDialog.this.onExitClick(dialog, which));
            // The dialog is shown before its buttons are recoloured, since AlertDialog buttons
            // only exist once the dialog has been shown.
            AlertDialog dialog = builder.create();
            dialog.show();
            TextView positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            int color = this.getResources().getColor(ColorRes2.default_highlight_text_color);
            positiveBtn.setTextColor(color);
            Button negativeBtn = (Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeBtn.setTextColor(color);
            return dialog;
        }
    }

    /**
     * Shown when a storage permission is denied and the system will no longer offer a rationale;
     * it opens this app's system details page so the user can grant access there.
     */
    public static class PermissionSettingsDialog
            extends DialogFragment {
        private void onSettingsClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (this.getActivity() != null) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" scheme Uri with this app's package name selects its details page in
                // system settings.
                Uri uri = Uri.fromParts("package", this.getActivity().getPackageName(), (String) null);
                intent.setData(uri);
                this.startActivity(intent);
            }
        }

        private static void onCancelClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setMessage(StringRes2.permission_grant_access_des)
                    .setTitle(StringRes2.permission_grant_access_title);
            builder.setPositiveButton(StringRes2.permission_settings,
                    (dialog, which) -> PermissionSettingsDialog.this.onSettingsClick(dialog, which));
            builder.setNegativeButton(StringRes2.dialog_action_cancel,
                    (dialog, which) -> onCancelClick(dialog, which));
            AlertDialog dialog = builder.create();
            // As in SaveBeforeExitDialog, show() comes before getButton so that both buttons exist
            // when their text colour is set.
            dialog.show();
            int color = ContextCompat.getColor(this.getActivity(),
                    ColorRes2.default_highlight_text_color);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            return dialog;
        }
    }
}
