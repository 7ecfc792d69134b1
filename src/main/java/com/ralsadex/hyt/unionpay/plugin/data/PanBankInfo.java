/*
 * Immutable record of one bound card as BankCardStore parses it. A null bindId means the server's
 * answer had an empty bind field for that card, and DefaultDataCallBack and UnbindDataCallBack
 * read the store again after a reload.
 */
package com.ralsadex.hyt.unionpay.plugin.data;

public final class PanBankInfo
{
    private final String pan; // 卡号

    private final String panBank; // 发卡行

    private final String panType; // "01" 信用卡，其余借记卡

    private final String bindId; // 绑定号，未取得时为 null

    public PanBankInfo(final String pan, final String panBank, final String panType, final String bindId)
    {
        this.pan = pan;
        this.panBank = panBank;
        this.panType = panType;
        this.bindId = bindId;
    }

    public final String getPan()
    {
        return pan;
    }

    public final String getPanBank()
    {
        return panBank;
    }

    public final String getPanType()
    {
        return panType;
    }

    public final String getBindId()
    {
        return bindId;
    }
}
