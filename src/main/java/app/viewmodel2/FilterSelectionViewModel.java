/*
 * Keeps a title and a BitmapManager reference across configuration changes; both stay null until
 * their setters are called.
 */
package app.viewmodel2;

import androidx.lifecycle.ViewModel;

import app.image.BitmapManager;

public class FilterSelectionViewModel extends ViewModel {
    private String title;
    private BitmapManager filter;

    public String getTitle() {
        return title;
    }

    public BitmapManager getFilter() {
        return filter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFilter(BitmapManager filter) {
        this.filter = filter;
    }
}
