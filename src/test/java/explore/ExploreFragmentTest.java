package explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.explore.moreAlbum.categoryAlbum.CategoryAlbumActivity;
import com.ralsadex.gallery.explore.moreAlbum.memoryAlbum.MemoryAlbumActivity;
import com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.PeopleAlbumActivity;
import com.ralsadex.gallery.smartalbums.search.SearchActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ui2.DummyProxyFragment;

/** The explore tab opens as the main screen's third page and hands its search entry on to search. */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    @Test
    public void exploreTabShowsItsSectionsAndOpensSearch() throws Exception {
        ExploreFragment explore = openExploreTab();
        GalleryActivity activity = (GalleryActivity) explore.getActivity();
        assertNotNull(explore.getView().findViewById(R.id.explore_relativeLayout_people_category_title));
        assertNotNull(explore.getView().findViewById(R.id.explore_relativeLayout_scene_category_title));
        assertNotNull(explore.getView().findViewById(R.id.explore_relativeLayout_memory_category_title));

        explore.getView().findViewById(R.id.explore_linearLayout_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.hasExtra("search_album_name"));
        SearchActivity searchScreen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(!searchScreen.isFinishing());
    }

    /** The people, categories and memories titles open their full screens, which start on the media. */
    @Test
    public void sectionTitlesOpenPeopleCategoriesAndMemories() throws Exception {
        ExploreFragment explore = openExploreTab();
        GalleryActivity activity = (GalleryActivity) explore.getActivity();
        int[] titles = {R.id.explore_relativeLayout_people_category_title,
                R.id.explore_relativeLayout_scene_category_title, R.id.explore_relativeLayout_memory_category_title};
        Class<?>[] screens = {PeopleAlbumActivity.class, CategoryAlbumActivity.class, MemoryAlbumActivity.class};
        for (int i = 0; i < titles.length; i++) {
            explore.getView().findViewById(titles[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(!screen.isFinishing());
        }
    }

    private static ExploreFragment openExploreTab() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            TestMediaStore.addImage(app, "Camera", "EXP_" + i + ".jpg", Color.rgb(40 * i, 90, 200), now - i * 86_400_000L);
        }
        Intent start = new Intent(app, GalleryActivity.class).putExtra("page_name", "explore");
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
        ExploreFragment explore = null;
        for (int i = 0; i < 50 && explore == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DummyProxyFragment && ((DummyProxyFragment) f).getRealFragment() instanceof ExploreFragment
                        && f.getChildFragmentManager().getFragments().size() > 0) {
                    explore = (ExploreFragment) ((DummyProxyFragment) f).getRealFragment();
                }
            }
        }
        assertNotNull(explore);
        return explore;
    }
}
