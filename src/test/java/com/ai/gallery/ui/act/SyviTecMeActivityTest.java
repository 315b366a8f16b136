package com.ai.gallery.ui.act;

import android.widget.TextView;

import com.ai.gallery.model.GeneratorCardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import aiserver.TestServer;
import app.api.SyviTecRepository;
import app.api.TaskResult;
import app.res2.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Me, from the fourth tab's menu: "My card" opens the cards screen, which shows the cards the server counts for the user. */
@RunWith(RobolectricTestRunner.class)
public class SyviTecMeActivityTest {

    @Test
    public void myCardShowsTheServersCardCounts() throws Exception {
        try (FourthTab tab = new FourthTab()) {
            SyviTecRepository repository = new SyviTecRepository();
            GeneratorCardData goods = ((TaskResult.Success<GeneratorCardData>) TestServer.<TaskResult<GeneratorCardData>>run(
                    (s, c) -> repository.getGoodsList(c))).getData();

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
            TestServer.await(() -> left.getText().toString().equals(String.valueOf(before.getLeft()))
                    && free.getText().toString().equals(String.valueOf(before.getFreeCards())));
            assertEquals(String.valueOf(before.getLeft()), left.getText().toString());

            cards.findViewById(ViewIds.mImgFreeReceviceBg).performClick();
            String received = String.valueOf(before.getLeft() + before.getFreeCards());
            TestServer.await(() -> left.getText().toString().equals(received));
            GeneratorCardData goods = ((TaskResult.Success<GeneratorCardData>) TestServer.<TaskResult<GeneratorCardData>>run(
                    (s, c) -> repository.getGoodsList(c))).getData();
            assertEquals(before.getLeft() + before.getFreeCards(), goods.getLeft());
            assertEquals(String.valueOf(goods.getLeft()), left.getText().toString());
            assertFalse(cards.findViewById(ViewIds.mImgFreeReceviceBg).isEnabled());
        }
    }
}
