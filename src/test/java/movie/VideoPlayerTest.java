/*
 * A single Robolectric test that opens movie_view in a plain Activity, builds a VideoPlayer on a
 * content URI, and steps it through play and pause by button and by media key, a seek, suspend and
 * resume, saved state, layout mode and release. The plain Application in @Config keeps the app's
 * own application class out of the run.
 */
package movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPlayerTest {

    @Test
    public void playsPausesAndPicksUpWhereItWasSuspended() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.movie_view);
        View root = activity.findViewById(R.id.movie_view_root);
        Uri uri = Uri.parse("content://media/external/video/media/7");
        VideoPlayer player = new VideoPlayer(root, activity, new MovieItem(uri, "video/mp4", null), false, false, true);

        assertEquals(uri, player.getUri());
        // The player is already playing right after construction, before any click.
        assertTrue(player.isPlaying());
        root.findViewById(R.id.video_play_pause).performClick();
        assertFalse(player.isPlaying());
        // handleKeyDown returns true for the play/pause key, and that key toggles playback back
        // on.
        assertTrue(player.handleKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null));
        assertTrue(player.isPlaying());

        player.seekTo(4000);
        player.suspendPlayback(true);
        assertFalse(player.isPlaying());
        player.resume();
        assertTrue(player.isPlaying());
        Bundle state = new Bundle();
        player.saveState(state);
        // The position saved after suspend and resume is still the 4000 ms set by the seek.
        assertEquals(4000, state.getInt("video_position"));

        // Setting the mode to its current value leaves it at 1.
        player.setLayoutMode(player.getLayoutMode());
        assertEquals(1, player.getLayoutMode());
        player.release();
        // After release the player reports that it cannot play.
        assertFalse(player.canPlay());
    }
}
