package geo.map;

/**
 * Wrapper around our Map object
 * Property @map is the map instance
 * Property @enabled is true by default
 */
public final class MapHolder {
    /**
     * Map instance
     */
    private com.google.android.gms.maps.GoogleMap map;
    /**
     * True by default
     */
    private boolean enabled = true;

    /**
     * The map stays null until this is called, while enabled is already true without any call.
     */
    public final void setMap(com.google.android.gms.maps.GoogleMap map) {
        this.map = map;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
