/*
 * AlertDialog whose buttons forward clicks to View.OnClickListeners that are set after
 * construction. The buttons argument controls whether a negative button exists at all.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public final class ConfirmDialog extends AlertDialog
{
    private View.OnClickListener confirmListener;

    private View.OnClickListener cancelListener;

    public ConfirmDialog(final Context context, final int buttons, final String confirm, final String cancel,
        final String message, final String title)
    {
        super(context);
        setTitle(title);
        setMessage(message);
        // The listener is read when the button is clicked, so setConfirmListener must be called
        // before the dialog can be clicked.
        setButton(BUTTON_POSITIVE, confirm, (d, which) -> confirmListener.onClick(getButton(which)));
        if (buttons > 1)
        {
            // Only with more than one button; with one, the cancel text and cancelListener play no
            // part.
            setButton(BUTTON_NEGATIVE, cancel, (d, which) -> cancelListener.onClick(getButton(which)));
        }
    }

    public final void setConfirmListener(final View.OnClickListener listener)
    {
        confirmListener = listener;
    }

    public final void setCancelListener(final View.OnClickListener listener)
    {
        cancelListener = listener;
    }
}
