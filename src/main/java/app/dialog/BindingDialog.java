/*
 * Base dialog that builds its content from a view binding and then sizes, positions, dims and
 * animates its window from overridable hooks. onCreate creates the binding, installs its root,
 * lets the subclass fill it in, and only then applies window attributes, so getBinding works only
 * from onCreate onward. Touches that go down outside the window are reported through
 * onOutsideTouch before normal dialog handling.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ScreenUtils;

import app.res2.DialogStyles;

public abstract class BindingDialog<T extends ViewBinding> extends AppCompatDialog {

	/**
	 * Null until onCreate runs createBinding; getBinding throws while it is null.
	 */
	private T binding;

	protected final T getBinding() {
		if (binding == null) throw new IllegalStateException("初始化binding失败");
		return binding;
	}

	public BindingDialog(Context context) {
		this(context, DialogStyles.Theme_BaseDialog);
	}

	public BindingDialog(Context context, int theme) {
		super(context, theme);
	}

	protected boolean isCancelable() {
		return true;
	}

	protected int getGravity() {
		return Gravity.CENTER;
	}

	protected abstract void initView(T binding);


	protected abstract T createBinding();

	/**
	 * Bottom and top gravities get matching animation styles; 0 means no window animation is set.
	 */
	protected int getAnimationStyle() {
		if (getGravity() == Gravity.BOTTOM) {
			return DialogStyles.Animation_Dialog_Bottom;
		} else if (getGravity() == Gravity.TOP) {
			return DialogStyles.Animation_Dialog_Top;
		} else {
			return 0;
		}
	}

	/**
	 * Called when a touch goes down outside the dialog window.
	 */
	protected void onOutsideTouch() {

	}

	protected float getDimAmount() {
		return 0.5f;
	}

	protected int getWindowHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding must exist before setContentView and initView, because both go through
		// getBinding.
		binding = createBinding();
		setContentView(getBinding().getRoot());
		initView(getBinding());
		Window window = getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = getGravity();
		// Uses the shorter screen side, e.g. 1080 on a 1080x2340 screen in either orientation, so
		// the dialog does not widen in landscape.
		lp.width = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
		lp.height = getWindowHeight();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			lp.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		window.setAttributes(lp);
		window.setDimAmount(getDimAmount());
		if (getAnimationStyle() != 0) window.setWindowAnimations(getAnimationStyle());
		setCancelable(isCancelable());
		// Cancelling on an outside touch follows the same switch as back-key cancelling.
		setCanceledOnTouchOutside(isCancelable());
	}

	private boolean isOutsideTouch(
			Context context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		Window window = getWindow();
		View decorView = window.getDecorView();
		// Coordinates are relative to the window; with a slop of 8 and a width of 1000, x of -5
		// still counts as inside while 1009 is outside.
		return x < -slop
				|| y < -slop
				|| x > (decorView.getWidth() + slop)
				|| y > (decorView.getHeight() + slop);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down action is checked, and every event still goes on to the superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Context context = getContext();

			if (isOutsideTouch(context, event)) {
				onOutsideTouch();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}



}
