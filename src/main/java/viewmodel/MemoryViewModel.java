package viewmodel;

import androidx.lifecycle.ViewModel;

import app.obtanor.ObtaNorProject;

/** What the memory video screen keeps across a configuration change: its project and chosen theme. */
public class MemoryViewModel extends ViewModel {
    private int selectedTheme;
    private ObtaNorProject project;

    public int getSelectedTheme() {
        return selectedTheme;
    }

    public void setSelectedTheme(int selectedTheme) {
        this.selectedTheme = selectedTheme;
    }

    public ObtaNorProject getObtaNorItem() {
        return project;
    }

    public void setObtaNorItem(ObtaNorProject project) {
        this.project = project;
    }
}
