/*
 * Sends one HTTP call per request to the base address in resource tcl_upay_server plus a path, on
 * a new thread. A non-null form is written as a UTF-8 body, which makes HttpURLConnection send a
 * POST. Without a form the call is a GET. The whole response body goes to the listener as text,
 * with status 200 as the only success. An optional waiting dialog is shown before the thread
 * starts and is dismissed on the main thread just before the listener runs.
 */
package com.ralsadex.hyt.unionpay.plugin.data.c;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.hyt.unionpay.plugin.R;
import com.ralsadex.hyt.unionpay.plugin.ui.util.DialogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

// 银行卡服务器请求：在后台线程发出，应答交给主线程上的 listener
public final class BankCardRequest
{
    private final Context context;

    private final RequestListener listener;

    public BankCardRequest(final Context context, final RequestListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    // 用户绑定的银行卡列表
    public final void loadBankCards(final boolean showWaiting)
    {
        // A GET with no body; UiManager hands the successful answer to BankCardStore.setBankCards.
        send("cards", null, showWaiting);
    }

    // 解除绑定
    public final void unbindCard(final String bindId, final String type, final String pan, final boolean showWaiting)
    {
        // The form is joined as given. For example, bindId B1, type 01 and pan 6225880155667788
        // give "bindId=B1&type=01&pan=6225880155667788".
        send("unbind", "bindId=" + bindId + "&type=" + type + "&pan=" + pan, showWaiting);
    }

    // 设为首选卡
    public final void setDefaultCard(final String bindId, final String pan, final boolean showWaiting)
    {
        send("default", "bindId=" + bindId + "&pan=" + pan, showWaiting);
    }

    private void send(final String path, final String form, final boolean showWaiting)
    {
        // The dialog is created and shown on the calling thread, so callers that pass true call
        // this from the UI thread.
        final Dialog dialog = showWaiting ? DialogUtil.createWaitingDialog(context) : null;
        if (dialog != null)
        {
            dialog.show();
        }
        final String url = context.getString(R.string.tcl_upay_server) + path;
        // Bound to the main looper, so the listener runs on the main thread whichever thread
        // called send.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() ->
        {
            boolean success = false;
            String answer;
            try
            {
                final HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
                if (form != null)
                {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream())
                    {
                        out.write(form.getBytes("UTF-8"));
                    }
                }
                // getResponseCode sends the request; any status other than 200, including other
                // 2xx codes, counts as failure.
                success = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                // On failure the error stream is read instead, so the server's error text reaches
                // the listener as the answer.
                try (InputStream in = success ? conn.getInputStream() : conn.getErrorStream();
                    Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A"))
                {
                    // The delimiter "\\A" matches only at the start of input, so the Scanner
                    // returns the whole stream as one token; an empty body gives "".
                    answer = s.hasNext() ? s.next() : "";
                }
            }
            catch (IOException e)
            {
                success = false;
                // Connection and read failures become a failed result whose answer is the
                // exception text, which the listeners show as a toast.
                answer = e.toString();
            }
            // Copies into final locals, because the posted lambda cannot capture the reassigned
            // variables.
            final boolean ok = success;
            final String text = answer;
            main.post(() ->
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                listener.onResult(ok, text);
            });
        }).start();
    }
}
