package com.ai.gallery.ui.act;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import aiserver.TestServer;
import app.api.SyviTecRepository;
import app.api.TaskResult;
import app.res2.ViewIds;
import com.ralsadex.gallery.start.TestMediaStore;
import viewmodel.SyviTecMyCreationViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My creations, from Me (the fourth tab's menu): the user's creations, and deleting the selected one. */
@RunWith(RobolectricTestRunner.class)
public class MaigcAiMyCreationActivityTest {

    @Test
    public void listsTheCreationsAndDeletesTheSelectedOne() throws Exception {
        try (FourthTab tab = new FourthTab()) {
            listsAndDeletes(tab);
        }
    }

    @Test
    public void loadsTheNextPageAtTheEndOfTheList() throws Exception {
        try (FourthTab tab = new FourthTab()) {
            SyviTecRepository repository = new SyviTecRepository();
            TestServer.run((s, c) -> repository.receive(5, c));
            for (int i = 0; i < 3; i++) {
                TestServer.run((s, c) -> repository.submitAvatar("", 1, 0, c));
            }
            // pages of two creations: the first page is full and ends above the list's end, so the second is asked for
            MaigcAiMyCreationActivity activity = tab.tap(ViewIds.mTxtMyCreation, MaigcAiMyCreationActivity.class,
                    screen -> new ViewModelProvider(screen).get(SyviTecMyCreationViewModel.class).setPageSize(2));
            RecyclerView list = activity.findViewById(ViewIds.mRecyclerView);
            TestServer.await(() -> list.getAdapter().getItemCount() == 3);
            assertEquals(3, list.getAdapter().getItemCount());
        }
    }

    /** Edit tapped on the first page, then the list scrolled to its end: the next page can be ticked too. */
    @Test
    public void thePageLoadedInEditModeCanBeTicked() throws Exception {
        try (FourthTab tab = new FourthTab()) {
            SyviTecRepository repository = new SyviTecRepository();
            TestServer.run((s, c) -> repository.receive(5, c));
            TestServer.run((s, c) -> repository.receive(2, c));
            for (int i = 0; i < 5; i++) {
                TestServer.run((s, c) -> repository.submitAvatar("", 1, 0, c));
            }
            // pages of four creations: the first reaches below the screen, so the second waits for a scroll
            MaigcAiMyCreationActivity activity = tab.tap(ViewIds.mTxtMyCreation, MaigcAiMyCreationActivity.class,
                    screen -> new ViewModelProvider(screen).get(SyviTecMyCreationViewModel.class).setPageSize(4));
            RecyclerView list = activity.findViewById(ViewIds.mRecyclerView);
            TestServer.await(() -> list.getAdapter().getItemCount() == 4);
            MenuItem edit = ((Toolbar) activity.findViewById(ViewIds.mToolbar)).getMenu().findItem(ViewIds.mItemEdit);
            activity.onOptionsItemSelected(edit);
            assertEquals(4, list.getAdapter().getItemCount());
            list.scrollBy(0, 10_000);
            TestServer.await(() -> list.getAdapter().getItemCount() == 5);
            list.scrollBy(0, 10_000);
            assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(ViewIds.mCheckBox).getVisibility());
        }
    }

    /** Deleting the ticked creation ends edit mode: no check boxes, pull-to-refresh works again, and no edit action once none is left. */
    @Test
    public void deletingEndsEditMode() throws Exception {
        try (FourthTab tab = new FourthTab()) {
            MaigcAiMyCreationActivity activity = openWithTwoCreations(tab, new SyviTecRepository());
            RecyclerView list = activity.findViewById(ViewIds.mRecyclerView);
            ShadowLooper.idleMainLooper();

            tap(activity.getWindow(), activity.findViewById(ViewIds.mItemEdit));
            tap(activity.getWindow(), list.getChildAt(0).findViewById(ViewIds.mCheckBox));
            tap(activity.getWindow(), activity.findViewById(ViewIds.mItemEdit));
            Dialog confirm = ShadowDialog.getLatestDialog();
            tap(confirm.getWindow(), confirm.findViewById(ViewIds.mTxtDelete));
            assertEquals(1, list.getAdapter().getItemCount());

            assertEquals(View.GONE, list.getChildAt(0).findViewById(ViewIds.mCheckBox).getVisibility());
            assertTrue(activity.findViewById(ViewIds.mSwipeRefreshLayout).isEnabled());

            // edit mode again, and the last one deleted: nothing left to edit
            tap(activity.getWindow(), activity.findViewById(ViewIds.mItemEdit));
            tap(activity.getWindow(), list.getChildAt(0).findViewById(ViewIds.mCheckBox));
            tap(activity.getWindow(), activity.findViewById(ViewIds.mItemEdit));
            confirm = ShadowDialog.getLatestDialog();
            tap(confirm.getWindow(), confirm.findViewById(ViewIds.mTxtDelete));
            assertEquals(0, list.getAdapter().getItemCount());
            assertFalse(((Toolbar) activity.findViewById(ViewIds.mToolbar)).getMenu().findItem(ViewIds.mItemEdit).isVisible());
            assertTrue(activity.findViewById(ViewIds.mSwipeRefreshLayout).isEnabled());
        }
    }

    /** A finger's tap at the middle of a view, through its window. */
    private static void tap(Window window, View view) {
        TestMediaStore.tap(window, view);
        ShadowLooper.idleMainLooper();
    }

    /** The user the tab logged in gets two creations, and My creations opens from the tab and lists them. */
    private static MaigcAiMyCreationActivity openWithTwoCreations(FourthTab tab, SyviTecRepository repository) throws Exception {
        TestServer.run((s, c) -> repository.receive(5, c));
        TestServer.run((s, c) -> repository.submitAvatar("", 1, 0, c));
        TestServer.run((s, c) -> repository.submitAvatar("", 4, 0, c));

        MaigcAiMyCreationActivity activity = tab.tap(ViewIds.mTxtMyCreation, MaigcAiMyCreationActivity.class);
        RecyclerView list = activity.findViewById(ViewIds.mRecyclerView);
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        return activity;
    }

    private static void listsAndDeletes(FourthTab tab) throws Exception {
        SyviTecRepository repository = new SyviTecRepository();
        MaigcAiMyCreationActivity activity = openWithTwoCreations(tab, repository);
        RecyclerView list = activity.findViewById(ViewIds.mRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // edit mode, tick the newest creation, then delete it and confirm
        MenuItem edit = ((Toolbar) activity.findViewById(ViewIds.mToolbar)).getMenu().findItem(ViewIds.mItemEdit);
        activity.onOptionsItemSelected(edit);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(ViewIds.mCheckBox).performClick();
        activity.onOptionsItemSelected(edit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ViewIds.mTxtDelete).performClick();
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(1, list.getAdapter().getItemCount());
        TaskResult<?> left = TestServer.run((s, c) -> repository.myCreation(1, 100, c));
        assertEquals(1, ((List<?>) ((TaskResult.Success<?>) left).getData()).size());
    }
}
