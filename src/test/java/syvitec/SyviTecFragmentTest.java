package syvitec;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import aiserver.TestServer;
import app.res2.BillingManager;
import app.res2.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyviTecFragmentTest {

    @Test
    public void tabLogsInAndShowsTheServersCategories() throws Exception {
        TestServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = BillingManager.Companion.getInstance().createFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(ViewIds.mRecyclerView);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // the stand-in server's catalogue: three categories, the first with three templates
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView templates = list.getChildAt(0).findViewById(ViewIds.mRecyclerView);
        assertEquals(3, templates.getAdapter().getItemCount());
    }
}
