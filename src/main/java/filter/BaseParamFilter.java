/*
 * Holds the integer strength of an adjustable filter, along with an enabled flag, an amount and a
 * shift, on top of the key and display name kept by Representation. Subclasses read getParams()
 * when they apply the filter. Zero means no adjustment: hasParams() is false only at zero, and
 * resetParams() returns to zero.
 */
package filter;

import androidx.annotation.NonNull;

/**
 * 表示有参数的滤镜
 */
public abstract class BaseParamFilter extends Representation {
  protected int params;
  protected boolean enabled = true;
  protected int amount;
  protected int shift;

  public BaseParamFilter(String filterKey, String displayName) {
    super(filterKey, displayName);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * 设置滤镜参数值
   *
   * @param params 滤镜值
   */
  public void setParams(int params) {
    this.params = params;
  }

  public int getShift() {
    return shift;
  }

  public int getAmount() {
    return amount;
  }

  public int getParams() {
    return params;
  }

  /**
   * Only zero counts as unset, so a negative value such as -30 still reports true.
   */
  public boolean hasParams() {
    return (params != 0);
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * 重置滤镜参数
   */
  public void resetParams() {
    setParams(0);
  }

  public void setShift(int shift) {
    this.shift = shift;
  }

  @NonNull
  @Override
  public String toString() {
    // Appends the strength to the parent's text, for example "... [params:25]".
    return super.toString() + " [params:" + params + "]";
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }
}
