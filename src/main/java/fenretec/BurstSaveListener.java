/*
 * Callbacks a caller implements to hear that a MediaItem was selected or that the UI was
 * dismissed.
 */
package fenretec;

import com.ralsadex.gallery.data.item.MediaItem;

public interface BurstSaveListener {

    public void onMediaItemSelected(MediaItem item);

    public void onDismiss();
}
