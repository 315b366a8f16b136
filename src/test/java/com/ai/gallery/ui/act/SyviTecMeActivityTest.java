/*
 * Robolectric tests that reach the cards screen and the saved-faces dialog through a FourthTab,
 * closed by try-with-resources at the end of each test. The card tests first read the counts from
 * the test server through SyviTecRepository, then tap My card and wait until the screen's two
 * counters show the same numbers. The second card test then receives the free cards and checks the
 * new total both on screen and at the server. The last test opens Me from its controller, taps
 * Saved faces, rebuilds Me and checks that the dialog is still in its saved-faces form.
 */
package com.ai.gallery.ui.act;

import android.view.View;
import android.widget.TextView;

import com.ai.gallery.model.GeneratorCardData;
import com.ralsadex.gallery.start.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import aiserver.TestServer;
import app.api.SyviTecRepository;
import app.api.TaskResult;
import app.dialog2.SelectEditFaceDialog;
import app.res2.StringRes2;
import app.res2.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Me, from the fourth tab's menu: "My card" opens the cards screen, which shows the cards the server counts for the user; "Saved faces" lists the saved faces. */
@RunWith(RobolectricTestRunner.class)
public class SyviTecMeActivityTest {

    @Test
    public void myCardShowsTheServersCardCounts() throws Exception {
        try (FourthTab tab = new FourthTab()) {
            SyviTecRepository repository = new SyviTecRepository();
            // The expected numbers come from the server rather than from constants, so the test
            // holds whatever counts the test server starts with; a failed result would make the
            // cast to Success throw and fail the test here.
            GeneratorCardData goods = ((TaskResult.Success<GeneratorCardData>) TestServer.<TaskResult<GeneratorCardData>>run(
                    (s, c) -> repository.getGoodsList(c))).getData();

            // Tapping My card on the tab is expected to start SyviTecGeneratorCardActivity, which
            // the tab returns for the test to query.
            SyviTecGeneratorCardActivity cards = tab.tap(ViewIds.mTxtMyCard, SyviTecGeneratorCardActivity.class);
            TextView left = cards.findViewById(ViewIds.mTxtLeftNums);
            TextView free = cards.findViewById(ViewIds.mTxtFreeNums);
            // both show the layout's "0" until the server's answer comes
            TestServer.await(() -> left.getText().toString().equals(String.valueOf(goods.getLeft()))
                    && free.getText().toString().equals(String.valueOf(goods.getFreeCards())));
            assertEquals(String.valueOf(goods.getLeft()), left.getText().toString());
            assertEquals(String.valueOf(goods.getFreeCards()), free.getText().toString());
        }
    }

    @Test
    public void myCardReceivesTheFreeCards() throws Exception {
        try (FourthTab tab = new FourthTab()) {
            SyviTecRepository repository = new SyviTecRepository();
            GeneratorCardData before = ((TaskResult.Success<GeneratorCardData>) TestServer.<TaskResult<GeneratorCardData>>run(
                    (s, c) -> repository.getGoodsList(c))).getData();
            SyviTecGeneratorCardActivity cards = tab.tap(ViewIds.mTxtMyCard, SyviTecGeneratorCardActivity.class);
            TextView left = cards.findViewById(ViewIds.mTxtLeftNums);
            TextView free = cards.findViewById(ViewIds.mTxtFreeNums);
            // The counters are waited on first, so the receive tap below starts from the server's
            // counts and not from the layout's placeholder text.
            TestServer.await(() -> left.getText().toString().equals(String.valueOf(before.getLeft()))
                    && free.getText().toString().equals(String.valueOf(before.getFreeCards())));
            assertEquals(String.valueOf(before.getLeft()), left.getText().toString());

            // Receiving adds the free cards to the left count; for example, 3 left and 2 free
            // should show "5".
            cards.findViewById(ViewIds.mImgFreeReceviceBg).performClick();
            String received = String.valueOf(before.getLeft() + before.getFreeCards());
            TestServer.await(() -> left.getText().toString().equals(received));
            // The server is asked again, so the new total is checked where it is stored and not
            // only in the text view.
            GeneratorCardData goods = ((TaskResult.Success<GeneratorCardData>) TestServer.<TaskResult<GeneratorCardData>>run(
                    (s, c) -> repository.getGoodsList(c))).getData();
            assertEquals(before.getLeft() + before.getFreeCards(), goods.getLeft());
            assertEquals(String.valueOf(goods.getLeft()), left.getText().toString());
            // Once the cards are received, the receive image is expected to be disabled.
            assertFalse(cards.findViewById(ViewIds.mImgFreeReceviceBg).isEnabled());
        }
    }

    /** Saved faces, opened from Me, is still the saved faces list, without Generate, once Me is made again (the screen turned). */
    @Test
    public void savedFacesKeepTheirModeWhenMeIsMadeAgain() throws Exception {
        try (FourthTab tab = new FourthTab()) {
            // A controller is returned, not only the activity, so the test can rebuild Me the way
            // a screen rotation would.
            ActivityController<SyviTecMeActivity> me = tab.me();
            TestMediaStore.tap(me.get().getWindow(), me.get().findViewById(ViewIds.mTxtSavedFaces));
            ShadowLooper.idleMainLooper();
            // After recreate, me.get() is the new Me instance, and the dialog is looked up again
            // from that instance's fragment manager.
            me.recreate();
            ShadowLooper.idleMainLooper();
            SelectEditFaceDialog faces = (SelectEditFaceDialog) me.get().getSupportFragmentManager().getFragments().get(0);
            // A hidden Generate and the saved-faces title show that the dialog kept its
            // saved-faces mode and did not come back as the face picker used for generating.
            assertEquals(View.GONE, faces.requireDialog().findViewById(ViewIds.mFrameGenerate).getVisibility());
            assertEquals(me.get().getString(StringRes2.me_saved_faces),
                    ((TextView) faces.requireDialog().findViewById(ViewIds.mTxtTitle)).getText().toString());
        }
    }
}
