/*
 * A process-wide singleton that implements GalleryService by delegating each call to an
 * implementation fetched lazily from the router. The lookup happens on first use, not when the
 * class loads.
 */
package export.api;

import android.app.Application;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;

import feature.FeatureFlags;

import router.GalleryService;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Every GalleryService call is forwarded through getService(), so the router lookup in
 * ServiceHolder.invoke() decides which implementation handles it.
 */
public final class ExportOperations implements GalleryService {
    public static final ExportOperations INSTANCE = new ExportOperations();

    /**
     * ServiceHolder.invoke runs on the first getValue only, and later calls reuse the resolved
     * service. Kotlin's default lazy mode is synchronized, so concurrent first calls still resolve
     * it once.
     */
    private static final Lazy<GalleryService> serviceLazy = LazyKt.lazy(ServiceHolder.INSTANCE);

    private ExportOperations() {
    }

    private final GalleryService getService() {
        return serviceLazy.getValue();
    }

    /**
     * This only reports the feature flag. None of the delegating methods below consult it, so
     * callers have to check it themselves before forwarding calls.
     */
    public static final boolean isFeatureEnabled() {
        return FeatureFlags.isEnabled();
    }

    @Override // router.GalleryService
    public void release() {
        getService().release();
    }

    @Override // router.GalleryService
    public void initialize(Application app) {
        getService().initialize(app);
    }

    @Override // router.GalleryService
    public void loadItems(List<? extends MediaItem> items, boolean selected) {
        getService().loadItems(items, selected);
    }

    @Override // router.GalleryService
    public boolean isSupported(String url) {
        return getService().isSupported(url);
    }

    @Override // router.GalleryService
    public void setItems(MediaItem startItem, List<? extends MediaItem> items) {
        getService().setItems(startItem, items);
    }

    @Override // router.GalleryService
    public boolean canHandle(String uri) {
        return getService().canHandle(uri);
    }
}
