package com.ralsadex.gallery.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the application from the manifest, then the launcher activity,
 * shows the permission screen (target/start-permission.png), grants the permissions it asks
 * for and follows on to what shows then (target/start.png). Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi") // the 1080 x 2160 screen that draw() lays out
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        System.out.println("START: application " + app.getClass().getName());
        // The device: a few photos in two folders of its media store, and no media permission yet.
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.MAGENTA, Color.CYAN};
        for (int i = 0; i < colors.length; i++) {
            TestMediaStore.addImage(app, i < 4 ? "Camera" : "Screenshots", "IMG_" + i + ".jpg", colors[i], now - i * 3_600_000L);
        }
        System.out.println("START: " + colors.length + " photos in the media store");
        // The system starts the manifest's providers with the process; Robolectric makes them only when asked.
        Robolectric.setupContentProvider(InitializationProvider.class);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("START: launched " + launcher.getName());
        draw(activity, "target/start-permission.png");
        // The user grants the permissions that the launcher asked for, as the system's dialog answers.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            System.out.println("START: granted " + String.join(", ", request.requestedPermissions));
        }
        ShadowLooper.idleMainLooper();
        // Follows the screens that the launcher hands on to, as the system would start them.
        // The launcher waits for the media store's first load before it hands on.
        for (int i = 0; i < 60; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                if (!activity.isFinishing() && activity.getClass() != launcher) {
                    break;
                }
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                continue;
            }
            if (next.getComponent() == null) {
                System.out.println("START: not followed: " + next);
                continue;
            }
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            System.out.println("START: launched " + nextClass.getName());
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        draw(activity, "target/start.png");
    }

    /** Lays the activity's window out on a 1080 x 2160 screen and writes what it draws to a PNG. */
    private static void draw(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2160);
        Bitmap screen = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: " + activity.getClass().getSimpleName() + " written to " + png.getAbsolutePath());
    }
}
