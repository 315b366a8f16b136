/*
 * Registers an empty GalleryComponent implementation under the router path /PhotoEditor/PhotoOp,
 * which it has no members of its own to back.
 */
package app.resources2;

import com.ralsadex.router.facade.annotation.Route;
import router.GalleryComponent;

@Route(path = "/PhotoEditor/PhotoOp")
public final class PhotoEditorRoute implements GalleryComponent {
}
