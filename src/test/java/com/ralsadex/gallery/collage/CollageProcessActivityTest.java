package com.ralsadex.gallery.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.collage.puzzle.PuzzleView;
import com.tclhz.gallery.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The collage screen as the picker hands it two pictures: it lays them into a template and saves through the user's folder. */
@RunWith(RobolectricTestRunner.class)
public class CollageProcessActivityTest {

    /** The collage screen as the picker opens it for two pictures of the media store, their paths put in paths. */
    private static ActivityController<CollageProcessActivity> collageOf(ArrayList<String> paths) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.installForApp(app);
        shadowOf(app).grantPermissions(com.ralsadex.gallery.utils.PermissionUtils.getPermissions());
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            Uri uri = TestMediaStore.addImage(app, "Camera", "IMG_" + paths.size() + ".jpg", color, System.currentTimeMillis());
            try (Cursor c = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                c.moveToFirst();
                paths.add(c.getString(0));
            }
        }
        Intent process = new Intent(app, CollageProcessActivity.class).putStringArrayListExtra("photo_path", paths).putExtra("piece_size", 2);
        ActivityController<CollageProcessActivity> screen = Robolectric.buildActivity(CollageProcessActivity.class, process).setup().visible();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void twoPickedPicturesAreLaidOutAndSavedThroughTheGrantedFolder() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        ActivityController<CollageProcessActivity> screen = collageOf(paths);
        CollageProcessActivity collage = screen.get();
        // the toolbar's Save, light on the screen's black
        ArrayList<View> save = new ArrayList<>();
        collage.findViewById(R.id.toolbar).findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(Color.luminance(((TextView) save.get(0)).getCurrentTextColor()) > 0.5f);
        save.get(0).performClick();
        for (int i = 0; i < 200 && shadowOf(collage).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(paths, ((PuzzleView) collage.findViewById(R.id.puzzle_view)).getPhotoList());
        // On Android 11 and up the save writes through a folder the user grants: the system's folder
        // picker, which Robolectric doesn't have, is where the job stops here.
        Intent next = shadowOf(collage).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, next.getAction());
        screen.pause().stop().destroy();
    }

    /** A tap on the second template of the strip lays the pictures out in that template. */
    @Test
    public void tappingATemplateChangesTheLayout() throws Exception {
        ActivityController<CollageProcessActivity> screen = collageOf(new ArrayList<>());
        CollageProcessActivity collage = screen.get();
        PuzzleView puzzle = collage.findViewById(R.id.puzzle_view);
        TestMediaStore.waitFor(() -> puzzle.getPhotoList().size() == 2);
        Object before = puzzle.getPuzzleLayout();
        View template = ((GridView) collage.findViewById(R.id.puzzle_list)).getChildAt(1);
        TestMediaStore.tap(collage.getWindow(), template);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNotSame(before, puzzle.getPuzzleLayout());
        assertEquals(2, puzzle.getPhotoList().size());
        screen.pause().stop().destroy();
    }
}
