package com.ralsalia.smart.switchdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataServiceTest {

    @Test
    public void backupAnswersWithAZipOfTheAppData() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        com.blankj.utilcode.util.Utils.init(context);
        context.getSharedPreferences("GalleryPreference", Context.MODE_PRIVATE).edit().putBoolean("seen", true).commit();
        DataService service = Robolectric.buildService(DataService.class).create().get();
        Messenger toService = new Messenger(service.onBind(new Intent()));
        List<Message> replies = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));

        Message hello = Message.obtain(null, 1);
        hello.replyTo = client;
        toService.send(hello);
        toService.send(Message.obtain(null, 2));
        for (int i = 0; i < 500 && replies.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(257, replies.get(0).what);
        Message backup = replies.get(1);
        assertEquals(258, backup.what);
        assertTrue(backup.getData().getBoolean("result_success"));
        String zip = backup.getData().getStringArrayList("response_files").get(0);
        boolean hasPrefs = false;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) hasPrefs |= e.getName().equals("shared_prefs/GalleryPreference.xml");
        }
        assertTrue(hasPrefs);
    }
}
