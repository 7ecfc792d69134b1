/*
 * Continues after a card reload by setting the card as the default, with a waiting dialog. On
 * failure it shows the reload's error as a toast and stops.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.a;

import android.widget.Toast;

import com.ralsadex.hyt.unionpay.plugin.data.BankCardStore;
import com.ralsadex.hyt.unionpay.plugin.data.c.BankCardRequest;
import com.ralsadex.hyt.unionpay.plugin.data.c.RequestListener;

// 重新取得绑定号后设为首选卡
final class DefaultDataCallBack implements RequestListener
{
    private final BankCardItemView view;

    DefaultDataCallBack(final BankCardItemView view)
    {
        this.view = view;
    }

    @Override
    public final void onResult(final boolean success, final String answer)
    {
        BankCardItemView.dismissDialog(view);
        if (!success)
        {
            Toast.makeText(view.context, answer, Toast.LENGTH_SHORT).show();
            return;
        }
        final String pan = view.bankInfo.getPan();
        // The bind id is looked up again in the store by card number, not taken from
        // view.bankInfo, because the reload replaced the stored entries.
        new BankCardRequest(view.context, new SetDefaultListener(view, view.context, null)).setDefaultCard(
            BankCardStore.getInstance().getBankCard(pan).getBindId(), pan, true);
    }
}
