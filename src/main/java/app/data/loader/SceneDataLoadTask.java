/*
 * Builds the list of scene albums on a background thread from the scene-recognition results held
 * by a content provider in this process. doInBackground copies those results, sortByGroup puts
 * them in group order, buildAlbums folds consecutive results of one group into a MemoryAlbum and
 * attaches the matching media items, and orderAlbums reorders the albums by SmartAlbumLabels. An
 * optional RunnablePair runs one hook at the start of the background work and one just before the
 * ResultListener receives the list on the main thread.
 */
package app.data.loader;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import album.MemoryAlbum;

import analytics.EventTracker;

import app.mediastore.DataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.SmartAlbumLabels;
import com.ralsadex.scenerecognize.SceneRecognizeProvider;

import recognition.SceneResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SceneDataLoadTask extends AsyncTask<Void, Void, List<MemoryAlbum>> {

    /**
     * Held weakly so a queued or running task does not keep the Context alive; doInBackground
     * returns an empty list if it has been collected.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Candidate items; only those whose id matches a scene result's media id, and whose
     * isFenreTec() is false, end up in an album.
     */
    private final List<MediaItem> mediaItems;

    private final ResultListener resultListener;

    /**
     * Optional hooks; a null pair or a null field means that hook is skipped.
     */
    private RunnablePair runnables;

    public SceneDataLoadTask(Context context, List<MediaItem> mediaDataList, ResultListener resultListener) {
        this.contextRef = new WeakReference<>(context);
        this.mediaItems = mediaDataList;
        this.resultListener = resultListener;
    }

    /**
     * Logs an album's item count under an analytics key chosen by its scene name; names other than
     * the six checked here log nothing. It is called after buildAlbums has attached and filtered
     * media items, so the count is of matched items, not raw results.
     */
    private void reportAlbumCounts(MemoryAlbum sceneAlbum) {
        if ("text".equals(sceneAlbum.getSceneName())) {
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_document_album_num", String.valueOf(sceneAlbum.getMediaItems().size()));
        } else if ("pet".equals(sceneAlbum.getSceneName())) {
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_pets_album_num", String.valueOf(sceneAlbum.getMediaItems().size()));
        } else if ("food".equals(sceneAlbum.getSceneName())) {
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_food_album_num", String.valueOf(sceneAlbum.getMediaItems().size()));
        } else if ("plant".equals(sceneAlbum.getSceneName())) {
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_plant_album_num", String.valueOf(sceneAlbum.getMediaItems().size()));
        } else if ("scenery".equals(sceneAlbum.getSceneName())) {
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_landscape_album_num", String.valueOf(sceneAlbum.getMediaItems().size()));
        } else if ("nightscape".equals(sceneAlbum.getSceneName())) {
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_night_album_num", String.valueOf(sceneAlbum.getMediaItems().size()));
        }
    }

    /**
     * Expects sceneResults sorted by group id, because results are merged into one album only
     * while they are consecutive: unsorted groups [3,5,3] would give two albums for group 3.
     * Ignored results are skipped entirely. Example: sorted groups [0,0,3,3,5] give albums 0, 3
     * and 5; each gets the items its results name, sorted by show date, then album 0 is removed,
     * as is any album that matched no item. Null or empty inputs leave albumSceneList untouched.
     */
    private void buildAlbums(List<SceneResult> sceneResults, List<MemoryAlbum> albumSceneList, List<MediaItem> mediaItems) {
        if (sceneResults != null && sceneResults.size() > 0) {
            if (albumSceneList != null && mediaItems != null) {
                // Starts at -1 so the first non-ignored result opens a new album, unless its own
                // group id is -1, in which case tempResultList is still null and the result is
                // dropped.
                int currGroup = -1;
                MemoryAlbum albumScene = null;
                List<SceneResult> tempResultList = null;
                for (SceneResult result : sceneResults) {
                    if (!result.isIgnored()) {
                        if (result.getGroupId() == currGroup) {
                            if (tempResultList != null) {
                                tempResultList.add(result);
                            }
                        } else {
                            // Closes the previous group's album before opening the next one; every
                            // album starts with one result, so it is never empty here.
                            if (albumScene != null && albumScene.getSceneResults().size() > 0) {
                                albumSceneList.add(albumScene);
                            }

                            currGroup = result.getGroupId();
                            tempResultList = new ArrayList<>();
                            tempResultList.add(result);
                            albumScene = new MemoryAlbum();
                            albumScene.setGroupId(currGroup);
                            albumScene.setSceneResults(tempResultList);
                            // The album takes its scene name from the group's first result.
                            albumScene.setSceneName(tempResultList.get(0).getSceneName());
                        }
                    }
                }

                // The loop only adds an album when the group changes, so the last group is added
                // here.
                if (albumScene != null && albumScene.getSceneResults().size() > 0) {
                    albumSceneList.add(albumScene);
                }

                List<MemoryAlbum> albumListNeedRemove = new ArrayList<>();
                // Maps media id to item for lookup; if two items share an id, the later one wins.
                HashMap<Integer, MediaItem> mediaItemMap = new HashMap<>();
                for (MediaItem item : mediaItems) {
                    if (item.isFenreTec()) {
                        continue;
                    }
                    mediaItemMap.put(item.getId(), item);
                }

                for (MemoryAlbum album : albumSceneList) {
                    List<MediaItem> mediaItemList = new ArrayList<>();
                    for (SceneResult sceneResult : album.getSceneResults()) {
                        // Results whose media id has no entry in the map, whether absent or
                        // skipped above, are dropped without notice.
                        if (mediaItemMap.containsKey(sceneResult.getMediaId())) {
                            mediaItemList.add(mediaItemMap.get(sceneResult.getMediaId()));
                        }
                    }

                    //此处对相册中的图片重新进行排序
                    DataManager.sortByShowDate(mediaItemList);
                    album.setMediaItems(mediaItemList);

                    // Albums for group 0 are never kept, and neither are albums that matched no
                    // item.
                    if (mediaItemList.size() == 0 || album.getGroupId() == 0) {
                        albumListNeedRemove.add(album);
                    }
                }

                if (albumListNeedRemove.size() > 0) {
                    // Removal waits until here because removing inside the for-each over
                    // albumSceneList would throw ConcurrentModificationException.
                    albumSceneList.removeAll(albumListNeedRemove);
                }

                for (MemoryAlbum album : albumSceneList) {
                    reportAlbumCounts(album);
                }
            }
        }
    }

    /**
     * Rebuilds the list in the order of SmartAlbumLabels.getSmartAlbumHashes(), taking only the
     * first album whose group id equals each label. Albums whose group id matches no label are
     * dropped, and a label with no album adds nothing.
     */
    private void orderAlbums(List<MemoryAlbum> albumScenes) {
        List<MemoryAlbum> tmpList = new ArrayList<>();
        for (int label : SmartAlbumLabels.getSmartAlbumHashes()) {
            for (MemoryAlbum sceneAlbum : albumScenes) {
                if (sceneAlbum.getGroupId() == label) {
                    tmpList.add(sceneAlbum);
                    break;
                }
            }
        }

        albumScenes.clear();
        albumScenes.addAll(tmpList);
    }

    /**
     * 按图片分组对结果进行升序排列
     */
    private void sortByGroup(List<SceneResult> list) {

        if (null == list || list.size() <= 1) {
            return;
        }

        // List.sort is stable, so results keep their provider order within a group.
        list.sort(Comparator.comparingInt(SceneResult::getGroupId));
    }


    @Override
    protected List<MemoryAlbum> doInBackground(Void... voids) {
        Log.d("SceneDataLoadTask", "doInBackground: ");
        // Runs on the worker thread before any loading, even when the result will be empty.
        if (null != runnables && null != runnables.preRunnable) {
            runnables.preRunnable.run();
        }

        ArrayList<MemoryAlbum> albumSceneList = new ArrayList<>();

        // With no items no album could get media, so the provider is not queried.
        if (mediaItems == null || mediaItems.size() == 0) {
            return albumSceneList;
        }

        Uri uri = Uri.parse("content://com.ralsadex.scenerecognize.beta");
        Context context = contextRef.get();
        if (context == null) {
            return albumSceneList;
        }
        ContentResolver resolver = context.getContentResolver();

        // Null when no provider answers this URI; the task then returns the empty list.
        ContentProviderClient client = resolver.acquireContentProviderClient(uri);
        if (client != null) {
            // getLocalContentProvider returns null when the provider is not in this process;
            // otherwise its results are read directly from the object instead of through a query.
            SceneRecognizeProvider provider = (SceneRecognizeProvider) client.getLocalContentProvider();
            if (provider != null) {
                // Copied so that sorting does not reorder the provider's own list.
                ArrayList<SceneResult> tmp = new ArrayList<>(provider.getResults());

                sortByGroup(tmp);

                buildAlbums(tmp, albumSceneList, mediaItems);

                // Must come after buildAlbums, which fills the list this reorders.
                orderAlbums(albumSceneList);
            }
            client.close();
        }

        return albumSceneList;

    }

    @Override
    protected void onPostExecute(List<MemoryAlbum> albumSceneList) {
        // Runs on the main thread, before the listener receives the albums.
        if (null != runnables && null != runnables.postRunnable) {
            Log.d("SceneDataLoadTask", "postRunnable.run()");
            runnables.postRunnable.run();
        }
        if (resultListener != null) {
            resultListener.onResult(albumSceneList);
        }
    }

    /**
     * Call before execute(), because doInBackground reads the pair on the worker thread.
     */
    public void setRunnables(RunnablePair pair) {
        this.runnables = pair;
    }


    /**
     * Receives the ordered albums on the main thread; the list is empty when nothing could be
     * loaded.
     */
    public interface ResultListener {
        void onResult(List<MemoryAlbum> albumSceneList);
    }

    public static class RunnablePair {

        /**
         * doInBackground中执行的Runnable
         */
        Runnable preRunnable;
        /**
         * onPostExecute中执行的Runnable
         */
        Runnable postRunnable;

        public RunnablePair(Runnable pre, Runnable post) {
            this.preRunnable = pre;
            this.postRunnable = post;
        }
    }
}
