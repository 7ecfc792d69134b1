/*
 * Handles the server's unbind answer. On success it removes the card from BankCardStore and its
 * row from the current list. Either way it shows a toast.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.a;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralsadex.hyt.unionpay.plugin.data.BankCardStore;
import com.ralsadex.hyt.unionpay.plugin.data.c.RequestListener;
import com.ralsadex.hyt.unionpay.plugin.ui.util.UiManager;

// 解绑的应答：成功时卡从 BankCardStore 和列表中去掉
final class UnbindCardListener implements RequestListener
{
    private final BankCardItemView view;

    private final Context context;

    UnbindCardListener(final BankCardItemView view, final Context context, final Object unused)
    {
        this.view = view;
        this.context = context;
    }

    @Override
    public final void onResult(final boolean success, final String answer)
    {
        if (success)
        {
            BankCardStore.getInstance().removeBankCard(view.bankInfo.getPan());
            // The cast assumes the card screen's BankCardView is still UiManager.currentView.
            final BankCardView list = (BankCardView)UiManager.currentView;
            list.removeView(view.root);
            final ViewGroup.LayoutParams params = list.getLayoutParams();
            // changeHeight leaves an absolute pixel height; resetting to WRAP_CONTENT lets the
            // list shrink to fit the remaining rows.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            list.setLayoutParams(params);
        }
        // The toast comes after the row is removed, so anyone waiting on it finds the list already
        // shortened.
        Toast.makeText(context, success ? "已解除绑定" : answer, Toast.LENGTH_SHORT).show();
    }
}
