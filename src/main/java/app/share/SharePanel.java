/*
 * Fills up to five fixed share slots in the activity's layout with apps that can receive the given
 * media. The constructor stores its arguments, loads the app list for the MIME type and binds it
 * to the views. All lookups go through the activity, not the passed root view. Earlier slots open
 * one app each through shareTo, the last slot opens the general share instead, and slots past the
 * number of targets are left as the layout has them.
 */
package app.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

import com.ralsadex.gallery.details.AppInfo;
import com.ralsadex.gallery.utils.ImageLoadHelper;
import com.ralsadex.gallery.utils.ShareAppUtils;
import com.ralsadex.gallery.utils.ShareUtils;
import com.tclhz.gallery.R;

import analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SharePanel {

    /**
     * The four id tables run in parallel: index i of each names the icon, label, container and
     * background icon of slot i, and shareIconIds.length sets the slot count.
     */
    private static final int[] shareIconIds = new int[] {
            R.id.share_item_icon0,
            R.id.share_item_icon1,
            R.id.share_item_icon2,
            R.id.share_item_icon3,
            R.id.share_item_icon4
    };

    private static final int[] shareNameIds = new int[] {
            R.id.share_item_name0,
            R.id.share_item_name1,
            R.id.share_item_name2,
            R.id.share_item_name3,
            R.id.share_item_name4
    };

    private static final int[] shareLayoutIds = new int[] {
            R.id.share_layout0,
            R.id.share_layout1,
            R.id.share_layout2,
            R.id.share_layout3,
            R.id.share_layout4
    };

    private static final int[] shareBackgroundIconIds = new int[] {
            R.id.share_background_icon0,
            R.id.share_background_icon1,
            R.id.share_background_icon2,
            R.id.share_background_icon3,
            R.id.share_background_icon4
    };

    private View rootView;
    private LinearLayout shareContainer;
    private List<AppInfo> shareTargets = new ArrayList<>();
    private Uri mediaUri;
    private String mimeType;
    private boolean loaded = false;
    private Activity activity;

    public SharePanel(Activity activity, View rootView, Uri mediaUri, String mimeType) {
        this.mediaUri = mediaUri;
        this.mimeType = mimeType;
        this.rootView = rootView;
        this.activity = activity;

        initData();
        initViews();
    }

    /**
     * Sends an explicit ACTION_SEND to the chosen app's component with the media as EXTRA_STREAM,
     * then logs the lowercased class name as an analytics event.
     */
    private void shareTo(AppInfo info) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(info.getPackageName(), info.getClassName()));
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_share_to_app",
                info.getClassName().toLowerCase(Locale.ENGLISH));
    }

    private void initData() {
        // mediaUri must not be null, since toString is called on it for this log line.
        Log.d("DetailsFastPreview", "initData: mMediaType = " + mimeType + "  , mMediaUri = " + mediaUri.toString());
        shareTargets = ShareAppUtils.getShareAppList(activity, mimeType);
    }

    private void initViews() {
        rootView = findView(R.id.detail_view_root);
        shareContainer = findView(R.id.share_view);
        // Loads the list again if initData produced null, so the loop has a list to read.
        if (shareTargets == null)
            shareTargets = ShareAppUtils.getShareAppList(activity, mimeType);

        if (!shareTargets.isEmpty()) {
            // Slots fill in order and the loop stops at the target count. With four targets it
            // breaks at i = 4 and no more button appears; with five or more, slot 4 becomes that
            // button and apps from the fifth on are reached only through it.
            for (int i = 0; i < shareIconIds.length; ++i) {
                if (i >= shareTargets.size())
                    break;
                AppInfo info = shareTargets.get(i);
                // the last slot opens the system share sheet
                if (i == shareIconIds.length - 1) {
                    ((ImageView) findView(shareIconIds[i])).setImageResource(R.drawable.ic_share_more_new);

                    LinearLayout layout = findView(shareLayoutIds[i]);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareUtils.shareUri(activity, mediaUri, mimeType);
                        }
                    });
                } else {
                    ImageView iconView = findView(shareIconIds[i]);
                    ImageLoadHelper.displayPlaceholder(activity, info.getPackageName(), iconView, 0);

                    LinearLayout layout = findView(shareLayoutIds[i]);
                    layout.setVisibility(View.VISIBLE);

                    if (shareTargets.get(i).getPackageName() != null
                            && shareTargets.get(i).getPackageName().equalsIgnoreCase("com.android.nfc")) {
                        ImageView backgroundIcon = findView(shareBackgroundIconIds[i]);
                    }

                    // Copied into a final local so the anonymous listener can capture it; the
                    // target is looked up again on click.
                    final int index = i;
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareTo(shareTargets.get(index));
                        }
                    });
                }
            }
        }
    }

    /**
     * Generic so callers get the type they assign to without a cast; it searches the activity's
     * whole content view, so every id must be in it.
     */
    public <T extends View> T findView(@IdRes int id) {
        return  activity.findViewById(id);
    }
}
