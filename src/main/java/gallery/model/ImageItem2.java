package gallery.model;

/**
 * Entry in the image cache; checked and selected are separate flags with separate setters.
 */
public interface ImageItem2 {
   boolean isChecked();

   boolean isSelected();

   void setChecked(boolean checked);

   void setSelected(boolean selected);

   int getType();
}
