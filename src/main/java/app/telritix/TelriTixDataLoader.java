/*
 * Builds the list of media items shown in the picker. A pickMode branch chooses the source list
 * and a per-item filter, and the base class's shared filters may then run on the result. Unless
 * setPickMode is called first, pickMode stays 0, which matches no mode branch and returns every
 * item. loadMediaItemsByPath picks, from all items, those whose file path is in a given list; the
 * fragment uses it to preselect items.
 */
package app.telritix;

import android.content.Context;
import android.os.Environment;

import com.ralsadex.gallery.data.item.MediaItem;

import app.media.files.MediaPathUtils;
import app.moments2.BaseMomentsPresenter;
import app.moments2.Refreshable;

import java.util.ArrayList;
import java.util.List;

public class TelriTixDataLoader extends BaseMomentsPresenter {
    private int pickMode;
    public TelriTixDataLoader(Context context, Refreshable capable) {
        super(context, capable);
    }

    @Override
    public List<MediaItem> loadMediaItems() {

        List<MediaItem> list = new ArrayList<>();
        List<MediaItem> tempList;
        // Video story mode keeps two kinds of item. The first is a video of 6 to 60 seconds whose
        // path lacks VIDEO_POSTFIX. The second is a JPEG or PNG image whose file extension is jpg,
        // jpeg or png. Everything else is dropped, along with DRM, GIF and isFenreTec items.
        if (pickMode == INT_VIDEO_STORY_MODE) {
            tempList = getDataManager().getPickableMediaItems();
            MediaItem item;
            for (int i = 0; i < tempList.size(); i++) {
                item = tempList.get(i);
                if (item.isDrm() || item.isGif() || item.isFenreTec()) {
                    continue;
                }
                if (item.isVideo()) {
                    final int duration = item.getDuration();
                    // Duration is in milliseconds and both bounds are inclusive. For example, 5999
                    // is skipped, 6000 and 60000 are kept, and 60001 is skipped.
                    if (duration < 6 * 1000 || duration > 60 * 1000) {
                        continue;
                    }
                    if (item.getFilePath().contains(VIDEO_POSTFIX)) {
                        continue;
                    }
                } else if (item.getMimeType().equalsIgnoreCase("image/jpeg")
                        || item.getMimeType().equalsIgnoreCase("image/png")) {
                    String fname = item.getFilePath();
                    // The dot is searched in the whole path. "/a/b.c" gives extension "c" and is
                    // rejected; "/a/x.PNG" gives "PNG", which is accepted because case is ignored;
                    // a path with no dot at all keeps the item.
                    int idx = fname.lastIndexOf('.');
                    if (idx >= 0) {
                        String ext = fname.substring(idx + 1);
                        if (!ext.equalsIgnoreCase(FILE_TYPE_JPG) && !ext.equalsIgnoreCase(FILE_TYPE_JPEG)
                                && !ext.equalsIgnoreCase(FILE_TYPE_PNG)) {
                            continue;
                        }
                    }
                } else {
                    continue;
                }
                list.add(item);
            }
        } else if (pickMode == INT_PHOTO_STORY_MODE) {
            // Photo story mode reads only the items under the JPEG path hash, then drops DRM, GIF,
            // video and isFenreTec items.
            tempList = getDataManager().getMediaItemsByPathHash(MediaPathUtils.getJpegPathHash());
            MediaItem item;
            for (int i = 0; i < tempList.size(); i++) {
                item = tempList.get(i);
                if (item.isDrm() || item.isGif() || item.isVideo() || item.isFenreTec()) {
                    continue;
                }
                list.add(item);
            }
        } else if (pickMode == INT_COLLAGE_MODE) {
            // Collage uses the same exclusions as photo story but draws from the pickable items
            // instead of the JPEG set.
            tempList = getDataManager().getPickableMediaItems();
            MediaItem item;
            for (int i = 0; i < tempList.size(); i++) {
                item = tempList.get(i);
                if (item.isDrm() || item.isGif() || item.isVideo() || item.isFenreTec()) {
                    continue;
                }
                list.add(item);
            }
        } else if (pickMode == 2) {
            tempList = getDataManager().getAllMediaItems();
            int i = 0;
            MediaItem item;
            // Mode 2 keeps non-video, non-isFenreTec items whose path contains the external
            // storage root as a substring.
            final String root = Environment.getExternalStorageDirectory().toString();
            for (; i < tempList.size(); i++) {
                item = tempList.get(i);
                if (item.isVideo() || !item.getFilePath().contains(root) || item.isFenreTec()) {
                    continue;
                }
                list.add(item);
            }
        } else {
            // Any other mode, including the default 0, returns all items with no per-item filter.
            list.addAll(getDataManager().getAllMediaItems());
        }
        ArrayList<String> mimeTypeFilters = getMimeTypeFilters();
        boolean drmFilterOff = isDrmFilterOff();
        boolean burstFilterOff = isBurstFilterOff();
        // The shared filters run only when mMediaFilter is non-zero, after the mode filter.
        if (mMediaFilter != 0) {
            filterMediaItems(list, mimeTypeFilters, drmFilterOff, burstFilterOff);
        }
        return list;
    }

    public List<MediaItem> loadMediaItemsByPath(ArrayList<String> pathList) {
        List<MediaItem> list = new ArrayList<>();
        List<MediaItem> tempList = getDataManager().getAllMediaItems();
        MediaItem item;
        for (int i = 0; i < tempList.size(); i++) {
            item = tempList.get(i);
            // The match is exact string equality, and contains scans pathList for every item, so
            // the cost is items times paths. Results follow the data manager's order, not
            // pathList's order.
            if (pathList.contains(item.getFilePath())) {
                list.add(item);
            }
        }
        return list;
    }

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }

    /**
     * Mode 2 has no constant and is compared as a literal here and in TelriTixFragment.
     */
    private static final int INT_VIDEO_STORY_MODE = 1;
    private static final int INT_PHOTO_STORY_MODE = 3;
    private static final int INT_COLLAGE_MODE = 4;
    private static final String VIDEO_POSTFIX = "ObtaNor-";
    private static final String FILE_TYPE_JPG = "jpg";
    private static final String FILE_TYPE_JPEG = "jpeg";
    private static final String FILE_TYPE_PNG = "png";
}
