package specialalbum;

import android.content.Context;

import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;

/**
 * Preview items of a special album (data type 262). It reads the album like MediaItemPresenter,
 * but keeps the items that are in the trash, which MediaItemPresenter.loadItems leaves out
 * of the other albums.
 */
public class SpecialAlbumPresenter extends MediaItemPresenter {

    public SpecialAlbumPresenter(Context context, PreviewPresenter view) {
        super(context, view);
    }
}
