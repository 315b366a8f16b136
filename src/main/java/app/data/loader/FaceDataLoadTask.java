/*
 * Loads face rows from FaceClassifyDatabase on a background thread, groups them by classify id,
 * links each group to the media items passed in, and hands the group list to a callback on the
 * main thread. The steps must run in order: loadFaceItems fills faceItems, sortFaceItems makes
 * equal classify ids adjacent, and groupFaces turns each run into a group, prunes and sorts the
 * groups, and writes names and modify flags back to the database. Optional hooks run just before
 * the work and just before the callback. The context is held weakly and only decides whether the
 * task still runs and reports.
 */
package app.data.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.memory.db.FaceClassifyDatabase;
import app.mediastore.DataManager;

import com.ralsadex.gallery.data.item.FaceItem;
import com.ralsadex.gallery.data.item.MediaItem;

import album.CyveNix;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FaceDataLoadTask extends AsyncTask<Void, Void, Void> {
    private final List<FaceItem> faceItems = new ArrayList<>();
    private final List<CyveNix> faceGroups = new ArrayList<>();
    private final List<MediaItem> mediaItems;
    private final WeakReference<Context> contextRef;
    private final FaceGroupsCallback callback;
    /**
     * Stays null unless setHooks is called; read in both doInBackground and onPostExecute.
     */
    private FaceLoadHooks hooks;

    public FaceDataLoadTask(Context context, List<MediaItem> mediaItems, FaceGroupsCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.mediaItems = mediaItems;
        this.callback = callback;
    }

    /**
     * Expects faceItems sorted by classify id. The first face of each run opens the group and
     * gives it its name (Untitled when empty) and hidden flag. Later faces of the run add
     * themselves, set the modified flag when their modify flag is 1, and overwrite the name when
     * non-empty, so the last non-empty name in the run wins.
     */
    private void groupFaces() {

        if (faceItems.isEmpty()) {
            return;
        }
        CyveNix group = null;
        List<FaceItem> faceItemList = null;
        int groupId = 0;
        for (FaceItem item : faceItems) {
            // groupId starts at 0, but group is null on the first item, so the first face always
            // opens a group even when its classify id is 0.
            if (group != null && item.getClassifyId() == groupId) {
                if (faceItemList != null) faceItemList.add(item);
                if (group != null && 1 == item.getModifyFlag())
                    group.setModified(true);
                if (group != null && !TextUtils.isEmpty(item.getFaceName()))
                    group.setName(item.getFaceName());
            } else {

                // Closes the previous run's group before starting the next; the same check after
                // the loop closes the last run.
                if (group != null && group.getFaceItems().size() > 0) {
                    faceGroups.add(group);
                }else if (group != null && group.isModified()) {
                    faceGroups.add(group);
                }

                groupId = item.getClassifyId();
                group = new CyveNix();
                faceItemList = new ArrayList<>();
                faceItemList.add(item);

                group.setClassifyId(groupId);
                if (TextUtils.isEmpty(item.getFaceName()))
                    group.setName("Untitled");
                else
                    group.setName(item.getFaceName());
                group.setHidden(item.isHideFlag());
                group.setFaceItems(faceItemList);
                if (1 == item.getModifyFlag()) group.setModified(true);
            }
        }

        if (group != null && group.getFaceItems().size() > 0) {
            faceGroups.add(group);
        }else if (group != null && group.isModified()) {
            faceGroups.add(group);
        }

        final String untitled = "Untitled";
        List<CyveNix> emptyGroups = new ArrayList<>();
        // Index of the passed media items by id, so each face's media id resolves with one lookup.
        HashMap<Integer, MediaItem> mediaItemMap = new HashMap<>(mediaItems.size());
        for (MediaItem item : mediaItems) {
            mediaItemMap.put(item.getId(), item);
        }
        for (CyveNix g : faceGroups) {
            // A set, so several faces found in the same picture count that picture only once.
            HashSet<MediaItem> mediaItemHashSet = new HashSet<>(g.getFaceItems().size());
            List<FaceItem> invalidFaceItems = null;
            for (FaceItem item : g.getFaceItems()) {
                if (mediaItemMap.containsKey(item.getMediaId())) mediaItemHashSet.add(mediaItemMap.get(item.getMediaId()));
                else {
                    if (invalidFaceItems == null) invalidFaceItems = new ArrayList<>();
                    invalidFaceItems.add(item);
                }
            }

            // Faces whose media id is not among the passed items are removed from the group.
            if (invalidFaceItems != null) g.getFaceItems().removeAll(invalidFaceItems);

            List<MediaItem> mediaItemList = new ArrayList<>(mediaItemHashSet);
            DataManager.sortByShowDate(mediaItemList);
            g.setMediaItems(mediaItemList);

            // A group is dropped when it has no pictures, or when it is unmodified and has fewer
            // than two. Example: an unmodified group with three faces all in one picture has one
            // media item and is removed; with the modified flag set it stays.
            boolean empty = mediaItemList.size() == 0 || (!g.isModified() && mediaItemList.size() < 2);
            if (empty) {
                emptyGroups.add(g);
            }
        }

        if (emptyGroups.size() > 0) {
            faceGroups.removeAll(emptyGroups);
        }

        // Every group reaching this point has at least one media item, which compareGroupDates
        // needs for its get(0).
        splitAndSortGroups(faceGroups);

        int idx = 0;
        StringBuilder updateSql = new StringBuilder();
        // Each kept group is marked modified. Named groups update their classify row one by one.
        // Untitled groups only get their modify flag set to 1 through OR-joined classify_id
        // conditions, flushed every 200 groups, and the remainder is flushed after the loop.
        for (CyveNix g : faceGroups) {
            g.setModified(true);

            if (!g.getName().equalsIgnoreCase(untitled)) {
                FaceClassifyDatabase.getInstance().updateClassify(g.getClassifyId(), g.getName(), 1);
            }else {
                if (updateSql.length() > 0) updateSql.append(" OR ");
                updateSql.append("classify_id = " + g.getClassifyId());
                idx++;
                if (idx % 200 == 0) {
                    FaceClassifyDatabase.getInstance().updateModifyFlag(updateSql, 1);
                    updateSql.delete(0, updateSql.length());
                }
            }
        }

        if (updateSql.length() > 0) {
            FaceClassifyDatabase.getInstance().updateModifyFlag(updateSql, 1);
        }

    }

    /**
     * Reads all face rows into faceItems, skipping rows with a negative classify id. Any exception
     * is logged, and whatever rows were read before it stay in the list.
     */
    private void loadFaceItems() {
        try {
            Cursor cursor = FaceClassifyDatabase.getInstance().queryAllFaces();
            if (cursor == null) {
                return;
            }

            int class_id, faceId, mediaItemId, best_flag, modify_flag, hide_flag, face_name;
            try {
                if (cursor.moveToFirst()) {
                    class_id = cursor.getColumnIndex("classify_id");
                    faceId = cursor.getColumnIndex("face_id");
                    mediaItemId = cursor.getColumnIndex("mediaitem_id");
                    best_flag = cursor.getColumnIndex("bestFacecInClassified_flag");
                    modify_flag = cursor.getColumnIndex("modify_flag");
                    face_name = cursor.getColumnIndex("face_name");
                    hide_flag = cursor.getColumnIndex("hide_flag");
                    // Rewinds to before the first row so that the loop's first moveToNext lands on
                    // row 0 instead of skipping it.
                    cursor.moveToPosition(-1);
                } else {
                    // Reached only when moveToFirst fails, which for a cursor means it has no
                    // rows, so the loop below reads nothing with these indices.
                    class_id = 2;
                    faceId = 0;
                    mediaItemId = 1;
                    best_flag = 3;
                    modify_flag = 4;
                    face_name = 5;
                    hide_flag = 6;
                }

                faceItems.clear();
                while (cursor.moveToNext()) {
                    int cid = cursor.getInt(class_id);
                    if (cid < 0) {
                        continue;
                    }
                    FaceItem faceItem = new FaceItem();
                    faceItem.setClassifyId(cid);
                    faceItem.setMediaId(cursor.getInt(mediaItemId));
                    faceItem.setFaceId(cursor.getInt(faceId));
                    final String faceName = cursor.getString(face_name);
                    if (!TextUtils.isEmpty(faceName)) {
                        faceItem.setFaceName(faceName);
                    }

                    // Only a hide flag of exactly 1 hides the face, while any nonzero best flag
                    // marks the best thumbnail.
                    faceItem.setHideFlag(cursor.getInt(hide_flag) == 1);
                    faceItem.setBestThumbnail(cursor.getInt(best_flag) != 0);
                    faceItem.setModifyFlag(cursor.getInt(modify_flag));
                    faceItems.add(faceItem);
                }
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            Log.e("FaceDataLoadTask", "initFaceItems: exception ", ex);
        }

        Log.d("FaceDataLoadTask", "mFaceItemList size=" + faceItems.size());
    }

    /**
     * Case-insensitive name order, with null names placed last.
     */
    private static int compareGroupNames(CyveNix a, CyveNix b) {
        if (a.getName() == null) {
            return (b.getName() == null) ? 0 : 1;
        }
        if (b.getName() == null) {
            return -1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }

    /**
     * Orders by the show date of each group's first media item, larger first, then by date added,
     * larger first. Example: first items with show dates 20 and 10 put the group with 20 ahead.
     */
    private static int compareGroupDates(CyveNix a, CyveNix b) {
        MediaItem aMediaItem = a.getMediaItems().get(0);
        MediaItem bMediaItem = b.getMediaItems().get(0);

        if (aMediaItem.getShowDate() > bMediaItem.getShowDate()) {
            return -1;
        }
        if (aMediaItem.getShowDate() < bMediaItem.getShowDate()) {
            return 1;
        }
        return -Long.compare(aMediaItem.getDateAdd(), bMediaItem.getDateAdd());
    }

    private void splitAndSortGroups(List<CyveNix> groups) {
        List<CyveNix> untitledGroups = new ArrayList<>();
        List<CyveNix> namedGroups = new ArrayList<>();

        for (CyveNix g : groups) {
            if ("Untitled".equalsIgnoreCase(g.getName())) {
                untitledGroups.add(g);
            } else {
                namedGroups.add(g);
            }
        }

        namedGroups.sort((a, b) -> compareGroupNames(a, b));
        untitledGroups.sort((a, b) -> compareGroupDates(a, b));

        groups.clear();
        groups.addAll(namedGroups);
        groups.addAll(untitledGroups);
    }

    private void sortFaceItems() {
        faceItems.sort(Comparator.comparingInt(FaceItem::getClassifyId));
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Returns without any work or hooks when the context has been collected.
        if (contextRef == null || contextRef.get() == null) return null;

        if (hooks != null && hooks.beforeTask != null) {
            hooks.beforeTask.run();
        }

        Log.d("FaceDataLoadTask", "enter FaceDataLoadTask");

        loadFaceItems();
        sortFaceItems();
        groupFaces();

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // Checked again because the context may be collected while the work ran; then neither
        // afterTask nor the callback runs.
        if (contextRef == null || contextRef.get() == null) return;

        Log.d("FaceDataLoadTask", "finish FaceDataLoadTask");

        if (hooks != null && hooks.afterTask != null) {
            hooks.afterTask.run();
        }

        if (callback != null) {
            // Hands over the task's own faceGroups list, not a copy.
            callback.onFaceGroupsLoaded(faceGroups);
        }
    }

    public void setHooks(FaceLoadHooks hooks) {
        this.hooks = hooks;
    }

    public interface FaceGroupsCallback {
        void onFaceGroupsLoaded(List<CyveNix> groups);
    }

    /**
     * Either runnable may be null; beforeTask runs on the worker thread and afterTask on the main
     * thread.
     */
    public static class FaceLoadHooks {
        Runnable beforeTask;
        Runnable afterTask;

        public FaceLoadHooks(Runnable beforeTask, Runnable afterTask) {
            this.beforeTask = beforeTask;
            this.afterTask = afterTask;
        }
    }
}
