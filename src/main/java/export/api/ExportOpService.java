package export.api;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.router.facade.annotation.Route;
import com.ralsadex.smartfilterlibrary.glfilter.ImageFilterEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import router.GalleryService;

/**
 * The smart-shot service that ServiceHolder looks up by its route: it marks a group's best shot,
 * and makes the style picture of a group's style placeholder through the filter engine, then tells
 * the smart-shot screen by the broadcast that PlaceHolderUpdateManager listens for.
 */
@Route(path = "/FensaBex/ExportOp")
public final class ExportOpService implements GalleryService {
    /** The style filter: the first of ImageFilterEngine's list after "none". */
    private static final int STYLE_FILTER = 1;

    /** Titles of the pictures being written, which the clean-up scan and the external preview wait for. */
    private final Set<String> writing = ConcurrentHashMap.newKeySet();
    private volatile Application app;

    @Override
    public void initialize(Application app) {
        this.app = app;
    }

    @Override
    public void release() {
        ImageFilterEngine.release();
    }

    @Override
    public void loadItems(List<? extends MediaItem> list, boolean flag) {
        Application context = app;
        if (list == null || context == null) {
            return;
        }
        ImageFilterEngine.init(context);
        for (MediaItem item : list) {
            if (!item.isPlaceHolder() || !item.getNeedStylePic()) {
                continue;
            }
            String title = item.getTitle() + "_style";
            File file = new File(new File(context.getCacheDir(), "fensabex"), title + ".jpg");
            writing.add(title);
            try {
                Bitmap picture = file.exists() ? null : BitmapFactory.decodeFile(item.getFilePath());
                if (picture != null) {
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        ImageFilterEngine.applyFilter(STYLE_FILTER, picture).compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                }
            } catch (IOException e) {
                Log.w("ExportOpService", "style picture of " + item.getFilePath(), e);
                file.delete();
            } finally {
                writing.remove(title);
            }
            if (file.exists()) {
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("ac_update_style_place_holder").putExtra("file", file.getPath()));
            }
        }
    }

    @Override
    public boolean isSupported(String type) {
        return type != null && writing.contains(type);
    }

    @Override
    public void setItems(MediaItem currentPath, List<? extends MediaItem> list) {
        if (currentPath == null || list == null) {
            return;
        }
        for (MediaItem item : list) {
            item.setBestFensaBex(item.getId() == currentPath.getId());
        }
    }

    /** Nothing calls it. */
    @Override
    public boolean canHandle(String path) {
        return false;
    }
}
