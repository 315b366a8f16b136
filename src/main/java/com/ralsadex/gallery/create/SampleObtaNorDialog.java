/*
 * An AlertDialog that plays a looping sample video above a description text and a button. Its
 * sizes come from dimension resources chosen by orientation and by whether the Activity is in a
 * multi-window layout. showSampleShowDialog refuses to open in multi-window mode. Otherwise it
 * shows the dialog, whose onCreate inflates the layout, lays it out through initView and starts
 * playback, and then calls resetDialog to size the window. resetDialog can be called again with a
 * new orientation and init true to redo the inner layout as well as the window size. Playback
 * stops on focus loss or a button tap and restarts when focus returns.
 */
package com.ralsadex.gallery.create;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

public class SampleObtaNorDialog extends AlertDialog implements View.OnClickListener {
    private Uri mUri;
    private SampleVideoView mVideoView;
    private Button mGetStart;
    private TextView mRepresent;
    /**
     * Kept from the constructor and cast to Activity for the multi-window checks, so it must be an
     * Activity.
     */
    private Context mContext;
    /**
     * Becomes true after the first focus loss and is never reset, so every later focus gain
     * restarts playback.
     */
    private boolean isFirstIn = false;
    /**
     * Chooses which layout branch initView applies; resetDialog updates it through setPortrait
     * before relayout.
     */
    private boolean mIsPortrait;

    /**
     * Requires context to be an Activity, since the cast is unchecked. The dialog must already
     * have its content set, since initView looks up views. The window width and height come from
     * the same four orientation and multi-window cases initView uses, and the window is centered.
     */
    public static void resetDialog(SampleObtaNorDialog dialog, boolean isPortrait, Context context, boolean init) {
        Window window = dialog.getWindow();
        int Width, Height;
        dialog.setPortrait(isPortrait);
        if (init) {
            dialog.initView();
        }
        Resources resources = context.getResources();
        if (!isPortrait) {
            if(DisplayUtils.isInMultiWindowLayout((Activity)context)){
                Width = (int)resources.getDimension(R.dimen.video_story_dialog_split_l_dialog_width);
                Height = (int)resources.getDimension(R.dimen.video_story_dialog_split_p_dialog_height);
            }else {
                Width = (int)resources.getDimension(R.dimen.video_story_dialog_l_dialog_width);
                Height = (int)resources.getDimension(R.dimen.video_story_dialog_l_dialog_height);
            }
        } else {
            if(DisplayUtils.isInMultiWindowLayout((Activity)context)){
                Width = (int)resources.getDimension(R.dimen.video_story_dialog_split_p_dialog_width);
                Height = (int)resources.getDimension(R.dimen.video_story_dialog_split_p_dialog_height);
            }else {
                Width = (int)resources.getDimension(R.dimen.video_story_dialog_p_dialog_width);
                Height = (int)resources.getDimension(R.dimen.video_story_dialog_p_dialog_height);
            }

        }
        // setAttributes is what makes the window apply the changed width and height.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Width;
        params.height = Height;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
    }

    public static SampleObtaNorDialog showSampleShowDialog(Context context, boolean isPortrait) {
        // Returns null in this case, so callers must handle a null dialog.
        if (DisplayUtils.isInMultiWindowLayout((Activity) context)) {//分屏时不允许弹出该dialog
            Toast.makeText(context, R.string.not_support_split_screen, Toast.LENGTH_SHORT).show();
            return null;
        }
        SampleObtaNorDialog dialog = new SampleObtaNorDialog(context, isPortrait);
        // show() must come first: it runs onCreate, which sets the content view and calls
        // initView, so resetDialog with init false only has to size the window.
        dialog.show();
        resetDialog(dialog, isPortrait, context, false);
        return dialog;
    }

    protected SampleObtaNorDialog(Context context, boolean isPortrait) {
        super(context);
        mContext = context;
        mIsPortrait = isPortrait;
    }

