/*
 * A run-through that prints instead of asserting. It loads the rows, then prints them, the
 * expanded height, the set-default toast, the unbind toast and the final rows.
 */
package com.ralsadex.hyt.unionpay.plugin.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.hyt.unionpay.plugin.R;
import com.ralsadex.hyt.unionpay.plugin.ui.a.BankCardView;
import com.ralsadex.hyt.unionpay.plugin.ui.util.UiManager;
import com.zalrefen.mobile.share.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// The bank-card screen's start (README): launches its activity against the bank-card server where the
// app's setting points, then expands the first card, sets it as preferred and unbinds it.
@RunWith(RobolectricTestRunner.class)
public class BankCardStart
{
    @Test
    public void run() throws Exception
    {
        Robolectric.setupActivity(BankCardActivity.class);
        BankCardView list = (BankCardView) UiManager.currentView;
        // Waits for the initial card load posted back to the main thread.
        MainLooper.idleUntil(() -> list.getChildCount() > 0);
        print(list);
        View card = list.getChildAt(0);
        // Expands the first row; the list height printed next is the one changeHeight set.
        card.findViewById(R.id.tcl_usr_mng_card_show_view2).performClick();
        System.out.println("expanded: list height " + list.getLayoutParams().height);
        card.findViewById(R.id.tcl_usr_mng_card_default_view).performClick();
        // Set-default answers arrive asynchronously, so this waits for their toast.
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.tcl_usr_mng_card_unbind_view2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Captured before waiting, because the row is removed only when the unbind answer is
        // handled.
        int count = list.getChildCount();
        // UnbindCardListener removes the row before its toast in the same callback, so the next
        // print shows the unbind toast.
        MainLooper.idleUntil(() -> list.getChildCount() < count);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        print(list);
    }

    /**
     * Prints each row's bank-type-number text.
     */
    private static void print(BankCardView list)
    {
        for (int i = 0; i < list.getChildCount(); i++)
        {
            System.out.println("card: " + ((TextView) list.getChildAt(i).findViewById(R.id.tcl_usr_mng_card_info2)).getText());
        }
    }
}
