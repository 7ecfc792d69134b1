/*
 * Holds one shared map of the user's bound cards, keyed by card number. setBankCards rebuilds the
 * map from the server's line-based answer, removeBankCard drops one card after an unbind, and the
 * two getters read it. Every method locks the single instance, so a reader never sees a
 * half-rebuilt map.
 */
package com.ralsadex.hyt.unionpay.plugin.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 用户绑定的银行卡，按卡号存放
public final class BankCardStore
{
    private static final BankCardStore instance = new BankCardStore();

    /**
     * Insertion order is kept, so the list shows cards in the order of the server's answer. A
     * repeated card number keeps its first position but takes the values of the later line.
     */
    private final Map<String, PanBankInfo> cards = new LinkedHashMap<String, PanBankInfo>();

    public static BankCardStore getInstance()
    {
        return instance;
    }

    public final synchronized PanBankInfo getBankCard(final String pan)
    {
        return cards.get(pan);
    }

    public final synchronized List<PanBankInfo> getBankCards()
    {
        // Returns a copy, so callers can loop over it while the map is rebuilt or shrunk.
        return new ArrayList<PanBankInfo>(cards.values());
    }

    // 每行一张卡：卡号,发卡行,卡类型,绑定号
    public final synchronized void setBankCards(final String lines)
    {
        // Clearing first means a card missing from the new answer disappears from the store.
        cards.clear();
        for (final String line : lines.split("\n"))
        {
            // The limit -1 keeps a trailing empty field. For example, "6225880155667788,招商银行,01,"
            // gives four fields with an empty last one, which is stored as a null bindId. Without
            // the limit it would give three fields and the line would be skipped.
            final String[] f = line.split(",", -1);
            if (f.length == 4)
            {
                cards.put(f[0], new PanBankInfo(f[0], f[1], f[2], f[3].isEmpty() ? null : f[3]));
            }
        }
    }

    public final synchronized void removeBankCard(final String pan)
    {
        cards.remove(pan);
    }
}
