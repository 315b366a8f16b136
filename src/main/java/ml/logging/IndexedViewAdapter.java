/*
 * Indexed view over a ScanItem that returns, for each index, a new TableEntry bound to that table
 * and index.
 */
package ml.logging;

final class IndexedViewAdapter extends AbstractIndexedView {
  final ScanItem table;

  IndexedViewAdapter(ScanItem table) {
    super(table, null);
    this.table = table;
  }

  @Override
  final Object getElement(int index) {
    return new TableEntry(this.table, index);
  }
}
