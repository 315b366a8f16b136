package album;

import android.graphics.drawable.Drawable;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An album of the albums tab. Beside its items it holds the smart list (each smart-shot group
 * shown by its best item), the items left by a filter and the items chosen as cover.
 */
public class GalleryAlbum extends Album {
    private List<MediaItem> smartMediaItems = new ArrayList<>();
    private List<MediaItem> filteredItems = new ArrayList<>();
    private List<MediaItem> coverItems = new ArrayList<>();
    private Drawable icon;

    public List<MediaItem> getSmartMediaItems() {
        return smartMediaItems;
    }

    public void addSmartMediaItem(MediaItem item) {
        smartMediaItems.add(item);
    }

    public List<MediaItem> getAllMediaItems() {
        return getMediaItems();
    }

    public List<MediaItem> getFilteredItems() {
        return filteredItems;
    }

    public boolean hasFilteredItems() {
        return !filteredItems.isEmpty();
    }

    public List<MediaItem> getCoverItems() {
        return coverItems;
    }

    public boolean hasCustomCover() {
        return !coverItems.isEmpty();
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public GalleryAlbum copy() {
        GalleryAlbum album = new GalleryAlbum();
        copyTo(album);
        album.smartMediaItems = new ArrayList<>(smartMediaItems);
        album.filteredItems = new ArrayList<>(filteredItems);
        album.coverItems = new ArrayList<>(coverItems);
        album.icon = icon;
        return album;
    }
}
