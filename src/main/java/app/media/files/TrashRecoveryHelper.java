/*
 * Restores trashed media: requestTrash asks MediaStore, through a system confirmation, to take
 * items out of the trash, and moveToRecovered points an item's title into a Pictures/Recovered
 * folder when its path lies outside the usual media folders. Two regexes decide which paths
 * already sit in DCIM, Pictures or Movies of a volume, and the private helpers are reached through
 * the INSTANCE singleton.
 */
package app.media.files;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import analytics.EventTracker;

import com.ralsadex.gallery.base.GalleryBaseActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.ActivityResultHelper;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.LogUtils;
import com.ralsadex.gallery.utils.MediaUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.text.Regex;


public final class TrashRecoveryHelper {
    public static final TrashRecoveryHelper INSTANCE = new TrashRecoveryHelper();

    /**
     * Emulated storage allows only a one-digit user folder, so "/storage/emulated/0/DCIM/a.jpg"
     * matches but "/storage/emulated/10/DCIM/a.jpg" does not; the other pattern allows any single
     * volume name of letters, digits, '_' or '-'.
     */
    private static final Regex emulatedPathPattern = new Regex("^/storage/emulated/[0-9]/(DCIM|Pictures|Movies)/");
    private static final Regex externalPathPattern = new Regex("^/storage/[A-Za-z0-9_-]+/(DCIM|Pictures|Movies)/");

    private TrashRecoveryHelper() {
    }

    private final boolean fileExists(String path) {
        return (new File(path)).exists();
    }

    private final String getRecoveredDirectory() {
        // Checked or created on every call; a failure is logged and returned as null, which
        // moveToRecovered takes as leaving the title alone.
        final String directory = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)).getAbsolutePath() + File.separator + "Recovered" + File.separator;
        if(!FileUtils.ensureDirectory(directory)) {
            LogUtils.log("TrashDataUpgrade29To30Utils", "fail to create directory " + directory);
            return null;
        } else {
            return directory;
        }
    }

    private final boolean isInExternalPictureDir(String filename) {
        // The ^ anchor makes containsMatchIn a prefix test; the prefix picks the pattern, so
        // emulated paths never fall back to the looser one.
        return filename.startsWith("/storage/emulated/") ? emulatedPathPattern.containsMatchIn(filename) : externalPathPattern.containsMatchIn(filename);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static final void requestTrash(final List<? extends MediaItem> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        // Does nothing unless the current activity is a GalleryBaseActivity, whose result helper
        // delivers the answer.
        final AppCompatActivity activity = CommonsConfig.getActivity();
        if(activity != null) {
            if(activity instanceof GalleryBaseActivity) {

                final ContentResolver contentResolver = activity.getContentResolver();
                final Collection<Uri> uris = new ArrayList<>(items.size());
                for(final MediaItem mediaItem : items) {
                    final String filePath = mediaItem.getFilePath();
                    Intrinsics.checkNotNullExpressionValue(filePath, "mediaItem.filePath");
                    // Items on non-emulated volumes get a MediaStore uri rebuilt from path, id and
                    // video flag; the rest use their stored uri.
                    final Uri uri = MediaUtils.isNonEmulatedPath(filePath) ? MediaUtils.buildMediaUri(mediaItem.getFilePath(), mediaItem.getId(), mediaItem.isVideo()) : mediaItem.getUri();
                    uris.add(uri);
                }
                // With false as the value, the request moves the items out of the trash rather
                // than into it.
                final IntentSender intentSender = MediaStore.createTrashRequest(contentResolver, uris, false).getIntentSender();
                Intrinsics.checkNotNullExpressionValue(intentSender, "createTrashRequest(it.co\u2026    },false).intentSender");

                ((GalleryBaseActivity) activity).getResultHelper().startIntentSenderForResult(intentSender, 12, new ActivityResultHelper.ResultCallback() {
                    @Override
                    public void onResult(final int requestCode, final int resultCode, final Intent data) {
                        // Finishes with RESULT_OK whatever result code comes back.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        // The event is logged after finish(), and only when a tracker instance
                        // exists.
                        final EventTracker tracker = EventTracker.Companion.getInstance();
                        if(tracker != null) {
                            tracker.logKeyValue("tctGallery_album_view_operation", "album_trash_recover");
                        }
                    }
                });
            }
        }
    }

    public static final void moveToRecovered(final MediaItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        final String title = item.getTitle();
        Intrinsics.checkNotNullExpressionValue(title, "item.title");
        // Titles already under DCIM, Pictures or Movies of a volume stay unchanged; only the title
        // is rewritten here.
        if(!INSTANCE.isInExternalPictureDir(title)) {
            final String recoveredDirectory = INSTANCE.getRecoveredDirectory();
            if(recoveredDirectory != null) {
                final String fileName = FileUtils.getFileName(item.getTitle());
                // A clash with an existing file adds a timestamp: "a.jpg" becomes
                // ".../Recovered/recover_<millis>_a.jpg" instead of ".../Recovered/a.jpg".
                item.setTitle(recoveredDirectory + (INSTANCE.fileExists(recoveredDirectory + fileName) ? "recover_" + System.currentTimeMillis() + "_" + fileName : fileName));
            }
        }
    }
}
