package app.videohelper;

import android.content.Context;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.quanovia.preview.ui.MemoryEditPlayBar;
import com.ralsadex.gallery.quanovia.preview.ui.MemoryPlayBar;
import com.ralsadex.obtaNor.data.ObtaNorMediaItem;
import com.ralsadex.obtaNor.videoEncodePlay.MemoryAlbumSurfaceView;

import java.util.ArrayList;
import java.util.List;

import app.memory.QuanoViaBuilder;
import app.memory.QuanoViaComposer;
import app.memory.QuanoViaRenderer;
import app.obtanor.ObtaNorProject;
import app.quanovia.QuanoViaPlayer;

/**
 * What the memory video screens share: the themes (one template each), the project made from a
 * memory, and the player's pause, resume, restart and release around the screen's life.
 */
public class QuanoViaHelper {

    /** The themes in the order the theme bar shows them; each theme's index is its position. */
    public List<QuanoViaBuilder> loadBuilders(Context context) {
        List<QuanoViaBuilder> builders = new ArrayList<>();
        builders.add(new QuanoViaBuilder(context, 0).setCaption("Classic"));
        builders.add(new QuanoViaComposer(context, 1).setCaption("Collage"));
        builders.add(new QuanoViaRenderer(context, 2).setCaption("Overlay"));
        for (QuanoViaBuilder builder : builders) {
            builder.createTracks();
        }
        return builders;
    }

    /** The project of a memory: its pictures, titles and chosen theme; null without pictures or themes. */
    public ObtaNorProject createProject(QuanoViaItem item, List<QuanoViaBuilder> builders) {
        if (item == null || builders == null || builders.isEmpty()
                || item.getMediaItemList() == null || item.getMediaItemList().isEmpty()) {
            return null;
        }
        ObtaNorProject project = new ObtaNorProject();
        project.setTemplates(builders);
        int theme = item.getMemoryThemeId();
        project.setSelectedIndex(theme >= 0 && theme < builders.size() ? theme : 0);
        applyTitles(project, item.isHasMainTile(), item.isHasSubTitle(), item);
        project.setMediaItems(toObtaNorItems(item.getMediaItemList()));
        project.refreshMusicFromTemplate();
        return project;
    }

    /** Plays the memory again from the start with new pictures and titles. */
    public void restartPreview(List<MediaItem> mediaItems, boolean hasMainTitle, boolean hasSubTitle,
                               QuanoViaItem item, QuanoViaPlayer player) {
        if (player == null || mediaItems == null || mediaItems.isEmpty()) {
            return;
        }
        ObtaNorProject project = player.getProject();
        project.setMediaItems(toObtaNorItems(mediaItems));
        applyTitles(project, hasMainTitle, hasSubTitle, item);
        player.prepareThemeChange();
    }

    /** Shows or hides the main title and subtitle and plays again from the start. */
    public void updateTitles(boolean hasMainTitle, boolean hasSubTitle, QuanoViaItem item, QuanoViaPlayer player) {
        if (player == null) {
            return;
        }
        applyTitles(player.getProject(), hasMainTitle, hasSubTitle, item);
        player.prepareThemeChange();
    }

    public void pausePreview(QuanoViaPlayer player, MemoryAlbumSurfaceView surfaceView,
                             MemoryPlayBar playBar, MemoryEditPlayBar editPlayBar) {
        if (player != null) {
            player.postPause();
        }
        if (surfaceView != null) {
            surfaceView.onPause();
        }
        if (playBar != null) {
            playBar.setPause(true);
        }
        if (editPlayBar != null) {
            editPlayBar.setPause(true);
        }
    }

    public void resumePreview(QuanoViaPlayer player, MemoryAlbumSurfaceView surfaceView, MemoryPlayBar playBar) {
        if (surfaceView != null) {
            surfaceView.onResume();
        }
        if (player != null) {
            player.resume();
        }
        if (playBar != null) {
            playBar.setPause(false);
        }
    }

    /** Stops the player, waits for its thread and frees what it holds. */
    public void releasePlayer(QuanoViaPlayer player, Thread thread) {
        if (player == null) {
            return;
        }
        player.stopPlayback(true);
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        player.releaseRenderer();
    }

    private static void applyTitles(ObtaNorProject project, boolean hasMainTitle, boolean hasSubTitle, QuanoViaItem item) {
        project.setName(hasMainTitle && item != null ? item.getMemoryMainTile() : null);
        project.setSubtitle(hasSubTitle && item != null ? item.getMemorySubTitle() : null);
    }

    private static List<ObtaNorMediaItem> toObtaNorItems(List<MediaItem> mediaItems) {
        List<ObtaNorMediaItem> items = new ArrayList<>(mediaItems.size());
        for (MediaItem item : mediaItems) {
            items.add(new ObtaNorMediaItem(item.getId(), item.getFilePath(), item.getMimeType()));
        }
        return items;
    }
}
