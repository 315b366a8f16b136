package app.midera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.midera.MideRaActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import album.AlbumsTab;
import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;

/** Another app's pick request: the launcher hands it to the album picker, which lists the albums holding pictures. */
@RunWith(RobolectricTestRunner.class)
public class MideRaFragmentTest extends AlbumsTab {

    @Test
    public void aPickRequestOpensTheAlbumsToPickFrom() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "a.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Beach", "b.jpg", Color.BLUE, now - 1000);
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        ShadowEnvironment.setExternalStorageDirectory(new File(MediaPathUtils.getDcimPath()).getParentFile().toPath());
        Robolectric.setupContentProvider(InitializationProvider.class);
        DataManager.getInstance().refreshData();

        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*").setClass(app, PermissionActivity.class);
        ActivityController<PermissionActivity> launcher = Robolectric.buildActivity(PermissionActivity.class, pick).setup();
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            idle(1);
            started = shadowOf(launcher.get()).getNextStartedActivityForResult();
        }
        assertEquals(MideRaActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        Activity picker = follow(started.intent);
        for (int i = 0; i < 200 && !tiles(picker.getWindow().getDecorView()).keySet().containsAll(java.util.List.of("Camera", "Beach")); i++) {
            idle(1);
        }
        assertTrue(tiles(picker.getWindow().getDecorView()).keySet().toString(),
                tiles(picker.getWindow().getDecorView()).keySet().containsAll(java.util.List.of("Camera", "Beach")));
        launcher.destroy();
    }
}
