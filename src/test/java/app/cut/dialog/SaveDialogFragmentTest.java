/*
 * Builds the save dialog for a video of a given short side, then drives its tip check box, size
 * bar and quality bar as a user would. It reads the resulting fractions and enabled states from
 * the DivideViewModel the dialog shares. The short side decides the size stops: at 1080 the bar
 * snaps to three positions, at 480 to two. The add button hands its code and compress flag to the
 * callback, which the saves list records.
 */
package app.cut.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.resources.ViewIds;
import kotlin.Unit;
import viewmodel.DivideViewModel;

/** The save dialog's compression choices: the size and quality bars snap to stops that set the fractions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SaveDialogFragmentTest {
    /**
     * Each callback call is stored as "code:compress", for example "2:true".
     */
    private final List<String> saves = new ArrayList<>();

    private Dialog show(DivideViewModel model, int shortSide) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SaveDialogFragment dialog = new SaveDialogFragment();
        dialog.setViewModel(model);
        // Only the short side varies between the tests. It decides how many stops the size bar
        // offers.
        dialog.setSaveParams(shortSide, 8_000_000, 0, 0);
        dialog.setCallback((code, compress) -> { saves.add(code + ":" + compress); return Unit.INSTANCE; });
        dialog.show(activity.getSupportFragmentManager(), "SaveDialog");
        ShadowLooper.idleMainLooper();
        return dialog.getDialog();
    }

    /**
     * setProgress alone is not a finished drag. The assertions after each drag expect the snapping
     * and model update to happen on the stop-tracking call made here.
     */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void compressingAFullHdVideoSnapsBothBarsToThreeStops() {
        DivideViewModel model = new DivideViewModel();
        Dialog shown = show(model, 1080);
        TextView add = shown.findViewById(ViewIds.save_add);
        // Add stays disabled until compression is chosen through the check box and bars.
        assertFalse(add.isEnabled());

        ((CheckBox) shown.findViewById(ViewIds.save_tip_check_box)).performClick();
        SeekBar size = shown.findViewById(ViewIds.save_size_seek_bar);
        // At 1080, a progress of 30 snaps to the middle stop, max/2, giving a size fraction of
        // 0.5. Quality 10 snaps down to 0, which is a fraction of 0.25.
        drag(size, 30);
        assertEquals(size.getMax() / 2, size.getProgress());
        assertEquals(0.5f, model.getSizeFraction(), 0f);
        SeekBar quality = shown.findViewById(ViewIds.save_quality_seek_bar);
        drag(quality, 10);
        assertEquals(0, quality.getProgress());
        assertEquals(0.25f, model.getQualityFraction(), 0f);
        assertTrue(model.isSaveEnabled());

        add.performClick();
        // Add reports code 2 with compress true.
        assertEquals(List.of("2:true"), saves);
    }

    @Test
    public void aMidSizedVideoHasTwoSizeStopsAndFullSizeLeavesNothingToCompress() {
        DivideViewModel model = new DivideViewModel();
        Dialog shown = show(model, 480);
        ((CheckBox) shown.findViewById(ViewIds.save_tip_check_box)).performClick();
        SeekBar size = shown.findViewById(ViewIds.save_size_seek_bar);
        // At 480, a progress of 30 snaps to 0, yet the fraction is 0.5, so the lowest stop is
        // already half size. A progress of 60 snaps to max, full size 1.0. That leaves nothing to
        // compress, so both save choices turn off.
        drag(size, 30);
        assertEquals(0, size.getProgress());
        assertEquals(0.5f, model.getSizeFraction(), 0f);
        drag(size, 60);
        assertEquals(size.getMax(), size.getProgress());
        assertEquals(1.0f, model.getSizeFraction(), 0f);
        assertFalse(model.isSaveEnabled());
        assertFalse(((TextView) shown.findViewById(ViewIds.save_instead)).isEnabled());
    }
}
