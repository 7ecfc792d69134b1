/*
 * Runs BankCardActivity under Robolectric against a BankCardServer loaded from
 * stubs/server/cards.txt. setUp waits until the initial load has added three rows. Each test
 * clicks views in a row, then runs the main looper until the thread's posted answer arrives. It
 * checks rows, toasts, BankCardStore and the server's recorded state.
 */
package com.ralsadex.hyt.unionpay.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.hyt.unionpay.plugin.R;
import com.ralsadex.hyt.unionpay.plugin.data.BankCardStore;
import com.ralsadex.hyt.unionpay.plugin.ui.a.BankCardView;
import com.ralsadex.hyt.unionpay.plugin.ui.util.UiManager;
import com.zalrefen.mobile.share.MainLooper;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BankCardServer;

// The bank-card screen against the stand-in bank-card server, where the app's setting points.
@RunWith(RobolectricTestRunner.class)
public class BankCardActivityTest
{
    private static final String CREDIT_PAN = "6225880155667788";
    private BankCardServer server;
    private BankCardView list;

    @Before
    public void setUp() throws Exception
    {
        // Created before setupActivity, because onCreate already sends the card request.
        server = new BankCardServer(Paths.get("stubs/server/cards.txt"), 8766);
        Robolectric.setupActivity(BankCardActivity.class);
        list = (BankCardView) UiManager.currentView;
        // idleUntil keeps running posted main-thread work; the three cards come from the stub
        // file.
        MainLooper.idleUntil(() -> list.getChildCount() == 3);
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    /**
     * Finds a view by id inside the row at the given position.
     */
    private View view(int item, int id)
    {
        return list.getChildAt(item).findViewById(id);
    }

    private String title(int item)
    {
        // The row text has the form bank-card type-masked number.
        return ((TextView) view(item, R.id.tcl_usr_mng_card_info2)).getText().toString();
    }

    private void clickAndAwaitToast(int item, int id) throws InterruptedException
    {
        view(item, id).performClick();
        // Any toast counts, so each test waits for the first toast it triggers.
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void showsEachBoundCardWithItsType()
    {
        assertEquals(3, list.getChildCount());
        // A 19-digit number masks to 4 digits, 11 stars and 4 digits.
        assertEquals("工商银行-借记卡-6222***********3445", title(0));
        // Type "01" shows as 信用卡, and 16 digits give 8 stars.
        assertEquals("招商银行-信用卡-6225********7788", title(1));
    }

    @Test
    public void expandsAndCollapsesACard() throws Exception
    {
        int height = list.getHeight();
        View child = view(0, R.id.tcl_usr_mng_card_child2_layout);
        ImageView arrow = (ImageView) view(0, R.id.tcl_usr_mng_card_showinfo_img2);
        view(0, R.id.tcl_usr_mng_card_show_view2).performClick();
        assertEquals(View.VISIBLE, child.getVisibility());
        assertEquals(R.drawable.tcl_upay_arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // Expanding adds a fixed amount through BankCardView.changeHeight; collapsing takes it
        // back to the start height.
        assertEquals(height + 92, list.getLayoutParams().height);

        // Lets posted layout work finish before the second click.
        MainLooper.idle();
        view(0, R.id.tcl_usr_mng_card_show_view2).performClick();
        assertEquals(View.GONE, child.getVisibility());
        assertEquals(R.drawable.tcl_upay_arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals(height, list.getLayoutParams().height);
    }

    @Test
    public void setsThePreferredCard() throws Exception
    {
        // Row 1 holds CREDIT_PAN; server.preferred records the card number the default request
        // carried.
        clickAndAwaitToast(1, R.id.tcl_usr_mng_card_default_view);
        assertEquals(CREDIT_PAN, server.preferred);
        assertEquals("已设为首选卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindsACardAfterConfirm() throws Exception
    {
        // Opens the confirmation; its positive button leads to the unbind request and
        // UnbindCardListener.
        view(0, R.id.tcl_usr_mng_card_unbind_view2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainLooper.idleUntil(() -> list.getChildCount() == 2);
        assertEquals(2, server.cards.size());
        // Row 0's card is gone from the store as well as from the list.
        assertNull(BankCardStore.getInstance().getBankCard("6222020200112233445"));
        // The remaining rows move up, so the credit card is now row 0.
        assertEquals("招商银行-信用卡-6225********7788", title(0));
    }

    @Test
    public void cancelLeavesTheCard() throws Exception
    {
        view(0, R.id.tcl_usr_mng_card_unbind_view2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses, so the server, the store and the list keep all three
        // cards.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MainLooper.idle();
        assertFalse(confirm.isShowing());
        assertEquals(3, server.cards.size());
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void cardWithNoBindIdYetIsReloadedFirst() throws Exception
    {
        // Replaces the store with only the credit card and an empty bind field (null bindId). The
        // three rows stay, because the list is not rebuilt from the store.
        BankCardStore.getInstance().setBankCards(CREDIT_PAN + ",招商银行,01,\n");
        clickAndAwaitToast(1, R.id.tcl_usr_mng_card_default_view);
        assertEquals(CREDIT_PAN, server.preferred);

        // Reset again, because the previous reload refilled the store with the bind ids from the
        // server.
        BankCardStore.getInstance().setBankCards(CREDIT_PAN + ",招商银行,01,\n");
        view(1, R.id.tcl_usr_mng_card_unbind_view2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainLooper.idleUntil(() -> list.getChildCount() == 2);
        assertEquals(2, server.cards.size());
        // The waiting dialogs opened for the reload and the unbind end up dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverErrorIsShown() throws Exception
    {
        // A bind id the server does not know makes it answer with a non-200 status and an error
        // text. That text is shown as a toast, and the preferred card stays unset.
        BankCardStore.getInstance().setBankCards(CREDIT_PAN + ",招商银行,01,B9999\n");
        clickAndAwaitToast(1, R.id.tcl_usr_mng_card_default_view);
        assertNull(server.preferred);
        assertEquals("未知的绑定号", ShadowToast.getTextOfLatestToast());
    }
}
