/*
 * Loads the media items for one album and narrows them for the album screen. The constructor
 * decides once whether the album id matches the DCIM hash or the secondary-storage hash. With the
 * feature flag on, that decision switches loadMediaItems to getAlbumItems and makes getDataType
 * set the 0x20 bit. loadMediaItems then drops trashed items that carry an expiry date on Android R
 * and later, and applies the inherited mime, DRM and burst filters when mMediaFilter, derived by
 * resetFilter from the launching intent, is nonzero.
 */
package albumdetail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.gallery.data.item.MediaItem;

import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;
import app.moments2.BaseMomentsPresenter;
import app.moments2.Refreshable;
import feature.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

public class AlbumDataLoader extends BaseMomentsPresenter implements AlbumItemSource {
  private final boolean featureEnabled;
  private final boolean favoriteAlbum;
  private final long albumId;
  private final Intent intent;

  public AlbumDataLoader(Context context, Refreshable refreshable, long albumId, Intent intent) {
    super(context, refreshable);
    this.featureEnabled = FeatureFlags.isFeatureEnabled();
    this.albumId = albumId;
    this.intent = intent;
    // Computed once, so a later change of the SD card name is not reflected in this flag.
    this.favoriteAlbum =
        MediaPathUtils.getDcimHash() == albumId
            || MediaPathUtils.getSecondaryHash(DataManager.getInstance().getSdCardName())
            == albumId;
  }

  @Override
  public List<MediaItem> loadMediaItems() {
    List<MediaItem> loadedItems;
    if (featureEnabled && favoriteAlbum) {
      // Both branches copy into a new ArrayList, so removeAll below works on this copy rather than
      // on the list the data manager returned.
      loadedItems = new ArrayList<MediaItem>(getDataManager().getAlbumItems(this.albumId, false));
    } else {
      loadedItems = new ArrayList<MediaItem>(
          getDataManager().getOfficialAlbumItems(this.albumId));
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      List<MediaItem> expiredTrashItems = new ArrayList<>();
      loadedItems.forEach(
          entry -> {
            if (entry.isTrashed()) {
              // Only trashed items with a positive expiry are removed; a trashed item whose expiry
              // is 0 or less stays in the list.
              if (entry.getDateExpires() > 0) {
                expiredTrashItems.add(entry);
              }
            }
          });
      if (expiredTrashItems.size() > 0) {
        loadedItems.removeAll(expiredTrashItems);
      }
    }

    ArrayList<String> mimeTypeFilters = getMimeTypeFilters();
    boolean drmOff = isDrmFilterOff();
    boolean fenreTecOff = isBurstFilterOff();
    if (mMediaFilter != 0) {
      filterMediaItems(loadedItems, mimeTypeFilters, drmOff, fenreTecOff);
    }

    return loadedItems;
  }

  @Override
  protected void resetFilter() {
    String mimeType = intent.getType();
    if (!TextUtils.isEmpty(mimeType)) {
      if (mimeType.equalsIgnoreCase("image/*")) {
        mMediaFilter = 18;
        return;
      }

      if (mimeType.equalsIgnoreCase("video/*")) {
        mMediaFilter = 17;
        return;
      }
      mMediaFilter = 16;
      return;
    } else {
      Uri intentData = intent.getData();
      if (intentData == null) {
        mMediaFilter = 0;
        return;
      }

      String dataUri = intent.getData().toString();
      // Tested against the whole URI string, so "images/" anywhere in it selects 18.
      if (dataUri.contains("images/")) {
        mMediaFilter = 18;
        return;
      }
      if (dataUri.contains("videos/")) {
        mMediaFilter = 17;
        return;
      }

      mMediaFilter = 16;
    }
  }

  @Override
  public int getDataType() {
    if (featureEnabled && favoriteAlbum) {
      // ORs in bit 0x20, e.g. filter 18 becomes 50; AlbumDetailFragment tests this bit when it
      // starts a delete.
      return getMediaFilter() | 0x20;
    }

    return getMediaFilter();
  }
}
