/*
 * Robolectric tests that fill TestMediaStore with dated images, start GalleryActivity, and find
 * the MomentsFragment behind its DummyProxyFragment page. From there they check the grid's rows
 * and columns, a two-finger pinch, opening the viewer, the several ways of picking items, the
 * hand-off of a delete, and the fast-scroll thumb. openMomentsTab polls both real time and the
 * main looper until the adapter reports the expected row count, because loading finishes
 * asynchronously. Every test fills the store before opening the tab. The other helpers build
 * exact-hour timestamps, advance the looper in 50 ms steps, read back each row's text, and
 * synthesise one- or two-finger MotionEvents.
 */
package moments2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.action.ActionActivity;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.ralsadex.gallery.utils.SelectionHolder;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import ui2.DummyProxyFragment;

/** The moments tab, the main screen's first page, on photos that the test puts into the media store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MomentsFragmentTest {

    /**
     * Builds a timestamp in the default time zone. month is a zero-based Calendar constant, so
     * Calendar.MARCH is 2.
     */
    private static long at(int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so each photo's time is an exact hour and
        // the newest-first order within a day is fixed.
        calendar.clear();
        calendar.set(2024, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Each pass moves the main looper's clock 50 ms and runs whatever is due, so idle(20) covers
     * one second.
     */
    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Two photos on 5 March 2024, one on 4 March, one on 10 February. */
    private static MomentsFragment openWithFourPhotos() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        TestMediaStore.addImage(app, "Camera", "feb10.jpg", Color.RED, at(Calendar.FEBRUARY, 10, 12));
        TestMediaStore.addImage(app, "Camera", "mar5_a.jpg", Color.GREEN, at(Calendar.MARCH, 5, 9));
        TestMediaStore.addImage(app, "Camera", "mar4.jpg", Color.BLUE, at(Calendar.MARCH, 4, 12));
        TestMediaStore.addImage(app, "Camera", "mar5_b.jpg", Color.YELLOW, at(Calendar.MARCH, 5, 15));
        return openMomentsTab(7);
    }

    /** Starts the main screen as the launcher hands on to it and waits for the tab's grid of rows. */
    private static MomentsFragment openMomentsTab(int rows) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Permissions are granted before setup(), because setup() creates and resumes the activity
        // in a single call.
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        // Robolectric does not create content providers by itself, so androidx.startup's
        // InitializationProvider is set up by hand before the activity starts.
        Robolectric.setupContentProvider(InitializationProvider.class);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(app, GalleryActivity.class)).setup().get();
        MomentsFragment moments = null;
        // Polls for at most 200 rounds, each a 50 ms real sleep plus 50 ms of looper time, so
        // roughly 10 s at worst. It stops once the fragment is found and its adapter holds exactly
        // rows items. If the limit is hit, whatever was found, possibly null, is returned and the
        // caller's assertions fail.
        for (int i = 0; i < 200 && (moments == null || moments.getRecyclerView().getAdapter() == null
                || moments.getRecyclerView().getAdapter().getItemCount() != rows); i++) {
            Thread.sleep(50);
            idle(1);
            // The pages are rescanned on every round, so a page that attaches late is still found.
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof DummyProxyFragment && ((DummyProxyFragment) page).getRealFragment() instanceof MomentsFragment) {
                    moments = (MomentsFragment) ((DummyProxyFragment) page).getRealFragment();
                }
            }
        }
        // A few more looper rounds after the count settles let the grid lay out and bind its rows.
        idle(4);
        return moments;
    }

    /** What the grid shows, row by row: a day's title, or the picture's title. */
    private static List<String> rows(RecyclerView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a row that is not laid out. This
            // relies on the tall w360dp-h1000dp screen keeping every row on screen.
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(R.id.moments_section_textview);
            // A section row is recognised by having the section text view. Any other row is a
            // picture, identified by its image's content description.
            rows.add(title != null ? title.getText().toString()
                    : String.valueOf(row.findViewById(R.id.comments_image_item).getContentDescription()));
        }
        return rows;
    }

    private static String titles(Collection<MediaItem> items) {
        // The TreeSet sorts and removes duplicates, so the string does not depend on selection
        // order. toString yields text such as "[mar4, mar5_a]".
        TreeSet<String> titles = new TreeSet<>(TestMediaStore.titles(new ArrayList<>(items)));
        return titles.toString();
    }

    /** One finger at x, y, or two mirrored about the point mid, mid: (x, y) and (2 mid - x, 2 mid - y). */
    private static MotionEvent event(int action, int fingers, float x, float y, float mid) {
        // The second finger mirrors the first. For example, with mid 180 and x 30, the second
        // finger sits at 330.
        float[] xs = fingers == 1 ? new float[] {x} : new float[] {x, 2 * mid - x};
        float[] ys = fingers == 1 ? new float[] {y} : new float[] {y, 2 * mid - y};
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 line up with the pointer indexes, which keeps the pointer index
            // in the action bits consistent.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = ys[i];
        }
        long now = SystemClock.uptimeMillis();
        // After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, and
        // deviceId, edgeFlags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    private static void touch(View view, int action, float x, float y) {
        // mid is unused for a single finger, so 0 is passed.
        view.dispatchTouchEvent(event(action, 1, x, y, 0));
    }

    @Test
    public void tabShowsTheMediaByDayNewestFirstAndAPinchGroupsByMonth() throws Exception {
        MomentsFragment moments = openWithFourPhotos();
        RecyclerView grid = moments.getRecyclerView();
        // Days are listed newest first, and so are the photos within a day: mar5_b at 15:00 comes
        // before mar5_a at 09:00.
        assertEquals(Arrays.asList("March 5, 2024", "mar5_b", "mar5_a", "March 4, 2024", "mar4",
                "February 10, 2024", "feb10"), rows(grid));
        assertEquals(4, moments.getColumns());

        // two fingers closing on the grid: smaller thumbnails, one section a month
        View frame = moments.getView().findViewById(R.id.coordinator);
        float mid = frame.getWidth() / 2f;
        // Shifting 1 into the action's pointer-index bits makes POINTER_DOWN and POINTER_UP refer
        // to the second finger, index 1.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 30, 30, mid));
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | second, 2, 30, 30, mid));
        // The first finger moves 25 px per step toward the middle and the second mirrors it. Over
        // five steps the gap between the fingers shrinks by 250 px on each axis.
        for (int step = 1; step <= 5; step++) {
            frame.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 2, 30 + 25 * step, 30 + 25 * step, mid));
        }
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | second, 2, 155, 155, mid));
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 155, 155, mid));
        idle(4);
        // Closing the pinch raises the column count from 4 to 6 and groups by month, so mar4 joins
        // the March section and that day's header disappears.
        assertEquals(6, moments.getColumns());
        assertEquals(Arrays.asList("March 2024", "mar5_b", "mar5_a", "mar4", "February 2024", "feb10"), rows(grid));
    }

    @Test
    public void tappingAPictureOpensTheViewerOnIt() throws Exception {
        MomentsFragment moments = openWithFourPhotos();
        RecyclerView grid = moments.getRecyclerView();
        idle(20); // a second on, past the viewer's guard against launches within a second
        // Position 4 is mar4, because the grid's positions include the section rows.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent viewer = shadowOf(moments.getActivity()).getNextStartedActivity();
        assertEquals(InternalPreviewActivity.class.getName(), viewer.getComponent().getClassName());
        // The provider's list has no section rows, so mar4 sits at index 2 after mar5_b and
        // mar5_a.
        MediaItem mar4 = moments.createProvider().getMediaItems().get(2);
        assertEquals("mar4", mar4.getTitle());
        assertEquals(mar4.getId(), viewer.getIntExtra("media_item_id", -1));
    }

    @Test
    public void longPressDragAndDayCheckBoxPickItemsThatDeleteHandsOn() throws Exception {
        MomentsFragment moments = openWithFourPhotos();
        RecyclerView grid = moments.getRecyclerView();
        // a long press on mar5_b picks it; the finger then slides on to mar4
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // The long press on its own switches the fragment into edit mode.
        assertTrue(moments.isEditMode());
        idle(4);
        View mar4 = grid.findViewHolderForAdapterPosition(4).itemView;
        // The gesture carries on from the long press, so it continues with MOVE and UP without a
        // new DOWN. The range from mar5_b to mar4 also takes in mar5_a.
        touch(grid, MotionEvent.ACTION_MOVE, mar4.getLeft() + 5, mar4.getTop() + 5);
        touch(grid, MotionEvent.ACTION_UP, mar4.getLeft() + 5, mar4.getTop() + 5);
        assertEquals("[mar4, mar5_a, mar5_b]", titles(moments.getSelectedItems()));
        idle(4);
        // a tap on a picked picture lets it go; the February check box picks that day
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle(4);
        // Position 5 is the February section row, and its check box picks every picture of that
        // day.
        grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.comments_section_image_item_selected).performClick();
        idle(4);
        assertEquals("[feb10, mar5_a, mar5_b]", titles(moments.getSelectedItems()));
        // The first section's box shows as selected because both of its pictures are now picked.
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comments_section_image_item_selected).isSelected());

        moments.onOptionsItemSelected(new RoboMenuItem(R.id.moment_selection_menu_action_delete));
        // The delete is started for a result, so it is read with getNextStartedActivityForResult;
        // the selection itself travels through SelectionHolder.
        ShadowActivity.IntentForResult delete = shadowOf(moments.getActivity()).getNextStartedActivityForResult();
        assertEquals("intent_action_delete_media_item", delete.intent.getAction());
        assertEquals(ActionActivity.class.getName(), delete.intent.getComponent().getClassName());
        assertEquals("[feb10, mar5_a, mar5_b]", titles(SelectionHolder.getItemSet()));
    }

    @Test
    public void aSidewaysSwipeInSelectModePicksThePicturesItCrossesAndTheLiftTapsNone() throws Exception {
        MomentsFragment moments = openWithFourPhotos();
        RecyclerView grid = moments.getRecyclerView();
        // Select mode is entered from the menu rather than by a long press, so the gesture below
        // starts from a DOWN.
        moments.onOptionsItemSelected(new RoboMenuItem(R.id.action_select));
        idle(4);
        View mar5b = grid.findViewHolderForAdapterPosition(1).itemView;
        View mar5a = grid.findViewHolderForAdapterPosition(2).itemView;
        // Every point of the swipe shares one y inside the first picture row, so the finger moves
        // only sideways from mar5_b into mar5_a.
        float y = mar5b.getTop() + 10;
        touch(grid, MotionEvent.ACTION_DOWN, mar5b.getLeft() + 10, y);
        touch(grid, MotionEvent.ACTION_MOVE, mar5b.getRight() - 10, y);
        touch(grid, MotionEvent.ACTION_MOVE, mar5a.getLeft() + 10, y);
        touch(grid, MotionEvent.ACTION_UP, mar5a.getLeft() + 10, y);
        idle(4);
        // Both crossed pictures stay picked; the lift over mar5_a does not toggle it off again.
        assertEquals("[mar5_a, mar5_b]", titles(moments.getSelectedItems()));
    }

    @Test
    public void draggingTheFastScrollThumbShowsTheDayAndScrollsThere() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        // Twelve days with one photo each give 24 rows, one section row and one picture per day.
        for (int day = 1; day <= 12; day++) {
            TestMediaStore.addImage(app, "Camera", "jan" + day + ".jpg", Color.rgb(20 * day, 80, 160), at(Calendar.JANUARY, day, 12));
        }
        MomentsFragment moments = openMomentsTab(24);
        RecyclerView grid = moments.getRecyclerView();
        // a scroll of the grid brings the thumb out at its right edge
        grid.scrollBy(0, 10);
        idle(4);
        RecyclerView.ItemDecoration thumb = null;
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            // The decoration is found by its simple class name. If nothing matches, thumb stays
            // null and the reflective read below throws.
            if (grid.getItemDecorationAt(i).getClass().getSimpleName().equals("ThumbDecoration")) {
                thumb = grid.getItemDecorationAt(i);
            }
        }
        // Drawing the grid once into an off-screen bitmap gives the decoration a drawing pass
        // before its thumbRect field is read.
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect bounds = (Rect) field(thumb, "thumbRect");
        float x = bounds.exactCenterX();
        touch(grid, MotionEvent.ACTION_DOWN, x, bounds.exactCenterY());
        // The thumb is dragged to the grid's bottom edge. With newest first, the bubble should
        // name the oldest day.
        touch(grid, MotionEvent.ACTION_MOVE, x, grid.getHeight());
        idle(2);
        assertEquals("January 1, 2024", field(field(thumb, "bubble"), "text"));
        touch(grid, MotionEvent.ACTION_UP, x, grid.getHeight());
        idle(4);
        int last = ((GridLayoutManager) grid.getLayoutManager()).findLastVisibleItemPosition();
        // 23 is the last of the 24 rows, so the drag scrolled to the end.
        assertEquals(23, last);
    }

    /**
     * getDeclaredField searches only the runtime class itself, not its superclasses, so the field
     * must be declared there. setAccessible lets private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
