/*
 * Holds edit-screen state in a ViewModel so it survives configuration changes. The state is four
 * mode strings with preset defaults, the working bitmap, a progress value, a list of
 * Representation items with a selected index, and a LiveData that carries ProcessState results.
 * Every member is a plain getter and setter pair, except the LiveData, which only has a getter.
 */
package app.viewmodel2;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import filter.Representation;
import state.ProcessState;

public class EditStateViewModel extends ViewModel {
    private String cropMode = "crop";
    private String customMode = "custom";
    private String rotate90Mode = "positive_rotate_90";
    private String rotateFineMode = "positive_1_degree";
    private Bitmap bitmap;
    private int progress;

    /**
     * Created once and never replaced, so observers registered through getResultLiveData stay
     * attached for the ViewModel's life.
     */
    private MutableLiveData<ProcessState> resultLiveData = new MutableLiveData<>();

    /**
     * Package-visible and handed out by reference from getItems; setItems swaps in the caller's
     * list rather than copying it.
     */
    ArrayList<Representation> items = new ArrayList<Representation>(0);
    /**
     * Starts at -1 until a selection is stored.
     */
    private int selectedIndex = -1;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCropMode() {
        return cropMode;
    }

    public String getCustomMode() {
        return customMode;
    }

    public MutableLiveData<ProcessState> getResultLiveData() {
        return resultLiveData;
    }

    public int getProgress() {
        return progress;
    }

    public ArrayList<Representation> getItems() {
        return items;
    }

    public String getRotate90Mode() {
        return rotate90Mode;
    }

    public String getRotateFineMode() {
        return rotateFineMode;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCropMode(String cropMode) {
        this.cropMode = cropMode;
    }

    public void setCustomMode(String customMode) {
        this.customMode = customMode;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setItems(ArrayList<Representation> items) {
        this.items = items;
    }

    public void setRotate90Mode(String rotate90Mode) {
        this.rotate90Mode = rotate90Mode;
    }

    public void setRotateFineMode(String rotateFineMode) {
        this.rotateFineMode = rotateFineMode;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
