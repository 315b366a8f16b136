/*
 * Process-wide holder for one list of selected integer ids; the list is stored and returned by
 * reference and stays null until set.
 */
package gallery.model;

import java.util.ArrayList;

public final class SelectionHolder {
   private static ArrayList<Integer> selectedIds;
   public static final SelectionHolder INSTANCE = new SelectionHolder();

   private SelectionHolder() {
   }

   public final ArrayList<Integer> getSelectedIds() {
      return selectedIds;
   }

   public final void setSelectedIds(ArrayList<Integer> selectedIds) {
      SelectionHolder.selectedIds = selectedIds;
   }
}
