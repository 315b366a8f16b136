/*
 * Contract for reporting selection changes and the current selected count.
 */
package labeled.moments;

public interface SelectionListener {

  public void onSelectionChanged();

  public int getSelectionCount();
}
