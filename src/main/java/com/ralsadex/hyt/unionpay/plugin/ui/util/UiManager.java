/*
 * Holds the root view shown on the card screen in a static field and reloads the bound cards
 * through BankCardRequest.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.util;

import android.view.View;

import com.ralsadex.hyt.unionpay.plugin.data.BankCardStore;
import com.ralsadex.hyt.unionpay.plugin.data.c.BankCardRequest;
import com.ralsadex.hyt.unionpay.plugin.data.c.RequestListener;

public final class UiManager
{
    /**
     * Set by BankCardActivity; reloadBankCards reads its Context and UnbindCardListener casts it
     * to BankCardView.
     */
    public static View currentView; // 当前显示的界面

    private static final UiManager manager = new UiManager();

    public static UiManager getInstance()
    {
        return manager;
    }

    // 重新取得用户绑定的银行卡放入 BankCardStore，再回调
    public final void reloadBankCards(final RequestListener callback)
    {
        // The store is refilled before the caller's callback runs, so the callback reads the new
        // cards. On failure the store keeps its previous contents.
        new BankCardRequest(currentView.getContext(), (success, answer) ->
        {
            if (success)
            {
                BankCardStore.getInstance().setBankCards(answer);
            }
            callback.onResult(success, answer);
        }).loadBankCards(false);
    }
}
