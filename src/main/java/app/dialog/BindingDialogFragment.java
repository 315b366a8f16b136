/*
 * Dialog fragment that creates its view binding in onCreate and wraps the binding root in an
 * AppCompatDialog built in onCreateDialog, with gravity, width, height, dim and animation taken
 * from overridable hooks. The fragment lifecycle runs onCreate before onCreateDialog, so the
 * binding already exists when the dialog is built. Subclasses can block the back key through
 * canGoBack and start coroutine work on the fragment's lifecycle scope in onLifecycleReady.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ScreenUtils;

import kotlinx.coroutines.CoroutineScope;

import app.res2.DialogStyles;

public abstract class BindingDialogFragment<T extends ViewBinding> extends DialogFragment {
	private T binding;

	protected abstract void initView(T binding);

	protected abstract T createBinding();

	public void showDialog(FragmentManager manager) {
		// If the fragment is already attached, its existing dialog is shown again instead of
		// adding the fragment a second time.
		if (isAdded()) {
			Dialog dialog = getDialog();
			if (dialog != null) {
				dialog.show();
			}
		} else {
			super.show(manager, "javaClass");
		}
	}

	public boolean canGoBack() {
		return true;
	}

	@Override
	public void dismiss() {
		// Dismissal skips the state-loss check, so it can run after the host has saved its state.
		super.dismissAllowingStateLoss();
	}

	protected final T getBinding() {
		if (binding == null) throw new IllegalStateException("初始化binding失败");
		return binding;
	}

	protected void onLifecycleReady(CoroutineScope scope) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = createBinding();
		initView(getBinding());
		// Runs after initView, so the binding's views are ready when coroutine work starts.
		onLifecycleReady(LifecycleOwnerKt.getLifecycleScope(this));
	}

	public int getThemeResId() {
		return DialogStyles.Theme_BaseDialog;
	}

	public float getDimAmount() {
		return 0.5f;
	}

	public int getGravity() {
		return Gravity.BOTTOM;
	}

	protected int getAnimationStyle() {
		if (getGravity() == Gravity.BOTTOM) {
			return DialogStyles.Animation_Dialog_Bottom;
		} else if (getGravity() == Gravity.TOP) {
			return DialogStyles.Animation_Dialog_Top;
		} else {
			return 0;
		}
	}

	public int getWindowHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new AppCompatDialog(
				requireActivity(), getThemeResId()) {
			@Override
			public void onBackPressed() {
				// When canGoBack is false, the back key is swallowed and the dialog stays open.
				if (canGoBack()) super.onBackPressed();
			}
		};
		dialog.setContentView(getBinding().getRoot());
		Window window = dialog.getWindow();
		if (window != null) {
			final WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = getGravity();
			lp.width = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
			lp.height = getWindowHeight();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				lp.layoutInDisplayCutoutMode =
						WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
			window.setAttributes(lp);
			window.setDimAmount(getDimAmount());
			window.setWindowAnimations(getAnimationStyle());
		}
		return dialog;
	}


}
