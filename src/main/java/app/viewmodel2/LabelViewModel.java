/*
 * Holds a name and a sort index, which is -1 until set, in a ViewModel with plain getters and
 * setters.
 */
package app.viewmodel2;

import androidx.lifecycle.ViewModel;

public class LabelViewModel extends ViewModel {
    private String name;
    private int sortIndex = -1;

    public String getName() {
        return name;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
