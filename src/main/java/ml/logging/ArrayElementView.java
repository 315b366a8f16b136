/*
 * Indexed view over a ScanItem where the element at each index is the raw value in its entries
 * array.
 */
package ml.logging;

final class ArrayElementView extends AbstractIndexedView {
  final ScanItem table;

  ArrayElementView(ScanItem table) {
    super(table, null);
    this.table = table;
  }

  @Override
  final Object getElement(int index) {
    return table.entries[index];
  }
}
