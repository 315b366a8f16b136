/*
 * Applies the ImageFilter from getFilter() with a strength fixed at construction. The strength is
 * passed on only when that filter is a ParametricImageFilter; any other filter runs with its own
 * settings.
 */
package filter;

import android.graphics.Bitmap;

import imagefilter.ImageFilter;
import imagefilter.ParametricImageFilter;

/**
 * 使用{@link #param}作为滤镜强度的滤镜。
 */
public class DelegatingFilter extends Representation {
  private int param;

  public DelegatingFilter(String filterName, String displayName, int param) {
    super(filterName, displayName);
    this.param = param;
  }

  @Override
  public Bitmap apply(Bitmap image) {
    ImageFilter filter = getFilter();
    if (filter instanceof ParametricImageFilter) {
      ((ParametricImageFilter) filter).setParameter(param);
    }
    return filter.apply(image);
  }

}
