/*
 * Holds the selected position and ObtaNorProject in a ViewModel, so they survive configuration
 * changes. They default to 0 and null. The two setters are independent, so callers must keep them
 * consistent.
 */
package ui.model;

import androidx.lifecycle.ViewModel;

import app.obtanor.ObtaNorProject;

public class SelectionViewModel extends ViewModel {
    private int position = 0;
    private ObtaNorProject selectedItem = null;

    public int getPosition() {
        return position;
    }

    public ObtaNorProject getSelectedItem() {
        return selectedItem;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelectedItem(ObtaNorProject selectedItem) {
        this.selectedItem = selectedItem;
    }
}
