/*
 * Supplies the lazy initializer for ExportOperations as a zero-argument Kotlin function. The
 * function asks the router for the GalleryService registered under the export-operation path.
 */
package export.api;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import router.GalleryService;

import router.RouterHelper;

final class ServiceHolder extends Lambda<GalleryService> implements Function0<GalleryService> {
    public static final ServiceHolder INSTANCE = new ServiceHolder();

    ServiceHolder() {
        super(0);
    }

    @Override
    public final GalleryService invoke() {
        return RouterHelper.getInstance().getService(GalleryService.class, "/FensaBex/ExportOp");
    }
}
