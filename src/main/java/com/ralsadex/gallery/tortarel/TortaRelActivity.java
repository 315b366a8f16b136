/*
 * An image editing screen that decodes the picture file named in the intent's image info and shows
 * it in an editing view. It wires tool tabs, undo, redo, share, close and finish controls to an
 * edit-operations presenter. Finish, back, the save dialogs, home, recent apps and share-success
 * broadcasts all end in a background save task, usually followed by a toast and finish(). The
 * decoded source bitmap sits in a static field so the discard paths can save the unedited picture
 * and onNewIntent can reset the view. onCreate must decode the bitmap, set the layout, build the
 * views and only then the presenter.
 */
package com.ralsadex.gallery.tortarel;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.dialog3.ConfirmBackDialog;
import app.dialog3.ExitDialogFragment;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.resources2.StringRes2;
import app.screenshot.DeleteImageTask;
import app.screenshot.ScreenshotFlag;

import com.ralsadex.gallery.tortarel.base.EditViewDelegate;
import com.ralsadex.gallery.tortarel.utils.ClickDebouncer;
import com.ralsadex.gallery.tortarel.utils.EditorParams;
import com.ralsadex.gallery.tortarel.utils.FeatureFlags;
import com.ralsadex.gallery.tortarel.utils.ImageInfo;
import com.ralsadex.gallery.tortarel.utils.MatrixUtils;
import com.ralsadex.gallery.tortarel.utils.SaveImageTask;
import com.ralsadex.gallery.tortarel.utils.SaveToastHelper;
import com.ralsadex.gallery.tortarel.utils.ScreenLog;
import com.ralsadex.gallery.tortarel.utils.ShareUtils;
import com.ralsadex.gallery.tortarel.utils.TopActivityUtils;
import com.ralsadex.gallery.tortarel.view.MarqueTextView;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Objects;
import java.util.function.Consumer;

import app.tortarel.action.EditCallback;
import editor.EditPresenter;
import editor.EditPresenterTask;

import operations.EditOperations;

