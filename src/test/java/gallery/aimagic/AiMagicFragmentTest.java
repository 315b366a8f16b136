package gallery.aimagic;

import com.ralsadex.gallery.utils.PermissionUtils;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import aiserver.TestServer;
import app.res2.BillingManager;
import app.res2.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's fourth tab: it logs in and shows the server's avatar categories and their templates; a new user gets free cards. */
@RunWith(RobolectricTestRunner.class)
public class AiMagicFragmentTest {

    private static RecyclerView.Adapter<?> categories(GalleryActivity gallery) {
        RecyclerView list = gallery.findViewById(R.id.ai_magic_layout).findViewById(ViewIds.mRecyclerView);
        return list == null ? null : list.getAdapter();
    }

    /** Opens the main screen on its fourth tab and waits until the tab has logged in and shows the categories. */
    private static ActivityController<GalleryActivity> openFourthTab(Application app) throws Exception {
        TestServer.start();
        TestMediaStore.install();
        Robolectric.setupContentProvider(InitializationProvider.class);
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        ActivityController<GalleryActivity> main = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity gallery = main.get();
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(3);
        TestServer.await(() -> categories(gallery) != null && categories(gallery).getItemCount() > 0);
        return main;
    }

    @Test
    public void fourthTabShowsTheServersCategories() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ActivityController<GalleryActivity> main = openFourthTab(app);
        try {
            showsTheCategories(main.get());
        } finally {
            // the data manager outlives the screen: closing it takes its listeners away for the next test
            main.pause().stop().destroy();
        }
    }

    /** A new user: the guide's "try now" offers the free cards, and receiving them adds the server's count. */
    @Test
    public void aNewUserReceivesFreeCardsAfterTheGuide() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // the manager outlives a test: the guide shows as it does for a new user
        BillingManager.getInstance().setShowGuide(true);
        ActivityController<GalleryActivity> main = openFourthTab(app);
        try {
            GalleryActivity gallery = main.get();
            assertEquals(null, ShadowDialog.getLatestDialog());
            gallery.findViewById(R.id.mFrameTryNow).performClick();
            ShadowDialog.getLatestDialog().findViewById(ViewIds.mTxtReceive).performClick();
            TestServer.await(() -> BillingManager.getInstance().getPaymentState().getValue().getLeftCount() == 3);
            assertEquals(3, BillingManager.getInstance().getPaymentState().getValue().getLeftCount());
            assertEquals(3, BillingManager.getInstance().getPaymentState().getValue().getAddNum().getCount());
            assertFalse(BillingManager.getInstance().getShowGuide());
        } finally {
            main.pause().stop().destroy();
        }
    }

    private static void showsTheCategories(GalleryActivity gallery) {
        RecyclerView list = gallery.findViewById(R.id.ai_magic_layout).findViewById(ViewIds.mRecyclerView);
        // the stand-in server's catalogue: three categories, the first with three templates
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView templates = list.getChildAt(0).findViewById(ViewIds.mRecyclerView);
        assertEquals(3, templates.getAdapter().getItemCount());
    }
}
