package album;

import com.ralsadex.gallery.data.item.FaceItem;
import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A person: the faces that the classifier put under one classify id, and the media items that
 * hold them. The classify id is the group's id.
 */
public class CyveNix {
    private int classifyId;
    private String name;
    private boolean hidden;
    private boolean modified;
    private List<FaceItem> faceItems = new ArrayList<>();
    private List<MediaItem> mediaItems = new ArrayList<>();

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getId() {
        return classifyId;
    }

    public int getGroupId() {
        return classifyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public List<FaceItem> getFaceItems() {
        return faceItems;
    }

    public List<FaceItem> getFaces() {
        return faceItems;
    }

    public void setFaceItems(List<FaceItem> faceItems) {
        this.faceItems = faceItems;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    public List<MediaItem> getItems() {
        return mediaItems;
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    public void setData(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    /**
     * The face marked as best thumbnail, else the first face; null without faces.
     */
    public FaceItem getCoverFace() {
        for (FaceItem face : faceItems) {
            if (face.isBestThumbnail()) {
                return face;
            }
        }
        return faceItems.isEmpty() ? null : faceItems.get(0);
    }

    /**
     * The media item that holds the cover face, or null when it is not among the items.
     */
    public MediaItem getCoverMedia() {
        FaceItem face = getCoverFace();
        if (face != null) {
            for (MediaItem item : mediaItems) {
                if (item.getId() == face.getMediaId()) {
                    return item;
                }
            }
        }
        return null;
    }
}
