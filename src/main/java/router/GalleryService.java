/*
 * Service contract for loading, setting and checking media items and paths; init defaults to doing
 * nothing, and DEFAULT exposes the Holder instance.
 */
package router;

import android.app.Application;
import android.content.Context;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.router.facade.template.ITclComponent;

import java.util.List;

public interface GalleryService extends ITclComponent {
    Holder DEFAULT = Holder.INSTANCE;


    void release();

    void initialize(Application app);

    void loadItems(List<? extends MediaItem> list, boolean flag);

    boolean isSupported(String type);

    void setItems(MediaItem currentPath, List<? extends MediaItem> list);

    boolean canHandle(String path);

    @Override
    default void init(Context context) {

    }

    /**
     * Holder has a private constructor and no members; its only instance is the one DEFAULT refers
     * to.
     */
    final class Holder {

        static final Holder INSTANCE = new Holder();

        private Holder() {

        }

    }
}
