/*
 * Casts the shared filter to ImageFilterVibrance, sets its vibrance to the current parameter and
 * applies it. Any other filter type fails at the cast.
 */
package filter;

import android.graphics.Bitmap;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterVibrance;

/**
 * 自然饱和度
 * <p>
 * 增加自然饱和度
 */
public class VibranceFilter extends BaseParamFilter {
  public VibranceFilter(String filterName, String displayName) {
    super(filterName, displayName);
  }

  @Override
  public Bitmap apply(Bitmap image) {
    ImageFilterVibrance filter = (ImageFilterVibrance) getFilter();
    filter.setVibrance(getParams());
    return filter.apply(image);
  }

}
