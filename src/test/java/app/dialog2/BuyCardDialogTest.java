package app.dialog2;

import android.app.Application;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.gallery.model.GeneratorCardData;
import com.ai.gallery.model.LoginData;
import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import aiserver.TestServer;
import app.adapter.ProductAdapter;
import app.api.SyviTecRepository;
import app.api.TaskResult;
import app.res2.ViewIds;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Buying cards: the server's card packs, the first chosen; the store answers unpaid, so no card is added. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuyCardDialogTest {

    private int cardsLeft(SyviTecRepository repository) throws Exception {
        TaskResult<GeneratorCardData> goods = TestServer.run((s, c) -> repository.getGoodsList(c));
        return ((TaskResult.Success<GeneratorCardData>) goods).getData().getLeft();
    }

    @Test
    public void buyingAPackLeavesTheCardsUnpaid() throws Exception {
        TestServer.start();
        SyviTecRepository repository = new SyviTecRepository();
        TaskResult<LoginData> login = TestServer.run((s, c) -> repository.login(c));
        SPStaticUtils.put("token", ((TaskResult.Success<LoginData>) login).getData().getToken());
        int before = cardsLeft(repository);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BuyCardDialog dialog = BuyCardDialog.Companion.newInstance(() -> Unit.INSTANCE);
        dialog.showDialog(activity.getSupportFragmentManager());
        activity.getSupportFragmentManager().executePendingTransactions();
        Dialog window = dialog.requireDialog();
        RecyclerView packs = window.findViewById(ViewIds.mRecyclerView);
        TestServer.await(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() > 0);
        ProductAdapter adapter = (ProductAdapter) packs.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertTrue(adapter.getAllData().get(0).getMSelect());

        window.findViewById(ViewIds.mFrameContinue).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(before, cardsLeft(repository));
    }
}
