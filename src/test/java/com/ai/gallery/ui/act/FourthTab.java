package com.ai.gallery.ui.act;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import aiserver.TestServer;
import app.res2.ViewIds;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way a user reaches the AI magic screens: the main screen, its fourth tab (which logs in and
 * shows the categories), then a template or the tab's menu item (Me). Closing it closes every
 * screen it opened.
 */
final class FourthTab implements AutoCloseable {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final GalleryActivity gallery;
    private ActivityController<SyviTecMeActivity> me;

    FourthTab() throws Exception {
        TestServer.start();
        TestMediaStore.install();
        Robolectric.setupContentProvider(InitializationProvider.class);
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        ActivityController<GalleryActivity> main = Robolectric.buildActivity(GalleryActivity.class).setup();
        opened.add(main);
        gallery = main.get();
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        TestServer.await(() -> categories() != null && categories().getAdapter().getItemCount() > 0);
    }

    private RecyclerView categories() {
        return gallery.findViewById(R.id.ai_magic_layout).findViewById(ViewIds.mRecyclerView);
    }

    /** Taps the first template of the first category and opens the avatar screen that it starts. */
    SyviTecGenerateActivity template() {
        return template(0);
    }

    /** Taps a template of the first category as a finger does and opens the avatar screen that it starts. */
    SyviTecGenerateActivity template(int index) {
        categories().measure(0, 0);
        categories().layout(0, 0, 1080, 1920);
        RecyclerView templates = categories().getChildAt(0).findViewById(ViewIds.mRecyclerView);
        templates.measure(0, 0);
        templates.layout(0, 0, 1080, 600);
        View tryNow = gallery.findViewById(R.id.mFrameTryNow);
        if (tryNow != null && tryNow.isShown()) {
            // a new user passes the guide first
            TestMediaStore.tap(gallery.getWindow(), tryNow);
            ShadowLooper.idleMainLooper();
        }
        TestMediaStore.tap(gallery.getWindow(), templates.getChildAt(index));
        ShadowLooper.idleMainLooper();
        return start(SyviTecGenerateActivity.class, started -> { });
    }

    /** Opens Me from the tab's menu, then taps a view of it and opens the screen that it starts. */
    <T extends Activity> T tap(int viewId, Class<T> screen) {
        return tap(viewId, screen, started -> { });
    }

    /** As tap, handing the screen to beforeCreate once it is attached, before it is created. */
    <T extends Activity> T tap(int viewId, Class<T> screen, Consumer<T> beforeCreate) {
        me().get().findViewById(viewId).performClick();
        return start(screen, beforeCreate);
    }

    /** Me, opened from the tab's menu the first time it is asked for. */
    @SuppressWarnings("unchecked")
    ActivityController<SyviTecMeActivity> me() {
        if (me == null) {
            ((Toolbar) gallery.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ai_magic_settings, 0);
            start(SyviTecMeActivity.class, started -> { });
            me = (ActivityController<SyviTecMeActivity>) opened.get(opened.size() - 1);
        }
        return me;
    }

    private <T extends Activity> T start(Class<T> screen, Consumer<T> beforeCreate) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + ", started " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, next);
        beforeCreate.accept(controller.get());
        opened.add(controller.setup());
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
