/*
 * Checks how ExternalPreviewActivity handles a view intent from another app. A picture held in the
 * media store opens in its album's pager at its own position. A loose file opens as a single page,
 * and a video is handed on to MovieActivity. A picture served by another app's provider is shown
 * at its full size. Each test first writes its data. It then calls open(), which checks that the
 * system resolves the intent to this activity, reloads DataManager, starts the activity and
 * settles. open() depends on device() having run first.
 */
package com.ralsadex.gallery.view.externalPreview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.mediastore.DataManager;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.ralsadex.gallery.view.video.MovieActivity;
import com.tclhz.gallery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Another app's "view" of a picture or a video, as the system hands it to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ExternalPreviewActivityTest {
    /**
     * The Robolectric application context, used to write files, resolve intents and grant
     * permissions.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Runs before each test: the fake media store must be installed before a test adds to it, and
     * the androidx startup provider and permissions must be in place before open() starts any
     * activity.
     */
    @Before
    public void device() throws Exception {
        TestMediaStore.install();
        Robolectric.setupContentProvider(InitializationProvider.class);
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
    }

    /** The activity that the system picks for the intent, started on it once the gallery's data is loaded. */
    private ExternalPreviewActivity open(Intent view) throws Exception {
        // Resolving the intent proves the manifest's filter matches this data and type. If nothing
        // resolves, target is null and the test fails at the next line.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(ExternalPreviewActivity.class.getName(), target.activityInfo.name);
        // DataManager is a process-wide singleton, so it is reloaded from the store this test just
        // filled; settle() then lets that load finish before the activity reads it.
        DataManager.getInstance().refreshData();
        InternalPreviewActivityTest.settle();
        ExternalPreviewActivity preview = Robolectric.buildActivity(ExternalPreviewActivity.class, view).setup().get();
        // A second settle() lets the activity's own page loading and layout run before the caller
        // inspects its views.
        InternalPreviewActivityTest.settle();
        return preview;
    }

    private static String title(ExternalPreviewActivity preview) {
        return ((TextView) preview.findViewById(R.id.preview_action_bar_title)).getText().toString();
    }

    /**
     * The adapter is read without a null check, so this relies on open() having settled the
     * activity first.
     */
    private static int pages(ExternalPreviewActivity preview) {
        return ((ViewPager) preview.findViewById(R.id.media_item_view_pager)).getAdapter().getCount();
    }

    /** A picture of the device's media store shows among its album's, at its place. */
    @Test
    public void storedPictureShowsInItsAlbum() throws Exception {
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Download", "first.jpg", Color.RED, now);
        Uri photo = TestMediaStore.addImage(app, "Download", "second.jpg", Color.BLUE, now - 60_000L);
        TestMediaStore.addImage(app, "Camera", "IMG_0.jpg", Color.GREEN, now - 120_000L);
        ExternalPreviewActivity preview = open(new Intent(Intent.ACTION_VIEW).setDataAndType(photo, "image/jpeg"));
        // Only the two Download pictures form the album, so there are 2 pages. The Camera picture
        // is not among them.
        assertEquals(2, pages(preview));
        // first.jpg (at now) is newer than second.jpg (at now - 60 s), so the opened picture sits
        // at index 1.
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.media_item_view_pager)).getCurrentItem());
        // The title is the display name without its extension: "second.jpg" shows as "second".
        assertEquals("second", title(preview));
        preview.findViewById(R.id.media_item_view_action_details).performClick();
        assertEquals(photo, shadowOf(preview).getNextStartedActivity().getData());
    }

    /** A file that the media store doesn't hold shows alone; a video of that kind goes to the player. */
    @Test
    public void fileOutsideTheStoreShowsAloneAndAVideoPlays() throws Exception {
        File picture = new File(app.getCacheDir(), "sent.png");
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExternalPreviewActivity preview = open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(picture), "image/png"));
        assertEquals(1, pages(preview));
        // With one page, the first media_item_view_item under the pager is that page's image.
        ImageView shown = preview.findViewById(R.id.media_item_view_pager).findViewById(R.id.media_item_view_item);
        // The drawable's intrinsic width of 32 matches the bitmap written above, so the file was
        // decoded as is.
        assertEquals(32, shown.getDrawable().getIntrinsicWidth());

        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        preview = open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4"));
        // For a video, no page is checked: the activity starts the player, passing on the same
        // file URI.
        Intent play = shadowOf(preview).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(video), play.getData());
    }

    /** Another app's provider, handing out a picture of its own under a content URI. */
    public static class SenderProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, matching the only file the test serves.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A big picture that another app hands over by its own content URI: its original replaces the reduced picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureOfAnotherAppShowsAtFullSize() throws Exception {
        File picture = new File(app.getCacheDir(), "big.png");
        Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the provider under the authority sender.files, so the content URI below is
        // routed to SenderProvider.openFile.
        Robolectric.setupContentProvider(SenderProvider.class, "sender.files");
        ExternalPreviewActivity preview = open(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://sender.files/big.png"), "image/png"));
        ImageView shown = preview.findViewById(R.id.media_item_view_pager).findViewById(R.id.media_item_view_item);
        // A width of 3000, not a smaller one, shows the original file was decoded in place of a
        // reduced picture. The NATIVE graphics mode is what makes real PNG decoding happen.
        assertEquals(3000, shown.getDrawable().getIntrinsicWidth());
    }
}
