/*
 * Runs the advanced-features editing screen. It switches among a main feature list, a dehaze
 * preview, a sky preview prepared by a background renderer task, and a stroke-based object eraser
 * drawn on a FenbetixView. The enter* methods swap the view in imageContainer, the adapter in
 * trackView and the mode field, and closeEdit, cancelEdit and proveEdit branch on that mode.
 * Confirming in a sub-mode clones the adapter's representation into records and returns to main.
 * Confirming in main hands records to the save manager and removes the fragment, while selections
 * and the source bitmap live in an EditViewModel.
 */
package app.doodle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import app.image.BitmapManager;
import app.image.FilterRepository;
import app.image.SaveImageManager;
import app.fenbetix.FenbetixAdapter;
import app.photoeditor.adapter.AdvancedFeaturesAdapter;
import app.photoeditor.adapter.GeneralFilterAdapter;
import app.photoeditor.adapter.RepresentationAdapter;
import app.photoeditor.adapter.SelectableAdapter;
import app.photoeditor.adapter.SkyFilterAdapter;
import app.resources2.RawIds;
import app.resources2.Dimen;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.resources2.MenuRes;
import app.resources2.StringRes2;
import app.resources2.StyleIds;
import app.toast.ToastThrottle;
import app.viewmodel2.EditViewModel;

