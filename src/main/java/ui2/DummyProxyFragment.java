/*
 * Placeholder fragment that holds the class name of a real fragment and later creates that
 * fragment by reflection and adds it as a child into its own container. There are two ways to load
 * it. One is setUserVisibleHint, which loads once the fragment is visible. The other is a one-shot
 * main-looper idle handler registered in onViewCreated, which posts a forced load. The flags
 * visible, realAdded and destroyed together decide whether a load may still happen. Nothing is
 * added before onCreateView has stored the inflater.
 */
package ui2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tclhz.gallery.R;

public class DummyProxyFragment extends Fragment {
    private static final String TAG = "DummyProxyFragment";
    /**
     * newInstance stores the class name under this key, and the real fragment is later given these
     * same arguments.
     */
    private static final String REAL_FRAGMENT_NAME = "realFragmentName";

    private boolean realAdded = false;
    private Fragment realFragment;
    private String className;
    private LayoutInflater inflater;
    private boolean visible = false;
    private boolean destroyed = false;

    /**
     * Does nothing while realFragment is null. A failed commit is logged and leaves realAdded
     * false. executePendingTransactions still runs in either case, so a successful add takes
     * effect right away.
     */
    private void addRealFragment() {
        if (realFragment != null) {
            try {
                getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.dummy_fragment_container, realFragment)
                        .commitAllowingStateLoss();
                realAdded = true;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                realAdded = false;
            }

            getChildFragmentManager().executePendingTransactions();
            Log.d(TAG, "add real fragment: " + className + " success ? " + realAdded);
        }
    }

    /**
     * The idle path gives way once the fragment is visible (setUserVisibleHint handles that case),
     * once the child is added, or once the view is destroyed.
     */
    private boolean isBlocked() {
        return visible || realAdded || destroyed;
    }

    private void loadIfReady() {
        if (isBlocked()) {
            return;
        }
        loadRealFragment(true);
    }

    // Idle handler: schedules the load once and is removed (always returns false)
    private boolean postLoad() {
        if (isBlocked()) {
            return false;
        }
        // The load runs in a later message rather than inside the idle callback, so loadIfReady
        // checks the flags again because they may change in between.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(this::loadIfReady);
        return false;
    }

    public static DummyProxyFragment newInstance(String className) {
        DummyProxyFragment fragment = new DummyProxyFragment();

        Bundle args = new Bundle();
        args.putString(REAL_FRAGMENT_NAME, className);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With now true, it creates and adds whenever the inflater exists. With now false, it needs a
     * class name, visible true and realAdded false. Example: setUserVisibleHint(false) before any
     * add does nothing.
     */
    private void loadRealFragment(boolean now) {
        if (TextUtils.isEmpty(className)) {
            Bundle args = getArguments();
            if (args != null) {
                className = args.getString(REAL_FRAGMENT_NAME);
            }
        }

        if (now || (!TextUtils.isEmpty(className) && visible && !realAdded)) {
            getRealFragment();
            if (inflater != null) {
                addRealFragment();
            }
        }
    }

    /**
     * Reads the class name lazily, because any lifecycle method may run first. On failure it logs,
     * returns null and leaves realFragment null, so a later call tries again.
     */
    public Fragment getRealFragment() {
        if (TextUtils.isEmpty(className)) {
            Bundle args = getArguments();
            if (args != null) {
                className = args.getString(REAL_FRAGMENT_NAME);
            }
        }
        if (!TextUtils.isEmpty(className) && realFragment == null) {
            try {
                Class<?> fragClass = Class.forName(className);
                // Class.newInstance needs a public no-argument constructor. A class that is not a
                // Fragment throws ClassCastException, which is caught below.
                Fragment fragment = (Fragment) fragClass.newInstance();
                fragment.setArguments(getArguments());
                realFragment = fragment;
            } catch (Exception e) {
                Log.e(TAG, "getRealFragment: can't find class Fragment", e);
                return null;
            }
        } else if (realFragment == null) {
            return null;
        }

        return realFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (TextUtils.isEmpty(className)) {
            Bundle args = getArguments();
            if (args != null) {
                className = args.getString(REAL_FRAGMENT_NAME);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (TextUtils.isEmpty(className)) {
            Bundle args = getArguments();
            if (args != null) {
                className = args.getString(REAL_FRAGMENT_NAME);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_dummy_proxy, container, false);
        // Applies the stored visibility again now that the inflater exists, so a visible hint
        // given before the view was created now leads to the add.
        setUserVisibleHint(visible);
        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Stops any pending idle or posted load from adding the child after the view is gone.
        // Nothing sets it back to false.
        destroyed = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false means touches are not consumed and go on to other handlers.
                return false;
            }
        });
        // The idle handler returns false, so it runs once and is then removed. MessageQueue access
        // through getQueue needs API 23 or higher.
        Looper.getMainLooper().getQueue().addIdleHandler(this::postLoad);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visible = isVisibleToUser;
        loadRealFragment(false);
        // realAdded is true only after realFragment was committed, so the child is non-null here
        // and gets the same hint.
        if (realAdded) {
            realFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
