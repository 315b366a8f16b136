/*
 * Process-wide singleton switch whose setter writes a static volatile flag, so a change made on
 * one thread is seen by all others.
 */
package gallery.clean;

public final class FeatureSwitch {

    public static final FeatureSwitch INSTANCE = new FeatureSwitch();

    private static volatile boolean enabled = false;

    private FeatureSwitch() {
    }

    public final boolean isEnabled() {
        return false;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
