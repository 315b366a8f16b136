/*
 * Lets the user step through a list of videos one at a time, preview each one and pick a start/end
 * range of at most 60 seconds per video. The data flow is: onCreate calls initBinding, then
 * initData when the list has entries, and initData calls loadVideo(0, true). loadVideo copies the
 * current bean's path, duration and range into fields. Drags on bitmapClipLayout write the range
 * back into that bean and the view model. While playing, progressRunnable polls the player every
 * 30 ms and loops back to the range start when the end is reached. The confirm button returns
 * RESULT_OK, and back presses are ignored until one second after onResume.
 */
package com.ralsalia.videocut.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.ralsalia.videocut.bean.VideoImageBean;
import com.ralsalia.videocut.observer.AudioFocusChangeObserver;
import com.ralsalia.videocut.view.CompressBitmapLayout;

import app.resources.LayoutIds;
import app.resources.StringIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.text.DecimalFormat;
import java.util.ArrayList;

import videocut.binding.CompressLayoutBinding;

import com.ralsalia.videocut.bean.FocusedIndexEvent;

import org.greenrobot.eventbus.ThreadMode;

import viewmodel.CompressViewModel;

import app.player.CompressSelectPlayer;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.util.DeviceInfoUtil;
import app.util.MainHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class CompressSelectActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index into videoImageBeanList of the video on screen; the previous/next buttons move it by
     * one, and updateTitle shows it 1-based.
     */
    private int currentIndex;
    private String currentVideoPath;
    private long videoDuration;
    private String progressTotalText;
    /**
     * Range bounds in milliseconds: player positions are compared against them, and
     * updateRangeText divides by 1000 to print seconds.
     */
    private long compressEndTime;
    private long compressStartTime;
    /**
     * Created lazily on the first play tap; while the player runs and the end is not reached, it
     * reposts itself every 30 ms.
     */
    private Runnable progressRunnable;
    private SurfaceView surfaceView;
    private AudioFocusChangeObserver audioFocusObserver;
    /**
     * -1 cannot equal a real position, so the first setCurrentProgress call is never skipped by
     * its duplicate check.
     */
    private long currentProgress = -1;

    /**
     * Resolved on first use, which is initBinding; the ViewModelProvider is scoped to this
     * activity.
     */
    private final Lazy viewModel = LazyKt.lazy(new Function0<CompressViewModel>() {
        @Override
        public final CompressViewModel invoke() {
            return new ViewModelProvider(CompressSelectActivity.this).get(CompressViewModel.class);
        }
    });

    private CompressLayoutBinding binding;

    /**
     * loadVideo indexes this list directly, so currentIndex must stay within 0..size-1; onCreate,
     * onResume and onRestart check for an empty list.
     */
    private ArrayList<VideoImageBean> videoImageBeanList = new ArrayList<VideoImageBean>();

    public final static class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private static final String TAG = "CompressSelectActivity";

    private CompressSelectPlayer player = new CompressSelectPlayer();

    /**
     * One decimal digit, e.g. 12345 ms / 1000.0 formats as "12.3".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("##0.0");

    /**
     * Set true when onCreate finds no videos and so skips initData.
     */
    private boolean needInit;

    /**
     * Gates onBackPressed; allowExit sets it one second after onResume.
     */
    private boolean canExit;
    /**
     * Start of the 500 ms window that onClick uses to drop repeated taps on any view.
     */
    private long lastClickTime;
    private VideoImageBean currentBean;
    /**
     * Shared by both drag callbacks, so seeks from playhead drags and range drags together happen
     * at most once per 150 ms.
     */
    private long lastMoveTime;
    private CompressViewModel getViewModel() {
        return (CompressViewModel)viewModel.getValue();
    }

    /**
     * The observer reports focus changes to FocusChangeHandler, which pauses the player on any
     * loss; the boolean ref is created here and shared only with that handler.
     */
    private void initAudioFocus(){
        Ref.BooleanRef holder = new Ref.BooleanRef();
        audioFocusObserver = new AudioFocusChangeObserver(this, new FocusChangeHandler(holder,this));
    }

    /**
     * Inflates the layout, then registers this activity as click listener and the view model as
     * the binding model; every other method reads binding, so this must run first.
     */
    private void initBinding(){
        ViewDataBinding viewBinding = DataBindingUtil.setContentView(this, LayoutIds.activity_compress_select);
        Intrinsics.checkNotNullExpressionValue(viewBinding,"setContentView<ActivityC…compress_select\n        )");
        this.binding = (CompressLayoutBinding)viewBinding;
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        this.binding.setClickListener(this);
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        this.binding.setModel(this.getViewModel());
    }

    /**
     * Builds a fresh SurfaceView for the player and loads the bean at index: it reads path and
     * duration, clamps the end to start + 60000 and stores that clamp back in the bean, then
     * refreshes range, progress and title. The seek flag is passed to setData, and when it is
     * false playback is paused first.
     */
    private final void loadVideo(int index, boolean seek) {
        if (this.surfaceView != null) {
            // Detaches the old surface from this click listener so its taps no longer reach
            // onClick's surface branch.
            this.surfaceView.setOnClickListener(null);
        }

        this.surfaceView = new SurfaceView(this);
        Intrinsics.checkNotNull(surfaceView);
        this.player.setSurfaceView(surfaceView);
        Intrinsics.checkNotNull(this.surfaceView);
        this.surfaceView.setOnClickListener(this);
        VideoImageBean bean = this.videoImageBeanList.get(index);
        Intrinsics.checkNotNullExpressionValue(bean,"mVideoImageBeanList[index]");
        this.currentBean = bean;
        if (this.currentBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentVideoImageBean");
        }
        this.currentVideoPath = this.currentBean.getPath();
        if (this.currentBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentVideoImageBean");
        }
        this.videoDuration = this.currentBean.getDuration();
        this.getViewModel().getVideoDuration().setValue(this.videoDuration);
        DeviceInfoUtil deviceInfoUtil = DeviceInfoUtil.INSTANCE;
        // The duration is cast to int before formatting; the result is the total shown after " / "
        // next to the progress time.
        this.progressTotalText = deviceInfoUtil.formatTime((int)this.videoDuration);
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        TextView textView = this.binding.durationTime;
        StringBuilder stringBuilder = new StringBuilder().append(" / ");
        String string = this.progressTotalText;
        if (string == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProgressTotal");
            string = null;
        }
        textView.setText(stringBuilder.append(string).toString());
        this.player.setDuration(this.videoDuration);
        if (this.currentBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentVideoImageBean");
        }
        this.compressStartTime = this.currentBean.getCompressStartTime();
        this.player.setStartAndSeek(this.compressStartTime, -1L);
        if (this.currentBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentVideoImageBean");
        }
        // Example: a start of 5000 and an end of 90000 gives min(90000, 65000) = 65000.
        this.compressEndTime = Math.min(this.currentBean.getCompressEndTime(), this.compressStartTime + 60000L);
        if (this.currentBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentVideoImageBean");
        }
        // Writing the clamped end back means returning to this video later restores the shortened
        // range.
        this.currentBean.setCompressEndTime((int)this.compressEndTime);
        this.getViewModel().getEndTime().setValue(this.compressEndTime);
        this.getViewModel().getStartTime().setValue(this.compressStartTime);
        // Publishes start/end to the view model, refreshes the range label and moves progress to
        // the range start.
        this.syncRangeState();
        this.updateVideoView();
        this.setCurrentProgress(this.compressStartTime);
        this.updateTitle();
        // Navigation passes false, so a running preview is stopped and the play button shown
        // before the next video loads.
        if (!seek) {
            this.pausePlayback();
        }
        if (this.currentBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentVideoImageBean");
        }
        this.player.setData(this.currentBean.getPath(), this, seek);
    }

    /**
     * Each run reads the player position. If the position is at or past compressEndTime, playback
     * pauses, the player seeks back to compressStartTime and the range state is re-synced. The
     * position and the finished flag then go to bitmapClipLayout. Example: with an end of 65000, a
     * position of 65010 counts as finished and the displayed time becomes the start.
     */
    private final void createProgressRunnable() {
        this.progressRunnable = () -> {
            long time = player.getCurrentPosition();
            boolean finished = time >= compressEndTime;
            if (finished) {
                pausePlayback();
                time = compressStartTime;
                player.seekTo(time);
                syncRangeState();
            }
            setCurrentProgress(time);
            CompressLayoutBinding compressLayoutBinding = binding;
            if (compressLayoutBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                compressLayoutBinding = null;
            }
            compressLayoutBinding.bitmapClipLayout.setProgress(finished, time);
            // The loop stops on its own once playback ends or the range end is hit; pausePlayback
            // also removes any pending run.
            if (player.isPlaying() && !finished) {
                Runnable runnable = progressRunnable;
                if (runnable != null) {
                    MainHandler.postDelayed(runnable, 30L);
                }
            }
        };
    }

    /**
     * Sets the button state for index 0: the previous button (compressBackground) is dimmed and
     * disabled. With only one video, the next button (titleShadow) is dimmed too, and then both
     * are hidden.
     */
    private final void updateNavButtons(){
        this.player.setAspectRatioLayout(binding.compressPlayViewLayout);
        binding.compressBackground.setAlpha(0.6F);
        binding.compressBackground.setEnabled(false);
        if (this.videoImageBeanList.size() == 1) {
            binding.titleShadow.setAlpha(0.6F);
            binding.titleShadow.setEnabled(false);
        }

        if (this.videoImageBeanList.size() == 1) {
            binding.compressBackground.setVisibility(View.INVISIBLE);
            binding.titleShadow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posted from onResume with a one-second delay, so back presses right after the screen appears
     * are ignored.
     */
    private static final void allowExit(CompressSelectActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0,"this$0");
        this$0.canExit = true;
    }

    /**
     * Only a playing player gives up audio focus, pauses and has its pending progress run
     * cancelled. The play button is shown in every case, so calling this while paused just
     * restores that button.
     */
    private final void pausePlayback() {
        if (this.player.isPlaying()) {
            AudioFocusChangeObserver audioFocusChangeObserver = this.audioFocusObserver;
            if (audioFocusChangeObserver != null) {
                audioFocusChangeObserver.abandonFocus();
            }
            this.player.pause();
            Runnable runnable = this.progressRunnable;
            if (runnable != null) {
                MainHandler.removeCallbacks(runnable);
            }
        }
        CompressLayoutBinding compressLayoutBinding = this.binding;
        if (compressLayoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            compressLayoutBinding = null;
        }
        compressLayoutBinding.playView.setVisibility(View.VISIBLE);
    }

    /**
     * Called from both onResume (when there is no data) and onDestroy, so any exception raised by
     * unregister is swallowed.
     */
    private final void unregisterEventBus(){
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Connects drags on bitmapClipLayout to the player, and each drag pauses playback. The 150 ms
     * throttle limits only the seeks and the progress updates. Every range event still stores the
     * new start/end in the fields and the current bean, as ints, then re-syncs. Example: playhead
     * events at 0, 100 and 200 ms seek only at 0 and 200.
     */
    private final void setupMoveListener(){
        CompressLayoutBinding compressLayoutBinding = this.binding;
        if (compressLayoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            compressLayoutBinding = null;
        }
        compressLayoutBinding.bitmapClipLayout.setMoveLister(new CompressBitmapLayout.MoveListener() {
            @Override
            public void onProgressChanged(long progress) {
                pausePlayback();
                // Throttle seeks while the user is dragging.
                long now = System.currentTimeMillis();
                if (now - lastMoveTime > 150) {
                    lastMoveTime = now;
                    player.seekTo(progress);
                    setCurrentProgress(progress);
                }
            }

            @Override
            public void onRangeChanged(long start, long end) {
                pausePlayback();
                // The player's start and seek position follow every range event, even when the
                // seek below is throttled.
                player.setStartAndSeek(start, -1L);
                player.setSeekPosition(end);
                long now = System.currentTimeMillis();
                if (now - lastMoveTime > 150L) {
                    lastMoveTime = now;
                    player.seekTo(start);
                }
                compressStartTime = start;
                compressEndTime = end;
                if (currentBean == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCurrentVideoImageBean");
                }
                currentBean.setCompressStartTime((int)compressStartTime);
                if (currentBean == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCurrentVideoImageBean");
                }
                currentBean.setCompressEndTime((int)compressEndTime);
                syncRangeState();
            }
        });
    }

    /**
     * Skips repeated values, so a position that does not change causes no LiveData update and no
     * label redraw.
     */
    private final void setCurrentProgress(long progress) {
        if (this.currentProgress == progress) {
            return;
        }
        this.currentProgress = progress;
        this.getViewModel().getProgress().setValue(this.currentProgress);
        this.updateProgressText();
    }

    /**
     * Gives the clip layout the range and total duration, and gives editItemView the video source
     * for the same duration.
     */
    private final void updateVideoView(){
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        this.binding.bitmapClipLayout.setClipRange(this.compressStartTime, this.compressEndTime, this.videoDuration);
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        if (this.currentVideoPath == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentVideoPath");
        }
        this.binding.editItemView.setSource(this.currentVideoPath, this.videoDuration);
    }

    /**
     * The progress label shows currentProgress cast to int and formatted by formatTime.
     */
    private final void updateProgressText(){
        CompressLayoutBinding compressLayoutBinding = this.binding;
        if (compressLayoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            compressLayoutBinding = null;
        }
        compressLayoutBinding.progressTime.setText(String.valueOf(DeviceInfoUtil.INSTANCE.formatTime((int)this.currentProgress)));
    }

    /**
     * loadVideo clamps the first bean itself. The loop then caps every bean's end at start + 60000
     * ms before the user can navigate. The move listener is attached last, after binding and the
     * first video exist.
     */
    private void initData(){
        this.needInit = false;
        this.updateNavButtons();
        this.initAudioFocus();
        this.loadVideo(0, true);

        // Limit every clip to at most 60 seconds from its start.
        for(VideoImageBean bean : this.videoImageBeanList){
            bean.setCompressEndTime(Math.min(bean.getCompressEndTime(), bean.getCompressStartTime() + 60000));
        }

        this.setupMoveListener();
    }

    /**
     * Example: start 5000 and end 65000 give 60000 ms, shown as "60.0s, [5000 - 65000]". The
     * length is also capped at the video duration.
     */
    private final void updateRangeText(){
        long duration = this.compressEndTime - this.compressStartTime;
        duration = Math.min(duration, this.videoDuration);

        CompressLayoutBinding compressLayoutBinding = this.binding;
        if (compressLayoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            compressLayoutBinding = null;
        }
        TextView textView = compressLayoutBinding.clipTime;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("已截取").append(this.decimalFormat.format(duration / 1000.0)).append("s, [");
        stringBuilder.append(this.compressStartTime).append(" - ").append(this.compressEndTime).append(']');
        textView.setText(stringBuilder.toString());
    }

    /**
     * Resets progress to the range start, so the playhead always goes back to the start when the
     * range changes or a loop completes.
     */
    private final void syncRangeState() {
        getViewModel().getStartTime().setValue(compressStartTime);
        getViewModel().getEndTime().setValue(compressEndTime);
        updateRangeText();
        setCurrentProgress(compressStartTime);
    }

    /**
     * Example: currentIndex 1 in a list of 3 shows the title string followed by " (2/3)".
     */
    private final void updateTitle(){
        CompressLayoutBinding compressLayoutBinding = this.binding;
        if (compressLayoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            compressLayoutBinding = null;
        }
        TextView textView = compressLayoutBinding.compressTitle;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getString(StringIds.video_cut_video_compress_title))
                .append(" (")
                .append(currentIndex + 1).append('/').append(this.videoImageBeanList.size()).append(')');

        textView.setText(stringBuilder.toString());
    }

    public final CompressSelectPlayer getPlayer() {
        return this.player;
    }

    @Override
    public void finish() {
        super.finish();
        Log.e(TAG, "ijk4k finish..");
        // The player is reset after the finish request, whether the exit came from the confirm
        // button, from back or from a missing list.
        this.player.reset();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed mCanExit=" + this.canExit);
        // Before allowExit runs, the press is only logged and the activity stays open.
        if (this.canExit) {
            super.onBackPressed();
        }

    }

    /**
     * After the 500 ms debounce, the tapped view picks the action. compressBackground goes to the
     * previous video, titleShadow to the next, and confirmButton ends with RESULT_OK. The current
     * surface pauses playback, playView starts it, and previewImage acts as back.
     */
    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        long now = System.currentTimeMillis();
        if (now - this.lastClickTime < 500L) {
            return;
        }
        this.lastClickTime = now;
        CompressLayoutBinding compressLayoutBinding = this.binding;
        if (compressLayoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            compressLayoutBinding = null;
        }

        if (Intrinsics.areEqual(view, compressLayoutBinding.compressBackground)) {
            // Example: going from index 1 to 0 loads video 0 and disables the previous button;
            // next is re-enabled because a later video now exists.
            if (this.currentIndex > 0) {
                --this.currentIndex;
                this.loadVideo(this.currentIndex, false);
                if (this.currentIndex == 0) {
                    if (this.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    }

                    this.binding.compressBackground.setAlpha(0.6F);
                    if (this.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    }

                    this.binding.compressBackground.setEnabled(false);
                }

                if (this.binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                }

                this.binding.titleShadow.setAlpha(1.0F);
                if (this.binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                }

                this.binding.titleShadow.setEnabled(true);
            }
        } else {
            compressLayoutBinding = this.binding;
            if (compressLayoutBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                compressLayoutBinding = null;
            }

            if (Intrinsics.areEqual(view, compressLayoutBinding.titleShadow)) {
                // Moving forward to the last index disables next, and previous is always
                // re-enabled because an earlier video now exists.
                if (this.currentIndex < this.videoImageBeanList.size() - 1) {
                    ++this.currentIndex;
                    this.loadVideo(this.currentIndex, false);
                    if (this.currentIndex == this.videoImageBeanList.size() - 1) {
                        if (this.binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        }

                        this.binding.titleShadow.setAlpha(0.6F);
                        if (this.binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        }

                        this.binding.titleShadow.setEnabled(false);
                    }

                    if (this.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    }

                    this.binding.compressBackground.setAlpha(1.0F);
                    if (this.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    }

                    this.binding.compressBackground.setEnabled(true);
                }
            } else {
                compressLayoutBinding = this.binding;
                if (compressLayoutBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    compressLayoutBinding = null;
                }

                if (Intrinsics.areEqual(view, compressLayoutBinding.confirmButton)) {
                    Log.i(TAG, "compress d se re---st=" + this.compressStartTime + ",et=" + this.compressEndTime);
                    // No extra data is attached to the result; the chosen ranges remain stored in
                    // the beans.
                    this.setResult(Activity.RESULT_OK);
                    this.finish();
                } else if (!Intrinsics.areEqual(view, this.surfaceView)) {
                    compressLayoutBinding = this.binding;
                    if (compressLayoutBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        compressLayoutBinding = null;
                    }

                    if (Intrinsics.areEqual(view, compressLayoutBinding.playView)) {
                        if (!this.player.isPlaying()) {
                            compressLayoutBinding = this.binding;
                            if (compressLayoutBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                compressLayoutBinding = null;
                            }

                            // Hides the play button, starts the player and takes audio focus. It
                            // then creates the progress runnable if needed and posts it at once to
                            // begin the 30 ms polling loop.
                            compressLayoutBinding.playView.setVisibility(View.GONE);
                            this.player.start();
                            AudioFocusChangeObserver audioFocusChangeObserver = this.audioFocusObserver;
                            if (audioFocusChangeObserver != null) {
                                audioFocusChangeObserver.requestFocus();
                            }

                            if (this.progressRunnable == null) {
                                this.createProgressRunnable();
                            }

                            Runnable runnable = this.progressRunnable;
                            if (runnable != null) {
                                MainHandler.post(runnable);
                            }
                        }
                    } else {
                        compressLayoutBinding = this.binding;
                        if (compressLayoutBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                            compressLayoutBinding = null;
                        }

                        if (Intrinsics.areEqual(view, compressLayoutBinding.previewImage)) {
                            this.onBackPressed();
                        }
                    }
                } else {
                    this.pausePlayback();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the binding exists, so a sticky event can be delivered during this
        // call.
        EventBus.getDefault().register(this);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        this.initBinding();
        // With no videos, setup is skipped and needInit is set; onResume then finishes the
        // activity.
        if (this.videoImageBeanList.size() > 0) {
            this.needInit = false;
            this.initData();
        } else {
            Log.e(TAG, "need init again");
            this.needInit = true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterEventBus();
        CompressLayoutBinding compressLayoutBinding = this.binding;
        if (compressLayoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            compressLayoutBinding = null;
        }

        // Clears the cache of editItemView; the binding must still exist here.
        compressLayoutBinding.editItemView.clearCache(true);
    }

    /**
     * Being sticky, a previously posted FocusedIndexEvent is delivered when the activity
     * registers, and it is handled on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onFocusedIndexChangedEvent(FocusedIndexEvent event){
        Intrinsics.checkNotNullParameter(event, "event");
        Log.i(TAG, "onFocusedIndexChangedEvent...");
        throw null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops the preview and gives up audio focus if it was playing.
        this.pausePlayback();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart mVideoImageBeanList.size=" + this.videoImageBeanList.size());
        if (this.videoImageBeanList.size() < 1) {
            this.finish();
        } else {
            // Returns the player to the last shown position, so the displayed playhead matches
            // after the activity comes back.
            this.player.seekTo(this.currentProgress);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.videoImageBeanList.size() < 1) {
            Log.e(TAG, "also no data");
            this.unregisterEventBus();
            this.finish();
        }

        // Posted on every resume, including one that has just called finish for an empty list.
        MainHandler.postDelayed(() -> allowExit(this), 1000L);
    }
}
