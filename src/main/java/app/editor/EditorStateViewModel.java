/*
 * Holds editor state in a lifecycle ViewModel: the action list, selection index, trim points,
 * scroll and scale values, playback flags, corner radius, alpha, a bounds rectangle and a list of
 * paths. The collection and rectangle setters copy the given contents into objects the model owns.
 * The getters therefore return the same long-lived instances, and callers see later updates
 * through them. Setters store values as given, with no range checks and no observer notification.
 */
package app.editor;

import android.graphics.Path;
import android.graphics.RectF;

import androidx.lifecycle.ViewModel;

import app.tortarel.action.ActionBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EditorStateViewModel extends ViewModel {
    /**
     * The capacity of three only sizes the initial array; the list grows as setItems adds more.
     */
    List<ActionBase> items = new ArrayList<>(3);
    private int maxDuration;
    private int trimEnd;
    private int trimStart;
    int selectedIndex;
    private int scrollOffset;
    private int scaleFactor;
    private boolean loopEnabled;
    private boolean muted;
    /**
     * Default radius until setCornerRadius is called.
     */
    private int cornerRadius = 20;
    RectF bounds = new RectF();
    private int previousScrollOffset;
    /**
     * -1 marks alpha as unset; getAlpha reports an unset value as fully opaque 255.
     */
    private int alpha = -1;
    private boolean reversed;
    private LinkedList<Path> paths = new LinkedList<>();

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setBounds(RectF bounds) {
        // Copies the four edges into the model's own RectF, so later changes to the caller's
        // rectangle do not leak in and getBounds keeps returning the same instance.
        this.bounds.set( bounds );
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setPaths(LinkedList<Path> paths) {
        // Clears first, so a null argument leaves the path list empty rather than keeping the old
        // paths; the owned LinkedList is refilled, never replaced.
        this.paths.clear();
        if( paths == null ) return;
        this.paths.addAll( paths );
    }

    public List<ActionBase> getItems() {
        // Returns the live backing list, so changes made by the caller alter the model's state
        // directly.
        return items;
    }

    public int getTrimEnd() {
        return trimEnd;
    }

    public int getTrimStart() {
        return trimStart;
    }

    public int getScaleFactor() {
        return scrollOffset;
    }

    public int getMaxDuration() {
        return scaleFactor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public LinkedList<Path> getPaths() {
        return paths;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public RectF getBounds() {
        return bounds;
    }

    public int getAlpha() {
        // Any negative value, including the initial -1, maps to 255: setAlpha(-5) makes this
        // return 255, while setAlpha(128) returns 128.
        return alpha < 0 ? 255 : alpha;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setItems(List<ActionBase> list) {
        // Clears then appends, so holders of the list from getItems keep seeing the current
        // contents through the same object.
        items.clear();
        items.addAll(list);
    }

    public void setMaxDuration(int progress) {
        maxDuration = progress;
    }

    public void setTrimEnd(int utils) {
        trimEnd = utils;
    }

    public void setTrimStart(int utils) {
        trimStart = utils;
    }

    public void setScrollOffset(int scrollOffset) {
        // previousScrollOffset changes only when the offset actually changes, so repeated equal
        // calls keep the last distinct value: 0 then 40 then 40 leaves it at 0.
        if( scrollOffset != this.scrollOffset ){
            previousScrollOffset = this.scrollOffset;
        }
        this.scrollOffset = scrollOffset;
    }

    public void setScaleFactor(int scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
