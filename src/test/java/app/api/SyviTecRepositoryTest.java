/*
 * Exercises SyviTecRepository against an in-process TestServer. Before each test, the server is
 * started and the repository logs in; the returned uid and token are stored with SPStaticUtils for
 * the later calls. Each call runs through TestServer.run, whose lambda hands the repository a
 * callback c, and returns a TaskResult: either Success with data or Failure with an error. The
 * tests trace the card count: receive grants cards only once, each submitAvatar spends one, and
 * the creation list is paged and shrinks on delete.
 */
package app.api;

import android.app.Application;

import com.ai.gallery.model.GeneratorCardData;
import com.ai.gallery.model.GeneratorCardReceiveData;
import com.ai.gallery.model.LoginData;
import com.ai.gallery.model.MyCreationBean;
import com.ai.gallery.model.SubmitAvatarData;
import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import aiserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The server calls' rules: cards earned once and spent per task, purchases unpaid, creations paged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyviTecRepositoryTest {
    private final SyviTecRepository repository = new SyviTecRepository();

    @Before
    public void login() throws Exception {
        TestServer.start();
        // Casting to Success makes a failed login throw here, so no test runs without a session.
        LoginData login = ((TaskResult.Success<LoginData>) TestServer.<TaskResult<LoginData>>run((s, c) -> repository.login(c))).getData();
        SPStaticUtils.put("uid", login.getUid());
        SPStaticUtils.put("token", login.getToken());
    }

    /**
     * T is taken from the assignment target. A Failure result throws ClassCastException, which
     * fails the test at the call.
     */
    @SuppressWarnings("unchecked")
    private <T> T data(TaskResult<?> result) {
        return ((TaskResult.Success<T>) result).getData();
    }

    @Test
    public void cardsAreEarnedOnceAndEachTaskSpendsOne() throws Exception {
        GeneratorCardReceiveData first = data(TestServer.run((s, c) -> repository.receive(5, c)));
        GeneratorCardReceiveData again = data(TestServer.run((s, c) -> repository.receive(5, c)));
        // The first receive(5) adds 3 cards. The second adds none and still reports 3 left.
        assertEquals(3, first.getAddNum());
        assertEquals(0, again.getAddNum());
        assertEquals(3, again.getLeft());
        GeneratorCardData goods = data(TestServer.run((s, c) -> repository.getGoodsList(c)));
        assertEquals(3, goods.getLeft());
        assertEquals(0, goods.isVip());
        SubmitAvatarData task = data(TestServer.run((s, c) -> repository.submitAvatar("", 1, 0, c)));
        // One task spends one card: 3 - 1 = 2.
        assertEquals(2, task.getLeft());
    }

    @Test
    public void noCardsLeftRefusesTheTaskAndPurchasesStayUnpaid() throws Exception {
        TaskResult<?> refused = TestServer.run((s, c) -> repository.submitAvatar("", 1, 0, c));
        assertTrue(refused instanceof TaskResult.Failure);
        assertEquals("no cards left", ((TaskResult.Failure) refused).getError().getMessage());
        // With no paid purchase, the verification fails and the card count stays at 0.
        TaskResult<?> purchase = TestServer.run((s, c) -> repository.veriftyPurchase("{\"productId\":\"card_5\",\"purchaseToken\":\"t\"}", c));
        assertTrue(purchase instanceof TaskResult.Failure);
        GeneratorCardData goods = data(TestServer.run((s, c) -> repository.getGoodsList(c)));
        assertEquals(0, goods.getLeft());
    }

    @Test
    public void creationsComeNewestFirstByPageAndDeleteRemovesThem() throws Exception {
        TestServer.run((s, c) -> repository.receive(5, c));
        // three free templates (the last of each category is for members)
        for (int template : new int[] {1, 2, 4}) {
            // The three tasks spend the three cards received above, one card each.
            TestServer.run((s, c) -> repository.submitAvatar("", template, 0, c));
        }
        List<MyCreationBean> page1 = data(TestServer.run((s, c) -> repository.myCreation(1, 100, c)));
        // A page size of 100 holds all three creations, so page 2 is empty.
        List<MyCreationBean> page2 = data(TestServer.run((s, c) -> repository.myCreation(2, 100, c)));
        assertEquals(3, page1.size());
        assertEquals(0, page2.size());
        // Strictly falling task ids show the newest first. Deleting the first id leaves the second
        // one at the head.
        assertTrue(page1.get(0).getTaskId() > page1.get(1).getTaskId() && page1.get(1).getTaskId() > page1.get(2).getTaskId());
        TestServer.run((s, c) -> repository.deleteCreation(Collections.singletonList(page1.get(0).getTaskId()), c));
        List<MyCreationBean> after = data(TestServer.run((s, c) -> repository.myCreation(1, 100, c)));
        assertEquals(2, after.size());
        assertEquals(page1.get(1).getTaskId(), after.get(0).getTaskId());
    }
}
