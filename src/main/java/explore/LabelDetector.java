/*
 * Labels gallery images on-device with ML Kit and stores the confident labels in the picture-label
 * database. It also compares media lists with stored label rows: getNewMediaItems picks media that
 * have no labels yet, and getOrphanLabels finds label rows whose file is no longer among the
 * media. Each detectLabels call opens its own labeler and loads the file through a FileProvider
 * URI. Results go to asynchronous success or failure handlers, which write rows and close the
 * labeler. The class keeps no state besides the eagerly built singleton.
 */
package explore;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.label.ImageLabel;
import com.google.mlkit.vision.label.ImageLabeler;
import com.google.mlkit.vision.label.ImageLabeling;
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions;
import com.ralsadex.gallery.data.database.PictureLabelDatabase;
import com.ralsadex.gallery.data.item.LabelTable;
import com.ralsadex.gallery.data.item.MediaEntity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.MediaRow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class LabelDetector {
    /**
     * Single shared instance, created in the static initializer; the private constructor stops
     * other instances from being made.
     */
    public static final LabelDetector instance;

    static {
        instance = new LabelDetector();
    }

    private LabelDetector() {
    }


    /**
     * Returns a content URI under the authority "<package name>.fileProvider", or null when
     * FileProvider throws, such as for a path outside its configured roots, so callers must handle
     * null.
     */
    private Uri getFileUri(String filePath, Context context) {
        Uri uriForFile;
        try {
            uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            uriForFile = null;
        }
        return uriForFile;
    }

    /**
     * Returns label rows whose path matches no media item's file path: media paths {a, c} with
     * rows for a and b give only the row for b. Null media items are skipped, and each row is
     * checked with a linear List.contains.
     */
    public final List<MediaRow> getOrphanLabels(List<? extends MediaItem> mediaItemList, List<? extends MediaRow> picLabelInnerJoinList) {
        List<MediaRow> orphanLabels = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (MediaItem mediaItem : mediaItemList) {
            if (mediaItem == null) continue;
            String absolutePath = mediaItem.getFilePath();
            paths.add(absolutePath);
        }
        for (MediaRow mediaRow : picLabelInnerJoinList) {
            if (!paths.contains(mediaRow.getPath())) {
                orphanLabels.add(mediaRow);
            }
        }
        return orphanLabels;
    }

    /**
     * Returns non-null media whose file path has no label row yet. On API 30+ it first removes
     * null entries and trashed items with a positive expiry date from the caller's own list.
     * Example: media a, b and c with a row for b give a and c.
     */
    public final List<MediaItem> getNewMediaItems(List<MediaItem> mediaItemList, List<? extends MediaRow> picLabelInnerJoinList) {
        // On API 30+ drop null entries and trashed items that are waiting to expire
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ArrayList<MediaItem> trashList = new ArrayList<>();
            for (MediaItem it : mediaItemList) {
                if (it != null) {
                    // A non-null item is kept unless it is trashed and has a positive expiry; null
                    // items fall through and are removed with the trashed ones.
                    if (!it.isTrashed() || it.getDateExpires() <= 0) {
                        continue;
                    }
                }
                trashList.add(it);
            }
            if (trashList.size() > 0) {
                mediaItemList.removeAll(trashList);
            }
        }
        ArrayList<MediaItem> mediaItemsToInsertLabels = new ArrayList<>();
        // Paths go into a set so that each media lookup below is constant-time instead of a list
        // scan.
        HashSet labeledPaths = new HashSet();
        for (MediaRow mediaRow : picLabelInnerJoinList) {
            labeledPaths.add(mediaRow.getPath());
        }
        Log.d("LabelDetectorProcessor", "getNewMediaItems: picLabelInnerJoinFilePath size = " + labeledPaths.size());
        for (MediaItem mediaItem : mediaItemList) {
            boolean contains = labeledPaths.contains(mediaItem != null ? mediaItem.getFilePath() : null);
            if (mediaItem != null && !contains) {
                mediaItemsToInsertLabels.add(mediaItem);
            }
        }
        return mediaItemsToInsertLabels;
    }

    private static final void handleLabelsSuccess(MediaEntity pictureTable, Context context, ImageLabeler labeler, List<ImageLabel> labels) {
        Log.d("LabelDetectorProcessor", "onSuccess: pictureFilePath: " + pictureTable.getFilePath());
        LabelTable labelTable = new LabelTable();
        // The same LabelTable object is refilled for each label before its insert.
        for (ImageLabel imageLabel : labels) {
            labelTable.setMediaId(pictureTable.getId());
            labelTable.setLabelId(imageLabel.getIndex());
            labelTable.setConfidence(imageLabel.getConfidence());
            // Only labels with a confidence of at least 0.75 are stored
            if (imageLabel.getConfidence() >= 0.75d) {
                // A label at 0.8 is inserted and one at 0.7 is skipped; an insert failure is
                // logged and the loop goes on with the next label.
                try {
                    PictureLabelDatabase.getInstance(context).labelDao().insert(labelTable);
                } catch (Exception e) {
                    Log.w("LabelDetectorProcessor", "onSuccess: but insert label error for -> " + labelTable, e);
                }
            }
        }
        // The labeler is closed only after all labels are handled, because detectLabels leaves it
        // open for this asynchronous result.
        labeler.close();
    }

    /**
     * The failure path closes the labeler too, so each processed image releases its labeler
     * whatever the outcome.
     */
    private static final void handleLabelsFailure(MediaEntity pictureTable, ImageLabeler labeler, Exception e) {
        Log.d("LabelDetectorProcessor", "onFailure: " + pictureTable.getFilePath(), e);
        labeler.close();
    }

    /**
     * Starts labeling for one picture and returns before any result arrives; rows are written
     * later by handleLabelsSuccess.
     */
    public final void detectLabels(Context context, MediaEntity pictureTable) {
        String filePath = pictureTable.getFilePath();
        Uri imageUri = getFileUri(filePath, context);
        InputImage loadedImage = null;
        // A new labeler is made for each call and is closed on each of the three outcomes below.
        ImageLabeler labeler = ImageLabeling.getClient(ImageLabelerOptions.DEFAULT_OPTIONS);
        try {
            if (imageUri != null) {
                loadedImage = InputImage.fromFilePath(context, imageUri);
            }
        } catch (Exception e) {
            Log.w("LabelDetectorProcessor", "pictureLabelDetect: error --> " + imageUri, e);
        } catch (OutOfMemoryError error) {
            Log.w("LabelDetectorProcessor", "pictureLabelDetect: error --> " + imageUri, error);
        }
        // A null URI and a failed load both arrive here: the labeler is closed and nothing is
        // stored.
        if (loadedImage == null) {
            Log.d("LabelDetectorProcessor", "pictureLabelDetect: image is null");
            Log.d("LabelDetectorProcessor", "pictureLabelDetect: pictureTable.getFilePath() = " + pictureTable.getFilePath());
            labeler.close();
            return;
        }
        labeler.process(loadedImage)
                .addOnSuccessListener(labels -> handleLabelsSuccess(pictureTable, context, labeler, labels))
                .addOnFailureListener(e -> handleLabelsFailure(pictureTable, labeler, e));
    }
}
