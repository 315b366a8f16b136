/*
 * Base for view models that hold the Application and reload their data when reload() is called.
 */
package app.imageclear.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public abstract class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public abstract void reload();
}