import analytics.EventTracker;
import callback.AdvancedFeatureCallback;
import filter.PaintRepresentation;
import filter.Representation;
import filter2.ImageProcessor;
import filter2.Renderer;
import listeners.ViewCallback;
import log.ActivityUtils;
import log.Logger;
import doodle.DoodleItem;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ralsadex.gallery.commmon.dialog.ProgressDialog;
import com.ralsadex.gallery.photoeditor.fenbetix.FenbetixView;
import com.ralsadex.gallery.photoeditor.ui.activity.PhotoEditorActivity;
import com.ralsadex.gallery.photoeditor.ui.view.CategoryTrackView;
import com.ralsadex.gallery.photoeditor.ui.view.CustomSeekBar;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShowFilter;
import com.ralsadex.gallery.photoeditor.ui.view.RippleView;
import com.ralsadex.gallery.photoeditor.ui.view.RoundOutlineProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdvancedFeatureFragment extends BaseEditFragment implements AdvancedFeatureCallback, ViewCallback {


    private ImageShowFilter skyFilter;
    private ImageShowFilter mainFilter;
    private ImageShowFilter dehazeFilter;
    /**
     * Holds the preview view for main, dehaze or sky. getImageShowFilter returns it and proveEdit
     * reads its bitmap. It stays null until enterMain, enterDehaze or the successful end of
     * enterSky sets it, and object-eraser mode does not set it.
     */
    private ImageShowFilter currentFilter;
    private AdvancedFeaturesAdapter mainAdapter;
    private GeneralFilterAdapter dehazeAdapter;
    private GeneralFilterAdapter skyAdapter;
    private CategoryTrackView trackView;
    /**
     * Holds the latest sky preparation task. Each enterSky cancels the previous one, and enterMain
     * and onDestroy cancel it too.
     */
    private AsyncTask<Object, Object, Boolean> skyTask;
    private ViewGroup imageContainer;
    private RippleView ripple;
    /**
     * Holds the window coordinates of the last ripple touch. playRipple rewrites the same Point
     * instance and getTouchPoint returns it.
     */
    private Point touchPoint;

    /**
     * Drives closeEdit, cancelEdit, proveEdit and the options menu. Only the enter* methods assign
     * it.
     */
    private Mode mode = Mode.MAIN;
    /**
     * Holds the representations confirmed in sub-modes. initViews replaces it with the view
     * model's list when one exists, and a main-mode confirm passes it to the save manager.
     */
    private List<Representation> records = new LinkedList<>();
    private MenuItem backwardItem;
    private MenuItem forwardItem;
    private FenbetixView fenbetixView;
    private Bitmap originalBitmap;
    private TextView indicatorView;
    private CustomSeekBar seekBar;
    private FenbetixAdapter fenbetixTask;
    private ProgressDialog progressDialog;
    /**
     * closeEdit reads this in main mode: true restores originalBitmap, false keeps the edited
     * bitmap. proveEdit sets it from whether records is empty.
     */
    private boolean showOriginal = true;
    /**
     * Holds the last value from onSelectionChanged. onRefresh applies it as the final enabled
     * state of the undo and redo items.
     */
    private boolean menuItemsEnabled = true;
    private LottieAnimationView progressBar;
    private EditViewModel mViewModel;


    /**
     * Holds analytics labels indexed by the dehaze selection, which onFilterSelected stores in the
     * view model's rotation field. Indexes must stay within 0..1.
     */
    private String[] dehazeStyles = new String[] {
        "none",
        "dehaze"
    };

    /**
     * Holds labels indexed by the sky selection kept in the view model's zoom field. Indexes run
     * 0..9.
     */
    private String[] skyStyles = new String[] {
        "none",
        "sky1",
        "sky2",
        "dusk1",
        "dusk2",
        "star_sky1",
        "star_sky2",
        "thunder",
        "overcast",
        "aurora"
    };

    public AdvancedFeatureFragment() {
        super(StringRes2.talkback_button_advanced_feature);
    }

    /**
     * Does nothing if showProgress has not yet created the dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null) { progressDialog.dismiss(); }
    }

    /**
     * Returns the ripple to its resting state after playRipple's grow-and-fade animation, so the
     * next tap starts from scale 1 and full alpha.
     */
    private static void resetRipple(RippleView ripple) {
        ripple.setVisibility(View.INVISIBLE);
        ripple.setScaleX(1.0f);
        ripple.setScaleY(1.0f);
        ripple.setAlpha(1.0f);
    }

    /**
     * Runs once the video is prepared. It clears the view's background and starts looped playback.
     */
    private static void loopVideo(VideoView videoView, MediaPlayer mp) {
        videoView.setBackgroundColor(Color.TRANSPARENT);
        mp.setLooping(true);
        mp.start();
    }

    private void onGotItClicked(View contentView, View v) { dismissTips(contentView); }

    /**
     * Consumes BACK only on key-up, so the down event passes through and a single press dismisses
     * the panel. Other keys return false and are left to other handlers.
     */
    private boolean onTipsKey(View anchor, View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
            dismissTips(anchor);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the tips panel by adding the inflated layout directly to the window's decor view, not
     * through a dialog window, so dismissTips must remove it from the decor again. The decor is
     * passed to inflate only to resolve layout parameters; addView attaches it later.
     */
    private void showTipsDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(
            LayoutRes2.photoeditor_fenbetix_tips_dialog,
            (ViewGroup) getActivity().getWindow().getDecorView()
                                        , false);

        VideoView videoView = contentView.findViewById(IdRes2.video_view);

        // Builds an android.resource URI from the package name and the raw resource id, a form
        // VideoView accepts for bundled media.
        videoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" +
                                        RawIds.photoeditor_erase));

        videoView.setOnPreparedListener(mp -> loopVideo(videoView, mp));
        videoView.setClipToOutline(true);
        // setClipToOutline is what makes this rounded outline, with radius 30.0f, clip the video.
        videoView.setOutlineProvider(new RoundOutlineProvider(30.0f));
        videoView.start();
        new AlertDialog.Builder(getActivity(),
                                StyleIds.photoeditor_fenbetix_tips_dialog_style)
                .setView(contentView)
                .create();
        contentView.findViewById(IdRes2.bt_fenbetix_got_it)
            .setOnClickListener(v -> onGotItClicked(contentView, v));
        contentView.setOnKeyListener((v, k, e) -> onTipsKey(contentView, v, k, e));

        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(contentView);
        // The panel must hold focus so that its key listener receives the BACK press that
        // onTipsKey handles.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        // Slides the panel from one of its own heights above down to its resting place over 400
        // ms. fillAfter keeps the end position.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                                                0,
                                                Animation.RELATIVE_TO_SELF,
                                                0,
                                                Animation.RELATIVE_TO_SELF,
                                                -1.0f,
                                                Animation.RELATIVE_TO_PARENT,
                                                0.0f);

        anim.setDuration(400);
        anim.setFillAfter(true);
        contentView.startAnimation(anim);
    }

    /**
     * The dialog is created once and reused with a new message. It is not cancelable, so it stays
     * until an fenbetix callback dismisses it.
     */
    private void showProgress(int resId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(getResources().getString(resId));
        progressDialog.show();
    }

    @Override
    public int getLayoutResId() { return LayoutRes2.fragment_advanced_features; }

    @Override
    public void initViews(View contentView) {
        mViewModel = new ViewModelProvider(this,
                                           new ViewModelProvider.NewInstanceFactory())
                         .get(EditViewModel.class);

        mainFilter = new ImageShowFilter(activity);
        // enterObjectEraser replaces this first view with a fresh one each time.
        fenbetixView = new FenbetixView(activity);
        dehazeFilter = new ImageShowFilter(activity);
        skyFilter = new ImageShowFilter(activity);
        imageContainer = contentView.findViewById(IdRes2.imageshow_container);
        ripple = contentView.findViewById(IdRes2.ripple);
        progressBar = contentView.findViewById(IdRes2.progress_bar);

        progressBar.setRepeatMode(LottieDrawable.RESTART);
        progressBar.setRepeatCount(LottieDrawable.INFINITE);
        progressBar.setAnimation("tctui/loading_white_40x40.json");
        seekBar = contentView.findViewById(IdRes2.seek_bar);
        indicatorView = contentView.findViewById(IdRes2.indicatorView);
        // Formats the indicator text so that 35 shows as +35, 0 as 0, and -12 as -12.
        seekBar.addProgressListener(new CustomSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                StringBuilder sb = new StringBuilder();
                if (progress > 0) {
                    sb.append("+").append(progress);
                } else {
                    sb.append(progress);
                }
                indicatorView.setText(sb.toString());
            }

        });

        touchPoint = new Point();
        trackView = contentView.findViewById(IdRes2.trackview);
        mainAdapter = new AdvancedFeaturesAdapter(activity, this);
        trackView.setSpace(getResources().getDimensionPixelOffset(Dimen.filter_view_space));
        trackView.setAdapter(mainAdapter);
        ArrayList<Representation> reps = FilterRepository.getInstance().getMainRepresentations();
        dehazeAdapter = new GeneralFilterAdapter(activity, reps, this);
        fenbetixTask = new FenbetixAdapter(activity, 0);

        // The editor bitmap is captured only the first time. Later creations reuse the view model
        // copy, so originalBitmap stays the pre-edit image that closeEdit may restore.
        Bitmap bitmap = mViewModel.getBitmap();
        if (bitmap == null) {
            originalBitmap = editor.getBitmap(true);
            mViewModel.setBitmap(originalBitmap);
        } else {
            originalBitmap = bitmap;
        }

        List<Representation> items = mViewModel.getItems();
        // A saved list replaces the fresh one and keeps the records confirmed before recreation.
        if (items != null) { records = items; }
        int index = mViewModel.getIndex();
        // -1 means no main selection, which is the value enterMain writes.
        if (index != -1) { mainAdapter.selectPosition(index); }
    }

    @Override
    public void closeEdit() {
        switch (mode) {

        default:
            break;
        case MAIN:
            getActivity().invalidateOptionsMenu();
            // Not confirmed: the current editor bitmap goes to the cache and originalBitmap is put
            // back. Confirmed: originalBitmap is cached and the edited bitmap stays.
            if (showOriginal) {
                editor.getBitmapCache().cacheBitmap(editor.getBitmap(false));
                editor.setBitmap(originalBitmap);
            } else {
                editor.getBitmapCache().cacheBitmap(originalBitmap);
            }
            super.closeEdit();
            break;
        // There is no break after setFullScreen, so DEHAZE and OBJECT_ERASER also run the SKY
        // steps: enterMain, then pausing both filter adapters.
        case DEHAZE:
        case OBJECT_ERASER:
            ActivityUtils.setFullScreen(activity, true);
        case SKY:
            enterMain();
            if (dehazeAdapter != null) {
                dehazeAdapter.pause();
            }
            if (skyAdapter != null) {
                skyAdapter.pause();
            }
            break;
        }
    }

    @Override
    public void cancelEdit() {
        switch (mode) {

        case DEHAZE:
            EventTracker.Companion.getInstance()
                .logKeyValue("tctGallery_photo_edit_advanced_dehaze", dehazeStyles[mViewModel.getRotation()] + ",off");
            break;

        case SKY:
            EventTracker.Companion.getInstance()
                .logKeyValue("tctGallery_photo_edit_advanced_sky", skyStyles[mViewModel.getZoom()] + ",off");
            break;

        case OBJECT_ERASER:
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_advanced_object_eraser", "off");
            break;
        }
        super.cancelEdit();
    }

    /**
     * Returns false only for the image/x-icon MIME type. TextUtils.equals accepts a null type,
     * which yields true here.
     */
    public boolean isNotIconFormat() { return !TextUtils.equals(activity.getMimeType(), "image/x-icon"); }


    @Override
    public void onRefresh() {
        if (backwardItem != null && fenbetixView.canUndo()) {
            backwardItem.setEnabled(true);
            backwardItem.getIcon().setAlpha(255);
        } else if (backwardItem != null) {
            backwardItem.setEnabled(false);
            backwardItem.getIcon().setAlpha(64);
        }
        if (forwardItem != null && fenbetixView.canRedo()) {
            forwardItem.setEnabled(true);
            forwardItem.getIcon().setAlpha(255);
        } else if (forwardItem != null) {
            forwardItem.setEnabled(false);
            forwardItem.getIcon().setAlpha(64);
        }

        if (backwardItem != null) { backwardItem.setEnabled(menuItemsEnabled); }
        if (forwardItem != null) { forwardItem.setEnabled(menuItemsEnabled); }
    }

    @Override
    public void proveEdit() {
        mViewModel.setReady(true);
        RepresentationAdapter representationAdapter = null;

        switch (mode) {

        case DEHAZE:
            representationAdapter = dehazeAdapter;
            EventTracker.Companion.getInstance()
                .logKeyValue("tctGallery_photo_edit_advanced_dehaze", dehazeStyles[mViewModel.getRotation()]+ ",on");
            break;

        case SKY:
            representationAdapter = skyAdapter;
            EventTracker.Companion.getInstance()
                .logKeyValue("tctGallery_photo_edit_advanced_sky", skyStyles[mViewModel.getZoom()]+ ",on");
            break;

        case MAIN:
            // Non-empty records go to the save manager after it is marked busy. showOriginal false
            // tells closeEdit to keep the edited bitmap.
            if (records.size() != 0) {
                SaveImageManager mSaveImageManager = BitmapManager.getInstance().getSaveImageManager();
                mSaveImageManager.setBusy(true);
                mSaveImageManager.addProcessors(records);
                showOriginal = false;

            } else {
                showOriginal = true;
            }
            closeEdit();
            return;
        // With strokes, fenbetix runs asynchronously and this returns without leaving the mode.
        // Both callbacks clear the strokes, and failure drops the stroke group added here. With no
        // strokes, it falls to the common path below.
        case OBJECT_ERASER:
            representationAdapter = fenbetixTask;

            if (fenbetixView.getAllDoodleItem().size() != 0) {
                List<DoodleItem> cacheGroup = fenbetixView.getAllDoodleItem();
                fenbetixTask.setCallback(new FenbetixAdapter.FenbetixCallback() {
                    @Override
                    public void onFailure() {
                        fenbetixView.clearAll();
                        onRefresh();
                        dismissProgress();
                        // Removes the stroke group that the confirm path added before starting the
                        // process, undoing the addStrokeGroup below.
                        PaintRepresentation fenbetixRep = (PaintRepresentation) fenbetixTask.createRepresentation();
                        fenbetixRep.removeLastGroup();
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        fenbetixView.clearAll();
                        onRefresh();
                        fenbetixView.setBitmap(bitmap);
                        dismissProgress();
                    }
                });
                PaintRepresentation fenbetixRep = (PaintRepresentation) fenbetixTask.createRepresentation();
                fenbetixRep.addStrokeGroup(cacheGroup);
                Bitmap bitmap = fenbetixView.getBitmap();
                // Records the size of the bitmap the strokes were drawn on alongside them.
                Size size = new Size(bitmap.getWidth(), bitmap.getHeight());
                fenbetixRep.addSize(size);
                showProgress(StringRes2.fenbetix_process);
                fenbetixTask.startProcess(bitmap);
                return;
            } else {
                // A confirm with no strokes is only logged here. The common path below then checks
                // the adapter's enabled item.
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_advanced_object_eraser", "on");
            }
            break;
        }

        // The preview bitmap goes to the editor and a representation joins records only when the
        // adapter reports an enabled item. Otherwise the mode just returns to main.
        if (representationAdapter != null) {
            if (representationAdapter.isEnabledItem()) {

                if (representationAdapter instanceof FenbetixAdapter) {
                    // The eraser result comes from fenbetixView. Dehaze and sky take the bitmap of
                    // the current preview view.
                    editor.setBitmap(editor.getBitmapCache().redrawBitmap(fenbetixView.getBitmap(), 0));
                } else {
                    editor.setBitmap(editor.getBitmapCache().redrawBitmap(getImageShowFilter().getBitmap(), 0));
                }
                Representation currentRep = representationAdapter.createRepresentation();
                // A null representation closes the whole fragment directly rather than returning
                // to main.
                if (currentRep == null) {
                    Logger.warn("AdvancedFeatureFragment", "currentrep is null");
                    closeFragment();

                    return;

                }
                Representation rep = null;
                try {
                    rep = currentRep.clone();
                } catch (CloneNotSupportedException e) { Logger.error("AdvancedFeatureFragment", "onClickProve: " + e); }
                // If clone threw, rep is still null and the mode is left without recording
                // anything.
                if (rep == null) {
                    closeEdit();
                    return;
                }
                records.add(rep);
            }

            closeEdit();
        }

    }

    @Override
    public ImageShowFilter getImageShowFilter() { return currentFilter; }

    /**
     * Places a new fenbetix view, built on the current editor bitmap, in place of the previous one
     * each time. The track adapter is removed and the seek bar becomes the pen-size control.
     */
    public void enterObjectEraser() {
        setBottomTextRes(StringRes2.filtershow_fenbetix);
        getActivity().invalidateOptionsMenu();
        mode = Mode.OBJECT_ERASER;
        imageContainer.removeAllViews();
        seekBar.setVisibility(View.VISIBLE);
        indicatorView.setVisibility(View.INVISIBLE);
        fenbetixView = new FenbetixView(activity);
        fenbetixView.setMenuInterface(this);
        fenbetixView.setBitmap(editor.getBitmap(true));
        // semi-transparent red
        fenbetixView.setPenColor(0x99FF0000);
        ImageProcessor.getInstance().reset();

        imageContainer.addView(fenbetixView);
        trackView.setAdapter(null);
        // The listener added in initViews is removed first, so the pen listener below is the only
        // one updating the indicator.
        seekBar.clearProgressListeners();
        // Pen sizes run from 20 to 150 and start at 120, which the setPenSize call below matches.
        seekBar.setMaxValue(150)
            .setMinValue(20)
            .addProgressListener(new CustomSeekBar.ProgressListener() {
                @Override
                public void onTrackingStopped() { fenbetixView.setDrawPenSizeCircle(false); }

                @Override
                public void onProgressChanged(int progress) {
                    fenbetixView.setPenSize(progress);
                    fenbetixView.invalidate();

                    StringBuilder sb = new StringBuilder();
                    if (progress > 0) {
                        sb.append("+").append(progress);
                    } else {
                        sb.append(progress);
                    }
                    indicatorView.setText(sb.toString());
                }

                @Override
                public void onTrackingStarted() { fenbetixView.setDrawPenSizeCircle(true); }
            })
            .setCurrentProgress(120);
        seekBar.addItem(new CustomSeekBar.ViewItem(indicatorView, false));


        fenbetixView.setPenSize(120.0f);

        // The tips open on entry until dismissTips clears the first_enter_fenbetix flag.
        if (getContext().getSharedPreferences("photoeditor_sp", Context.MODE_PRIVATE)
                .getBoolean("first_enter_fenbetix", true)) {
            showTipsDialog();
        }
        // closeEdit calls setFullScreen with true when this mode is left.
        ActivityUtils.setFullScreen(activity, false);
    }

    /**
     * Restores the last dehaze selection from the view model's rotation field. It is 0 on a fresh
     * entry, because enterMain resets it.
     */
    public void enterDehaze() {
        Logger.debug("AdvancedFeatureFragment", "enterDehaze");
        setBottomTextRes(StringRes2.filtershow_dehaze);
        mode = Mode.DEHAZE;
        imageContainer.removeAllViews();
        imageContainer.addView(dehazeFilter);
        currentFilter = dehazeFilter;
        dehazeAdapter.resume();
        trackView.setAdapter(dehazeAdapter);
        int index = mViewModel.getRotation();
        dehazeAdapter.selectPosition(index);
    }

    /**
     * Shows the loading animation and prepares the sky renderer off the main thread. The preview
     * and sky adapter are installed only when the renderer reports ready.
     */
    public void enterSky() {
        Logger.debug("AdvancedFeatureFragment", "enterSkyFilter");
        setBottomTextRes(StringRes2.filtershow_sky);
        mode = Mode.SKY;

        imageContainer.removeAllViews();
        showLoading();
        if (skyTask != null) {
            skyTask.cancel(true);
        }
        // Touch is set enabled for the loading period. It is set back to false on success and by
        // enterMain.
        activity.setTouchEnabled(true);
        skyTask = new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object[] objects) {
                Logger.debug("AdvancedFeatureFragment", "begin init SkyEnhancement");

                Renderer renderer = Renderer.getInstance();
                PhotoEditorActivity photoEditorActivity = activity;
                if (photoEditorActivity != null) {
                    renderer.attach(photoEditorActivity);
                    Logger.debug("AdvancedFeatureFragment", "mViewModel.isNeedComputeMask()" + mViewModel.isReady());
                    // The bitmap is pushed to the renderer only after proveEdit has marked the
                    // view model ready, and the flag is then cleared. Repeated sky entries without
                    // a confirm skip this step.
                    if (mViewModel.isReady()) {

                        renderer.setBitmap(editor.getBitmap(true));
                        mViewModel.setReady(false);
                    }
                    boolean ready = renderer.isReady();
                    Logger.debug("AdvancedFeatureFragment", "end init SkyEnhancement");
                    return new Boolean(ready);
                } else {
                    Logger.debug("AdvancedFeatureFragment", "mActivity is null");
                }
                return new Boolean(false);
            }

            @Override
            @SuppressLint("StaticFieldLeak")
            protected void onPostExecute(Boolean ready) {
                super.onPostExecute(ready);
                Logger.debug("AdvancedFeatureFragment", "after SkyEnhancement");
                if (isCancelled()) {
                    Logger.debug("AdvancedFeatureFragment", "SkyEnhancement task canceled");
                    closeEdit();
                    return;
                }
                // When the renderer is not ready, closeEdit returns to main and a throttled
                // could-not-detect-sky toast appears.
                if (!ready) {
                    closeEdit();
                    ToastThrottle.showThrottled(appContext, StringRes2.photoeditor_could_not_detect_sky);


                    return;
                }


                hideLoading();
                imageContainer.addView(skyFilter);
                currentFilter = skyFilter;
                ArrayList<Representation> reps = FilterRepository.getInstance().getSkyRepresentations();
                // A new sky adapter is built on every successful entry, and closeEdit pauses
                // whichever one is current.
                skyAdapter = new SkyFilterAdapter(activity, reps, AdvancedFeatureFragment.this);
                skyAdapter.resume();
                trackView.setAdapter(skyAdapter);
                // Restores the sky choice kept in the view model's zoom field.
                int index = mViewModel.getZoom();
                skyAdapter.selectPosition(index);
                activity.setTouchEnabled(false);
            }
        }.execute();
    }

    public void hideLoading() {
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.cancelAnimation();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Stops pending fenbetix and sky work tied to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fenbetixTask != null) {
            fenbetixTask.cancelProcess();
        }

        if (skyTask != null) { skyTask.cancel(true); }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        if (mode == Mode.MAIN) {
            menu.clear();
        } else if (mode == Mode.OBJECT_ERASER) {
            menu.clear();
            inflater.inflate(MenuRes.photoedit_fenbetix_menu, menu);
            // These references are kept so onRefresh can update the items, and onRefresh then runs
            // to set their initial state.
            backwardItem = menu.findItem(IdRes2.backward);
            forwardItem = menu.findItem(IdRes2.forward);
            onRefresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == IdRes2.backward) {
            fenbetixView.undo();
            onRefresh();
        } else if (id == IdRes2.forward) {
            fenbetixView.redo();
            onRefresh();
        } else if (id == IdRes2.tips) {
            showTipsDialog();
        }
        return true;
    }

    public void dismissTips(View contentView) {

        SharedPreferences sp = getContext().getSharedPreferences("photoeditor_sp", Context.MODE_PRIVATE);
        if (sp.getBoolean("first_enter_fenbetix", true)) {
            sp.edit().putBoolean("first_enter_fenbetix", false).apply();
        }
        contentView.getAnimation().cancel();
        VideoView videoView = contentView.findViewById(IdRes2.video_view);
        videoView.stopPlayback();

        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                                                0,
                                                Animation.RELATIVE_TO_SELF,
                                                0,
                                                Animation.RELATIVE_TO_SELF,
                                                0,
                                                Animation.RELATIVE_TO_PARENT,
                                                -1.0f);
        anim.setDuration(400);
        anim.setFillAfter(true);
        ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) { decor.post(() -> decor.removeView(contentView)); }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        contentView.startAnimation(anim);
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.playAnimation();
    }

    @Override
    public void onFilterSelected(int style, SelectableAdapter adapter) {
        if (adapter == mainAdapter) {
            mViewModel.setIndex(style);
        } else if (adapter == skyAdapter) {
            mViewModel.setZoom(style);
        } else if (adapter == dehazeAdapter) {
            mViewModel.setRotation(style);
            EventTracker.Companion.getInstance()
                .logKeyValue("tctGallery_photo_edit_advanced_dehaze_style", dehazeStyles[style]);
        }
    }

    @Override
    public void onSelectionChanged(boolean isClickable) {
        // The flag is stored before onRefresh so the refresh applies the new value.
        menuItemsEnabled = isClickable;
        onRefresh();
    }

    public void enterMain() {
        // Clears all three selections, cancels a pending sky task, and puts back the main preview
        // and adapter. closeEdit calls this from every sub-mode.
        Logger.debug("AdvancedFeatureFragment", "enterMain");
        mViewModel.setIndex(-1);
        mViewModel.setRotation(0);
        mViewModel.setZoom(0);
        setBottomTextRes(StringRes2.talkback_button_advanced_feature);
        getActivity().invalidateOptionsMenu();
        seekBar.setVisibility(View.GONE);
        indicatorView.setVisibility(View.GONE);
        mode = Mode.MAIN;
        activity.setTouchEnabled(false);
        if (skyTask != null) {
            Logger.debug("AdvancedFeatureFragment", "cancel SkyEnhancement");
            skyTask.cancel(true);
            hideLoading();
        }
        hideLoading();
        setBottomTextRes(StringRes2.talkback_button_advanced_feature);
        trackView.setAdapter(mainAdapter);
        mainAdapter.selectPosition(-1);
        imageContainer.removeAllViews();
        imageContainer.addView(mainFilter);
        currentFilter = mainFilter;
    }

    @Override
    public void playRipple(View v, int x, int y) {
        RippleView ripple = this.ripple;
        int[] screen = new int[2];
        v.getLocationInWindow(screen);
        int[] screen2 = new int[2];
        touchPoint.x = screen[0] + x;
        touchPoint.y = screen[1] + y;

        ((View) ripple.getParent()).getLocationInWindow(screen2);
        int tx = x - (ripple.getWidth() / 2);
        int ty = y - (ripple.getHeight() / 2);

        tx += screen[0] - screen2[0];
        ty += screen[1] - screen2[1];

        ripple.setTranslationX(tx);
        ripple.setTranslationY(ty);

        ripple.setVisibility(View.VISIBLE);

        // Grows to twice its size while fading out over 300 ms. resetRipple then hides it and
        // restores scale and alpha.
        ripple.animate()
            .scaleX(2)
            .scaleY(2)
            .alpha(0)
            .withEndAction(() -> resetRipple(ripple))
            .setDuration(300)
            .start();
    }

    @Override
    public Point getTouchPoint() { return touchPoint; }

    @Override
    public String getTitle() {
        return getResources().getString(StringRes2.talkback_button_advanced_feature);
    }

    /**
     * Lists the fragment's sub-screens. MAIN is the feature list; the others are entered from it
     * and return to it through enterMain.
     */
    public enum Mode {

        MAIN,
        DEHAZE,
        OBJECT_ERASER,
        SKY,

    }
}
