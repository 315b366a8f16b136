/*
 * Keeps preview settings in a ViewModel: a bitmap, size and angle values, a label, layer and sort
 * indices, and two lists of DoodleItem. Numeric fields start at -1 or 0 and change only through
 * their setters. The two lists are created once and refilled in place.
 */
package app.viewmodel2;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import java.util.LinkedList;
import java.util.List;

import doodle.DoodleItem;

public class PreviewViewModel extends ViewModel {

    private Bitmap bitmap;
    private int width = -1;
    private int height = -1;
    private int padding = 0;
    private String label;
    private int layerIndex = -1;
    private float scaleFactor = -1;
    private int sortOrder = -1;
    private int count = 0;
    private float opacity = -1;
    private int selectedIndex = -1;

    private int angle = -1;
    private List<DoodleItem> leftItems = new LinkedList<DoodleItem>();
    private List<DoodleItem> rightItems = new LinkedList<DoodleItem>();


    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Copies the items into the existing list, so a list obtained earlier from getLeftItems shows
     * the new contents. A null argument is ignored and keeps the old contents; an empty list
     * clears it.
     */
    public void setLeftItems(List<DoodleItem> items) {
        if (items == null) {
            return;
        }
        this.leftItems.clear();
        this.leftItems.addAll(items);
    }

    /**
     * Same refill-in-place rule as setLeftItems, applied to the right-hand list.
     */
    public void setRightItems(List<DoodleItem> items) {
        if (items == null) {
            return;
        }
        this.rightItems.clear();
        this.rightItems.addAll(items);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the backing list itself, so any change a caller makes alters this model's state.
     */
    public List<DoodleItem> getLeftItems() {
        return leftItems;
    }
    public String getLabel() {
        return label;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public int getAngle() {
        return angle;
    }

    public List<DoodleItem> getRightItems() {
        return rightItems;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
