/*
 * Splits on a literal '|' with limit -1, so "a||" gives three fields: a, empty, empty.
 */
package com.zalrefen.mobile.share;

import java.util.ArrayList;
import java.util.Arrays;

public class GameFunc
{
	// 按"|"拆分，空字段也保留
	public static ArrayList<String> ParseString(String strData)
	{
		return new ArrayList<String>(Arrays.asList(strData.split("\\|", -1)));
	}
}
