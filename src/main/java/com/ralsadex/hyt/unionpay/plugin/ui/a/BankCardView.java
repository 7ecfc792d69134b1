/*
 * Vertical container of card item views whose height is set explicitly through changeHeight as
 * items expand and collapse.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.a;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

// 银行卡列表，每张卡一个 BankCardItemView
public final class BankCardView extends LinearLayout
{
    public BankCardView(final Context context)
    {
        super(context);
        setOrientation(VERTICAL);
    }

    // 列表随卡信息展开/收起增高/变矮 dp
    public final void changeHeight(final int dp)
    {
        final ViewGroup.LayoutParams params = getLayoutParams();
        // Converts dp to pixels by screen density and adds them to the current height, so 10 dp at
        // density 1.5 adds 15 px. Layout params must exist, so the view must already be in a
        // parent.
        params.height = getHeight() + Math.round(dp * getResources().getDisplayMetrics().density);
        setLayoutParams(params);
    }
}
