/*
 * Builds the key logged by OutPrivateKey360: an MD5 digest of the secret, a '#' and the key,
 * encoded as UTF-8. It is logged as 32 lowercase hex characters under tag CalPrivateKey.
 */
package com.zalrefen.mobile.share;

import android.util.Log;

import java.security.MessageDigest;

public class CalPrivateKey
{
	// 360渠道的应用参数，接入时换成渠道给的值
	private static final String APP_KEY = "360_app_key";
	private static final String APP_SECRET = "360_app_secret";

	// 360渠道私钥 = md5(app secret + "#" + app key)
	public static void OutPrivateKey360()
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest((APP_SECRET + "#" + APP_KEY).getBytes("UTF-8"));
			StringBuilder strKey = new StringBuilder();
			for (byte b : digest)
			{
				// %02x formats a negative byte as its unsigned value, so -1 gives "ff"; each of
				// the 16 bytes gives two characters.
				strKey.append(String.format("%02x", b));
			}
			Log.d("CalPrivateKey", "PrivateKey360:" + strKey);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