public class TortaRelActivity extends AppCompatActivity implements
        ExitDialogFragment.ExitDialogListener, ConfirmBackDialog.ConfirmBackDialogListener,
        View.OnClickListener, EditCallback {

    /**
     * Static, so it is shared by every instance of this activity. It is set in onCreate and
     * onNewIntent and never drawn on, so the discard and save-without-changes paths can save it as
     * the unedited picture.
     */
    private static Bitmap originalBitmap;
    @VisibleForTesting
    IMGEditView editView;

    @VisibleForTesting
    MarqueTextView cropTab;
    @VisibleForTesting
    MarqueTextView drawTab;
    @VisibleForTesting
    MarqueTextView eraserTab;
    @VisibleForTesting
    MarqueTextView textTab;
    @VisibleForTesting
    ImageView closeButton;
    @VisibleForTesting
    View finishView;
    @VisibleForTesting
    ImageView undoButton;
    @VisibleForTesting
    ImageView redoButton;
    @VisibleForTesting
    ImageView shareButton;
    @VisibleForTesting
    TextView selectedTabView;

    /**
     * Set to true by selectTab whenever it falls through to the text tab branch.
     */
    ScreenshotFlag toolPanel = new ScreenshotFlag();
    @VisibleForTesting
    ImageInfo imageInfo;
    @VisibleForTesting
    EditOperations presenter;

    /**
     * Toggled through EditCallback.setTabsEnabled; while false, tab clicks are only logged.
     */
    boolean tabsEnabled = true;
    /**
     * Checked on each share click so a rapid second tap does not start a second share.
     */
    final ClickDebouncer shareGuard = new ClickDebouncer();
    /**
     * -1 matches no tab id, so the first selectTab call always passes the same-tab check.
     */
    private int currentTab = -1;
    /**
     * Once set by the finish button, onClick ignores every later click, so only one save is
     * started from it.
     */
    private boolean finishClicked;

    /**
     * Needs editView from initViews. The action stack reports history changes to updateUndoRedo,
     * the EditPresenter is given to the operations object, and its EditPresenterTask wrapper is
     * attached to the view before the image is fitted.
     */
    private void initPresenter() {
        presenter = new EditOperations(this, editView);
        presenter.getActionStack().setStateListener(this::updateUndoRedo);
        EditPresenter rpEditView = new EditPresenter(presenter, this);
        EditViewDelegate rpEditor = new EditPresenterTask(rpEditView);
        presenter.setEditPresenter(rpEditView);
        editView.attachEditor(rpEditor);
        // Runs after attachEditor, because fitting works through the delegate that is now attached
        // to the view.
        rpEditor.fitImageInstant();
    }

    /**
     * Must run after setContentView and after originalBitmap is decoded, since both the lookups
     * and setOriginalBitmap depend on them.
     */
    private void initViews() {
        editView = findViewById(IdRes2.editView);
        editView.setOriginalBitmap(originalBitmap);
        // A mutable ARGB_8888 copy, so drawing never touches originalBitmap.
        editView.setImageBitmap(originalBitmap.copy(Bitmap.Config.ARGB_8888, true));

        undoButton = findViewById(IdRes2.undo);
        // Undo and redo start disabled and are enabled only by the action stack listener.
        undoButton.setEnabled(false);
        undoButton.setOnClickListener(this);

        redoButton = findViewById(IdRes2.redo);
        redoButton.setEnabled(false);
        redoButton.setOnClickListener(this);

        closeButton = findViewById(IdRes2.close);
        closeButton.setOnClickListener(this);
        cropTab = findViewById(IdRes2.textView_crop);
        cropTab.setOnClickListener(this);
        drawTab = findViewById(IdRes2.textView_draw);
        drawTab.setOnClickListener(this);
        eraserTab = findViewById(IdRes2.textView_eraser);
        eraserTab.setOnClickListener(this);
        textTab = findViewById(IdRes2.textView_text);
        textTab.setOnClickListener(this);
        shareButton = findViewById(IdRes2.textView_share);
        shareButton.setOnClickListener(this);
        finishView = findViewById(IdRes2.textView_finish);
        finishView.setOnClickListener(this);
    }

    /**
     * Only the two flags are used; the draw action count is ignored here.
     */
    private void updateUndoRedo(boolean canUndo, boolean canRedo, int drawActions) {
        undoButton.setEnabled(canUndo);
        redoButton.setEnabled(canRedo);
    }

    /**
     * Used by the discard dialog path once the original bitmap has been saved.
     */
    private void showDiscardAndFinish() {
        Toast.makeText(TortaRelActivity.this, SaveToastHelper.getSaveToastRes(),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showSavedAndFinish() {
        Toast.makeText(TortaRelActivity.this, SaveToastHelper.getSaveToastRes(),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showNotEnoughSpace() {
        Toast.makeText(this, StringRes2.not_enough_space_alert, Toast.LENGTH_SHORT).show();
    }

    /**
     * The pending edit is committed first so that getEditingBitmap includes it. The toast and
     * finish are then handed to the save task as its on-saved runnable.
     */
    private void finishEditing() {
        Runnable showToastAndFinish = this::showSavedAndFinish;
        presenter.commitCurrentEdit();
        saveThen(showToastAndFinish);
    }

    /**
     * 保存图片并执行完成之后的操作
     *
     * @param runnable 完成之后的操作
     */
    private void saveThen(Runnable runnable) {
        // Reads the editing bitmap at call time, so callers commit pending edits before calling
        // this.
        saveImage(runnable, null, editView.getEditingBitmap());
    }

    private void saveBitmapThen(Runnable runnable, Bitmap bitmap) {
        saveImage(runnable, null, bitmap);
    }

    /**
     * Packs the context, bitmap, image info and callbacks into EditorParams and runs
     * SaveImageTask. A failed save runs showNotEnoughSpace, which only shows a toast.
     */
    private void saveImage(Runnable runnable, Consumer<ImageInfo> callback, Bitmap bitmap) {
        EditorParams editorParams = new EditorParams();
        editorParams.setContext(this);
        editorParams.setBitmap(bitmap);
        editorParams.setImageInfo(imageInfo);
        editorParams.setOnSaved(runnable);
        // Every caller in this class passes null here.
        editorParams.setResultCallback(callback);
        editorParams.setOnSaveFailed(this::showNotEnoughSpace);
        new SaveImageTask().execute(editorParams);
    }

    /**
     * With night mode on, the light status bar flag is cleared so the status bar icons draw light;
     * otherwise it is set so they draw dark. Other visibility flags are kept because the current
     * value is read and then changed.
     */
    private void updateSystemUiVisibility() {
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        UiModeManager modeManager = getSystemService(UiModeManager.class);
        if (modeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            systemUiVisibility &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        } else {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * Commits the pending edit so the shared bitmap contains it. Does nothing while the presenter
     * is null.
     */
    private void shareImage() {
        if (this.presenter != null) {
            this.presenter.commitCurrentEdit();
            ShareUtils.shareBitmap(this, editView.getEditingBitmap(), -1);
        }
    }

    private void releaseResources() {
    }

    @Override
    public void setTabsEnabled(boolean enabled) {
        tabsEnabled = enabled;
    }

    /**
     * Maps 0 to crop, 1 to draw and 3 to eraser; any other value, including 2, selects the text
     * tab. For example, with crop selected, selectTab(1) selects drawTab, deselects cropTab and
     * sets currentTab to 1.
     */
    @Override
    public void selectTab(int tab) {
        if (tab == this.currentTab) {
            return;
        }
        TextView textView;
        if (tab == 0) {
            textView = cropTab;
        } else if (tab == 1) {
            textView = drawTab;
        } else if (tab == 3) {
            textView = eraserTab;
        } else {
            textView = textTab;
            toolPanel.setValue(true);
        }
        textView.setSelected(true);
        // Two different ids can both land on textTab (for example 2 and then 5). The equals check
        // stops that case from deselecting the tab it just selected.
        if (selectedTabView != null && !selectedTabView.equals(textView)) {
            selectedTabView.setSelected(false);
        }
        selectedTabView = textView;
        currentTab = tab;
    }

    /**
     * Deletes the image file at imageInfo's path through a background task started with the
     * application context, then finishes without waiting for it.
     */
    @Override
    public void onDeleteConfirmed(DialogFragment dialog) {
        ScreenLog.logDebug("onDialogDeleteClick");
        dialog.dismiss();
        new DeleteImageTask(getApplicationContext())
                .execute(imageInfo.getmImageFilePath());
        finish();
    }

    @Override
    public void onSaveToGalleryConfirmed(DialogFragment dialog, boolean withModifications) {
        ScreenLog.logDebug("onDialogSaveToGalleryClick");
        dialog.dismiss();
        Runnable showToastAndFinish = new Runnable() {
            @Override
            public void run() {
                ScreenLog.logDebug("save to gallery");
                Toast.makeText(TortaRelActivity.this, SaveToastHelper.getSaveToastRes(), Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        if (withModifications) {
            presenter.commitCurrentEdit();
            saveThen(showToastAndFinish);
        } else {
            saveBitmapThen(showToastAndFinish, originalBitmap);
        }
    }

    /**
     * Save choice of the back confirmation dialog: commits the pending edit, saves the edited
     * bitmap, then shows a toast and finishes.
     */
    @Override
    public void onPositiveClick(DialogFragment dialog) {
        ScreenLog.logDebug("onBackDialogSaveClick");
        dialog.dismiss();
        Runnable showToastAndFinish = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TortaRelActivity.this, SaveToastHelper.getSaveToastRes(), Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        presenter.commitCurrentEdit();
        saveThen(showToastAndFinish);
    }

    /**
     * Discard choice: nothing is committed, and the static original bitmap is saved in place of
     * the edits.
     */
    @Override
    public void onNegativeClick(DialogFragment dialog) {
        ScreenLog.logDebug("onBackDialogDiscardClick");
        dialog.dismiss();
        Runnable showToastAndFinish = this::showDiscardAndFinish;
        saveBitmapThen(showToastAndFinish, originalBitmap);
    }

    /**
     * Tab ids come from onClick: crop 0, draw 1, text 2, eraser 3. The tab highlight changes
     * before the presenter switches mode.
     */
    public void onTabClicked(int tab) {
        if (tabsEnabled) {
            selectTab(tab);
            presenter.switchMode(tab);
        } else {
            ScreenLog.logInfoTagged("TortaRelActivity", "disable select tab");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first back key-down, not on repeats. With undo history it shows the
        // confirm dialog and consumes the event. With empty history it starts a save-and-finish
        // and consumes the event, so the save callback does the finishing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // A non-empty action list means there are edits the user could lose, so the user is
            // asked first.
            if (presenter.getActionStack().getActions().size() > 0) {
                new ConfirmBackDialog().show(getSupportFragmentManager(), "back");
                return true;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TortaRelActivity.this, SaveToastHelper.getSaveToastRes(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            };
            presenter.commitCurrentEdit();
            saveThen(runnable);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gestures with more than two pointers are swallowed
        if (ev.getPointerCount() > 2) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only the prefix reaches the dump writer. The image matrix, the eraser shader matrix and the
     * presenter state go to ScreenLog instead.
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        writer.write(prefix);
        ScreenLog.logInfoTagged("Screenshot", "IMG Editor : ");
        ScreenLog.logInfoTagged("Screenshot", "Current IMG Matrix : \n" +
                MatrixUtils.describe(editView.getImageMatrix()));
        ScreenLog.logInfoTagged("Screenshot", "Eraser Matrix : \n" +
                MatrixUtils.describe(editView.getShaderLocalMatrix()));
        ScreenLog.logInfoTagged("Screenshot", presenter.toString());
    }

    /**
     * getContext and getEditView let the EditCallback side reach this activity and its canvas.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public IMGEditView getEditView() {
        return editView;
    }

    @Override
    public void onClick(View v) {
        // Checked before anything else, so once finish is pressed, undo, tabs and share are all
        // ignored too.
        if (finishClicked) {
            ScreenLog.logInfoTagged("TortaRelActivity", "Finished Clicked ");
            return;
        }
        int id = v.getId();
        if (id == IdRes2.undo) {
            presenter.undo();
        } else if (id == IdRes2.redo) {
            presenter.redo();
        } else if (id == IdRes2.close) {
            new ExitDialogFragment().show(getSupportFragmentManager(), "finish");
        } else if (id == IdRes2.textView_crop) {
            onTabClicked(0);
        } else if (id == IdRes2.textView_draw) {
            onTabClicked(1);
        } else if (id == IdRes2.textView_eraser) {
            onTabClicked(3);
        } else if (id == IdRes2.textView_text) {
            // Text sends 2 and eraser sends 3, which matches the branches in selectTab.
            onTabClicked(2);
        } else if (id == IdRes2.textView_share) {
            // Only a click the debouncer allows reaches shareImage.
            if (shareGuard.allowClick()) {
                shareImage();
            }
        } else if (id == IdRes2.textView_finish) {
            finishClicked = true;
            finishEditing();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLog.logDebug("onCreate");
        FeatureFlags.isEnabled();
        // A missing extra gives a null imageInfo, which is handled like a file that fails to
        // decode.
        imageInfo = getIntent().getParcelableExtra("image_info");
        originalBitmap = imageInfo == null ? null : BitmapFactory.decodeFile(imageInfo.getmImageFilePath());

        // Finishing here happens before any view, presenter or receiver exists. This is why
        // onDestroy guards the unregister call.
        if (originalBitmap == null) {
            ScreenLog.logError("originalBitmap is null!!!");
            finish();
            return;
        }
        updateSystemUiVisibility();
        setContentView(LayoutRes2.activity_edit);
        getIntent();
        initViews();
        initPresenter();
        // Catches the home and recent-apps system dialog closes, plus the share-success action
        // relayed by ShareSuccessReceiver.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.ralsalia.screenshot.action.SHARE_SUCCESS");
        registerReceiver(homeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        ScreenLog.logDebug("onDestroy");
        releaseResources();
        // Wrapped in a try because an early finish in onCreate leaves the receiver unregistered,
        // and unregisterReceiver throws in that case.
        try {
            if (homeReceiver != null) {
                unregisterReceiver(homeReceiver);
            }
        } catch (Exception ex) {
            ScreenLog.logError(ex.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Only a non-null intent flagged from_click_thumbnail loads a new picture; a non-null intent
     * without the flag returns at once. A null intent skips the load and resets the view to the
     * current original bitmap.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (!intent.getBooleanExtra("from_click_thumbnail", false)) {
                return;
            }
            this.imageInfo = intent.getParcelableExtra("image_info");
            if (this.imageInfo == null) {
                ScreenLog.logErrorTagged("TortaRelActivity", "onNewIntent mImageInfo is null");
                finish();
                return;
            }
            originalBitmap = BitmapFactory.decodeFile(this.imageInfo.getmImageFilePath());
            if (originalBitmap == null) {
                ScreenLog.logError("originalBitmap is null!!!");
                finish();
                return;
            }
        }
        if (this.editView != null) {
            this.editView.setOriginalBitmap(originalBitmap);
            // A fresh mutable copy replaces the old edits on screen.
            editView.setImageBitmap(originalBitmap.copy(Bitmap.Config.ARGB_8888, true));
            // Clears the history so undo cannot step back into edits made to the previous picture.
            this.presenter.clearHistory();
            editView.invalidate();
        }

        this.presenter.reload();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It saves the current edits when the
     * user leaves through home or recent apps, or after a share succeeds.
     */
    BroadcastReceiver homeReceiver = new BroadcastReceiver() {

        final String reasonKey = "reason";
        final String homeKey = "homekey";
        final String recentAppsKey = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Once the activity is finishing, broadcasts are ignored so a second save is not
            // started.
            if (isFinishing()) {
                ScreenLog.logError("EditActivity is finishing");
                return;
            }

            String action = intent.getAction();
            if (Objects.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // For home and recent apps, finish() is called right after the save starts. The
                // save callback only shows the toast.
                if (homeKey.equals(reason)) {
                    ScreenLog.logDebug("home listen");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TortaRelActivity.this, SaveToastHelper.getSaveToastRes(), Toast.LENGTH_SHORT).show();
                        }
                    };
                    presenter.commitCurrentEdit();
                    saveThen(runnable);
                    finish();
                } else if (recentAppsKey.equals(reason)) {
                    ScreenLog.logDebug("topActivity:" + TopActivityUtils.getTopActivityName(TortaRelActivity.this));
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TortaRelActivity.this, SaveToastHelper.getSaveToastRes(), Toast.LENGTH_SHORT).show();
                        }
                    };
                    presenter.commitCurrentEdit();
                    saveThen(runnable);
                    finish();
                }
            } else if ("com.ralsalia.screenshot.action.SHARE_SUCCESS".equals(action)) {
                ScreenLog.logDebug("share success,finish edit activity");
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                // Guarded because presenter is null until initPresenter runs.
                if (presenter != null) {
                    presenter.commitCurrentEdit();
                }
                saveThen(runnable);
            }

        }
    };

    /**
     * Re-sends the share-success action as a plain broadcast, so the running activity's
     * homeReceiver saves and closes.
     */
    public static class ShareSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ScreenLog.logDebug("share success");
            context.sendBroadcast(new Intent("com.ralsalia.screenshot.action.SHARE_SUCCESS"));
        }
    }
}
