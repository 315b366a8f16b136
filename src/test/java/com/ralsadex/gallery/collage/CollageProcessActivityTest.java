package com.ralsadex.gallery.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toolbar;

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

    @Test
    public void twoPickedPicturesAreLaidOutAndSavedThroughTheGrantedFolder() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.installForApp(app);
        shadowOf(app).grantPermissions(com.ralsadex.gallery.utils.PermissionUtils.getPermissions());
        ArrayList<String> paths = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            Uri uri = TestMediaStore.addImage(app, "Camera", "IMG_" + paths.size() + ".jpg", color, System.currentTimeMillis());
            try (Cursor c = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                c.moveToFirst();
                paths.add(c.getString(0));
            }
        }
        Intent process = new Intent(app, CollageProcessActivity.class).putStringArrayListExtra("photo_path", paths).putExtra("piece_size", 2);
        ActivityController<CollageProcessActivity> screen = Robolectric.buildActivity(CollageProcessActivity.class, process).setup().visible();
        CollageProcessActivity collage = screen.get();
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = collage.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_save, 0));
        for (int i = 0; i < 100 && shadowOf(collage).peekNextStartedActivity() == null; i++) {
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
}
