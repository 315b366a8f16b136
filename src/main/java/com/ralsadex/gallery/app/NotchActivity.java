package com.ralsadex.gallery.app;

import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import java.util.function.Supplier;
import log.Logger;
import lazy.LazyFactory;
import lazy.LazyValue;
import ui2.ImmersiveHelper;
import org.greenrobot.eventbus.EventBus;

/**
 * A base activity that lazily creates an ImmersiveHelper for cutout and full-screen control.
 * Before super.onCreate it clears fragment state from the saved bundle. After that it makes the
 * navigation bar transparent when gesture navigation is on, except for three named screens,
 * registers with EventBus, and sets the default Locale from the configuration. EventBus is
 * unregistered on destroy, and the options menu is closed on stop and on a pause that is
 * finishing.
 */
public class NotchActivity extends AppCompatActivity {

    /**
     * Created on first use, which is the clearFragmentState call in onCreate, so the helper holds
     * this activity from that point on.
     */
    private final LazyValue<ImmersiveHelper> notchHelper = LazyFactory.lazy(new Supplier<ImmersiveHelper>() {
        @Override
        public final ImmersiveHelper get() {
            return new ImmersiveHelper(NotchActivity.this);
        }
    });

    public final void applyNotchLayout() {
        notchHelper.getValue().enableCutoutMode();
    }

    public final void clearNotchLayout() {
        notchHelper.getValue().disableCutoutMode();
    }

    public final void updateNotchState(boolean fullScreen) {
        notchHelper.getValue().setFullScreen(fullScreen);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A menu key press while the activity is finishing is consumed here and goes no further.
        if (KeyEvent.KEYCODE_MENU == event.getKeyCode() && isFinishing()) {
            Log.d("NotchActivity", "dispatchKeyEvent: " + event.getKeyCode() + " on finishing, ignore.");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * instanceof by name: true when this activity is of the named class or extends it. By name, so
     * that this base of every screen does not need those screens to build.
     */
    private boolean isActivityOf(String className) {
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            if (type.getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because FragmentActivity restores fragments from the
        // saved state inside that call.
        notchHelper.getValue()
                .clearFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // A missing setting reads as 0, meaning gesture navigation is off and the navigation bar
        // is left unchanged.
        if (Settings.Global.getInt(getContentResolver(), "navigation_bar_gesture_enabled", 0) != 0) {
            if (isActivityOf("com.ralsadex.gallery.explore.norviVan.quanoVia.videoEdit.QuanoViaEditActivity")
                    || isActivityOf("com.ralsadex.gallery.view.basePreview.MediaItemViewActivity")
                    || isActivityOf("com.ralsadex.gallery.daltevel.DalteVelActivity")) { /* ignore */
            } else {
                NavigationBarHelper.makeNavigationBarTransparent(this);
            }
        }
        try {
            // The isRegistered check prevents a second registration, which EventBus rejects with
            // an exception. Other EventBus errors, such as a class with no subscriber methods, are
            // caught and only logged.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (Exception e) {
            Logger.verboseDefaultTag(e.getMessage());
        }
        // Sets the process-wide default Locale to the first configured locale each time an
        // activity of this type is created.
        Locale.setDefault(getResources().getConfiguration()
                .getLocales()
                .get(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Logger.verboseDefaultTag(e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            closeOptionsMenu();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open options menu whenever the activity stops, not only when it is finishing.
        closeOptionsMenu();
    }
}
