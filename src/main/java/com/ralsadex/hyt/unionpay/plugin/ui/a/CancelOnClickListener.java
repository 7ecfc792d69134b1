/*
 * Closes the unbind confirmation dialog without sending any request, so the store, the list and
 * the server keep the card.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.a;

import android.view.View;

// 取消解绑
final class CancelOnClickListener implements View.OnClickListener
{
    private final ConfirmDialog dialog;

    CancelOnClickListener(final BankCardItemView view, final ConfirmDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v)
    {
        dialog.dismiss();
    }
}
