/*
 * Fragment that inflates its view through a subclass-supplied binding and offers a lazy-load hook.
 * loaded and needsLoad together decide when onLazyLoad runs.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBinding;

import kotlinx.coroutines.CoroutineScope;

public abstract class BindingFragment<T extends ViewBinding> extends Fragment {
	private T binding;
	private boolean loaded;
	private boolean needsLoad = true;

	/**
	 * The first call only marks loaded; every later call runs onLazyLoad. The first call comes
	 * from onViewCreated, so the first onResume triggers the hook, and any later view creation
	 * triggers it directly.
	 */
	private void loadOnVisible() {
		if (loaded) {
			onLazyLoad();
		} else {
			loaded = true;
		}
	}

	protected abstract void initView(T binding);

	public abstract T createBinding(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState);

	/**
	 * 在首次onResume()时调用，视图再次创建时也会调用
	 */
	protected void onLazyLoad() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		binding = createBinding(inflater, container, savedInstanceState);
		return getBinding().getRoot();
	}

	@Override
	public void onPause() {
		super.onPause();
		// After the first pause or resume, needsLoad stays false, so onResume calls loadOnVisible
		// at most once.
		if (needsLoad) {
			needsLoad = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needsLoad) {
			needsLoad = false;
			loadOnVisible();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadOnVisible();
		initView(getBinding());
		onLifecycleReady(LifecycleOwnerKt.getLifecycleScope(this));
	}

	protected void onLifecycleReady(CoroutineScope scope) {
	}

	protected final T getBinding() {
		if (binding == null)
			throw new IllegalStateException("binding为空，请确保在onCreateView()被调用之后再获取");
		return binding;
	}

}
