/*
 * Masks a card number for display by keeping the first and last four digits.
 */
package com.ralsadex.hyt.unionpay.plugin.data.c;

public final class CardFormatter
{
    // 列表中显示的卡号：前四位和后四位，其余为 *
    public static String format(final String pan)
    {
        // Null, or eight characters or fewer, is returned unmasked.
        if (pan == null || pan.length() <= 8)
        {
            return pan;
        }
        final StringBuilder s = new StringBuilder(pan.substring(0, 4));
        // Starting at 8 gives length minus 8 stars. For example, 16 digits give
        // "6225********7788".
        for (int i = 8; i < pan.length(); i++)
        {
            s.append('*');
        }
        return s.append(pan.substring(pan.length() - 4)).toString();
    }
}
