/*
 * Stores rotation, zoom, an index starting at -1, a bitmap, a ready flag and a list of
 * Representation items in a ViewModel. Each field sits behind plain getters and setters.
 */
package app.viewmodel2;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import java.util.LinkedList;
import java.util.List;

import filter.Representation;

public class EditViewModel extends ViewModel {

    private int rotation = 0;
    private int index = -1;
    private int zoom = 0;
    private Bitmap bitmap;
    /**
     * volatile, so a value set on one thread is seen by reads on another; it starts true.
     */
    private volatile boolean ready = true;
    /**
     * There is no setter; callers change the contents through the list that getItems returns.
     */
    private List<Representation> items = new LinkedList<Representation>();

    public int getRotation() {
        return rotation;
    }

    public int getIndex() {
        return index;
    }

    public List<Representation> getItems() {
        return items;
    }

    public int getZoom() {
        return zoom;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isReady() {
        return ready;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
