/*
 * Factory for the waiting and confirmation dialogs used by the bank-card code.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.ralsadex.hyt.unionpay.plugin.ui.a.ConfirmDialog;

public final class DialogUtil
{
    // 等待对话框
    public static Dialog createWaitingDialog(final Context context)
    {
        // Not cancelable, so only BankCardRequest's dismissal after the answer closes it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");
        dialog.setCancelable(false);
        return dialog;
    }

    // 确认对话框：buttons 为按钮个数（1 只有确定）
    public static ConfirmDialog createConfirmDialog(final Context context, final int buttons, final String confirm,
        final String cancel, final String message, final String title)
    {
        return new ConfirmDialog(context, buttons, confirm, cancel, message, title);
    }
}
