/*
 * Loads the filter list once, sets the AutoColorRepresentation aside as a header item, and tracks
 * which items are selected. The enabled flag decides whether that header is in the selected list:
 * loadItems adds it when enabled, and setEnabled adds or removes it later.
 */
package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import app.image.FilterRepository;
import filter.AutoColorRepresentation;
import filter.BaseParamFilter;
import filter.Representation;

public class ItemSelectionViewModel extends ViewModel {
    private List<Representation> items = new ArrayList<Representation>(0);
    private List<Representation> selectedItems = new ArrayList<Representation>(0);
    private boolean enabled = true;
    private int selectedIndex = -1;
    private Representation headerItem;

    /**
     * Matches by name, so any selected item sharing the header's name counts as the header;
     * loadItems must have set headerItem first.
     */
    private boolean isSameAs(Representation item) {
        return item.getName().equals(headerItem.getName());
    }

    public void addSelectedItem(Representation item) {
        if (selectedItems.contains(item)) {
            return;
        }
        selectedItems.add(item);
    }

    public List<Representation> getItems() {
        return items;
    }

    public List<Representation> getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void loadItems(Context context) {
        // A non-empty list means items were already loaded or supplied through setItems, so the
        // repository is not asked again.
        if (!items.isEmpty()) {
            return;
        }
        FilterRepository repository = FilterRepository.getInstance();
        List<Representation> newItems = repository.getFilters(context);
        for (Representation item : newItems) {
            ((BaseParamFilter) item).resetParams();
            if (item instanceof AutoColorRepresentation) {
                // If several items are AutoColorRepresentation, the last one becomes the header
                // and none of them go into items.
                headerItem = item;
            } else {
                items.add(item);
            }
        }
        // Selection restarts from nothing: just the header when enabled, otherwise empty.
        selectedItems.clear();
        if (enabled) {
            selectedItems.add(headerItem);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setItems(List<Representation> items) {
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            if (!selectedItems.contains(headerItem)) {
                selectedItems.add(headerItem);
            }
        } else {
            selectedItems.removeIf(item -> isSameAs(item));
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
