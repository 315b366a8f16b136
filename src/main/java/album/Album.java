package album;

import com.ralsadex.gallery.data.item.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of media items under one id: a bucket (folder) of the device, or a place cluster.
 * The id is the bucket id, the hash of the folder path that MediaStore gives, so id and bucket id
 * are one value; the name is the bucket name, which is also the title that the screens show.
 */
public class Album {
    private long id;
    private String name;
    private String path;
    private List<MediaItem> items = new ArrayList<>();
    private List<MediaItem> imageItems = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBucketId() {
        return id;
    }

    public void setBucketId(long bucketId) {
        this.id = bucketId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBucketName() {
        return name;
    }

    public void setBucketName(String bucketName) {
        this.name = bucketName;
    }

    public String getTitle() {
        return name;
    }

    /**
     * The folder set by setPath, else the folder of the first item.
     */
    public String getPath() {
        if (path == null && !items.isEmpty() && items.get(0).getFilePath() != null) {
            return new File(items.get(0).getFilePath()).getParent();
        }
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getPathHash() {
        return id;
    }

    /**
     * True when the album's folder is dir itself or lies below it.
     */
    public boolean isUnderPath(String dir) {
        String albumPath = getPath();
        return albumPath != null && dir != null
                && (albumPath.equals(dir) || albumPath.startsWith(dir + File.separator));
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public List<MediaItem> getMediaItems() {
        return items;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void setImageItems(List<MediaItem> imageItems) {
        this.imageItems = imageItems;
    }

    public void addItem(MediaItem item) {
        items.add(item);
    }

    public void addMediaItem(MediaItem item) {
        items.add(item);
    }

    /**
     * A copy with its own item lists, so that filtering the copy leaves this album as it is.
     */
    public Album copy() {
        Album album = new Album();
        copyTo(album);
        return album;
    }

    protected void copyTo(Album album) {
        album.id = id;
        album.name = name;
        album.path = path;
        album.items = new ArrayList<>(items);
        album.imageItems = new ArrayList<>(imageItems);
    }
}
