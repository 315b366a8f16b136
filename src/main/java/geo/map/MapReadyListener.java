package geo.map;

/**
 * Any non-null superCall throws; otherwise only the 4 bit of the mask is checked, so mask 4 passes
 * 0 and mask 3 passes layoutId unchanged.
 */
public interface MapReadyListener {
    /**
     * Default-argument helper: when bit 4 of the mask is set, layoutId falls back to 0.
     */
    static void onMapReadyWithDefaults(MapReadyListener listener, MapHolder mapHolder, boolean isAttach, int layoutId,
            int defaultsMask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onAcmeMapReady");
        }
        listener.onMapReady(mapHolder, isAttach, (defaultsMask & 4) != 0 ? 0 : layoutId);
    }

    void onMapReady(MapHolder mapHolder, boolean isAttach, int layoutId);
}
