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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import aiserver.TestServer;
import app.api.SyviTecRepository;
import app.api.TaskResult;
import app.res2.BillingManager;
import app.dialog2.BuyCardDialog;
import app.dialog2.SelectEditFaceDialog;
import app.dialog2.WatchVideoFreeDialog;
import app.res2.ViewIds;
import viewmodel.SyviTecGenerateViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Making an avatar: pick a photo from the album, the server checks it, the task runs, the result is saved; without cards, the offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyviTecGenerateActivityTest {

    private static int images(Application app) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SyviTecRepository repository = new SyviTecRepository();
    private SyviTecGenerateActivity activity;

    @Before
    public void login() throws Exception {
        TestServer.start();
        TaskResult<LoginData> login = TestServer.run((s, c) -> repository.login(c));
        // the app's settings outlive a test: no saved faces, and the upload tip shows, as for a new user
        SPStaticUtils.clear();
        SPStaticUtils.put("token", ((TaskResult.Success<LoginData>) login).getData().getToken());
        BillingManager.getInstance().setShowUploadTips(true);
    }

    /** Opens the template screen as the tab does, its face dialog, and picks a photo from the album. */
    private SelectEditFaceDialog pickAPhoto() throws Exception {
        TestMediaStore.installForApp(app);
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        Uri photo = TestMediaStore.addImage(app, "Camera", "face.jpg", Color.rgb(90, 120, 200), System.currentTimeMillis());

        // as the tab starts it for a template
        Intent start = new Intent(app, SyviTecGenerateActivity.class).putExtra("id", 1).putExtra("name", "Classic");
        activity = Robolectric.buildActivity(SyviTecGenerateActivity.class, start).setup().get();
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
        return faces;
    }

    @Test
    public void aPickedPhotoBecomesAnAvatarThatIsSavedToTheAlbum() throws Exception {
        TestServer.run((s, c) -> repository.receive(5, c));
        SelectEditFaceDialog faces = pickAPhoto();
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

    @Test
    public void withoutCardsTheFreeVideoGivesNoTryWhileNoAdLoads() throws Exception {
        SelectEditFaceDialog faces = pickAPhoto();
        faces.requireDialog().findViewById(ViewIds.mFrameGenerate).performClick();
        TestServer.await(() -> faces.getChildFragmentManager().getFragments().size() == 2);
        assertTrue(faces.getChildFragmentManager().getFragments().get(0) instanceof BuyCardDialog);
        WatchVideoFreeDialog video = (WatchVideoFreeDialog) faces.getChildFragmentManager().getFragments().get(1);

        // the ad stand-in has no ad, so the free try waits for one and nothing is submitted
        View free = video.requireDialog().findViewById(ViewIds.mViewFreeBg);
        free.performClick();
        TestServer.await(() -> free.isEnabled());
        assertTrue(video.isAdded());
        TaskResult<?> creations = TestServer.run((s, c) -> repository.myCreation(1, c));
        assertEquals(0, ((List<?>) ((TaskResult.Success<?>) creations).getData()).size());

        video.requireDialog().findViewById(ViewIds.mViewMemberBg).performClick();
        assertEquals(SyviTecPermiumMemberActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
