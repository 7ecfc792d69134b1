/*
 * Builds the card screen: a vertical BankCardView inside a grey ScrollView. It reloads the cards
 * from the server, then adds one item view per stored card. On failure, it shows the server's text
 * or the exception text as a toast and leaves the list empty.
 */
package com.ralsadex.hyt.unionpay.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ralsadex.hyt.unionpay.plugin.data.BankCardStore;
import com.ralsadex.hyt.unionpay.plugin.data.PanBankInfo;
import com.ralsadex.hyt.unionpay.plugin.ui.a.BankCardItemView;
import com.ralsadex.hyt.unionpay.plugin.ui.a.BankCardView;
import com.ralsadex.hyt.unionpay.plugin.ui.util.UiManager;

// 银行卡管理界面：取得用户绑定的银行卡，每张卡一个 BankCardItemView
public final class BankCardActivity extends Activity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final BankCardView list = new BankCardView(this);
        final ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(0xFFDDDDDD);
        scroll.addView(list);
        setContentView(scroll);
        // This must come before reloadBankCards, which takes its Context from currentView.
        // UnbindCardListener later removes items from the same view.
        UiManager.currentView = list;
        UiManager.getInstance().reloadBankCards((success, answer) ->
        {
            if (!success)
            {
                Toast.makeText(this, answer, Toast.LENGTH_SHORT).show();
                return;
            }
            // Reads the store instead of the answer, because UiManager has already parsed the
            // answer into it before this callback runs.
            for (final PanBankInfo card : BankCardStore.getInstance().getBankCards())
            {
                list.addView(new BankCardItemView(this, card).createView());
            }
        });
    }
}
