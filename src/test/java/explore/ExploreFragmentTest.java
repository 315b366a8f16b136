/*
 * Drives the explore tab end to end under Robolectric. openExploreTab writes coloured JPEGs, with
 * optional EXIF places, into the test media store, starts the main screen on the explore page, and
 * waits until DataManager has loaded exactly those pictures. Tests then run the app's background
 * steps by hand: face classifying, labelling or scene detection. Each screen is followed by
 * reading the intent it started and building that activity. DataManager, SmartDataManager and
 * MapHelper are singletons that outlive a test, so their pending tasks are cleared, and the static
 * counter opened gives every call new ids. All waits poll through idle with a bound, so a missing
 * result fails an assertion instead of hanging.
 */
package explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;

import app.maps.MapHelper;
import app.memory.db.FaceClassifyDatabase;
import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;
import app.mediastore.SmartDataManager;
import app.labeled.LabeledDetailPresenter;
import app.moments6.MomentItemSource;

import album.CyveNix;

import com.ralsadex.gallery.action.sceneaction.SceneActionActivity;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.data.database.PictureLabelDatabase;
import com.ralsadex.gallery.data.item.MediaEntity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.faceclassify.FaceClassifier;
import com.ralsadex.gallery.faces.CyveNixActivity;
import com.ralsadex.gallery.explore.LabeledPhotoDetails.LabeledDetailsActivity;
import com.ralsadex.gallery.explore.categoryMoment.CategoryMomentActivity;
import com.ralsadex.gallery.explore.categoryMoment.categoryItemPreview.CategoryItemPreviewActivity;
import com.ralsadex.gallery.explore.locationalbum.LocationAlbumActivity;
import com.ralsadex.gallery.explore.moreAlbum.categoryAlbum.CategoryAlbumActivity;
import com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.PeopleAlbumActivity;
import com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.details.PeopleAlbumDetailsActivity;
import com.ralsadex.gallery.smartalbums.search.SearchActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.MyFileProvider;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.ralsadex.scenerecognize.SceneRecognizeProvider;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ui2.DummyProxyFragment;

