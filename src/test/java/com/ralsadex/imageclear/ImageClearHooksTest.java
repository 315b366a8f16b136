/*
 * Checks the clean-up module's entry points apart from its screens. One test covers the export
 * provider's answer to the "on" and "off" URIs. Others cover the cancel receiver's start of
 * ImgBgScanService when no screen listens, and the service entering the foreground before stopping
 * itself. The last checks the success page's text built from its count and size extras.
 */
package com.ralsadex.imageclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.imageclear.activity.ImageClearSuccessActivity;
import com.ralsadex.imageclear.provider.ExportInfoProvider;
import com.ralsadex.imageclear.receiver.CancelScanReceiver;
import com.ralsadex.imageclear.service.ImgBgScanService;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageClearHooksTest {

    @Test
    public void exportProviderReportsTheCleanUpModuleOn() {
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = "com.tclhz.gallery.imageclear.export";
        // Creating the provider with this authority registers it, so the resolver's queries below
        // are routed to it.
        Robolectric.buildContentProvider(ExportInfoProvider.class).create(info);
        Uri uri = Uri.parse("content://com.tclhz.gallery.imageclear.export/on");
        try (Cursor cursor = ApplicationProvider.getApplicationContext().getContentResolver()
                .query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The "on" URI answers one row whose "on" column holds 1.
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("on")));
        }
        // The "off" path gets no cursor at all, not a row holding 0.
        assertNull(ApplicationProvider.getApplicationContext().getContentResolver()
                .query(Uri.parse("content://com.tclhz.gallery.imageclear.export/off"), null, null, null, null));
    }

    @Test
    public void cancelWithNoScreenListeningStopsTheScanService() {
        Application app = ApplicationProvider.getApplicationContext();
        // The receiver is called directly; with no clean-up screen open, it starts the scan
        // service itself.
        new CancelScanReceiver().onReceive(app, new Intent("ac_cancel_silence_scan"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ImgBgScanService.class.getName(), started.getComponent().getClassName());
        assertEquals("ac_stop_pre_scan", started.getAction());
    }

    /** That stop is started as a foreground service: the service enters the foreground before it stops, or the system ends the app. */
    @Test
    public void theStopFromACancelEntersTheForegroundBeforeTheServiceStops() {
        Application app = ApplicationProvider.getApplicationContext();
        new CancelScanReceiver().onReceive(app, new Intent("ac_cancel_silence_scan"));
        // The service is built with exactly the intent the receiver started, then created and
        // given one start command (flags 0, start id 1).
        ServiceController<ImgBgScanService> service = Robolectric.buildService(ImgBgScanService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        } finally {
            // Destroying in finally ends the service even when an assertion above fails.
            service.destroy();
        }
    }

    @Test
    public void successPageTellsHowMuchWasFreed() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(log.PermissionUtils.getRequiredPermissions());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ImageClearSuccessActivity.class)
                .putExtra("EX_CLEAN_PIC_COUNT", 3).putExtra("EX_CLEAN_SPACE_SIZE", 2048L);
        ImageClearSuccessActivity activity = Robolectric.buildActivity(ImageClearSuccessActivity.class, intent).setup().get();
        String text = ((TextView) activity.findViewById(R.id.txtCleanCountAndSizeTip)).getText().toString();
        // Only the start of the text is checked.
        assertTrue(text, text.startsWith("3 photos cleaned, 2.05 kB"));
    }
}
