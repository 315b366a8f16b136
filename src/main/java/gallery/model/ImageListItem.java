/*
 * Image list entry with checked and selected flags and a type.
 */
package gallery.model;

public interface ImageListItem {
   boolean isChecked();

   boolean isSelected();

   void setChecked(boolean checked);

   void setSelected(boolean selected);

   int getType();
}
