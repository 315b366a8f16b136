package com.ralsadex.gallery.action.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.MediaItemRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.concurrent.ThreadPoolExecutor;

/** A quick delete waits out the undo bar before the item goes to the trash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DelayDeleteMediaItemIntentServiceTest {

    @Test
    public void theItemIsTakenOnlyAfterTheUndoTime() throws Exception {
        MediaItemRegistry.drainItems();
        // the trash deletes the item's row from the device's media store, where Robolectric's own refuses an unknown row
        TestMediaStore.install();
        DelayDeleteMediaItemIntentService service = Robolectric.buildService(DelayDeleteMediaItemIntentService.class).create().get();
        MediaItem item = new MediaItem();
        service.onHandleIntent(new Intent("service_delay_delete").putExtra("to_delay_item", item));

        Thread.sleep(3000);
        assertFalse(MediaItemRegistry.isPendingEmpty());
        Thread.sleep(4500);
        assertTrue(MediaItemRegistry.isPendingEmpty());
        // the trash task ends here, not in the next test, where its "scanning" flag would hold off DataManager's refresh
        TestMediaStore.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    /** Two quick deletes handled by one run of the service: both go to the trash, the second one too. */
    @Test
    public void twoQuickDeletesInOneRunAreBothTaken() throws Exception {
        MediaItemRegistry.drainItems();
        // the app's context, which the trash needs, as the application gives it (run alone, no earlier test has)
        TestMediaStore.installForApp(ApplicationProvider.getApplicationContext());
        DelayDeleteMediaItemIntentService service = Robolectric.buildService(DelayDeleteMediaItemIntentService.class).create().get();
        MediaItem first = new MediaItem();
        first.setId(1);
        MediaItem second = new MediaItem();
        second.setId(2);
        service.onHandleIntent(new Intent("service_delay_delete").putExtra("to_delay_item", first));
        service.onHandleIntent(new Intent("service_delay_delete").putExtra("to_delay_item", second));

        Thread.sleep(7500);
        assertTrue(MediaItemRegistry.isPendingEmpty());
        TestMediaStore.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    /** A start as the viewer's quick delete makes it: the foreground notification has the small icon that the system asks of it (the app has no icon to put in). */
    @Test
    public void aStartGoesToTheForegroundWithANotificationTheSystemTakes() throws Exception {
        MediaItemRegistry.drainItems();
        Intent delay = new Intent(ApplicationProvider.getApplicationContext(), DelayDeleteMediaItemIntentService.class)
                .setAction("service_delay_delete").putExtra("to_delay_item", new MediaItem());
        ServiceController<DelayDeleteMediaItemIntentService> service =
                Robolectric.buildService(DelayDeleteMediaItemIntentService.class, delay).create().startCommand(0, 1);
        try {
            assertNotNull(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon());
        } finally {
            // the start's item is taken back as an undo does, so that no delete is left for the next test
            TestMediaStore.waitFor(() -> !MediaItemRegistry.isPendingEmpty());
            MediaItemRegistry.dropLast();
            service.destroy();
        }
    }
}
