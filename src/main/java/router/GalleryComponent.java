/*
 * Component contract whose init defaults to doing nothing, so implementers may leave it out.
 */
package router;

import android.content.Context;

import com.ralsadex.router.facade.template.ITclComponent;

public interface GalleryComponent extends ITclComponent {

    @Override
    default void init(Context context) {

    }
}