    /**
     * Looks up views from the content set in onCreate, so it is only valid after the dialog has
     * been created. Each of the four orientation and multi-window cases sets the sizes of the
     * container, video area and content, plus the description text. The landscape multi-window
     * case leaves the container orientation as it was.
     */
    public void initView() {
        mGetStart = findViewById(R.id.video_story_getstart);
        mVideoView = findViewById(R.id.video_story_first_time);
        mRepresent = findViewById(R.id.video_story_represent);
        LinearLayout container = findViewById(R.id.container);
        LinearLayout content = findViewById(R.id.content);
        LinearLayout videoshow = findViewById(R.id.videoshow);
        View line = findViewById(R.id.line);
        Resources resources = mContext.getResources();
        mUri = null;
        boolean isMultiWindow = DisplayUtils.isInMultiWindowLayout((Activity) mContext);
        if (mIsPortrait) {
            if (isMultiWindow) {
                container.setOrientation(LinearLayout.VERTICAL);
                int dialogwidth = (int) resources.getDimension(R.dimen.video_story_dialog_split_p_dialog_width);
                int text_height = (int) resources.getDimension(R.dimen.video_story_dialog_split_p_text_height);
                LayoutParams params = new LayoutParams(dialogwidth, text_height);
                int dialogheight = (int) resources.getDimension(R.dimen.video_story_dialog_split_p_dialog_height);
                int videoheight = (int) resources.getDimension(R.dimen.video_story_dialog_split_p_video_height);
                params.topMargin = (int) resources.getDimension(R.dimen.video_story_dialog_margin_top);
                mRepresent.setText(resources.getString(R.string.video_story_start));
                // Only this case hides the divider line, and no branch shows it again.
                line.setVisibility(View.GONE);
                mRepresent.setLayoutParams(params);
                FrameLayout.LayoutParams container_params = new FrameLayout.LayoutParams(dialogwidth, dialogheight);
                LayoutParams video_params = new LayoutParams(dialogwidth, videoheight);
                container.setLayoutParams(container_params);
                videoshow.setLayoutParams(video_params);
                content.setLayoutParams(new LayoutParams(dialogwidth, LayoutParams.WRAP_CONTENT));
            } else {
                container.setOrientation(LinearLayout.VERTICAL);
                int dialogwidth = (int) resources.getDimension(R.dimen.video_story_dialog_p_dialog_width);
                int dialogheight = (int) resources.getDimension(R.dimen.video_story_dialog_p_dialog_height);
                int videoheight = (int) resources.getDimension(R.dimen.video_story_dialog_p_video_height);
                mRepresent.setText(resources.getString(R.string.video_story_start));
                int content_width = (int) resources.getDimension(R.dimen.video_story_dialog_p_content_height);
                container.setLayoutParams(new FrameLayout.LayoutParams(dialogwidth, dialogheight));
                videoshow.setLayoutParams(new LayoutParams(dialogwidth, videoheight));
                content.setLayoutParams(new LayoutParams(dialogwidth, content_width));
            }
        } else {
            if (isMultiWindow) {
                int content_height = (int) resources.getDimension(R.dimen.video_story_dialog_split_l_content_width);
                mRepresent.setGravity(Gravity.LEFT);
                int dialogwidth = (int) resources.getDimension(R.dimen.video_story_dialog_split_l_dialog_width);
                int videoheight = (int) resources.getDimension(R.dimen.video_story_dialog_split_l_video_height);
                mRepresent.setVisibility(View.VISIBLE);
                int text_height = (int) resources.getDimension(R.dimen.video_story_dialog_split_l_text_height);
                mRepresent.setLayoutParams(new LayoutParams(dialogwidth, text_height));
                mRepresent.setText(resources.getString(R.string.video_story_start_split_l));
                videoshow.setLayoutParams(new LayoutParams(dialogwidth, videoheight));//定义了长和宽
                content.setLayoutParams(new LayoutParams(dialogwidth, content_height));
                container.setLayoutParams(new FrameLayout.LayoutParams(dialogwidth, FrameLayout.LayoutParams.WRAP_CONTENT));
            } else {
                // Landscape without multi-window is the only side-by-side layout: the video area
                // takes the video width at full dialog height, and the content sits beside it.
                container.setOrientation(LinearLayout.HORIZONTAL);
                int content_height = (int) mContext.getResources().getDimension(R.dimen.video_story_dialog_l_content_height);
                int dialogwidth = (int) resources.getDimension(R.dimen.video_story_dialog_l_dialog_width);
                int dialogheight = (int) resources.getDimension(R.dimen.video_story_dialog_l_dialog_height);
                int videoweight = (int) resources.getDimension(R.dimen.video_story_dialog_l_video_width);
                mRepresent.setText(resources.getString(R.string.video_story_start));
                container.setLayoutParams(new FrameLayout.LayoutParams(dialogwidth, dialogheight));
                videoshow.setLayoutParams(new LayoutParams(videoweight, dialogheight));//定义了长和宽
                content.setLayoutParams(new LayoutParams(content_height, dialogheight));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the start button registers this listener, and its tap dismisses the dialog and
        // stops playback.
        if (vId == R.id.video_story_getstart) {
            dismiss();
            stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        window.setBackgroundDrawableResource(R.drawable.shape_backgroud_video_story_sample);
        setContentView(R.layout.create_video_story_dialog);
        initView();

        // Places the video surface above the dialog window so it is drawn over the dialog's own
        // content.
        mVideoView.setZOrderOnTop(true);
        start();
        mGetStart.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus stops playback and marks that a restart is needed. The first focus gain
        // after onCreate does not restart, since onCreate already started the video.
        if (!hasFocus) {
            isFirstIn = true;
            stop();
        } else {
            if (isFirstIn) {
                start();

            }
        }
    }

    public void setPortrait(boolean isPortrait) {
        mIsPortrait = isPortrait;
    }

    /**
     * Replaces the button text with the got-it string and shows the dialog; initView must have run
     * first so mGetStart is set.
     */
    public void setTitle() {
        mGetStart.setText(getContext().getString(R.string.gotit));
        show();
    }

    /**
     * Loads the URI and starts on prepare, looping so the sample repeats until stop or focus loss.
     */
    public void start() {
        mVideoView.setVideoURI(mUri);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    public void stop() {
        // stopPlayback releases the player, so playing again needs the URI reloaded, which start
        // does.
        mVideoView.stopPlayback();
    }

}
