package export.api;

import ei.a_2;

import fi.l_2;

import router.GalleryService;

import router.RouterHelper;

/**
 * Supplies the GalleryService instance that ExportOperations forwards to.
 */
final class ServiceHolder extends l_2<GalleryService> implements a_2<GalleryService> {
    public static final ServiceHolder INSTANCE = new ServiceHolder();

    ServiceHolder() {
        super(0);
    }

    /**
     * This path must match the route the implementation is registered under, or the router has
     * nothing to return.
     */
    @Override
    public final GalleryService c() {
        return RouterHelper.getInstance().getService(GalleryService.class, "/FensaBex/ExportOp");
    }
}
