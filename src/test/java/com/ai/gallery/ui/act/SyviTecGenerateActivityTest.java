package com.ai.gallery.ui.act;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.gallery.model.LoginData;
import com.blankj.utilcode.util.SPStaticUtils;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import aiserver.TestServer;
import app.api.SyviTecRepository;
import app.api.TaskResult;
import app.dialog2.SelectEditFaceDialog;
import app.res2.ViewIds;
import viewmodel.SyviTecGenerateViewModel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Making an avatar: pick a photo from the album, the server checks it, the task runs, the result is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyviTecGenerateActivityTest {

    private static int images(Application app) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aPickedPhotoBecomesAnAvatarThatIsSavedToTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        SyviTecRepository repository = new SyviTecRepository();
        TaskResult<LoginData> login = TestServer.run((s, c) -> repository.login(c));
        SPStaticUtils.put("token", ((TaskResult.Success<LoginData>) login).getData().getToken());
        TestServer.run((s, c) -> repository.receive(5, c));
        TestMediaStore.installForApp(app);
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        Uri photo = TestMediaStore.addImage(app, "Camera", "face.jpg", Color.rgb(90, 120, 200), System.currentTimeMillis());

        // as the tab starts it for a template
        Intent start = new Intent(app, SyviTecGenerateActivity.class).putExtra("id", 1).putExtra("name", "Classic");
        SyviTecGenerateActivity activity = Robolectric.buildActivity(SyviTecGenerateActivity.class, start).setup().get();
        new ViewModelProvider(activity).get(SyviTecGenerateViewModel.class).setPollIntervalMs(10);
        activity.findViewById(ViewIds.mFrameGenerate).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        SelectEditFaceDialog faces = (SelectEditFaceDialog) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = faces.requireDialog().findViewById(ViewIds.mRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 300);
        // the add entry, the upload tips, then "choose from album"
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.mTxtOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.mTxtChoosePhoto).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);

        int before = images(app);
        faces.requireDialog().findViewById(ViewIds.mFrameGenerate).performClick();
        View saveAll = activity.findViewById(ViewIds.mTxtSaveAll);
        TestServer.await(() -> saveAll.getVisibility() == View.VISIBLE);
        RecyclerView.Adapter<?> pages = ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(ViewIds.mViewPager2)).getAdapter();
        assertEquals(2, pages.getItemCount());

        saveAll.performClick();
        TestServer.await(() -> images(app) == before + 2);
        assertEquals(before + 2, images(app));
    }
}
