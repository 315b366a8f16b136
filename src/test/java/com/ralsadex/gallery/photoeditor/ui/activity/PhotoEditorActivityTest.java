package com.ralsadex.gallery.photoeditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import app.doodle.FilterFragment;
import app.image.BitmapManager;
import app.media.files.MediaPathUtils;
import app.resources2.IdRes2;

import com.ralsadex.gallery.photoeditor.ui.view.CustomSeekBar;
import com.ralsadex.gallery.tortarel.text.floatingeditor.FloatEditorActivity;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.start.TestStorageDocuments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The photo editor opened on a picture of the media store, as the viewer's edit action opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    private Uri uri;
    private ActivityController<PhotoEditorActivity> editor;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.installForApp(app);
        uri = TestMediaStore.addImage(app, "Camera", "edit.jpg", Color.rgb(100, 50, 25), 1000L);
    }

    /** Leaving the editor ends its session, as the system's destroy does. */
    @After
    public void tearDown() {
        editor.destroy();
    }

    /** Lets the editor's background work run for four seconds of real time. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PhotoEditorActivity open() throws InterruptedException {
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/jpeg");
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, edit).setup();
        PhotoEditorActivity a = editor.get();
        await(() -> BitmapManager.getInstance().getBitmap() != null);
        return a;
    }

    @Test
    public void exposureChangesThePictureAndConfirmKeepsIt() throws Exception {
        PhotoEditorActivity a = open();
        assertNotNull(BitmapManager.getInstance().getBitmap());
        a.findViewById(IdRes2.adjustButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FilterFragment f = (FilterFragment) a.getSupportFragmentManager().findFragmentById(IdRes2.fragment_container);
        ViewGroup items = f.getView().findViewById(IdRes2.trackview).findViewById(IdRes2.view_container);
        // Auto colour, then exposure.
        items.getChildAt(1).performClick();
        f.getSeekBar().setCurrentProgress(100);
        int original = BitmapManager.getInstance().getBitmap().getPixel(10, 10);
        await(() -> f.getImageShowFilter().getBitmap().getPixel(10, 10) != original);
        int shown = f.getImageShowFilter().getBitmap().getPixel(10, 10);
        assertNotEquals(original, shown);
        // Confirming puts the result into the picture being edited.
        f.getView().findViewById(IdRes2.control).findViewById(IdRes2.prove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, BitmapManager.getInstance().getBitmap().getPixel(10, 10));
    }

    /** Opens a tool by its button and hands back its screen. */
    private static View tool(PhotoEditorActivity a, int button) throws InterruptedException {
        a.findViewById(button).performClick();
        settle();
        return a.getSupportFragmentManager().findFragmentById(IdRes2.fragment_container).getView();
    }

    /** A second of screen frames: views that place their overlays as they draw get drawn. */
    private static void frame(PhotoEditorActivity a) {
        View root = a.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new android.graphics.Canvas(screen));
        }
    }

    private static void prove(View tool) throws InterruptedException {
        tool.findViewById(IdRes2.control).findViewById(IdRes2.prove).performClick();
        settle();
    }

    private static int changedPixels(Bitmap b, int original) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += b.getPixel(x, y) == original ? 0 : 1;
            }
        }
        return n;
    }

    @Test
    public void cropToSevenByFiveThenTurnAQuarter() throws Exception {
        PhotoEditorActivity a = open();
        View geometry = tool(a, IdRes2.geometryButton);
        ViewGroup ratios = geometry.findViewById(IdRes2.panel_container).findViewById(IdRes2.view_container);
        // Ratio 7:5 in crop mode (the box keeps its size on screen as the picture zooms 1.2 times),
        // then the rotate tab and a quarter turn.
        ratios.getChildAt(6).performClick();
        frame(a);
        ViewGroup tabs = geometry.findViewById(IdRes2.trackview).findViewById(IdRes2.view_container);
        tabs.getChildAt(1).performClick();
        settle();
        geometry.findViewById(IdRes2.rotate90_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        prove(geometry);
        Bitmap b = BitmapManager.getInstance().getBitmap();
        // 64 x 48 cut to 64 x 45.7, less a sixth, then turned.
        assertEquals(38, b.getWidth(), 1);
        assertEquals(53, b.getHeight(), 1);
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        assertEquals(100, Color.red(p), 3);
        assertEquals(50, Color.green(p), 3);
        assertTrue(BitmapManager.getInstance().getSaveImageManager().isBusy());
    }

    /**
     * The storage the app fixed its DCIM path on, the media permissions, and the folder the user let the app write
     * to in the folder picker; returns that Camera folder.
     */
    private static File allowSaving() {
        Application app = ApplicationProvider.getApplicationContext();
        File camera = new File(MediaPathUtils.getDcimPath(), "Camera");
        ShadowEnvironment.setExternalStorageDirectory(camera.getParentFile().getParentFile().toPath());
        shadowOf(app).grantPermissions(log.PermissionUtils.getRequiredPermissions());
        TestStorageDocuments.grant(app, camera);
        return camera;
    }

    /** Save, then "save as a copy" (keeping the original) in the dialog, and wait until the editor closes. */
    private static void saveAsCopy(PhotoEditorActivity a) throws InterruptedException {
        shadowOf(a).clickMenuItem(IdRes2.saveButton);
        settle();
        ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_dialog"))
                .getDialog().findViewById(IdRes2.button_copy).performClick();
        for (int i = 0; i < 500 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Writes a plain picture of an odd width (65 x 48) over the one the editor opens. */
    private static void oddWidthPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(65, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(100, 50, 25));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(
                new File(new File(MediaPathUtils.getDcimPath(), "Camera"), "edit.jpg"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The mirror on the rotate tab turns the picture over about its middle: both edge columns keep the picture. */
    @Test
    public void mirrorOnTheRotateTabKeepsBothEdgesOfAnOddWidth() throws Exception {
        oddWidthPicture();
        PhotoEditorActivity a = open();
        View geometry = tool(a, IdRes2.geometryButton);
        ViewGroup tabs = geometry.findViewById(IdRes2.trackview).findViewById(IdRes2.view_container);
        tabs.getChildAt(1).performClick();
        settle();
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        prove(geometry);
        Bitmap b = BitmapManager.getInstance().getBitmap();
        assertEquals(65, b.getWidth());
        assertEquals(Color.rgb(100, 50, 25), b.getPixel(0, 24));
        assertEquals(Color.rgb(100, 50, 25), b.getPixel(64, 24));
    }

    /** The mirror on the crop tab, saved as a copy: the saved picture keeps both edge columns of an odd width. */
    @Test
    public void mirrorOnTheCropTabIsSavedWithBothEdges() throws Exception {
        File camera = allowSaving();
        oddWidthPicture();
        PhotoEditorActivity a = open();
        View geometry = tool(a, IdRes2.geometryButton);
        ViewGroup tabs = geometry.findViewById(IdRes2.trackview).findViewById(IdRes2.view_container);
        frame(a);
        tabs.getChildAt(2).performClick();
        frame(a);
        prove(geometry);
        java.util.List<String> before = java.util.Arrays.asList(camera.list());
        saveAsCopy(a);
        File[] saved = camera.listFiles((dir, name) -> name.startsWith("IMG_") && !before.contains(name));
        assertEquals(1, saved.length);
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath());
        // The DCIM folder outlives the test: the copy goes, so the other saves count only their own.
        saved[0].delete();
        assertEquals(65, b.getWidth());
        // JPEG rounding aside, the picture's colour at both edges, not a black (once clear) column.
        assertEquals(100, Color.red(b.getPixel(0, 24)), 8);
        assertEquals(100, Color.red(b.getPixel(64, 24)), 8);
    }

    /** A quarter turn, the crop tab, the rotate tab again: the next quarter turn shows 90°, counted from the turned picture. */
    @Test
    public void rotateTabStartsAgainFromZeroOnReturn() throws Exception {
        PhotoEditorActivity a = open();
        View geometry = tool(a, IdRes2.geometryButton);
        ViewGroup tabs = geometry.findViewById(IdRes2.trackview).findViewById(IdRes2.view_container);
        tabs.getChildAt(1).performClick();
        settle();
        geometry.findViewById(IdRes2.rotate90_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tabs.getChildAt(0).performClick();
        settle();
        tabs.getChildAt(1).performClick();
        settle();
        geometry.findViewById(IdRes2.rotate90_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("90\u00b0", ((android.widget.TextView) geometry.findViewById(IdRes2.tv_indicator)).getText().toString());
    }

    @Test
    public void doodleStrokeUndoRedoAndConfirm() throws Exception {
        PhotoEditorActivity a = open();
        int original = BitmapManager.getInstance().getBitmap().getPixel(10, 10);
        View doodle = tool(a, IdRes2.doodleButton);
        frame(a);
        stroke(doodle);
        shadowOf(a).clickMenuItem(IdRes2.backward);
        shadowOf(a).clickMenuItem(IdRes2.forward);
        prove(doodle);
        assertTrue(changedPixels(BitmapManager.getInstance().getBitmap(), original) > 20);
    }

    /** A stroke of the doodle screen's pen across the middle of the picture, which fills the canvas's height. */
    private static void stroke(View doodle) throws InterruptedException {
        View canvas = doodle.findViewById(IdRes2.imageshow);
        int y = canvas.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int x = 110; x <= 220; x += 10) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 220, y, 0));
        settle();
    }

    @Test
    public void mosaicPenBlursTheCheckerUnderItsStroke() throws Exception {
        // A black and white checker of 4 px squares: the mosaic's blocks turn it grey.
        Bitmap checker = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                checker.setPixel(x, y, (x / 4 + y / 4) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(
                new File(new File(MediaPathUtils.getDcimPath(), "Camera"), "edit.jpg"))) {
            checker.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEditorActivity a = open();
        View doodle = tool(a, IdRes2.doodleButton);
        frame(a);
        // The sixth pen is the mosaic.
        ((ViewGroup) doodle.findViewById(IdRes2.panel_container).findViewById(IdRes2.view_container)).getChildAt(5).performClick();
        stroke(doodle);
        prove(doodle);
        Bitmap b = BitmapManager.getInstance().getBitmap();
        int grey = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int r = Color.red(b.getPixel(x, y));
                grey += r > 60 && r < 200 ? 1 : 0;
            }
        }
        assertTrue(grey > 20);
    }

    @Test
    public void textToolAfterADoodle() throws Exception {
        PhotoEditorActivity a = open();
        int original = BitmapManager.getInstance().getBitmap().getPixel(10, 10);
        View doodle = tool(a, IdRes2.doodleButton);
        frame(a);
        stroke(doodle);
        prove(doodle);
        int doodled = changedPixels(BitmapManager.getInstance().getBitmap(), original);
        // The text tool draws its bubble's handles from the art the doodle screen took and let go.
        View text = tool(a, IdRes2.textButton);
        frame(a);
        prove(text);
        assertTrue(changedPixels(BitmapManager.getInstance().getBitmap(), original) > doodled);
    }

    /** A tap on the bubble in the middle of the text tool's canvas opens the text editing screen; text is typed there and sent. */
    private static void typeIntoTheBubble(PhotoEditorActivity a, View canvas, String text) throws InterruptedException {
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        Intent typing = shadowOf(a).getNextStartedActivity();
        assertEquals(FloatEditorActivity.class.getName(), typing.getComponent().getClassName());
        ActivityController<FloatEditorActivity> screen = Robolectric.buildActivity(FloatEditorActivity.class, typing).setup();
        EditText field = screen.get().findViewById(IdRes2.et_content);
        field.setText(text);
        assertEquals(View.VISIBLE, screen.get().findViewById(IdRes2.clear).getVisibility());
        screen.get().findViewById(IdRes2.iv_submit).performClick();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        frame(a);
    }

    /** A tap on the bubble opens the text editing screen; what is typed there shows in the bubble and is confirmed. */
    @Test
    public void textTypedInTheTextScreenShowsOnThePicture() throws Exception {
        PhotoEditorActivity a = open();
        int original = BitmapManager.getInstance().getBitmap().getPixel(10, 10);
        View text = tool(a, IdRes2.textButton);
        frame(a);
        View canvas = text.findViewById(IdRes2.imageshow);
        Bitmap before = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(before));
        typeIntoTheBubble(a, canvas, "WWWW WWWW WWWW WWWW WWWW");
        Bitmap after = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(after));
        int differ = 0;
        for (int i = 0; i < after.getHeight(); i++) {
            for (int j = 0; j < after.getWidth(); j++) {
                differ += after.getPixel(j, i) == before.getPixel(j, i) ? 0 : 1;
            }
        }
        assertTrue(differ > 100);
        prove(text);
        assertTrue(changedPixels(BitmapManager.getInstance().getBitmap(), original) > 0);
    }

    /** Five lines typed on the start's screen stand in the middle of their bubble, the space between lines counted as they are fitted. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    public void typedLinesStandInTheMiddleOfTheirBubble() throws Exception {
        PhotoEditorActivity a = open();
        View canvas = tool(a, IdRes2.textButton).findViewById(IdRes2.imageshow);
        frame(a);
        typeIntoTheBubble(a, canvas, "Wg\nWg\nWg\nWg\nWg");
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(shown));
        // the rows of the red text and of the bubble's grey frame
        int textTop = -1, textBottom = -1, frameTop = -1, frameBottom = -1;
        for (int y = 0; y < shown.getHeight(); y++) {
            int red = 0, grey = 0;
            for (int x = 0; x < shown.getWidth(); x++) {
                int p = shown.getPixel(x, y);
                red += Color.red(p) > 200 && Color.green(p) < 80 && Color.blue(p) < 80 ? 1 : 0;
                grey += p == 0xFF808080 ? 1 : 0;
            }
            if (red > 0) {
                textTop = textTop < 0 ? y : textTop;
                textBottom = y;
            }
            if (grey > shown.getWidth() / 2) {
                frameTop = frameTop < 0 ? y : frameTop;
                frameBottom = y;
            }
        }
        assertEquals((frameTop + frameBottom) / 2f, (textTop + textBottom) / 2f, 3 * a.getResources().getDisplayMetrics().density);
    }

    @Test
    public void textToolWritesItsBubble() throws Exception {
        PhotoEditorActivity a = open();
        int original = BitmapManager.getInstance().getBitmap().getPixel(10, 10);
        prove(tool(a, IdRes2.textButton));
        assertTrue(changedPixels(BitmapManager.getInstance().getBitmap(), original) > 0);
    }

    /** An edit with no picture shows its failure and closes without a crash. */
    @Test
    public void editWithoutAPictureCloses() {
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, new Intent(Intent.ACTION_EDIT)).setup();
        assertTrue(editor.get().isFinishing());
    }

    @Test
    public void dehazeRaisesContrast() throws Exception {
        PhotoEditorActivity a = open();
        View advanced = tool(a, IdRes2.advancedFeatureButton);
        ViewGroup features = advanced.findViewById(IdRes2.trackview).findViewById(IdRes2.view_container);
        // A finger on Dehaze, then on a Dehaze choice: each touch's end plays the ripple over the picture.
        TestMediaStore.tap(a.getWindow(), features.getChildAt(0));
        ShadowLooper.idleMainLooper();
        settle();
        ViewGroup choices = advanced.findViewById(IdRes2.trackview).findViewById(IdRes2.view_container);
        TestMediaStore.tap(a.getWindow(), choices.getChildAt(1));
        ShadowLooper.idleMainLooper();
        settle();
        prove(advanced);
        prove(advanced);
        int p = BitmapManager.getInstance().getBitmap().getPixel(10, 10);
        // Contrast pushes the dark orange away from mid grey.
        assertTrue(Color.red(p) < 100 && Color.blue(p) < 25);
    }

    @Test
    public void saveWritesTheEditedCopyBesideTheOriginal() throws Exception {
        File camera = allowSaving();
        PhotoEditorActivity a = open();
        View adjust = tool(a, IdRes2.adjustButton);
        ((ViewGroup) adjust.findViewById(IdRes2.trackview).findViewById(IdRes2.view_container)).getChildAt(1).performClick();
        ((FilterFragment) a.getSupportFragmentManager().findFragmentById(IdRes2.fragment_container)).getSeekBar().setCurrentProgress(100);
        settle();
        prove(adjust);
        int shown = BitmapManager.getInstance().getBitmap().getPixel(10, 10);
        saveAsCopy(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        File[] saved = camera.listFiles((dir, name) -> name.startsWith("IMG_"));
        assertEquals(1, saved.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertTrue(new File(camera, "edit.jpg").exists());
        // The copy holds the edit as the editor showed it (JPEG rounding aside), not the original.
        int p = BitmapFactory.decodeFile(saved[0].getPath()).getPixel(10, 10);
        assertNotEquals(100, Color.red(shown), 10);
        assertEquals(Color.red(shown), Color.red(p), 4);
        assertEquals(Color.green(shown), Color.green(p), 4);
        assertEquals(Color.blue(shown), Color.blue(p), 4);
    }

    @Test
    public void styleFilterIsConfirmedIntoThePicture() throws Exception {
        PhotoEditorActivity a = open();
        int original = BitmapManager.getInstance().getBitmap().getPixel(10, 10);
        View fx = tool(a, IdRes2.fxButton);
        ((ViewGroup) fx.findViewById(IdRes2.trackview).findViewById(IdRes2.view_container)).getChildAt(1).performClick();
        settle();
        prove(fx);
        // The lookup table draws through OpenGL (its stand-in draws the picture as it is): the
        // confirmed step holds the picture whole and is queued for the save.
        Bitmap b = BitmapManager.getInstance().getBitmap();
        assertTrue(!b.isRecycled() && b.getWidth() == 64);
        assertEquals(original, b.getPixel(10, 10));
        assertTrue(BitmapManager.getInstance().getSaveImageManager().isBusy());
    }

    /** A picture wider than the screen opens scaled down to the screen's longer side. */
    @Test
    public void aPictureLargerThanTheScreenOpensNoLargerThanIt() throws Exception {
        Bitmap picture = Bitmap.createBitmap(900, 450, Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(
                new File(new File(MediaPathUtils.getDcimPath(), "Camera"), "edit.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        PhotoEditorActivity a = open();
        android.util.DisplayMetrics screen = new android.util.DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(screen);
        Bitmap b = BitmapManager.getInstance().getBitmap();
        assertTrue(b.getWidth() + " x " + b.getHeight(),
                Math.max(b.getWidth(), b.getHeight()) <= Math.max(screen.widthPixels, screen.heightPixels));
    }

    @Test
    public void objectEraserFillsTheStrokeFromAround() throws Exception {
        // A 600 x 450 blue-grey picture with a black spot in its middle.
        Bitmap picture = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(120, 160, 200));
        for (int y = 215; y < 235; y++) {
            for (int x = 290; x < 310; x++) {
                picture.setPixel(x, y, Color.BLACK);
            }
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(
                new File(new File(MediaPathUtils.getDcimPath(), "Camera"), "edit.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        PhotoEditorActivity a = open();
        View advanced = tool(a, IdRes2.advancedFeatureButton);
        ((ViewGroup) advanced.findViewById(IdRes2.trackview).findViewById(IdRes2.view_container)).getChildAt(1).performClick();
        settle();
        frame(a);
        // The smallest pen, then a short stroke over the spot.
        ((CustomSeekBar) advanced.findViewById(IdRes2.seek_bar)).setCurrentProgress(20);
        View canvas = ((ViewGroup) advanced.findViewById(IdRes2.imageshow_container)).getChildAt(0);
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        for (int i = -10; i <= 20; i += 10) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 + i, MotionEvent.ACTION_MOVE, x + i, y, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 20, y, 0));
        settle();
        // Erase, then keep the result and leave the tool.
        prove(advanced);
        settle();
        prove(advanced);
        prove(advanced);
        Bitmap b = BitmapManager.getInstance().getBitmap();
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        assertEquals(120, Color.red(p), 8);
        assertEquals(200, Color.blue(p), 8);
    }
}
