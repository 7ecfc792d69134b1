/*
 * Confirm action of the unbind dialog: it closes the dialog, then asks the card's item view to
 * unbind.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.a;

import android.view.View;

// 确认解绑
final class ConfirmOnClickListener implements View.OnClickListener
{
    private final BankCardItemView view;

    private final ConfirmDialog dialog;

    ConfirmOnClickListener(final BankCardItemView view, final ConfirmDialog dialog)
    {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v)
    {
        dialog.dismiss();
        view.unbindCard();
    }
}
