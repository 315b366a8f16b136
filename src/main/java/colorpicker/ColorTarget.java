/*
 * Accepts HSV color arrays and links to neighboring color targets.
 */
package colorpicker;

public interface ColorTarget {
    void addNeighbor(ColorTarget colorTarget);
    void setColor(float[] hsv);
}
