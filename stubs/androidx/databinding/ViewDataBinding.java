/*
 * Ignores localFieldCount, which the library uses to size its array of per-field observers.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

/**
 * Stand-in for the data binding runtime's ViewDataBinding (databinding-runtime is not served here): maps
 * the views of a processed layout to binding slots (root tag "layout/NAME_0", tags "binding_N", or the ids
 * given), runs the generated executeBindings on the main thread after a change, and observes LiveData
 * fields for the lifecycle owner.
 */
public abstract class ViewDataBinding implements ViewBinding {
    /** Layouts included with bindings; the app's layouts include none. */
    public static class IncludedLayouts {
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final View mRoot;
    protected final DataBindingComponent mBindingComponent;
    private boolean mPendingRebind;
    private LifecycleOwner mLifecycleOwner;
    private final SparseArray<LiveData<?>> mLiveData = new SparseArray<>();
    private final SparseArray<Observer<Object>> mObservers = new SparseArray<>();
    private final Runnable mRebind = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * The library schedules the rebind on the next frame through Choreographer and skips it while
     * the lifecycle owner is below STARTED; here it is posted to a main-thread Handler whatever
     * the owner's state.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        MAIN.post(mRebind);
    }

    /**
     * Sets the view's plain tag, replacing any tag the root had; the library stores the binding
     * under a separate view-tag key.
     */
    protected void setRootTag(View root) {
        root.setTag(this);
    }

    /** No property callbacks are registered by the app, so there is no one to tell. */
    public void notifyPropertyChanged(int fieldId) {
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        mLifecycleOwner = owner;
        for (int i = 0; i < mLiveData.size(); i++) {
            LiveData<?> data = mLiveData.valueAt(i);
            Observer<Object> observer = mObservers.get(mLiveData.keyAt(i));
            data.removeObserver(observer);
            if (owner != null) {
                ((LiveData<Object>) data).observe(owner, observer);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        LiveData<?> old = mLiveData.get(localFieldId);
        if (old == observable) {
            return false;
        }
        if (old != null) {
            old.removeObserver(mObservers.get(localFieldId));
            mLiveData.remove(localFieldId);
        }
        if (observable == null) {
            return true;
        }
        Observer<Object> observer = mObservers.get(localFieldId);
        if (observer == null) {
            observer = value -> {
                if (onFieldChange(localFieldId, mLiveData.get(localFieldId), 0)) {
                    requestRebind();
                }
            };
            mObservers.put(localFieldId, observer);
        }
        mLiveData.put(localFieldId, observable);
        if (mLifecycleOwner != null) {
            ((LiveData<Object>) observable).observe(mLifecycleOwner, observer);
        }
        return true;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            index = 0;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
