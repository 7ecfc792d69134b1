/*
 * Shows a fixed text on success or the server's text on failure as a toast. It changes neither the
 * store nor the list.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.a;

import android.content.Context;
import android.widget.Toast;

import com.ralsadex.hyt.unionpay.plugin.data.c.RequestListener;

// 设为首选卡的应答
final class SetDefaultListener implements RequestListener
{
    private final Context context;

    SetDefaultListener(final BankCardItemView view, final Context context, final Object unused)
    {
        this.context = context;
    }

    @Override
    public final void onResult(final boolean success, final String answer)
    {
        Toast.makeText(context, success ? "已设为首选卡" : answer, Toast.LENGTH_SHORT).show();
    }
}
