package com.ai.gallery.ui.act;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ai.gallery.model.GeneratorCardData;
import com.ai.gallery.model.LoginData;
import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import aiserver.TestServer;
import app.api.SyviTecRepository;
import app.api.TaskResult;
import app.res2.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Me: "My card" opens the cards screen, which shows the cards the server counts for the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyviTecMeActivityTest {

    @Test
    public void myCardShowsTheServersCardCounts() throws Exception {
        TestServer.start();
        SyviTecRepository repository = new SyviTecRepository();
        TaskResult<LoginData> login = TestServer.run((s, c) -> repository.login(c));
        SPStaticUtils.put("token", ((TaskResult.Success<LoginData>) login).getData().getToken());
        GeneratorCardData goods = ((TaskResult.Success<GeneratorCardData>) TestServer.<TaskResult<GeneratorCardData>>run(
                (s, c) -> repository.getGoodsList(c))).getData();

        SyviTecMeActivity me = Robolectric.buildActivity(SyviTecMeActivity.class).setup().get();
        me.findViewById(ViewIds.mTxtMyCard).performClick();
        Intent started = shadowOf(me).getNextStartedActivity();
        assertEquals(SyviTecGeneratorCardActivity.class.getName(), started.getComponent().getClassName());

        SyviTecGeneratorCardActivity cards = Robolectric.buildActivity(SyviTecGeneratorCardActivity.class, started).setup().get();
        TextView left = cards.findViewById(ViewIds.mTxtLeftNums);
        TestServer.await(() -> left.getText().toString().matches("\\d+"));
        assertEquals(String.valueOf(goods.getLeft()), left.getText().toString());
        assertEquals(String.valueOf(goods.getFreeCards()), ((TextView) cards.findViewById(ViewIds.mTxtFreeNums)).getText().toString());
    }
}
