/*
 * Checks that ProxyActivity, launched with the clean-up delete action, starts the action screen
 * for a result and relays a cancelled result as a local broadcast. The selected ids come from the
 * SelectionHolder singleton, not from the launch intent. The broadcast goes out on the same action
 * the proxy was launched with, carrying ex_cancel and the ex_tag from the launch.
 */
package com.ralsadex.gallery.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gallery.model.SelectionHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyActivityTest {

    @Test
    public void cleanUpGoesToTheActionScreenAndItsCancelIsRelayed() {
        List<Intent> relayed = new ArrayList<>();
        LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent);
            }
        }, new IntentFilter("action_del_pics_from_img_clear"));
        // The launch intent carries no ids; the action screen gets them from this shared
        // selection, which is set before the proxy is built.
        SelectionHolder.INSTANCE.setSelectedIds(new ArrayList<>(Arrays.asList(3, 5)));

        Intent launch = new Intent("action_del_pics_from_img_clear").putExtra("del_type", 2).putExtra("ex_tag", "blurry");
        ProxyActivity activity = Robolectric.buildActivity(ProxyActivity.class, launch).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.ralsadex.gallery.action.ActionActivity", started.intent.getComponent().getClassName());
        assertEquals(1111, started.requestCode);
        assertEquals(Arrays.asList(3, 5), started.intent.getIntegerArrayListExtra("intent_extra_data_media_item_id_list"));

        // Result code 111 with no data is the answer under test; the proxy finishes and relays it
        // as a cancel.
        shadowOf(activity).receiveResult(started.intent, 111, null);
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // receiver's list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, relayed.size());
        assertTrue(relayed.get(0).getBooleanExtra("ex_cancel", false));
        assertEquals("blurry", relayed.get(0).getStringExtra("ex_tag"));
    }
}
