/*
 * Callback type shared by BankCardRequest and the listeners chained after it.
 */
package com.ralsadex.hyt.unionpay.plugin.data.c;

// 银行卡服务器的应答，在主线程回调
public interface RequestListener
{
    void onResult(boolean success, String answer);
}
