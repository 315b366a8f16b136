/*
 * Shows a face album's cover in an ImageView, either from a cached PNG under the app files
 * directory or by cropping the cover face out of its media file in a background task that then
 * writes the PNG. showCover tags the view with the album's classify id, and each async result is
 * drawn only if the tag still matches, so a view rebound to another album is left alone. A static
 * map keyed by output path holds running tasks. Each task watches the activity lifecycle, cancels
 * itself on destroy, and drops its map entry when it finishes or is cancelled.
 */
package com.ralsadex.gallery.data.faceclassify;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.memory.db.FaceClassifyDatabase;
import res.IdResourceIds;
import app.resource.drawable.StringResourceIds;

import com.ralsadex.gallery.data.item.FaceItem;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.DateFormatter;
import com.ralsadex.image_loader.ImageLoaderManager;
import com.ralsadex.image_loader.request.target.TclImageViewTarget;

import album.CyveNix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class FaceStorageManager {
    /**
     * Keyed by the cover file path; an entry exists from task start until unregister.
     */
    private static final ArrayMap<String, CreateThumbnailTask> taskCache = new ArrayMap<>(20);
    private static final DateFormatter dateFormatter = new DateFormatter();
    private final FragmentActivity activity;
    private final String coverDir;

    public FaceStorageManager(FragmentActivity activity) {
        this.activity = activity;
        coverDir = activity.getFilesDir() + File.separator + "cyveNixCover";
        File file = new File(coverDir);
        if (!file.exists()) {
            boolean result = file.mkdirs();
            Log.d("FaceStorageManager", "FaceStorageManager: create face cache dir success? " + result);
        }
    }

    // A cover file is named after the classify, media and face ids it was cut from.
    private boolean isCoverFor(FaceItem item, String name) {
        if (item == null) return false;
        return String.format(Locale.US, "class%d_media%d_face%d", item.getClassifyId(), item.getMediaId(), item.getFaceId()).equalsIgnoreCase(name);
    }

    /**
     * Matching is by name only; the trailing underscore in the prefix keeps "class1_" from
     * matching files of classify 12.
     */
    private static boolean matchesPrefix(String prefix, File file, String name) {
        return name.startsWith(prefix);
    }

    private void loadCover(int classifyId, String coverPath, ImageView view) {
        ImageLoaderManager.getInstance()
                .display4ImageViewTarget(activity, coverPath, true, false, true, true, false, (new TclImageViewTarget<Drawable>(view) {
                    // Runs after the load completes, by which time the view may carry another
                    // classify id.
                    @Override
                    public void setResource(Drawable resource) {
                        // The view may have been recycled for another album meanwhile.
                        if ((Integer) view.getTag(IdResourceIds.face_cover_tag_classify_id) == classifyId) {
                            view.setImageDrawable(resource);
                        }
                    }
                }));
    }

    @MainThread
    public void showCover(CyveNix album, ImageView view) {
        if (album == null) return;

        // Must be set before any load starts, since loadCover and onPostExecute compare against
        // this tag.
        view.setTag(IdResourceIds.face_cover_tag_classify_id, album.getClassifyId());

        FaceItem faceItem = album.getCoverFace();
        MediaItem mediaItem = album.getCoverMedia();
        if (mediaItem != null) {
            view.setContentDescription(String.format(activity.getString(StringResourceIds.photo_highlight_desc),
                    dateFormatter.formatDate(mediaItem.getShowDate())));
        }

        String prefix = "class" + album.getClassifyId() + "_";
        // listFiles gives no order guarantee, so only the first match is considered; the task
        // keeps at most one file per classify so this is normally unambiguous.
        File[] files = (new File(coverDir)).listFiles((dir, name) -> matchesPrefix(prefix, dir, name));
        String coverName = null;
        if (files != null && files.length > 0) {
            coverName = files[0].getName();
        }

        boolean createCover;
        if (mediaItem != null) {
            createCover = coverName == null || !isCoverFor(faceItem, coverName);
        } else {
            // Without a cover media, the first media item is paired with the first face found on
            // it. If none matches, mediaItem stays null and faceItem stays the album's cover face.
            if (album.getMediaItems() != null && album.getMediaItems().size() != 0) {
                MediaItem firstItem = (MediaItem) album.getMediaItems().get(0);

                for (FaceItem item : album.getFaces()) {
                    if (item.getMediaId() == firstItem.getId()) {
                        mediaItem = firstItem;
                        faceItem = item;
                        break;
                    }
                }
            }
            createCover = coverName == null || !isCoverFor(faceItem, coverName);
        }

        if (!createCover) {
            // files[0] exists here, because reuse requires a non-null coverName.
            loadCover(album.getClassifyId(), files[0].getPath(), view);
        } else {
            // With no face there is nothing to crop, and the view keeps its current drawable.
            if (faceItem == null) return;
            String fileName = String.format(Locale.US, "class%d_media%d_face%d", faceItem.getClassifyId(),
                    faceItem.getMediaId(), faceItem.getFaceId());
            String outputPath = coverDir + File.separator + fileName;
            // While a task for this path runs, further calls start nothing; that task draws only
            // into the view it was created with.
            if (!taskCache.containsKey(outputPath)) {
                CreateThumbnailTask task = new CreateThumbnailTask(activity, faceItem, mediaItem, outputPath, view);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The put after execute is still in place before removal, because unregister runs
                // in main-thread callbacks that cannot interleave with this method.
                taskCache.put(outputPath, task);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static class CreateThumbnailTask extends AsyncTask<Void, Void, Bitmap> implements LifecycleEventObserver {
        private final FragmentActivity activity;
        private final FaceItem face;
        private final MediaItem media;
        private final String outputPath;
        private final ImageView imageView;

        CreateThumbnailTask(FragmentActivity activity, FaceItem face, MediaItem media, String outputPath, ImageView imageView) {
            this.activity = activity;
            this.face = face;
            this.media = media;
            this.outputPath = outputPath;
            this.imageView = imageView;
            activity.getLifecycle().addObserver(this);
        }

        private static boolean matchesPrefix(String prefix, File file, String name) {
            return name.startsWith(prefix);
        }

        private void unregister(@NonNull Lifecycle lifecycle) {
            lifecycle.removeObserver(this);
            taskCache.remove(outputPath);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            // cancel(true) means onPostExecute will not run, so the map entry and observer must be
            // removed here instead.
            if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                cancel(true);
                unregister(source.getLifecycle());
            }
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            File[] files;
            if (face != null && media != null) {
                // The database query and the crop both run on the background thread; a missing
                // pose row yields a null bitmap.
                FacePoseInfo poseInfo = FacePoseInfo.fromCursor(face.getFaceId(), FaceClassifyDatabase.getInstance());
                if (poseInfo != null) {
                    bitmap = FaceClassifier.loadFaceThumbnail(media.getFilePath(), media.isVideo(),
                            poseInfo.getLeft(), poseInfo.getTop(), poseInfo.getWidth(), poseInfo.getHeight());
                }
            }

            if (bitmap != null) {
                File outputFile = new File(outputPath);
                File parent = outputFile.getParentFile();
                // Every existing cover for this classify is deleted first, including an older file
                // at the same path, so showCover's first-match lookup finds the new one.
                String prefix = "class" + face.getClassifyId() + "_";
                files = null;
                if (parent != null) {
                    files = parent.listFiles((dir, name) -> matchesPrefix(prefix, dir, name));
                }
                // Drop older covers of the same classify before writing the new one.
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        boolean result = file.delete();
                        if (!result) {
                            Log.d("FaceStorageManager", "doInBackground: can't delete file " + file.getPath());
                        }
                    }
                }

                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(outputPath);
                    bitmap.compress(Bitmap.CompressFormat.PNG,
                            100, outputStream);
                    outputStream.flush();
                } catch (Exception e) {
                    Log.e("FaceStorageManager", "doInBackground: exception ", e);
                    // A partly written PNG is removed so its well-formed name cannot later pass
                    // isCoverFor as a valid cover.
                    if (!outputFile.delete()) {
                        Log.d("FaceStorageManager", "doInBackground: can't delete file " + outputPath);
                    }
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            Log.e("FaceStorageManager", "doInBackground: close OutputStream failed ", e);
                        }
                    }
                }
            }
            // The bitmap is returned even when writing failed, so the view can still show the crop
            // this time.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Nothing is drawn if the activity is finishing or the view now shows another
            // classify.
            if (!activity.isFinishing() && (Integer) imageView.getTag(IdResourceIds.face_cover_tag_classify_id) == face.getClassifyId()) {
                if (result != null) {
                    ImageLoaderManager.getInstance()
                            .display4ImageViewTarget(activity, result, true, false, true, true, media.isVideo(), (new TclImageViewTarget<Drawable>(imageView) {
                                @Override
                                public void setResource(Drawable drawable) {
                                    CreateThumbnailTask.this.imageView.setImageDrawable(drawable);
                                }
                            }));
                } else if (media != null) {
                    ImageLoaderManager.getInstance()
                            .display4ImageView(activity, media.getFilePath(), imageView, true, true, media.isVideo(), true, false, false, null);
                }

            }

            // Runs whether or not the view was updated, so a later showCover can start a new task
            // for this path.
            unregister(activity.getLifecycle());
        }
    }
}
