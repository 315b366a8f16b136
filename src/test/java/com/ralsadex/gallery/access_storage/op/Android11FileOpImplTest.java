/*
 * Tests that the "/AccessStorage/FileOp" route resolves to Android11FileOpImpl and that its copy
 * and move behave as expected. Each test initializes RouterHelper with the application, builds the
 * FileOp from the route and calls init with a set-up FragmentActivity before any file call;
 * tearDown resets the router afterwards. The copy test writes five bytes to the cache and copies
 * them under external storage. The move test puts in a media store that refuses deletes, grants
 * document access to a folder under DCIM, and expects the move to fail and leave the folder empty.
 */
package com.ralsadex.gallery.access_storage.op;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import app.fileop.FileOp;
import app.media.files.MediaPathUtils;
import app.mediastore.DataManagerTest;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.start.TestStorageDocuments;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import router.RouterHelper;

/** The file-operation route hands out the Android 11+ component, which copies into a folder the app may write. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Android11FileOpImplTest {

    @After
    public void tearDown() {
        // The router is reset after each test, so the next test's init starts from fresh state.
        RouterHelper.reset();
    }

    @Test
    public void fileOpRouteCopiesAFileIntoItsFolder() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        RouterHelper.init(app);
        FileOp fileOp = RouterHelper.getInstance().build(FileOp.class, "/AccessStorage/FileOp").get();
        assertTrue(fileOp instanceof Android11FileOpImpl);
        // setup() takes the activity through create, start and resume, so init receives a live
        // activity.
        fileOp.init(Robolectric.buildActivity(FragmentActivity.class).setup().get(), null);

        byte[] bytes = {1, 2, 3, 4, 5};
        File source = new File(app.getCacheDir(), "IMG_1.jpg");
        Files.write(source.toPath(), bytes);
        // The test does not create Pictures/Edited, so reading dest back shows that the copy
        // produced the file at that path.
        File dest = new File(Environment.getExternalStorageDirectory(), "Pictures/Edited/IMG_1_copy.jpg");

        assertTrue(fileOp.copyFile(source.getPath(), dest.getPath(), "image/jpeg"));
        assertArrayEquals(bytes, Files.readAllBytes(dest.toPath()));
    }

    /** A move whose source the media store won't delete (another app's photo) fails and leaves no copy. */
    @Test
    public void aMoveThatCannotDeleteItsSourceFailsWithoutACopy() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        RouterHelper.init(app);
        TestMediaStore.installForApp(app);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // This provider is registered under the media store's authority after installForApp; the
        // test relies on deletes reaching this refusing provider.
        Robolectric.buildContentProvider(DataManagerTest.RefusingMediaStore.class).create(info);
        Uri photo = TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, 1000L);
        File folder = new File(MediaPathUtils.getDcimPath(), "RefusedMove");
        assertTrue(folder.mkdirs());
        // External storage is set to two levels above the folder, the parent of the directory that
        // getDcimPath returns, so the folder lies inside storage.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        // Document access is granted so that a failure can come only from the refused delete and
        // not from being unable to write the folder.
        TestStorageDocuments.grant(app, folder);
        FileOp fileOp = RouterHelper.getInstance().build(FileOp.class, "/AccessStorage/FileOp").get();
        fileOp.init(Robolectric.buildActivity(FragmentActivity.class).setup().get(), null);

        assertFalse(fileOp.moveMediaToFolder(photo, folder.getPath()));
        // An empty array means the failed move left no copy behind; list() returning null would
        // also fail this check.
        assertArrayEquals(new String[0], folder.list());
    }
}
