package album;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.List;

import recognition.SceneResult;

/**
 * A smart album of the explore tab: a scene category (food, pet, ...) or the places album. Its id
 * is the category's group id, or the hash of its label for places; the label is the scene name
 * that the screens turn into a localised title. The places album also holds one Album per place.
 */
public class MemoryAlbum {
    private int id;
    private String title;
    private List<MediaItem> items = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    private List<SceneResult> sceneResults = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getAlbumId() {
        return id;
    }

    public int getGroupId() {
        return id;
    }

    public void setGroupId(int groupId) {
        this.id = groupId;
    }

    public void setType(int type) {
        this.id = type;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return title;
    }

    public String getSceneName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSceneName(String sceneName) {
        this.title = sceneName;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public List<MediaItem> getMediaItems() {
        return items;
    }

    public List<MediaItem> getMediaItemList() {
        return items;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void setMediaItems(List<MediaItem> items) {
        this.items = items;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public List<Album> getPlaces() {
        return albums;
    }

    public List<Album> getLocationList() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public List<SceneResult> getSceneResults() {
        return sceneResults;
    }

    public void setSceneResults(List<SceneResult> sceneResults) {
        this.sceneResults = sceneResults;
    }
}
