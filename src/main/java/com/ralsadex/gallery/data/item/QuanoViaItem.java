/*
 * Holds one memory as mutable state shared by the memory screens. The setters keep the lists and
 * objects they are given, not copies, so changes made by the caller or through a getter's list
 * show up here. Three methods derive values on read: getFullTitle joins the two titles,
 * getCoverImageItem falls back to the first media item, and filterPhotoAddItemList trims the added
 * photos against the media list in place. Both the fallback cover and the filter read
 * mediaItemList as it stands at the moment of the call.
 */
package com.ralsadex.gallery.data.item;

import com.ralsadex.obtaNor.data.MusicItem;
import com.ralsadex.obtaNor.data.ObtaNorMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One memory: its media, titles, theme and music as stored by MemoryDataBaseHelper, and the state
 * of its edit screens (chosen and added photos, cover, last previewed frame, saved video size).
 */
public class QuanoViaItem {
    private long memoryId;
    private String memoryCreatePath;
    /**
     * The three lists start empty rather than null, but their setters accept null; the cover
     * fallback and the filter both guard against that.
     */
    private List<MediaItem> mediaItemList = new ArrayList<>();
    private String memoryMainTile;
    private String memorySubTitle;
    /**
     * Both title flags start true and change only through their setters.
     */
    private boolean hasMainTile = true;
    private boolean hasSubTitle = true;
    private int memoryThemeId;
    private String memoryThemeName;
    private MusicItem memoryMusicItem;
    private MediaItem coverImageItem;
    private List<MediaItem> photoChooseItemList = new ArrayList<>();
    private List<MediaItem> photoAddItemList = new ArrayList<>();
    private boolean added;
    private int editActivityThemeId;
    /**
     * The saved video size stays 0 by 0 until the setters store one.
     */
    private int saveVideoWidth;
    private int saveVideoHeight;
    private ObtaNorMediaItem lastPreviewObtaNorMediaItem;

    public long getMemoryId() {
        return memoryId;
    }

    public void setMemoryId(long memoryId) {
        this.memoryId = memoryId;
    }

    public void setMemoryCreatePath(String memoryCreatePath) {
        this.memoryCreatePath = memoryCreatePath;
    }

    public List<MediaItem> getMediaItemList() {
        return mediaItemList;
    }

    public void setMediaItemList(List<MediaItem> mediaItemList) {
        this.mediaItemList = mediaItemList;
    }

    public String getMemoryMainTile() {
        return memoryMainTile;
    }

    public void setMemoryMainTile(String memoryMainTile) {
        this.memoryMainTile = memoryMainTile;
    }

    public String getMemorySubTitle() {
        return memorySubTitle;
    }

    public void setMemorySubTitle(String memorySubTitle) {
        this.memorySubTitle = memorySubTitle;
    }

    /**
     * The main title and the subtitle, joined by a space; null when both are empty.
     */
    public String getFullTitle() {
        // For example, main "Summer" with sub "Beach" gives "Summer Beach", while a null or empty
        // main with sub "Beach" gives "Beach" with no leading space, since the space is added only
        // after some text.
        StringBuilder title = new StringBuilder();
        if (memoryMainTile != null && !memoryMainTile.isEmpty()) {
            title.append(memoryMainTile);
        }
        if (memorySubTitle != null && !memorySubTitle.isEmpty()) {
            if (title.length() > 0) {
                title.append(' ');
            }
            title.append(memorySubTitle);
        }
        return title.length() == 0 ? null : title.toString();
    }

    public boolean isHasMainTile() {
        return hasMainTile;
    }

    public void setHasMainTile(boolean hasMainTile) {
        this.hasMainTile = hasMainTile;
    }

    public boolean isHasSubTitle() {
        return hasSubTitle;
    }

    public void setHasSubTitle(boolean hasSubTitle) {
        this.hasSubTitle = hasSubTitle;
    }

    public int getMemoryThemeId() {
        return memoryThemeId;
    }

    public void setMemoryThemeId(int memoryThemeId) {
        this.memoryThemeId = memoryThemeId;
    }

    public void setMemoryThemeName(String memoryThemeName) {
        this.memoryThemeName = memoryThemeName;
    }

    public void setMemoryMusicItem(MusicItem memoryMusicItem) {
        this.memoryMusicItem = memoryMusicItem;
    }

    /**
     * The chosen cover; until one is chosen, the memory's first picture (the edit saves the cover first).
     */
    public MediaItem getCoverImageItem() {
        // The fallback is not stored, so a later change to the media list changes the cover
        // returned; with no chosen cover and a null or empty list, the result is null.
        if (coverImageItem == null && mediaItemList != null && !mediaItemList.isEmpty()) {
            return mediaItemList.get(0);
        }
        return coverImageItem;
    }

    public void setCoverImageItem(MediaItem coverImageItem) {
        this.coverImageItem = coverImageItem;
    }

    public List<MediaItem> getPhotoChooseItemList() {
        return photoChooseItemList;
    }

    public void setPhotoChooseItemList(List<MediaItem> photoChooseItemList) {
        this.photoChooseItemList = photoChooseItemList;
    }

    public List<MediaItem> getPhotoAddItemList() {
        return photoAddItemList;
    }

    public void setPhotoAddItemList(List<MediaItem> photoAddItemList) {
        this.photoAddItemList = photoAddItemList;
    }

    /**
     * Keeps only the added photos that are still among the memory's media.
     */
    public void filterPhotoAddItemList() {
        if (photoAddItemList != null && mediaItemList != null) {
            // retainAll compares items with MediaItem.equals and edits the list in place: added
            // [A, B] with media [B, C] leaves [B]. An unmodifiable list passed to
            // setPhotoAddItemList makes this throw UnsupportedOperationException when an item must
            // be removed.
            photoAddItemList.retainAll(mediaItemList);
        }
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public int getEditActivityThemeId() {
        return editActivityThemeId;
    }

    public void setEditActivityThemeId(int editActivityThemeId) {
        this.editActivityThemeId = editActivityThemeId;
    }

    public int getSaveVideoWidth() {
        return saveVideoWidth;
    }

    public void setSaveVideoWidth(int saveVideoWidth) {
        this.saveVideoWidth = saveVideoWidth;
    }

    public int getSaveVideoHeight() {
        return saveVideoHeight;
    }

    public void setSaveVideoHeight(int saveVideoHeight) {
        this.saveVideoHeight = saveVideoHeight;
    }

    public ObtaNorMediaItem getLastPreviewObtaNorMediaItem() {
        return lastPreviewObtaNorMediaItem;
    }

    public void setLastPreviewObtaNorMediaItem(ObtaNorMediaItem lastPreviewObtaNorMediaItem) {
        this.lastPreviewObtaNorMediaItem = lastPreviewObtaNorMediaItem;
    }
}
