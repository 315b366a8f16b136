package com.ai.gallery.ui.act;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.gallery.model.GeneratorCardData;
import com.blankj.utilcode.util.SPStaticUtils;
import com.ralsadex.gallery.start.TestMediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import aiserver.TestServer;
import app.adapter.ProductAdapter;
import app.api.SyviTecRepository;
import app.api.TaskResult;
import app.res2.BillingManager;
import app.dialog2.BuyCardDialog;
import app.dialog2.SelectEditFaceDialog;
import app.dialog2.WatchVideoFreeDialog;
import app.res2.ViewIds;
import viewmodel.SyviTecGenerateViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Making an avatar from a template of the fourth tab: pick a photo from the album, the server checks it, the task
 * runs, the result is saved; without cards, the offers (a card pack, a free video, membership).
 */
@RunWith(RobolectricTestRunner.class)
public class SyviTecGenerateActivityTest {

    private static int images(Application app) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SyviTecRepository repository = new SyviTecRepository();
    private FourthTab tab;
    private SyviTecGenerateActivity activity;

    @Before
    public void openTheTab() throws Exception {
        TestServer.start();
        // the app's settings outlive a test: no saved faces, and the upload tip shows, as for a new user
        SPStaticUtils.clear();
        BillingManager.getInstance().setShowUploadTips(true);
        tab = new FourthTab();
    }

    @After
    public void close() {
        tab.close();
    }

