package com.ralsadex.gallery.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fast preview as another app or the system opens it, with a picture's uri and type: the picture's details show,
 * a tap on a share app under them sends it the picture, and a tap above them closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsFastPreviewActivityTest {

    @Test
    public void aPicturesIntentShowsItsDetails() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        Uri picture = TestMediaStore.addImage(app, "Camera", "IMG_0.jpg", Color.RED, System.currentTimeMillis());
        ComponentName shareApp = new ComponentName("com.example.share", "com.example.share.ShareActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(shareApp);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("image/*");
        packages.addIntentFilterForActivity(shareApp, sends);
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        Intent open = new Intent().setClassName(app, DetailsFastPreviewActivity.class.getName())
                .setDataAndType(picture, "image/jpeg");
        ActivityController<DetailsFastPreviewActivity> screen = Robolectric.buildActivity(DetailsFastPreviewActivity.class, open).setup();
        View root = screen.get().getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        TestMediaStore.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2160);
            shown.clear();
            DetailsActivityTest.texts(root, shown);
            return shown.contains("IMG_0.jpg");
        });
        assertTrue(screen.get().findViewById(R.id.details_view).isShown());

        // A tap on the share app in the row under the details sends it the picture.
        TestMediaStore.tap(screen.get().getWindow(), screen.get().findViewById(R.id.share_layout0));
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(shareApp, sent.getComponent());
        assertEquals("image/jpeg", sent.getType());
        assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // A tap on the dim area above the card closes the preview.
        TestMediaStore.tap(screen.get().getWindow(), screen.get().findViewById(R.id.detail_offset));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
