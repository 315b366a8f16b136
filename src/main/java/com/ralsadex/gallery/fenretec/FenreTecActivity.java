/*
 * Lets the user choose which frames of a burst to keep. onCreate reads a burst id from the intent
 * and builds a presenter that supplies the burst's items, and it finishes at once if the id is 0
 * or the burst is empty. A large cover-flow preview and a thumbnail strip share one item list and
 * follow each other's selection; the checked flags live in the preview adapter, are copied to the
 * thumbnails and survive recreation through the saved-state bundle. Confirming may first ask for
 * SD card tree access, then saves in the way a user setting picks, sets the saved paths as the
 * result and finishes when loading ends. In secure-camera mode it shows over the lock screen and
 * finishes when the screen turns off.
 */
package com.ralsadex.gallery.fenretec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import analytics.EventTracker;

import fenretec.BurstSaveDialog;
import fenretec.BurstSaveListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.base.GalleryBaseActivity;
import com.ralsadex.gallery.fenretec.coverflow.FancyCoverFlow;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.PreferenceStore;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.mediastore.DataManager;
import app.media.files.FileUtils;

import settings.SettingsUtil;

public class FenreTecActivity extends GalleryBaseActivity
    implements FenreTecPreviewAdapter.SelectionListener, BurstSaveListener {
  /**
   * Because this flag is static, a dismissed tip stays hidden for the rest of the process; it is
   * also written to preferences.
   */
  private static boolean showBrightestTip;
  /**
   * This bundle key holds the selected flags between onSaveInstanceState and
   * onRestoreInstanceState.
   */
  private final String selectItemArrayKey = "SELECT_ITEM_ARRAY";
  private FancyCoverFlow coverFlow;
  private FenreTecPreviewAdapter selectionAdapter;
  private List<MediaItem> mediaItems;
  private FenreTecPresenter fenreTecModel;
  private MenuItem confirmMenuItem;
  private AlertDialog loadingDialog;
  private ActionBar actionBar;
  private android.app.AlertDialog alertDialog;
  private PreferenceStore preferences;
  private BurstSaveDialog saveDialog;
  protected boolean isSecureCamera = false;
  private int currentIndex = 0;
  /**
   * The handler holds the activity only weakly, so queued messages do not keep a destroyed
   * activity alive. It is passed to BurstSaveDialog, and its messages 0x1000 and 0x1001 start the
   * two save paths.
   */
  private android.os.Handler handler = new WeakHandler(new WeakReference<>(this));
  private FenreTecThumbnailAdapter thumbnailAdapter;
  /**
   * This flag is set during restore so the next preview message leaves both galleries at their
   * restored position; that message clears it.
   */
  private boolean isRestoring = false;
  private Gallery thumbnailGallery;
  /**
   * The receiver is registered only in secure-camera mode, and onDestroy unregisters it under the
   * same flag.
   */
  private BroadcastReceiver screenOffReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (isSecureCamera) {
              Log.d("FenreTecActivity", "finish by screen off");
              finish();
            }
          }
        }
      };

  /**
   * Created in initViews, this handler receives 0x1002 when a preview load ends, whether it
   * succeeded or failed, and then moves both galleries to currentIndex.
   */
  private android.os.Handler previewHandler;

  /**
   * A burst of exactly one item uses the singular format string and any other size uses the plural
   * one, each filled with the size; for example, 5 items give the plural string with 5.
   */
  private void updateTitle() {
    int burstCount = fenreTecModel.getItems().size();
    if (fenreTecModel.getItems().size() == 1) {
      String title =
          String.format(getString(com.tclhz.gallery.R.string.burst_shot_one_photo_count), burstCount);
      actionBar.setTitle(title);
      setTitle(title);
    } else {
      String title =
          String.format(getString(com.tclhz.gallery.R.string.burst_shot_photos_count), burstCount);
      actionBar.setTitle(title);
      setTitle(title);
    }
  }

  @Override
  public void onDismiss() {
    dismissLoadingAndFinish();
  }

  /**
   * This does anything only while the loading dialog exists, so a repeated dismiss callback is
   * ignored; the result data is rebuilt just before finishing.
   */
  private void dismissLoadingAndFinish() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;

      setResultData();
      finish(); // 结束当前界面
    }
  }

  public static class WeakHandler extends android.os.Handler {
    private WeakReference<FenreTecActivity> activity;

    WeakHandler(WeakReference<FenreTecActivity> activityRef) {
      activity = activityRef;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
      // A cleared reference means the activity is gone, and the message is dropped.
      if (activity.get() == null) {
        return;
      }

      switch (msg.what) {
          // 保存选中的并删除其他的
        case 0x1000:
          activity.get().saveSelectedAndDeleteOthers();
          break;
          // 存储所有选中的
        case 0x1001:
          activity.get().savePhotos();
          break;
      }
    }
  }

  @Override
  public void finish() {
    super.finish();
    // The slide animations here pair with the entry animation that onCreate sets.
    overridePendingTransition(
        com.tclhz.gallery.R.anim.activity_slide_in_left, android.R.anim.slide_out_right);
  }

  public FancyCoverFlow getCoverFlow() {
    return coverFlow;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The activity handles this change itself, so the preview adapter refreshes and each dialog
    // that exists receives the new configuration on its decor view directly.
    selectionAdapter.refresh();
    if (alertDialog != null) {
      alertDialog.getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
    }
    if (saveDialog != null && saveDialog.getDialog() != null) {
      saveDialog.getDialog().getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
    }
    if (thumbnailAdapter != null && thumbnailAdapter.getDialog() != null) {
      thumbnailAdapter.getDialog().getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // 设置界面动画
    overridePendingTransition(
        com.tclhz.gallery.R.anim.activity_slide_in_right, com.tclhz.gallery.R.anim.activity_slide_out_left);
    super.onCreate(savedInstanceState);
    setContentView(com.tclhz.gallery.R.layout.activity_fenretec);

    // A missing burst id or an empty burst ends the screen before any view or receiver is set up.
    if (!initFromIntent()) {
      finish();
      return;
    }

    // This must run before initViews, which reads isSecureCamera to pick the title.
    setupSecureCamera();
    initViews();
    // A brightness of 0 counts as not given, so only a non-zero extra changes the screen
    // brightness.
    if (0f != getIntent().getFloatExtra("camera_review_screen_brightness", 0f)) {
      DisplayUtils.setScreenBrightness(
          this, getIntent().getFloatExtra("camera_review_screen_brightness", 0F));
    }
    loadTipPreference();
    // The flag was just loaded with a default of true, so the tip keeps showing until its button
    // is pressed.
    if (showBrightestTip) {
      showBrightestDialog();
    }
    EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_operation","photo_preview_best_shot");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.clear();
    getMenuInflater().inflate(com.tclhz.gallery.R.menu.fenretec_confirm, menu);
    confirmMenuItem = menu.findItem(com.tclhz.gallery.R.id.confirm);
    // In secure-camera mode confirm is disabled. Otherwise it is enabled when something is
    // selected, and when nothing is selected it keeps whatever state the menu resource gives it.
    if (confirmMenuItem != null) {
      if (isSecureCamera) {
        confirmMenuItem.setEnabled(false);
      } else if (selectionAdapter.hasSelection()) {
        confirmMenuItem.setEnabled(true);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    // This matches setupSecureCamera, because unregistering a receiver that was never registered
    // throws.
    if (isSecureCamera) {
      unregisterReceiver(screenOffReceiver);
    }
    // fenreTecModel is null when onCreate returned early because of bad intent data.
    if (fenreTecModel != null) {
      fenreTecModel.reload();
    }
    if (alertDialog != null) {
      alertDialog.dismiss();
      alertDialog = null;
    }

    if (saveDialog != null) {
      saveDialog.dismiss();
      saveDialog = null;
    }

    if (thumbnailAdapter != null && thumbnailAdapter.getDialog() != null) {
      thumbnailAdapter.getDialog().dismiss();
    }

    // Removing every queued message stops save and preview messages from running on a destroyed
    // activity.
    handler.removeCallbacksAndMessages(null);
    if (previewHandler != null) {
      previewHandler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case com.tclhz.gallery.R.id.confirm:
        // Before Android 11 the SD card check runs: the permission dialog appears only when the
        // card is enabled, its tree permission is not persisted, and at least one selected file
        // lies on the card. In every other case saving goes ahead directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
          DataManager dm = DataManager.getInstance();
          dm.disableSync();
          if (dm.isSdCardEnabled()
              && !FileUtils.hasPersistedTreePermission(this, dm.getSdCardName())) {
            List<MediaItem> items = getSelectedItems();
            boolean isSdcard = false;
            // The loop checks every selected item, and one file on the card is enough to require
            // the dialog.
            for (int i = 0; i < items.size(); i++) {
              MediaItem media = items.get(i);
              if (media != null && FileUtils.isSdcardPath(media.getFilePath(), dm.getSdCardName())) {
                isSdcard = true;
              }
            }
            if (isSdcard) {
              showSdcardPermissionDialog();
            } else {
              saveSelected();
            }
          } else {
            saveSelected();
          }
        } else {
          saveSelected();
        }
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    fenreTecModel.destroy();
    super.onPause();
  }

  /**
   * The title becomes the bare count, for example "3" for three selected items, and confirm is
   * enabled only for a count above zero.
   */
  private void updateSelectionCount(int count) {
    if (actionBar != null) {
      actionBar.setTitle(count + "");
    }
    if (confirmMenuItem != null) {
      if (count > 0) {
        confirmMenuItem.setEnabled(true);
      } else {
        confirmMenuItem.setEnabled(false);
      }
    }
  }

  private void updateCountFromFlags(boolean[] selectedFlags) {
    int count = 0;
    for (boolean selectedFlag : selectedFlags) {
      if (selectedFlag) {
        count++;
      }
    }
    updateSelectionCount(count);
  }

  @Override
  protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    isRestoring = true;
    // The flags are null when none were saved, and then both adapters keep their initial
    // selection.
    boolean[] selectedFlags = savedInstanceState.getBooleanArray(selectItemArrayKey);
    if (selectedFlags != null) {
      Log.d("FenreTecActivity",
          "onRestoreInstanceState: " + selectItemArrayKey + ":" + flagsToString(selectedFlags));
      selectionAdapter.updateSelectedFlags(selectedFlags);
      thumbnailAdapter.updateSelectedFlags(selectedFlags);
      // In secure-camera mode the title shows the burst size; otherwise it shows the restored
      // selection count.
      if (isSecureCamera) {
        updateTitle();
      } else {
        updateCountFromFlags(selectedFlags);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    fenreTecModel.start();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // These flags are read back in onRestoreInstanceState and applied to both adapters.
    boolean[] selectedFlags = selectionAdapter.getSelectedFlags();
    String flagsStr = flagsToString(selectedFlags);
    Log.d("FenreTecActivity", "onSaveInstanceState: selectedFlags[" + selectedFlags.length
        + "]:" + flagsStr);
    outState.putBooleanArray(selectItemArrayKey, selectedFlags);
  }

  /**
   * For three flags this builds, for example, "1,0,1", and an empty array gives an empty string;
   * the result is used only in log lines.
   */
  private String flagsToString(boolean[] selectedFlags) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < selectedFlags.length; i++) {
      sb.append(selectedFlags[i] ? "1" : "0");
      if (i < selectedFlags.length - 1) {
        sb.append(",");
      }
    }
    return sb.toString();
  }

  @Override
  protected void onStop() {
    fenreTecModel.releaseBelroMexManager();
    super.onStop();
  }

  @Override
  public void onMediaItemSelected(MediaItem item) {
    // A null or empty list, or a null item, is ignored.
    if (mediaItems == null || mediaItems.size() == 0 || item == null) {
      return;
    }
    // Items are matched by id. With duplicate ids the last match wins, and with no match
    // currentIndex keeps its previous value.
    for (int i = 0; i < mediaItems.size(); i++) {
      if (item.getId() == mediaItems.get(i).getId()) {
        currentIndex = i;
      }
    }
    Message msg = new Message();
    msg.what = 0x1002;
    // previewHandler is assigned at the end of initViews, so a selection before that skips the
    // preload.
    if (previewHandler != null) {
      // The item id is the cache key, and a failed load shows a different placeholder for a video
      // than for a still image.
      GlideRequest<Drawable> requestBuilder =
          GlideApp.with(GalleryApplication.getInstance())
              .asDrawable()
              .fitCenter()
              .signature(new ObjectKey(mediaItems.get(currentIndex).getId()))
              .error(
                  mediaItems.get(currentIndex).isVideo()
                      ? com.tclhz.gallery.R.drawable.ic_media_item_audio_only
                      : com.tclhz.gallery.R.drawable.ic_media_item_damage);
      // For a video whose path contains "MEM", frame 0 is requested.
      if (mediaItems.get(currentIndex).isVideo()) {
        if (mediaItems.get(currentIndex).getFilePath().contains("MEM")) {
          requestBuilder.frame(0L);
        }
      }
      // The preload uses the full-screen size so the cover flow can later show the cached image at
      // that size.
      Size newItemSize = DisplayUtils.getFullScreenSize(this);
      requestBuilder
          .load(mediaItems.get(currentIndex).getFilePath())
          .listener(
              new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(
                    Drawable resource,
                    Object model,
                    Target<Drawable> target,
                    DataSource dataSource,
                    boolean isFirstResource) {
                  // Success and failure post the same message, so the galleries move to the item
                  // either way. Returning false lets Glide go on with its normal handling.
                  previewHandler.sendMessage(msg);
                  return false;
                }

                @Override
                public boolean onLoadFailed(
                    @Nullable GlideException e,
                    Object model,
                    Target<Drawable> target,
                    boolean isFirstResource) {
                  previewHandler.sendMessage(msg);
                  return false;
                }
              })
          .override(newItemSize.getWidth(), newItemSize.getHeight())
          .preload();
    }
  }

  /**
   * The loop stops at the shorter of the flags array and the item list, so a length mismatch never
   * reads past either, and the result keeps burst order.
   */
  private List<MediaItem> getSelectedItems() {
    List<MediaItem> items = new ArrayList<>();
    boolean[] selectedFlag = selectionAdapter.getSelectedFlags();
    for (int i = 0; i < selectedFlag.length && i < mediaItems.size(); ++i) {
      if (selectedFlag[i]) {
        items.add(mediaItems.get(i));
      }
    }
    return items;
  }

  @Override
  public void onSelectionChanged(int index, boolean[] selectedFlags) {
    updateCountFromFlags(selectedFlags);
    // Only the index that changed is copied to the thumbnail adapter.
    thumbnailAdapter.setSelected(index, selectedFlags[index]);
  }

  private void loadTipPreference() {
    preferences = new PreferenceStore();
    showBrightestTip = preferences.getBoolean("show_fenretec_tip", true);
  }

  private boolean initFromIntent() {
    Intent intent = getIntent();
    // The extra defaults to 0 when it is absent, and 0 is rejected.
    int fenreTecId = intent.getIntExtra("burst_shot_id", 0);
    Log.d("FenreTecActivity", "burst_shot_id = " + fenreTecId);
    if (fenreTecId == 0) {
      return false;
    }
    boolean isLowMemory = getIntent().getBooleanExtra("is_low_memory", false);

    fenreTecModel = new FenreTecPresenter(this, this, fenreTecId, isLowMemory);

    if (fenreTecModel.getItems().size() == 0) {
      return false;
    }
    return true;
  }

  private void initViews() {
    setSupportActionBar(findViewById(com.tclhz.gallery.R.id.toolbar));
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      if (isSecureCamera) {
        updateTitle();
      } else {
        actionBar.setTitle(com.tclhz.gallery.R.string.burst_select);
        setTitle(com.tclhz.gallery.R.string.burst_select);
      }
      actionBar.setHomeAsUpIndicator(com.tclhz.gallery.R.drawable.ic_edit_cancel);
      actionBar.setHomeActionContentDescription(getString(com.tclhz.gallery.R.string.back));
    }

    coverFlow = findViewById(com.tclhz.gallery.R.id.fenretecPreview);
    selectionAdapter = new FenreTecPreviewAdapter(this);
    // One list object feeds the preview adapter, the thumbnail adapter and the selection lookups,
    // so their indexes match.
    mediaItems = fenreTecModel.getItems();
    // 初始化图片信息
    if (!selectionAdapter.setItems(mediaItems)) {
      Log.d("FenreTecActivity", "init burst shot fail, finish the screen");
      finish();
      return;
    }
    selectionAdapter.setItems(mediaItems);
    selectionAdapter.setListener(this);

    coverFlow.setOnItemClickListener(selectionAdapter);
    // Choosing in the cover flow scrolls the thumbnail strip to the same position.
    coverFlow.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            thumbnailGallery.setSelection(position);
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {}
        });
    // With full alpha and saturation, a 0.9 scale and no rotation, unselected frames are only
    // shrunk slightly.
    coverFlow.setUnselectedAlpha(1.0f);
    coverFlow.setUnselectedSaturation(1.0f);
    coverFlow.setUnselectedScale(0.9f);
    coverFlow.setSpacing(0);
    coverFlow.setMaxRotation(0);
    coverFlow.setScaleDownGravity(0.5f);
    coverFlow.setActionDistance(Integer.MAX_VALUE);
    Log.d("FenreTecActivity", "mediaItemList size=" + mediaItems.size());
    thumbnailGallery = findViewById(com.tclhz.gallery.R.id.fenretecThumbnail);
    // From Android 10, after each layout the strip's area from (0,0) to its width and bottom is
    // excluded from system gestures, so swipes there scroll the thumbnails.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      thumbnailGallery.addOnLayoutChangeListener(
          new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                View v,
                int left,
                int top,
                int right,
                int bottom,
                int oldLeft,
                int oldTop,
                int oldRight,
                int oldBottom) {
              Rect rect = new Rect(0, 0, thumbnailGallery.getWidth(), thumbnailGallery.getBottom());
              List<Rect> rectList = new ArrayList<>();
              rectList.add(rect);
              thumbnailGallery.setSystemGestureExclusionRects(rectList);
            }
          });
    }
    thumbnailAdapter = new FenreTecThumbnailAdapter(this);
    thumbnailAdapter.setItems(mediaItems);
    coverFlow.setAdapter(selectionAdapter);
    thumbnailGallery.setAdapter(thumbnailAdapter);
    previewHandler =
        new android.os.Handler() {
          @Override
          public void handleMessage(Message msg) {
            // During a restore the adapters update but neither gallery scrolls; the first such
            // message then clears isRestoring.
            if (msg.what == 0x1002) {
              selectionAdapter.setCurrentPosition(currentIndex);
              if (!isRestoring) {
                coverFlow.setSelection(currentIndex, true);
              }
              selectionAdapter.notifyDataSetChanged();
              thumbnailAdapter.setHighlightedPosition(currentIndex);
              if (!isRestoring) {
                thumbnailGallery.setSelection(currentIndex, true);
              }
              isRestoring = false;
              thumbnailAdapter.notifyDataSetChanged();
            }
          }
        };
    // Choosing a thumbnail scrolls the cover flow to the same position.
    thumbnailGallery.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            coverFlow.setSelection(position);
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {}
        });
  }

  private void onSdcardPermissionResult(int request, int result, Intent data) {
    // Any result other than RESULT_OK leaves nothing saved.
    if (result == RESULT_OK) {
      // On RESULT_OK the tree URI comes from the returned intent.
      Uri treeUri = data.getData();
      // A tree that FileUtils does not accept for the current SD card name ends the flow, and
      // nothing is saved.
      if (!FileUtils.isValidTreeUri(treeUri, DataManager.getInstance().getSdCardName()))
        return;
      // Only the read and write grant bits returned by the picker are persisted, so access
      // outlasts this session.
      getContentResolver().takePersistableUriPermission(treeUri, data.getFlags()
          & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
      // The URI is stored only when its path ends with ':' and does not contain "primary"; saving
      // goes ahead in both cases.
      if (":".equals(treeUri.getPath().substring(treeUri.getPath().length() - 1))
          && !treeUri.getPath().contains("primary")) {
        FileUtils.setSdcardTreeUri(this, treeUri.toString());
      }
      saveSelected();
    }
  }

  private void requestSdcardPermission(DialogInterface dialog, int which) {
    // The folder picker opens through the shared result helper, and its result reaches
    // onSdcardPermissionResult.
    FileUtils.openDocumentTree(getResultHelper(), 42, (request, result, data) -> onSdcardPermissionResult(request, result, data));
  }

  private static void ignoreDialogClick(DialogInterface dialog, int which) {}

  private static void ignoreDialogCancel(DialogInterface dialog) {}

  private void setupSecureCamera() {
    isSecureCamera = getIntent().getBooleanExtra("intent_extra_data_is_secure_camera", false);
    // The window shows over the lock screen, and the receiver finishes the screen when the display
    // turns off.
    if (isSecureCamera) {
      Log.d("FenreTecActivity", "dismiss keyguard for secure camera");
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_SCREEN_OFF);
      registerReceiver(screenOffReceiver, filter);
    }
  }

  private void saveSelected() {
    // A setting of 2 saves the selected frames and deletes the others, 3 saves the selected
    // frames, and 1 opens a dialog that posts the choice to handler; any other value does nothing.
    int saveType = SettingsUtil.getSavePhotoStyle(this, "save_selected_burst_shots");
    switch (saveType) {
      case 2:
        saveSelectedAndDeleteOthers();
        break;
      case 1:
        saveDialog = new BurstSaveDialog(this, handler);
        saveDialog.show();
        break;
      case 3:
        savePhotos();
        break;
    }
  }

  private void saveSelectedAndDeleteOthers() {
    Log.d("FenreTecActivity", "saveSelectedAndDeleteOthers");
    // The loading dialog stays up until onDismiss; result data is set now and again just before
    // finishing.
    fenreTecModel.deleteSelectedItems(getSelectedItems());
    showLoadingDialog();
    setResultData();
  }

  private void savePhotos() {
    Log.d("FenreTecActivity", "saveSelectedPhotos");
    // The presenter receives the selected items, and the loading dialog waits for onDismiss the
    // same way.
    fenreTecModel.updateSelection(getSelectedItems());
    showLoadingDialog();
    setResultData();
  }

  private void setResultData() {
    // The launching intent is reused as the result, with the presenter's selected paths added.
    Intent data = getIntent();
    data.putStringArrayListExtra(
        "intent_extra_data_saved_burst_shot_file_path_list", fenreTecModel.getSelectedPaths());
    setResult(RESULT_OK, data);
  }

  private void showBrightestDialog() {
    if (showBrightestTip) {
      View view =
          getLayoutInflater().inflate(com.tclhz.gallery.R.layout.create_fenretec_brightest_dialog, null);
      alertDialog =
          new android.app.AlertDialog.Builder(this)
              .setView(view)
              .setPositiveButton(
                  com.tclhz.gallery.R.string.gotit,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // This clears both the static flag and the stored preference, so the tip
                      // stays hidden now and in later sessions.
                      showBrightestTip = false;
                      preferences.putBoolean("show_fenretec_tip", showBrightestTip);
                    }
                  })
              .create();
      alertDialog.show();
      // The dialog creates its buttons only on show, so they are colored after show().
      alertDialog
          .getButton(DialogInterface.BUTTON_POSITIVE)
          .setTextColor(getResources().getColor(com.tclhz.gallery.R.color.default_highlight_text_color));
      alertDialog.setCanceledOnTouchOutside(false);
    }
  }

  private void showSdcardPermissionDialog() {
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
    builder.setMessage(com.tclhz.gallery.R.string.msg_get_sdcard_access_permission_title);
    builder.setPositiveButton(
        com.tclhz.gallery.R.string.allow,
        (dialog, which) -> requestSdcardPermission(dialog, which));
    builder.setNegativeButton(
        com.tclhz.gallery.R.string.cancel,
        (dialog, which) -> ignoreDialogClick(dialog, which));
    builder.setOnCancelListener((dialog) -> ignoreDialogCancel(dialog));
    // This dialog shares the alertDialog field with the tip dialog, so whichever was created last
    // is the one onDestroy dismisses and onConfigurationChanged updates.
    alertDialog = builder.create();
    alertDialog.show();
    alertDialog
        .getButton(DialogInterface.BUTTON_POSITIVE)
        .setTextColor(getResources().getColor(com.tclhz.gallery.R.color.default_highlight_text_color));
    alertDialog
        .getButton(DialogInterface.BUTTON_NEGATIVE)
        .setTextColor(getResources().getColor(com.tclhz.gallery.R.color.default_highlight_text_color));
  }

  private void showLoadingDialog() {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(this, com.tclhz.gallery.R.style.UpdateDataDialogStyle);
    builder.setView(com.tclhz.gallery.R.layout.update_data_loading_dialog);
    // The dialog cannot be cancelled, so it closes only through dismissLoadingAndFinish, which
    // also finishes the screen.
    builder.setCancelable(false);
    loadingDialog = builder.create();
    Window window = loadingDialog.getWindow();
    if (window != null) {
      window.setGravity(Gravity.CENTER);
    }
    loadingDialog.show();
  }
}
