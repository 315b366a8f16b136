/*
 * Base activity that builds two helpers bound to this activity, an activity-result helper and an
 * immersive-display helper, only when they are first used, and guards the options menu across the
 * lifecycle. Subclasses reach the result helper through getResultHelper. onCreate touches the
 * immersive helper before the framework's own onCreate. The menu is closed on stop and destroy and
 * on a pause while finishing, and it is not opened while the activity is finishing.
 */
package com.ralsadex.gallery.base;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsadex.gallery.app.NavigationBarHelper;
import com.ralsadex.gallery.utils.ActivityResultHelper;

import java.util.function.Supplier;

import ui2.ImmersiveHelper;

import lazy.LazyFactory;
import lazy.LazyValue;

import kotlin.jvm.internal.Lambda;

public class GalleryBaseActivity extends AppCompatActivity {
  public static final Companion Companion = new Companion();
  private final LazyValue<ImmersiveHelper> immersiveHelper;
  private final LazyValue<ActivityResultHelper> resultHelper;

  /**
   * <p>结果帮助类延迟创建
   */
  public GalleryBaseActivity() {
    final class ResultHelperInitializer extends Lambda<ActivityResultHelper>
        implements Supplier<ActivityResultHelper> {
      ResultHelperInitializer() {
        super(0);
      }

      @Override
      public final ActivityResultHelper get() {
        return new ActivityResultHelper(GalleryBaseActivity.this);
      }
    }
    // The result helper is created on the first getResultHelper call and captures this activity as
    // its owner.
    resultHelper = LazyFactory.lazy(new ResultHelperInitializer());
    final class ImmersiveHelperInitializer extends Lambda<ImmersiveHelper>
        implements Supplier<ImmersiveHelper> {
      ImmersiveHelperInitializer() {
        super(0);
      }

      @Override
      public final ImmersiveHelper get() {
        return new ImmersiveHelper(GalleryBaseActivity.this);
      }
    }
    // The immersive helper is also created on first use, and onCreate forces that, so it exists
    // from then on.
    immersiveHelper = LazyFactory.lazy(new ImmersiveHelperInitializer());
  }

  public final ActivityResultHelper getResultHelper() {
    return resultHelper.getValue();
  }

  public final void disableCutoutMode() {
    immersiveHelper.getValue().disableCutoutMode();
  }

  /**
   * 判断是否在手势导航下.
   */
  public final void checkGestureNavigation() {
    // The global setting is read by name with a default of 0, so a missing setting counts as
    // gesture navigation off; any non-zero value makes the navigation bar transparent.
    if (Settings.Global.getInt(
            getContentResolver(), "navigation_bar_gesture_enabled", 0)
        != 0) {
      NavigationBarHelper.makeNavigationBarTransparent(this);
    }
  }

  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // This runs before super.onCreate, so whatever the helper does with the bundle happens before
    // the framework restores state from it; the bundle is null on a fresh start.
    immersiveHelper.getValue().clearFragmentState(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    closeOptionsMenu();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Only a pause that leads to finishing closes the menu; an ordinary pause leaves it as it is.
    if (isFinishing()) closeOptionsMenu();
  }

  @Override
  protected void onStop() {
    super.onStop();
    closeOptionsMenu();
  }

  @Override
  public void openOptionsMenu() {
    // While finishing, the request is only logged, so no menu opens on an activity that is going
    // away.
    if (isFinishing()) {
      Log.w("", "openOptionsMenu: do not open option menu when finishing");
    } else {
      super.openOptionsMenu();
    }
  }

  public static final class Companion {
    private Companion() {}
  }
}
