package com.ai.gallery.ui.act;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.tclhz.gallery.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import aiserver.TestServer;
import app.res2.ViewIds;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way a user reaches Me: the main screen, its fourth tab (which logs in and shows the
 * categories), then the tab's menu item. Closing it closes every screen it opened.
 */
final class FourthTab implements AutoCloseable {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    final SyviTecMeActivity me;

    FourthTab() throws Exception {
        TestServer.start();
        TestMediaStore.install();
        Robolectric.setupContentProvider(InitializationProvider.class);
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        ActivityController<GalleryActivity> main = Robolectric.buildActivity(GalleryActivity.class).setup();
        opened.add(main);
        GalleryActivity gallery = main.get();
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(3);
        TestServer.await(() -> {
            RecyclerView list = gallery.findViewById(R.id.ai_magic_layout).findViewById(ViewIds.mRecyclerView);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        ((Toolbar) gallery.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ai_magic_settings, 0);
        me = start(SyviTecMeActivity.class);
    }

    /** Taps a view of Me and opens the screen that it starts. */
    <T extends Activity> T tap(int viewId, Class<T> screen) {
        me.findViewById(viewId).performClick();
        return start(screen);
    }

    private <T extends Activity> T start(Class<T> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + ", started " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        opened.add(controller);
        return controller.get();
    }

    @Override
    public void close() {
        // the data manager outlives the screens: closing them takes their listeners away for the next test
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }
}
