/*
 * Holds one project's name, subtitle, music, media items and a template list with an index
 * selecting one template. Music is set either directly through setMusic or copied from the
 * selected template by refreshMusicFromTemplate.
 */
package app.obtanor;

import com.ralsadex.obtaNor.data.MusicItem;
import com.ralsadex.obtaNor.data.ObtaNorMediaItem;

import app.memory.QuanoViaBuilder;

import java.util.List;

public class ObtaNorProject {
    private String name;
    /**
     * Not checked when set; getSelectedTemplate checks it against the template list on every call.
     */
    private int selectedIndex;
    private List<QuanoViaBuilder> templates;
    private String subtitle;
    private MusicItem music;
    private List<ObtaNorMediaItem> mediaItems;

    public String getName() {
        return name;
    }

    public QuanoViaBuilder getSelectedTemplate() {
        // Returns null when no templates are set or the index lies outside 0 to size-1, for
        // example index 3 with three templates.
        if (this.templates == null) return null;
        if (selectedIndex >= 0 && selectedIndex < templates.size()) {
            return templates.get(selectedIndex);
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    public String getSubtitle() {
        return subtitle;
    }

    public MusicItem getMusic() {
        return music;
    }

    public List<ObtaNorMediaItem> getMediaItems() {
        return mediaItems;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTemplates(List<QuanoViaBuilder> templates) {
        this.templates = templates;
    }



    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Takes the selected template's background music even when that is null, unlike setMusic,
     * which keeps the current music on null; with no valid selection nothing changes.
     */
    public void refreshMusicFromTemplate() {
         QuanoViaBuilder template= getSelectedTemplate();
         if (template!=null) { music= template.getBackgroundMusic(); }
    }
    public void setMusic(MusicItem music) {
        if (music!=null)this.music = music;
    }

    public  void setMediaItems(List<ObtaNorMediaItem> mediaItems) {
        // Stores the caller's list itself, so later changes to that list show through
        // getMediaItems.
        this.mediaItems = mediaItems;
    }
}
