/*
 * Tests of the premium screen, which is opened by tapping the VIP banner on a fresh FourthTab
 * after the shared payment state has been reset. Each test waits until the server's prices fill
 * the first price view. One test taps Continue and checks that the user is still not a member and
 * that the subscribed label stays hidden. The other sets a paid state and expects the label to
 * show and Continue to be disabled.
 */
package com.ai.gallery.ui.act;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import aiserver.TestServer;
import app.res2.BillingManager;
import app.res2.ViewIds;
import i0.PaymentState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** Premium, from Me (the fourth tab's menu): the server's products with their prices; the store answers unpaid, a member sees no offer. */
@RunWith(RobolectricTestRunner.class)
public class SyviTecPermiumMemberActivityTest {
    private FourthTab tab;
    private SyviTecPermiumMemberActivity activity;

    @Before
    public void open() throws Exception {
        // BillingManager is a shared singleton, so its payment state is reset before the tab
        // opens; otherwise the paid state set by the member test could carry into the next test.
        BillingManager.getInstance().getPaymentState().setValue(new PaymentState());
        tab = new FourthTab();
        activity = tab.tap(ViewIds.mImgVipBanner, SyviTecPermiumMemberActivity.class);
    }

    @After
    public void close() {
        tab.close();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void buyingLeavesTheUserUnpaid() throws Exception {
        // The prices arrive from the server after the screen opens, so an empty first price means
        // they have not been loaded yet.
        TestServer.await(() -> text(ViewIds.mTxtPrice1).getText().length() > 0);
        assertEquals("4.99", text(ViewIds.mTxtPrice1).getText().toString());
        assertEquals("29.99", text(ViewIds.mTxtPrice2).getText().toString());
        text(ViewIds.mTxtContinue).performClick();
        // The pause gives the store's answer to Continue time to arrive, and idling the main
        // looper then runs whatever that answer posted before the checks.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNotEquals(Boolean.TRUE, BillingManager.getInstance().getPaymentState().getValue().isVip());
        assertEquals(View.GONE, text(ViewIds.mTxtAlredySub).getVisibility());
    }

    @Test
    public void aMemberIsShownAsSubscribed() throws Exception {
        TestServer.await(() -> text(ViewIds.mTxtPrice1).getText().length() > 0);
        // paid, set by the test alone
        BillingManager.getInstance().getPaymentState().setValue(new PaymentState(true, 0, null, null, null, null));
        // The screen follows the payment state, so the label appears only after the main thread
        // handles the new value.
        TestServer.await(() -> text(ViewIds.mTxtAlredySub).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, text(ViewIds.mTxtAlredySub).getVisibility());
        assertFalse(text(ViewIds.mTxtContinue).isEnabled());
    }
}
