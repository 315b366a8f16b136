/*
 * Supplies the shared frame for edit fragments. onAttach caches the hosting editor activity.
 * onCreateView inflates getLayoutResId(), binds the bottom control's confirm and cancel clicks to
 * proveEdit and cancelEdit, sets the title, and then calls initViews. By default cancelEdit calls
 * closeEdit, which calls closeFragment to leave edit mode and remove the fragment; subclasses
 * override these steps.
 */
package app.doodle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.image.BitmapManager;
import app.resources2.IdRes2;

import com.ralsadex.gallery.photoeditor.ui.activity.PhotoEditorActivity;
import com.ralsadex.gallery.photoeditor.ui.view.BottomControlView;

public abstract class BaseEditFragment extends Fragment {
    /**
     * Holds the constructor value. onCreateView inflates from getLayoutResId() rather than from
     * this field.
     */
    int layoutResId;
    ViewGroup container;

    protected PhotoEditorActivity activity;

    protected Context appContext;

    protected BitmapManager editor = BitmapManager.getInstance();
    private View rootView;
    private BottomControlView bottomControl;

    public BaseEditFragment(int layoutResId) { this.layoutResId = layoutResId; }


    public View getRootView() { return rootView; }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be a PhotoEditorActivity.
        activity = (PhotoEditorActivity) getActivity();
        appContext = activity.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        // bottom control
        bottomControl = rootView.findViewById(IdRes2.control);
        bottomControl.setProveEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) { proveEdit(); }
        });
        bottomControl.setCancelEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) { cancelEdit(); }
        });
        // The bottom control is bound before initViews runs, so subclasses may call
        // setBottomTextRes there. container is assigned only afterwards, so initViews cannot use
        // it.
        setBottomText(getTitle());


        initViews(rootView);
        // container
        this.container = activity.getTopParentView();

        return rootView;
    }

    public abstract int getLayoutResId();

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach activity is null, so code that reads it must run while the fragment is
        // attached.
        activity = null;
    }


    public abstract void initViews(View rootView);

    public abstract String getTitle();

    public void closeEdit() { closeFragment(); }

    public void cancelEdit() { closeEdit(); }


    public abstract void proveEdit();

    public void setBottomTextRes(int resId) { bottomControl.setText(resId); }

    public void setBottomText(String title) { bottomControl.setText(title); }

    public void closeFragment() {
        activity.exitEditMode();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        transaction.commitAllowingStateLoss();
    }

}