    /** Opens the first template from the tab, its face dialog, and picks a photo from the album. */
    private SelectEditFaceDialog pickAPhoto() throws Exception {
        Uri photo = TestMediaStore.addImage(app, "Camera", "face.jpg", Color.rgb(90, 120, 200), System.currentTimeMillis());
        activity = tab.template();
        assertEquals("Classic", activity.getIntent().getStringExtra("name"));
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

    /** Adds a second face from photo through the dialog's add entry, which follows the first face. */
    private void addASecondFace(SelectEditFaceDialog faces, Uri photo) throws Exception {
        RecyclerView list = faces.requireDialog().findViewById(ViewIds.mRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 300);
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.mTxtChoosePhoto).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        TestServer.await(() -> list.getAdapter().getItemCount() == 4);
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
    public void aSecondPhotoMakesTheSecondAvatarAndIsListedOnceOnReopening() throws Exception {
        TestServer.run((s, c) -> repository.receive(5, c));
        SelectEditFaceDialog faces = pickAPhoto();
        Uri second = TestMediaStore.addImage(app, "Camera", "second.jpg", Color.rgb(220, 40, 60), System.currentTimeMillis());
        addASecondFace(faces, second);

        faces.requireDialog().findViewById(ViewIds.mFrameGenerate).performClick();
        SyviTecGenerateViewModel model = new ViewModelProvider(activity).get(SyviTecGenerateViewModel.class);
        TestServer.await(() -> model.getState().getValue().getResult() != null);
        // the server's result is the picture it received with its colours inverted: the second photo's
        int rgb = ImageIO.read(new URL(model.getState().getValue().getResult().getPhotoUrls().get(0))).getRGB(10, 10);
        assertEquals(255 - 220, (rgb >> 16) & 0xff, 16);
        assertEquals(255 - 40, (rgb >> 8) & 0xff, 16);

        // opened again, the dialog lists the two faces once, then the add and edit entries
        activity.findViewById(ViewIds.mFrameGenerate).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        List<?> open = activity.getSupportFragmentManager().getFragments();
        RecyclerView again = ((SelectEditFaceDialog) open.get(open.size() - 1)).requireDialog().findViewById(ViewIds.mRecyclerView);
        assertEquals(4, again.getAdapter().getItemCount());
    }

    /** The app's copy of the picked face gone before Generate: nothing is submitted and no card is spent. */
    @Test
    public void aFaceWhoseSavedCopyIsGoneSpendsNoCard() throws Exception {
        TestServer.run((s, c) -> repository.receive(5, c));
        SelectEditFaceDialog faces = pickAPhoto();
        SyviTecGenerateViewModel model = new ViewModelProvider(activity).get(SyviTecGenerateViewModel.class);
        assertTrue(new java.io.File(model.getState().getValue().getSelectedFace().getPath()).delete());
        TaskResult<GeneratorCardData> before = TestServer.run((s, c) -> repository.getGoodsList(c));
        faces.requireDialog().findViewById(ViewIds.mFrameGenerate).performClick();
        TestServer.await(() -> model.getState().getValue().getToast() != null && !model.getState().getValue().getGenerating());
        TaskResult<GeneratorCardData> after = TestServer.run((s, c) -> repository.getGoodsList(c));
        assertEquals(((TaskResult.Success<GeneratorCardData>) before).getData().getLeft(),
                ((TaskResult.Success<GeneratorCardData>) after).getData().getLeft());
    }

    /** A finger's tap at the middle of a view of the dialog, through its window. */
    private static void tap(Dialog dialog, View view) {
        TestMediaStore.tap(dialog.getWindow(), view);
        ShadowLooper.idleMainLooper();
    }

    /** The colour of the newest picture in the media store. */
    private int newestColour() throws Exception {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.MediaColumns._ID + " DESC")) {
            c.moveToFirst();
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                return ImageIO.read(in).getRGB(10, 10);
            }
        }
    }

    @Test
    public void aSecondGenerationOnTheSameScreenStartsFromNothingAndSavesItsOwnPictures() throws Exception {
        TestServer.run((s, c) -> repository.receive(5, c));
        SelectEditFaceDialog faces = pickAPhoto();
        faces.requireDialog().findViewById(ViewIds.mFrameGenerate).performClick();
        View saveAll = activity.findViewById(ViewIds.mTxtSaveAll);
        ProgressBar progress = activity.findViewById(ViewIds.progressBar);
        TestServer.await(() -> saveAll.getVisibility() == View.VISIBLE);
        assertEquals(100, progress.getProgress());

        // again from the screen's Generate, with a second photo
        Uri second = TestMediaStore.addImage(app, "Camera", "second.jpg", Color.rgb(220, 40, 60), System.currentTimeMillis());
        activity.findViewById(ViewIds.mFrameGenerate).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        List<?> open = activity.getSupportFragmentManager().getFragments();
        SelectEditFaceDialog again = (SelectEditFaceDialog) open.get(open.size() - 1);
        addASecondFace(again, second);
        again.requireDialog().findViewById(ViewIds.mFrameGenerate).performClick();
        // seen at once, before the main thread takes the server's first answer, which moves the progress on
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.mGroupGenerating).getVisibility());
        assertEquals(0, progress.getProgress());
        assertEquals(View.GONE, saveAll.getVisibility());

        // Save all offers the new result: its last picture, the second photo with red and blue swapped, is saved last
        int before = images(app);
        TestServer.await(() -> saveAll.getVisibility() == View.VISIBLE);
        saveAll.performClick();
        TestServer.await(() -> images(app) == before + 2);
        assertEquals(before + 2, images(app));
        int rgb = newestColour();
        assertEquals(60, (rgb >> 16) & 0xff, 16);
        assertEquals(40, (rgb >> 8) & 0xff, 16);
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi") // the start's screen, where the third template is in view
    public void aNonMemberOnAVipTemplateGetsThePremiumScreenAndSubmitsNothing() throws Exception {
        TestServer.run((s, c) -> repository.receive(5, c));
        // the first category's last template is for members
        activity = tab.template(2);
        TestMediaStore.tap(activity.getWindow(), activity.findViewById(ViewIds.mFrameGenerate));
        ShadowLooper.idleMainLooper();
        assertEquals(SyviTecPermiumMemberActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // no face dialog opens, and no submit reaches the server
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        TaskResult<?> creations = TestServer.run((s, c) -> repository.myCreation(1, 100, c));
        assertEquals(0, ((List<?>) ((TaskResult.Success<?>) creations).getData()).size());
    }

    @Test
    public void continueTappedByAFingerBuysTheChosenPackAndTheStoreAnswersUnpaid() throws Exception {
        SelectEditFaceDialog faces = pickAPhoto();
        faces.requireDialog().findViewById(ViewIds.mFrameGenerate).performClick();
        TestServer.await(() -> faces.getChildFragmentManager().getFragments().size() == 2);

        // the server's card packs, the first chosen; the second tapped, then Continue, where they show
        BuyCardDialog buy = (BuyCardDialog) faces.getChildFragmentManager().getFragments().get(0);
        RecyclerView packs = buy.requireDialog().findViewById(ViewIds.mRecyclerView);
        TestServer.await(() -> packs.getChildCount() == 2);
        ProductAdapter adapter = (ProductAdapter) packs.getAdapter();
        assertTrue(adapter.getAllData().get(0).getMSelect());
        tap(buy.requireDialog(), packs.getChildAt(1));
        assertTrue(adapter.getAllData().get(1).getMSelect());
        ShadowLog.clear();
        tap(buy.requireDialog(), buy.requireDialog().findViewById(ViewIds.mTxtContinue));

        // the store is asked for that pack, offers none, and no card is added
        TestServer.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("productDetailsList:[]")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("launchBillingFlow productId:card_20")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("productDetailsList:[]")));
        TaskResult<GeneratorCardData> goods = TestServer.run((s, c) -> repository.getGoodsList(c));
        assertEquals(0, ((TaskResult.Success<GeneratorCardData>) goods).getData().getLeft());
        assertNotEquals(Boolean.TRUE, BillingManager.getInstance().getPaymentState().getValue().isVip());
    }

    @Test
    public void withoutCardsTheOffersGiveNoTryWhileUnpaidAndNoAdLoads() throws Exception {
        SelectEditFaceDialog faces = pickAPhoto();
        faces.requireDialog().findViewById(ViewIds.mFrameGenerate).performClick();
        TestServer.await(() -> faces.getChildFragmentManager().getFragments().size() == 2);

        WatchVideoFreeDialog video = (WatchVideoFreeDialog) faces.getChildFragmentManager().getFragments().get(1);

        // the ad stand-in has no ad, so the free try waits for one and nothing is submitted
        View free = video.requireDialog().findViewById(ViewIds.mViewFreeBg);
        free.performClick();
        TestServer.await(() -> free.isEnabled());
        assertTrue(video.isAdded());
        TaskResult<?> creations = TestServer.run((s, c) -> repository.myCreation(1, 100, c));
        assertEquals(0, ((List<?>) ((TaskResult.Success<?>) creations).getData()).size());

        video.requireDialog().findViewById(ViewIds.mViewMemberBg).performClick();
        assertEquals(SyviTecPermiumMemberActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
