/*
 * Checks the activity opened by a notification tap. When it is its task's root, it starts
 * GalleryActivity; in both cases it begins finishing only after the main looper has run for 500
 * ms.
 */
package com.ralsadex.gallery.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralsadex.gallery.app.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A tap on the app's notification: the main screen opens behind it when nothing else is there, then it closes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationProxyActivityTest {

    @Test
    public void asTheTaskRootItOpensTheMainScreenAndClosesHalfASecondLater() {
        NotificationProxyActivity activity = Robolectric.buildActivity(NotificationProxyActivity.class).setup().get();
        // The first activity the proxy started is the main screen.
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Still open after setup, so the close waits on a delayed message on the main looper.
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overAnotherScreenItOnlyCloses() {
        ActivityController<NotificationProxyActivity> controller = Robolectric.buildActivity(NotificationProxyActivity.class);
        // Set before setup, so the activity sees that it is not the task root during its lifecycle
        // calls.
        shadowOf(controller.get()).setIsTaskRoot(false);
        NotificationProxyActivity activity = controller.setup().get();
        // Null means no activity was started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }
}
