package gallery.aimagic;

import com.ralsadex.gallery.utils.PermissionUtils;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.ai.gallery.ui.act.SyviTecGenerateActivity;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import aiserver.TestServer;
import app.res2.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's fourth tab: it logs in and shows the server's avatar categories and their templates. */
@RunWith(RobolectricTestRunner.class)
public class AiMagicFragmentTest {

    private static RecyclerView.Adapter<?> categories(GalleryActivity gallery) {
        RecyclerView list = gallery.findViewById(R.id.ai_magic_layout).findViewById(ViewIds.mRecyclerView);
        return list == null ? null : list.getAdapter();
    }

    @Test
    public void fourthTabShowsTheServersCategories() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestServer.start();
        TestMediaStore.install();
        Robolectric.setupContentProvider(InitializationProvider.class);
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        ActivityController<GalleryActivity> main = Robolectric.buildActivity(GalleryActivity.class).setup();
        try {
            showsTheCategories(app, main.get());
        } finally {
            // the data manager outlives the screen: closing it takes its listeners away for the next test
            main.pause().stop().destroy();
        }
    }

    private static void showsTheCategories(Application app, GalleryActivity gallery) throws Exception {
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(3);
        TestServer.await(() -> categories(gallery) != null && categories(gallery).getItemCount() > 0);
        RecyclerView list = gallery.findViewById(R.id.ai_magic_layout).findViewById(ViewIds.mRecyclerView);
        // the stand-in server's catalogue: three categories, the first with three templates
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView templates = list.getChildAt(0).findViewById(ViewIds.mRecyclerView);
        assertEquals(3, templates.getAdapter().getItemCount());

        // a template opens the screen that makes an avatar of it
        templates.measure(0, 0);
        templates.layout(0, 0, 1080, 600);
        templates.getChildAt(0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SyviTecGenerateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Classic", started.getStringExtra("name"));
    }
}
