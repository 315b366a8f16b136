/*
 * Holds the FensaBex screen state in an androidx ViewModel, so it outlives the activity across
 * configuration changes. The accessors are plain getters and setters with no checks or
 * notifications. FensaBexUiHelper writes progress when a transition completes and reads
 * isInteractive to decide whether its calls are blocked, while ProgressApplier reads progress back
 * into the layout.
 */
package app.fensabex;

import android.util.SparseArray;

import androidx.lifecycle.ViewModel;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;

public final class FensaBexViewModel extends ViewModel {
    /**
     * Media items keyed by int; getMediaCache returns this same instance, so callers change it in
     * place.
     */
    private final SparseArray<MediaItem> mediaCache = new SparseArray<>();

    private boolean isDataLoaded;
    private boolean isEnabled = true;
    /**
     * When false, FensaBexUiHelper treats its calls as blocked.
     */
    private boolean isInteractive = true;
    private boolean isLocked;
    private boolean isOverlayShown;

    /**
     * Transition progress of the root layout, 0 until first set.
     */
    private float progress;
    /**
     * Starts at -1, before any index has been set.
     */
    private int selectedIndex = -1;
    /**
     * Null until setFensaBexItems is called.
     */
    private List<? extends MediaItem> fensaBexItems;

    public FensaBexViewModel(){
    }


    public final float getProgress(){
        return progress;
    }

    public final boolean isOverlayShown(){
        return isOverlayShown;
    }

    public final boolean isDataLoaded(){
        return isDataLoaded;
    }

    public final boolean isLocked(){
        return isLocked;
    }

    public final boolean isInteractive(){
        return isInteractive;
    }

    public final SparseArray<MediaItem> getMediaCache(){
        return this.mediaCache;
    }

    public final int getSelectedIndex(){
        return selectedIndex;
    }

    /**
     * Returns the stored reference through an unchecked cast; no copy is made.
     */
    public final List<MediaItem> getFensaBexItems(){
        return (List<MediaItem>)fensaBexItems;
    }

    public final boolean isEnabled(){
        return isEnabled;
    }

    public final void setProgress(float progress){
        this.progress = progress;
    }

    public final void setOverlayShown(boolean shown){
        isOverlayShown = shown;
    }

    public final void setDataLoaded(boolean loaded){
        isDataLoaded = loaded;
    }

    public final void setEnabled(boolean enabled){
        isEnabled = enabled;
    }

    public final void setLocked(boolean locked){
        isLocked = locked;
    }

    public final void setInteractive(boolean interactive){
        isInteractive = interactive;
    }

    public final void setSelectedIndex(int index){
        selectedIndex = index;
    }

    public final void setFensaBexItems(List<? extends MediaItem> items){
        fensaBexItems = items;
    }

}