/** The explore tab, the main screen's third page: its sections, its search entry and its people. */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    /** The search entry carries the people found to search: typing finds the person, whose pictures open. */
    @Test
    public void searchFromTheTabFindsThePersonAndOpensTheirPictures() throws Exception {
        ExploreFragment explore = openExploreTabWithAPerson();
        explore.getView().findViewById(R.id.explore_linearLayout_search).performClick();
        // Robolectric only records the started intent; the next screen is built from it by hand.
        Intent intent = shadowOf(explore.getActivity()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Exactly one suggestion may match this partial query, and tapping it must lead to a
        // person's pictures.
        ListView results = type(search, "pers");
        assertEquals(1, results.getAdapter().getCount());

        shadowOf(results).performItemClick(0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(PeopleAlbumDetailsActivity.class.getName(), next.getComponent().getClassName());
        PeopleAlbumDetailsActivity pictures = Robolectric.buildActivity(PeopleAlbumDetailsActivity.class, next).setup().get();
        idle();
        // Only checks that the details screen did not finish itself once its data loaded.
        assertFalse(pictures.isFinishing());
    }

    /**
     * Pictures taken at one place (EXIF) make the Places category, which opens the places screen with that place; a picture of
     * the place opens in the viewer.
     */
    @Test
    public void picturesWithAPlaceShowThePlacesCategoryThatOpensThePlaces() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // One patch and one place, so count is max(3, 1) = 3, and every picture gets places[i %
        // 1], the same coordinates.
        ExploreFragment explore = openExploreTab(new int[]{Color.rgb(40, 90, 200)}, new double[]{48.8606, 2.3376});
        RecyclerView categories = explore.getView().findViewById(R.id.explore_scene_categories_recyclerView);
        // The category list fills in the background; the loop waits until there is an adapter and
        // position 0 has a bound holder.
        for (int i = 0; i < 200 && (categories.getAdapter() == null || categories.findViewHolderForAdapterPosition(0) == null); i++) {
            idle();
        }
        // One category tile per smart album.
        assertEquals(SmartDataManager.getInstance().getSmartAlbumList().size(), categories.getAdapter().getItemCount());
        View places = categories.findViewHolderForAdapterPosition(0).itemView;
        // The places category must be the first tile.
        assertEquals(app.getString(R.string.smart_albums_label_place), ((TextView) places.findViewById(R.id.album_item_name)).getText().toString());

        places.findViewById(R.id.album_item_cover).performClick();
        Intent next = shadowOf(explore.getActivity()).getNextStartedActivity();
        assertEquals(LocationAlbumActivity.class.getName(), next.getComponent().getClassName());
        LocationAlbumActivity screen = Robolectric.buildActivity(LocationAlbumActivity.class, next).setup().get();
        idle();
        assertFalse(screen.isFinishing());
        album.Album place = DataManager.getInstance().getLocationClusters().get(0);
        assertEquals("Paris", place.getName());
        // The three pictures share one coordinate, so a single cluster holds all 3.
        assertEquals(3, place.getItems().size());

        // The place opens with its pictures.
        RecyclerView list = screen.findViewById(R.id.fragment_location_recycler_view);
        for (int i = 0; i < 200 && list.findViewHolderForAdapterPosition(0) == null; i++) {
            idle();
        }
        CategoryMomentActivity pictures = openThreePictures(screen, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_item_cover));

        // A picture of the place (under its day's heading) opens in the viewer with that picture, among the place's three.
        RecyclerView grid = pictures.findViewById(R.id.explore_categories_moments_moments_recyclerView);
        // The pictures are dated a day apart (now - i * 86_400_000 ms), so each sits on its own
        // day in the grid.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        next = shadowOf(pictures).getNextStartedActivity();
        assertEquals(CategoryItemPreviewActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CategoryItemPreviewActivity> viewer = Robolectric.buildActivity(CategoryItemPreviewActivity.class, next).setup();
        idle();
        // The viewer's private fields are read by reflection: its list must hold the place's three
        // pictures, and its current item must be the id the intent carried. The default of -1
        // would not match any picture id, so a missing extra fails.
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(viewer.get(), "mediaItems")).size());
        assertEquals(next.getIntExtra("media_item_id", -1), ((MediaItem) ReflectionHelpers.getField(viewer.get(), "currentItem")).getId());
        viewer.pause().stop().destroy();
    }

    /** A tap on a cover of screen opens the pictures' screen, which shows three pictures. */
    private static CategoryMomentActivity openThreePictures(android.app.Activity screen, View cover) throws InterruptedException {
        // Shared by the category and place screens: the cover click must start
        // CategoryMomentActivity, whose first fragment's data source is read by reflection and
        // must hold three pictures.
        cover.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoryMomentActivity.class.getName(), next.getComponent().getClassName());
        CategoryMomentActivity pictures = Robolectric.buildActivity(CategoryMomentActivity.class, next).setup().get();
        idle();
        Fragment grid = pictures.getSupportFragmentManager().getFragments().get(0);
        assertEquals(3, ((MomentItemSource) ReflectionHelpers.getField(grid, "dataSource")).getItems().size());
        return pictures;
    }

    /** Pictures that scene detection finds mostly sky make the Landscape category, which opens them from the categories screen. */
    @Test
    public void scenePicturesShowInTheirCategoryScreen() throws Exception {
        ExploreFragment explore = openExploreTab(new int[]{Color.rgb(60, 170, 70)});
        // What ExploreDataDetectWork does last, in the background: scene detection over the camera pictures.
        HashMap<Integer, String> paths = new HashMap<>();
        for (MediaItem item : DataManager.getInstance().getPhotoFolderItems()) {
            paths.put(item.getId(), item.getFilePath());
        }
        // The provider is set up under this authority before detection is started on it.
        SceneRecognizeProvider provider = Robolectric.setupContentProvider(SceneRecognizeProvider.class, "com.ralsadex.scenerecognize.beta");
        // The latch is released only after onComplete has refreshed the scene data, so the await
        // below sees the refreshed data.
        CountDownLatch detected = new CountDownLatch(1);
        provider.startDetection(paths, null, new SceneRecognizeProvider.DetectListener() {
            @Override
            public void onComplete() {
                SmartDataManager.getInstance().refreshSceneData();
                detected.countDown();
            }

            @Override
            public void onProgress() {
            }
        });
        // await returns false after 20 seconds without completion, which fails the test.
        assertTrue(detected.await(20, TimeUnit.SECONDS));
        // The smart albums are rebuilt asynchronously after the refresh; this waits until at least
        // one exists.
        for (int i = 0; i < 200 && SmartDataManager.getInstance().getSmartAlbumList().isEmpty(); i++) {
            idle();
        }

        explore.getView().findViewById(R.id.explore_relativeLayout_scene_category_title).performClick();
        Intent next = shadowOf(explore.getActivity()).getNextStartedActivity();
        assertEquals(CategoryAlbumActivity.class.getName(), next.getComponent().getClassName());
        CategoryAlbumActivity screen = Robolectric.buildActivity(CategoryAlbumActivity.class, next).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.explore_categories_set_recyclerView);
        // Detection over the three same-coloured pictures must give exactly one category.
        assertEquals(1, list.getAdapter().getItemCount());
        View landscape = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(screen.getString(R.string.smart_albums_label_landscape), ((TextView) landscape.findViewById(R.id.album_item_name)).getText().toString());
        CategoryMomentActivity pictures = openThreePictures(screen, landscape.findViewById(R.id.album_item_cover));
        // A positive height shows the grid was actually laid out, not only created.
        assertTrue(pictures.findViewById(R.id.explore_categories_moments_moments_recyclerView).getHeight() > 0);
    }

    /** Pictures are grouped by the place they were taken at: two places make two places, a picture without one none. */
    @Test
    public void picturesAreGroupedByTheirPlace() throws Exception {
        // Three places cycle over the three pictures: picture 0 gets the first pair, picture 1 the
        // second, and picture 2 gets null, so no EXIF location is written for it.
        openExploreTab(new int[]{Color.rgb(40, 90, 200)}, new double[]{38.7139, -9.1394}, new double[]{59.9127, 10.7461}, null);
        for (int i = 0; i < 200 && DataManager.getInstance().getLocationClusters().size() < 2; i++) {
            idle();
        }
        List<album.Album> places = DataManager.getInstance().getLocationClusters();
        // Two clusters of one picture each; the picture without a location is in neither.
        assertEquals(2, places.size());
        for (album.Album place : places) {
            assertEquals(1, place.getItems().size());
            assertTrue(place.getName().equals("Lisbon") || place.getName().equals("Oslo"));
        }
        // The two clusters must carry different names.
        assertFalse(places.get(0).getName().equals(places.get(1).getName()));
    }

    /**
     * The face albums screen (which nothing in the app opens) merges two selected people into one through the
     * action screen, and hides a person.
     */
    @Test
    public void twoPeopleMergedBecomeOneAndAPersonHiddenIsHidden() throws Exception {
        int face = Color.rgb(230, 170, 110);
        int other = Color.rgb(240, 110, 50);
        // Four patches give max(3, 4) = 4 pictures: two of the first face, then two of the other,
        // and these are expected to group into 2 people.
        openExploreTabWithPeople(2, face, face, other, other);
        // Named people: the one merged into keeps its name.
        for (CyveNix named : SmartDataManager.getInstance().getCyveNixList()) {
            // Each name embeds the person's id, so after the merge the survivor's name can be
            // checked against its own id.
            SmartDataManager.getInstance().renameCyveNix("Ana" + named.getId(), named.getId());
        }
        for (CyveNix named : SmartDataManager.getInstance().getCyveNixList()) {
            // Renaming reaches the face store asynchronously; each person is polled until the
            // stored name matches.
            for (int i = 0; i < 200 && !named.getName().equals(storedName(named.getId())); i++) {
                idle();
            }
        }
        // Built with no intent, as no screen in the app starts it.
        CyveNixActivity faces = Robolectric.buildActivity(CyveNixActivity.class).setup().get();
        idle();
        RecyclerView grid = faces.findViewById(R.id.fragment_album_recyclerview);
        // The long click starts selection with the first person; the plain click then adds the
        // second.
        grid.getChildAt(0).findViewById(R.id.album_item_cover).performLongClick();
        grid.getChildAt(1).findViewById(R.id.album_item_cover).performClick();
        faces.findViewById(R.id.face_album_items_merge).performClick();
        Intent merge = shadowOf(faces).getNextStartedActivity();
        assertEquals(SceneActionActivity.class.getName(), merge.getComponent().getClassName());
        Robolectric.buildActivity(SceneActionActivity.class, merge).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<CyveNix> people = SmartDataManager.getInstance().getCyveNixList();
        // The same list object is polled, so the loop only ends early if that list is updated in
        // place.
        for (int i = 0; i < 200 && people.size() != 1; i++) {
            idle();
        }
        assertEquals(1, people.size());
        // 4 = all pictures of both faces now belong to the one person.
        assertEquals(4, people.get(0).getItems().size());
        // The survivor's name still embeds its own id, so the kept name is the survivor's.
        assertEquals("Ana" + people.get(0).getId(), people.get(0).getName());

        int person = people.get(0).getId();
        CyveNixActivity again = Robolectric.buildActivity(CyveNixActivity.class).setup().get();
        idle();
        ((RecyclerView) again.findViewById(R.id.fragment_album_recyclerview)).getChildAt(0)
                .findViewById(R.id.album_item_cover).performLongClick();
        again.findViewById(R.id.face_album_items_hide).performClick();
        // The hide action is carried out by the action screen with no dialog confirmed here.
        Robolectric.buildActivity(SceneActionActivity.class, shadowOf(again).getNextStartedActivity()).setup();
        // The person is looked up again on every round, so the hidden flag is read from current
        // data.
        for (int i = 0; i < 200 && !SmartDataManager.getInstance().getCyveNix(person).isHidden(); i++) {
            idle();
        }
        assertTrue(SmartDataManager.getInstance().getCyveNix(person).isHidden());
    }

    /**
     * The same face in three pictures becomes one person in the section, whose title opens the people screen;
     * the person's pictures open from there, and the name above them renames the person, shown there and kept
     * in the face store.
     */
    @Test
    public void facesInThePicturesShowAsAPersonWhosePicturesOpenAndWhoseNameRenamesThem() throws Exception {
        ExploreFragment explore = openExploreTabWithAPerson();
        RecyclerView section = explore.getView().findViewById(R.id.explore_people_recyclerView);
        assertEquals(View.VISIBLE, section.getVisibility());
        // One tile in the section per person found.
        assertEquals(SmartDataManager.getInstance().getCyveNixList().size(), section.getAdapter().getItemCount());
        explore.getView().findViewById(R.id.explore_relativeLayout_people_category_title).performClick();
        PeopleAlbumActivity people = Robolectric.buildActivity(PeopleAlbumActivity.class,
                shadowOf(explore.getActivity()).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = people.findViewById(R.id.explore_people_set_recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.people_item_image).performClick();
        Intent next = shadowOf(people).getNextStartedActivity();
        assertEquals(PeopleAlbumDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The person's id from the intent; the default 0 is used only when the extra is absent.
        int person = next.getIntExtra("album_set_detail_id_key", 0);
        PeopleAlbumDetailsActivity details = Robolectric.buildActivity(PeopleAlbumDetailsActivity.class, next).setup().get();
        // The details views appear after loading, so the loop waits for the count view to exist.
        for (int i = 0; i < 200 && details.findViewById(R.id.face_item_count) == null; i++) {
            idle();
        }
        // The person's three pictures.
        assertEquals("3", ((TextView) details.findViewById(R.id.face_item_count)).getText().toString());

        details.findViewById(R.id.face_item_name).performClick();
        Intent rename = shadowOf(details).getNextStartedActivity();
        assertEquals(SceneActionActivity.class.getName(), rename.getComponent().getClassName());
        SceneActionActivity renaming = Robolectric.buildActivity(SceneActionActivity.class, rename).setup().get();
        // The action screen shows the rename dialog; the name is typed into it and confirmed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_album_name)).setText("Anna");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The in-memory person has the new name as soon as the dialog is confirmed.
        assertEquals("Anna", SmartDataManager.getInstance().getCyveNix(person).getName());
        // Robolectric does not return results between built activities, so the renaming screen's
        // code and intent are handed to the details screen by hand.
        shadowOf(details).receiveResult(rename, shadowOf(renaming).getResultCode(), shadowOf(renaming).getResultIntent());
        idle();
        assertEquals("Anna", ((TextView) details.findViewById(R.id.face_item_name)).getText().toString());
        // The face store is written after the in-memory rename, so it is polled until it holds the
        // name.
        for (int i = 0; i < 200 && !"Anna".equals(storedName(person)); i++) {
            idle();
        }
        assertEquals("Anna", storedName(person));
    }

    /** The people screen in landscape shows eight columns; split screen entered there shows four, as in split screen from the start. */
    @Test
    public void peopleInLandscapeEnteringSplitScreenShowFourColumns() throws Exception {
        ExploreFragment explore = openExploreTabWithAPerson();
        explore.getView().findViewById(R.id.explore_relativeLayout_people_category_title).performClick();
        // Set before the screen is built, so that it is created with a landscape configuration.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<PeopleAlbumActivity> screen = Robolectric.buildActivity(PeopleAlbumActivity.class,
                shadowOf(explore.getActivity()).getNextStartedActivity()).setup();
        PeopleAlbumActivity people = screen.get();
        RecyclerView list = people.findViewById(R.id.explore_people_set_recyclerView);
        assertEquals(8, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The shadow flag and the callback are both needed: the flag makes the activity report
        // multi-window mode, and the callback is called directly because nothing else calls it
        // here.
        shadowOf(people).setInMultiWindowMode(true);
        people.onMultiWindowModeChanged(true, people.getResources().getConfiguration());
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Moves the screen through pause, stop and destroy at the end of the test.
        screen.pause().stop().destroy();
    }

    /** The detection that the main screen queues finds the people, who show on the tab without a restart. */
    @Test
    public void peopleFoundByTheQueuedDetectionShowOnTheTab() throws Exception {
        // Unlike openExploreTabWithPeople, no face classifying is run here; the person must come
        // only from the work the main screen queued.
        ExploreFragment explore = openExploreTab(new int[]{Color.rgb(210, 150, 120)});
        RecyclerView section = explore.getView().findViewById(R.id.explore_people_recyclerView);
        // Bounded by 60 seconds of wall time instead of a round count, as the queued detection
        // runs in the background.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && (section.getAdapter() == null || section.getAdapter().getItemCount() == 0)) {
            idle();
        }
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals(1, section.getAdapter().getItemCount());
    }

    /** The name the face store keeps for the person's faces. */
    private static String storedName(int person) {
        // The cursor closes with the block. Every row is scanned, so the last row for this person
        // wins; null means the person has no stored faces.
        try (Cursor faces = FaceClassifyDatabase.getInstance().queryAll()) {
            String name = null;
            while (faces.moveToNext()) {
                if (faces.getInt(faces.getColumnIndexOrThrow("classify_id")) == person) {
                    name = faces.getString(faces.getColumnIndexOrThrow("face_name"));
                }
            }
            return name;
        }
    }

    /** Pictures that the labeller finds to be sky are found by searching the label, which opens them. */
    @Test
    public void searchFindsPicturesByTheirLabel() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ExploreFragment explore = openExploreTab(new int[]{Color.rgb(40, 90, 200)});
        // What ExploreDataDetectWork does second, in the background: new pictures into the label store, each labelled.
        Robolectric.buildContentProvider(MyFileProvider.class).create(app.getPackageManager()
                .resolveContentProvider("com.tclhz.gallery.fileProvider", PackageManager.GET_META_DATA));
        for (MediaItem item : DataManager.getInstance().getPhotoFolderItems()) {
            // One label-store entry per camera picture, with its id and file path as the name;
            // each is inserted and then labelled.
            MediaEntity picture = new MediaEntity();
            picture.id = item.getId();
            picture.name = item.getFilePath();
            PictureLabelDatabase.getInstance(app).pictureDao().insertAll(Collections.singletonList(picture));
            LabelDetector.instance.detectLabels(app, picture);
        }
        idle();
        explore.getView().findViewById(R.id.explore_linearLayout_search).performClick();
        Intent open = shadowOf(explore.getActivity()).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        // The query is upper case, while the history below shows Sky, so the label must match
        // whatever the case.
        ListView results = type(search, "SKY");
        assertEquals(1, results.getAdapter().getCount());

        shadowOf(results).performItemClick(0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(LabeledDetailsActivity.class.getName(), next.getComponent().getClassName());
        LabeledDetailsActivity pictures = Robolectric.buildActivity(LabeledDetailsActivity.class, next).setup().get();
        idle();
        Fragment grid = pictures.getSupportFragmentManager().getFragments().get(0);
        // The labelled screen's presenter, read by reflection, must hold all three pictures.
        assertEquals(3, ((LabeledDetailPresenter) ReflectionHelpers.getField(grid, "presenter")).getLabeledMediaItems().size());
        // The search is kept: the next search screen offers it again.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        assertEquals("Sky", ((TextView) ((ViewGroup) again.findViewById(R.id.search_history_tag_view)).getChildAt(0)).getText().toString());
    }

    /** Pictures taken at one place are found by searching the place's name, which opens them. */
    @Test
    public void searchFindsPicturesByTheirPlace() throws Exception {
        ExploreFragment explore = openExploreTab(new int[]{Color.rgb(40, 90, 200)}, new double[]{48.8606, 2.3376});
        for (int i = 0; i < 200 && SmartDataManager.getInstance().getSmartAlbumList().isEmpty(); i++) {
            idle();
        }
        explore.getView().findViewById(R.id.explore_linearLayout_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(explore.getActivity()).getNextStartedActivity()).setup().get();
        ListView results = type(search, "pari");
        assertEquals(1, results.getAdapter().getCount());

        shadowOf(results).performItemClick(0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(CategoryMomentActivity.class.getName(), next.getComponent().getClassName());
        CategoryMomentActivity pictures = Robolectric.buildActivity(CategoryMomentActivity.class, next).setup().get();
        idle();
        Fragment grid = pictures.getSupportFragmentManager().getFragments().get(0);
        assertEquals(3, ((MomentItemSource) ReflectionHelpers.getField(grid, "dataSource")).getItems().size());
    }

    /** Types the query into the search screen once its names are loaded; the list of what matches. */
    private static ListView type(SearchActivity search, String query) throws InterruptedException {
        // The text is set again on each round after idling, because the names may load after the
        // first setText. The list is returned even if it never shows, and the callers' assertions
        // then fail.
        ListView results = search.findViewById(R.id.activity_search_list_search);
        for (int i = 0; i < 200 && results.getVisibility() != View.VISIBLE; i++) {
            idle();
            ((EditText) search.findViewById(R.id.activity_search_editText_search)).setText(query);
        }
        return results;
    }

    /** The tab over three pictures of one face, once the face work has grouped them into a person. */
    private static ExploreFragment openExploreTabWithAPerson() throws Exception {
        // One colour gives three pictures, max(3, 1) = 3, all of one face, expected to form one
        // person.
        return openExploreTabWithPeople(1, Color.rgb(210, 150, 120));
    }

    /** The tab over three pictures of the faces in turn, once the face work has grouped them into that many people. */
    private static ExploreFragment openExploreTabWithPeople(int people, int... faces) throws Exception {
        ExploreFragment explore = openExploreTab(faces);
        // What ExploreDataDetectWork does first, in the background, once the media are loaded.
        List<MediaItem> pictures = DataManager.getInstance().getPhotoFolderItems();
        // Classifies every camera picture; the face data is refreshed afterwards so that
        // SmartDataManager reads the result.
        new FaceClassifier(ApplicationProvider.getApplicationContext(), pictures).classify();
        SmartDataManager.getInstance().refreshFaceData();
        for (int i = 0; i < 50; i++) {
            idle();
            List<CyveNix> found = SmartDataManager.getInstance().getCyveNixList();
            // Done when the number of people is as expected and their item counts add up to the
            // number of pictures; for example, 2 people holding 2 + 2 of 4 pictures.
            if (found.size() == people && found.stream().mapToInt(person -> person.getItems().size()).sum() == pictures.size()) {
                return explore;
            }
        }
        // Reached after 50 rounds without that grouping.
        throw new AssertionError("no " + people + " people of " + pictures.size() + " pictures");
    }

    /**
     * Counts openExploreTab calls in this process; each call takes the id block 100 * opened. For
     * example, the third call uses ids 300, 301 and 302.
     */
    private static int opened;

    private static void idle() throws InterruptedException {
        // The sleep gives background threads time to work; the main looper then runs what is due
        // within 500 ms of simulated time.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Three camera pictures (or one a patch), each a patch of colour (patches in turn) on a dark ground, taken at the latitude and
     * longitude of places (in turn; none where null), then the main screen on its explore page.
     */
    private static ExploreFragment openExploreTab(int[] patches, double[]... places) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // All the permissions the app asks for are granted up front, so no permission screen comes
        // between the test and the tab.
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        TestMediaStore.install();
        // Sets up androidx.startup's provider, which runs the app's startup initializers.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // A new process has no load that an earlier test left unfinished (its result went to that test's
        // looper), nor the geocoder that the app made then: the app keeps them for the process.
        ReflectionHelpers.setStaticField(MapHelper.class, "helper", null);
        ReflectionHelpers.setField(DataManager.getInstance(), "locationTask", null);
        for (String task : new String[]{"face", "scene"}) {
            ReflectionHelpers.setField(SmartDataManager.getInstance(), task + "Task", null);
            // Both the face and scene tasks are cleared, and their states set to 1, the same for
            // each.
            ReflectionHelpers.setField(SmartDataManager.getInstance(), task + "State", 1);
        }
        long now = System.currentTimeMillis();
        int base = 100 * ++opened;
        // At least three pictures, with patches used in turn: one patch gives 3 pictures, four
        // patches give 4.
        int count = Math.max(3, patches.length);
        for (int i = 0; i < count; i++) {
            int patch = patches[i % patches.length];
            // A 160 x 160 picture on a dark ground with an 80 x 80 square of the patch, x and y
            // from 40 to 119.
            Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(40, 60, 90));
            for (int y = 40; y < 120; y++) {
                for (int x = 40; x < 120; x++) {
                    picture.setPixel(x, y, patch);
                }
            }
            // Picture i is i days older than now, at 86_400_000 ms per day.
            Uri row = TestMediaStore.addImage(app, "Camera", "EXP_" + i + ".jpg", patch, now - i * 86_400_000L);
            // Ids never used before in this process, whose data the app caches by id: new pictures.
            ContentValues id = new ContentValues();
            // Replaces the row's id with base + i, inside this call's block.
            id.put(MediaStore.MediaColumns._ID, base + i);
            app.getContentResolver().update(row, id, null, null);
            // The JPEG, at quality 95, is written to the DCIM Camera path under the same name as
            // the row.
            File file = new File(MediaPathUtils.getDcimPath(), "Camera/EXP_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // Places cycle like patches; with no places, or a null entry, no location is written.
            double[] place = places.length == 0 ? null : places[i % places.length];
            if (place != null) {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                // saveAttributes writes the coordinates into the file just saved.
                exif.setLatLong(place[0], place[1]);
                exif.saveAttributes();
            }
        }
        // The page_name extra opens the main screen on its explore page.
        Intent start = new Intent(app, GalleryActivity.class).putExtra("page_name", "explore");
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
        for (int i = 0; i < 50; i++) {
            idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The tab is returned only once the explore fragment sits behind its proxy, the
                // data state is 5, the camera pictures are exactly this call's, and the fragment
                // has a view.
                if (f instanceof DummyProxyFragment && ((DummyProxyFragment) f).getRealFragment() instanceof ExploreFragment
                        && DataManager.getInstance().getDataState() == 5 && loaded(base, count)) {
                    ExploreFragment explore = (ExploreFragment) ((DummyProxyFragment) f).getRealFragment();
                    if (explore.getView() != null) {
                        return explore;
                    }
                }
            }
        }
        // Reached after 50 rounds of idle without all of those.
        throw new AssertionError("no explore tab");
    }

    /** Whether the app's camera pictures are the count that the test made, ids from base on. */
    private static boolean loaded(int base, int count) {
        List<MediaItem> items = DataManager.getInstance().getPhotoFolderItems();
        // Checks the size and that every id lies in the block. For example, with base 200, id 203
        // gives 203 / 100 * 100 = 200 and matches, while an id of 103 left by an earlier call
        // gives 100 and does not.
        return items.size() == count && items.stream().allMatch(item -> item.getId() / 100 * 100 == base);
    }
}
