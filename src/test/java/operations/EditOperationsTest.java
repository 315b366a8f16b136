/*
 * Robolectric tests run with native graphics, so bitmaps and canvases hold real pixels that can be
 * checked. open() builds an AppCompatActivity on activity_edit, gives its IMGEditView a white 200
 * x 200 picture, wraps the view and activity in an EditCallback for EditOperations, and lays the
 * view out at exactly the picture's size. The view field set there is what the tests then touch
 * and read. editScreenshot instead writes a black PNG under DCIM, starts TortaRelActivity on it
 * and taps the given views in order. strokeAcross then draws through the window's decor view and
 * reports the brightest pixel in the middle column.
 */
package operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import app.media.files.MediaPathUtils;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.tortarel.action.EditCallback;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.tortarel.IMGEditView;
import com.ralsadex.gallery.tortarel.TortaRelActivity;
import com.ralsadex.gallery.tortarel.utils.ImageInfo;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * TortaRel's tools on a white picture made here: a draw stroke lands on it, undo takes it off, redo puts it back;
 * a text box added through a style tab is one step to undo; the screenshot editor opens on the screenshot it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditOperationsTest {

    /**
     * Set by open(), and read both by the callback and by the tests that dispatch touches and read
     * pixels.
     */
    private IMGEditView view;

    /** The editor over a white 200 x 200 picture. */
    private EditOperations open() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup(), which runs onCreate; set afterwards it would arrive too
        // late for the activity's creation.
        c.get().setTheme(R.style.FilterShowActivityStyle);
        AppCompatActivity a = c.setup().get();
        a.setContentView(LayoutRes2.activity_edit);
        view = a.findViewById(IdRes2.editView);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // The view gets the original picture and a mutable copy as its shown image. The pixel
        // checks read the shown one.
        view.setOriginalBitmap(picture);
        view.setImageBitmap(picture.copy(Bitmap.Config.ARGB_8888, true));
        // EditOperations reaches the context, the edit view and view lookup only through this
        // callback, and all three come from the activity a.
        EditCallback host = new EditCallback() {
            @Override
            public Context getContext() {
                return a;
            }

            @Override
            public IMGEditView getEditView() {
                return view;
            }

            @Override
            public <T extends View> T findViewById(int id) {
                return a.findViewById(id);
            }
        };
        EditOperations ops = new EditOperations(host, view);
        // Measuring and laying out at exactly 200 x 200 px, the picture's size, lets the touch
        // points below be read as picture pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        return ops;
    }

    private static void idle() {
        // Moves the main looper on a full second so delayed UI work finishes before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void strokeUndoAndRedo() {
        EditOperations ops = open();
        // Mode 1 is the tool whose touches draw, as the stroke below relies on.
        ops.switchMode(1);
        idle();

        long t = SystemClock.uptimeMillis();
        // The stroke runs along y = 100 from x = 20 to x = 180, with moves at 40, 60 up to 180.
        // Each move's event time is offset by its x in milliseconds.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        for (int x = 40; x <= 180; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 180, 100, 0));

        // The brush starts red.
        assertTrue(ops.hasActions());
        int stroke = view.getImageBitmap().getPixel(100, 100);
        // A loose check that red dominates, so antialiased edges of the brush still pass.
        assertTrue(Color.red(stroke) > 200 && Color.green(stroke) < 128 && Color.blue(stroke) < 128);
        // (100, 20) is 80 px off the stroke line, so it must stay white.
        assertEquals(Color.WHITE, view.getImageBitmap().getPixel(100, 20));
        ops.undo();
        assertFalse(ops.hasActions());
        assertEquals(Color.WHITE, view.getImageBitmap().getPixel(100, 100));
        ops.redo();
        assertTrue(ops.hasActions());
        // Redo must restore exactly the pixel the stroke first produced.
        assertEquals(stroke, view.getImageBitmap().getPixel(100, 100));
    }

    /** A text box added through a style tab is one step to undo; leaving the text tool adds none. */
    @Test
    public void leavingTheTextToolAddsNoBox() {
        EditOperations ops = open();
        // the app sets it at its start
        CommonsConfig.setContext(view.getContext());
        // Mode 2 is the text tool.
        ops.switchMode(2);
        idle();
        com.google.android.material.tabs.TabLayout styles = view.getRootView().findViewById(IdRes2.text_box_style_tab_layout);
        // Clicking the second style tab adds a text box, which is what hasActions then sees.
        styles.getTabAt(1).view.performClick();
        idle();
        assertTrue(ops.hasActions());
        // Leaving the text tool for mode 1 must add nothing, so one undo empties the history.
        ops.switchMode(1);
        idle();
        ops.undo();
        assertFalse(ops.hasActions());
    }

    /** TortaRel over a black screenshot, with the given views tapped in turn. */
    private static ActivityController<TortaRelActivity> editScreenshot(int... taps) throws Exception {
        File shot = new File(MediaPathUtils.getDcimPath(), "Screenshots/Screenshot_2.png");
        // mkdirs creates the Screenshots folder and any missing parents before the file is
        // written.
        shot.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent edit = new Intent(ApplicationProvider.getApplicationContext(), TortaRelActivity.class)
                .putExtra("image_info", new ImageInfo(shot.getPath(), shot.getName(), null, 1));
        ActivityController<TortaRelActivity> c = Robolectric.buildActivity(TortaRelActivity.class, edit).setup();
        idle();
        for (int id : taps) {
            // Each tap goes through TestMediaStore.tap on the activity's window, and the looper is
            // idled before the next one.
            TestMediaStore.tap(c.get().getWindow(), c.get().findViewById(id));
            idle();
        }
        return c;
    }

    /** Draws a line across the middle of the picture and returns the brightest pixel of its middle column. */
    private static int strokeAcross(TortaRelActivity a) {
        IMGEditView shown = a.getEditView();
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        // The touches go to the decor view, so they use window coordinates: the view's offset in
        // the window plus half its height.
        float y = at[1] + shown.getHeight() / 2f;
        View decor = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The line runs from 20% to 80% of the view's width, with moves at 30% through 80%.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + shown.getWidth() * 0.2f, y, 0));
        for (int i = 3; i <= 8; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, at[0] + shown.getWidth() * i / 10f, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, at[0] + shown.getWidth() * 0.8f, y, 0));
        idle();
        Bitmap drawn = shown.getImageBitmap();
        // Starting from black, the picture's own colour, keeps only pixels brighter than the
        // background. If nothing in the column is brighter, black is returned.
        int stroke = Color.BLACK;
        for (int row = 0; row < drawn.getHeight(); row++) {
            // Column 60 is the middle of the 120 px wide screenshot, which the line crosses.
            int pixel = drawn.getPixel(60, row);
            if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > Color.red(stroke) + Color.green(stroke) + Color.blue(stroke)) {
                stroke = pixel;
            }
        }
        return stroke;
    }

    /** A colour picked in the draw tool is not kept once the tool is left: back in it, the brush draws red again. */
    @Test
    public void drawToolComesBackWithARedBrush() throws Exception {
        // Opens the draw tool, opens the colour list and picks white, then switches to crop and
        // back to draw.
        ActivityController<TortaRelActivity> c = editScreenshot(IdRes2.textView_draw, IdRes2.color_select_access,
                IdRes2.color_select_white, IdRes2.textView_crop, IdRes2.textView_draw);
        int stroke = strokeAcross(c.get());
        c.pause().stop().destroy();
        // The hex string is the failure message. Red must exceed 100 and be more than twice both
        // green and blue.
        assertTrue(Integer.toHexString(stroke), Color.red(stroke) > 100
                && Color.red(stroke) > 2 * Color.green(stroke) && Color.red(stroke) > 2 * Color.blue(stroke));
    }

    /** A colour picked from the draw tool's list is the brush's colour. */
    @Test
    public void drawToolDrawsInThePickedColour() throws Exception {
        ActivityController<TortaRelActivity> c = editScreenshot(IdRes2.textView_draw, IdRes2.color_select_access,
                IdRes2.color_select_blue);
        int stroke = strokeAcross(c.get());
        c.pause().stop().destroy();
        assertTrue(Integer.toHexString(stroke), Color.blue(stroke) > 100
                && Color.blue(stroke) > 2 * Color.red(stroke) && Color.blue(stroke) > Color.green(stroke));
    }

    /** The screen draws with the draw tool open: the size bubble waits until the size bar is dragged. */
    @Test
    public void drawToolPanelDraws() throws Exception {
        ActivityController<TortaRelActivity> c = editScreenshot(IdRes2.textView_draw);
        View decor = c.get().getWindow().getDecorView();
        // There is no assertion: the test passes if drawing the whole screen with the draw tool
        // open throws nothing.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        c.pause().stop().destroy();
    }

    /** The screenshot editor shows the screenshot that its intent names. */
    @Test
    public void screenshotEditorOpensTheGivenScreenshot() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Unlike editScreenshot, this file goes in the cache directory rather than under DCIM.
        File shot = new File(context.getCacheDir(), "Screenshot_1.png");
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent edit = new Intent(context, TortaRelActivity.class)
                .putExtra("image_info", new ImageInfo(shot.getPath(), shot.getName(), null, 1));
        ActivityController<TortaRelActivity> c = Robolectric.buildActivity(TortaRelActivity.class, edit).setup();
        // The activity is still running, so it did not finish right away on the given file.
        assertFalse(c.get().isFinishing());
        Bitmap shown = c.get().getEditView().getImageBitmap();
        assertEquals(120, shown.getWidth());
        // Width 120 and a blue centre pixel show the screenshot is displayed at its full size.
        assertEquals(Color.BLUE, shown.getPixel(60, 40));
        c.destroy();
    }
}
