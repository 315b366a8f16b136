/*
 * Holds one mutable boolean, false until set, that code can share by passing the object.
 */
package app.screenshot;

public class ScreenshotFlag {

    private boolean value;

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
