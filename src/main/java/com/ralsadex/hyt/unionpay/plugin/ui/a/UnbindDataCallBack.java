/*
 * Continues after a card reload by calling the item view's unbindCard again; on failure it shows
 * the reload's error as a toast.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.a;

import android.widget.Toast;

import com.ralsadex.hyt.unionpay.plugin.data.c.RequestListener;

// 重新取得绑定号后解绑
final class UnbindDataCallBack implements RequestListener
{
    private final BankCardItemView view;

    UnbindDataCallBack(final BankCardItemView view)
    {
        this.view = view;
    }

    @Override
    public final void onResult(final boolean success, final String answer)
    {
        BankCardItemView.dismissDialog(view);
        if (success)
        {
            view.unbindCard();
        }
        else
        {
            Toast.makeText(view.context, answer, Toast.LENGTH_SHORT).show();
        }
    }
}
