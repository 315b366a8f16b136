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
            TestServer.await(() -> left.getText().toString().matches("\\d+"));
            assertEquals(String.valueOf(goods.getLeft()), left.getText().toString());
            assertEquals(String.valueOf(goods.getFreeCards()), ((TextView) cards.findViewById(ViewIds.mTxtFreeNums)).getText().toString());
        }
    }

    @Test
    public void myCardReceivesTheFreeCards() throws Exception {
        try (FourthTab tab = new FourthTab()) {
            SyviTecGeneratorCardActivity cards = tab.tap(ViewIds.mTxtMyCard, SyviTecGeneratorCardActivity.class);
            TextView left = cards.findViewById(ViewIds.mTxtLeftNums);
            TestServer.await(() -> left.getText().toString().matches("\\d+"));
            String before = left.getText().toString();

            cards.findViewById(ViewIds.mImgFreeReceviceBg).performClick();
            TestServer.await(() -> !left.getText().toString().equals(before));
            SyviTecRepository repository = new SyviTecRepository();
            GeneratorCardData goods = ((TaskResult.Success<GeneratorCardData>) TestServer.<TaskResult<GeneratorCardData>>run(
                    (s, c) -> repository.getGoodsList(c))).getData();
            assertEquals(Integer.parseInt(before) + goods.getFreeCards(), goods.getLeft());
            assertEquals(String.valueOf(goods.getLeft()), left.getText().toString());
            assertFalse(cards.findViewById(ViewIds.mImgFreeReceviceBg).isEnabled());
        }
    }
}
