/*
 * Inflates the smart-shot screen's motion layout at 1080 px wide and a given height, runs
 * LayoutConstraintUpdater on it with a 120 px title height, and reads the preview's height percent
 * from the start constraint set. With a height, the percent is set during the call, but the caller
 * is told only after the main looper runs. With zero height, the set is left as it was and the
 * caller is never told.
 */
package app.fensabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.motion.widget.FensaBexLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import ui.binding.FensaBexBinding;

/** The smart-shot screen's motion layout: the preview's share of the height at the start state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutConstraintUpdaterTest {

    /**
     * Measures and lays out exactly, so the root has the height the updater works from.
     */
    private static FensaBexLayout laidOut(Activity activity, int height) {
        FensaBexLayout root = FensaBexBinding.inflate(activity.getLayoutInflater()).getRoot();
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
        return root;
    }

    @Test
    public void previewTakesTheHeightAboveTheListTitleThenTellsTheCaller() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FensaBexLayout root = laidOut(activity, 2400);
        AtomicBoolean told = new AtomicBoolean();

        // The callback returns Unit.INSTANCE because it is a Kotlin function type.
        LayoutConstraintUpdater.INSTANCE.invoke(false, root, 120f, () -> {
            told.set(true);
            return Unit.INSTANCE;
        });

        ConstraintSet start = root.getConstraintSet(R.id.start);
        // 120 px of title bar on 2400 px leaves the preview 95 %
        assertEquals(0.95f, start.getConstraint(R.id.viewpager).layout.heightPercent, 1e-4f);
        // Not told during the call itself; 100 ms of main-looper time is enough for the notice to
        // arrive.
        assertFalse(told.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(told.get());
    }

    @Test
    public void withoutAHeightNothingChangesAndTheCallerIsNotTold() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Zero height gives the updater no room to split.
        FensaBexLayout root = laidOut(activity, 0);
        float before = root.getConstraintSet(R.id.start).getConstraint(R.id.viewpager).layout.heightPercent;
        AtomicBoolean told = new AtomicBoolean();

        LayoutConstraintUpdater.INSTANCE.invoke(false, root, 120f, () -> {
            told.set(true);
            return Unit.INSTANCE;
        });

        // Twice the wait that sufficed above, and still no callback and no change to the percent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(before, root.getConstraintSet(R.id.start).getConstraint(R.id.viewpager).layout.heightPercent, 0f);
        assertFalse(told.get());
    }
}
