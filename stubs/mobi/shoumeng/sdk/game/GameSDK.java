/* Stand-in for the channel's sign-in and billing SDK (not rebuilt): a plain dialog asks for an account;
   payment answers unpaid unless a test's own code sets paid. */
package mobi.shoumeng.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;

import java.util.UUID;

import mobi.shoumeng.sdk.game.object.UserInfo;

public class GameSDK
{
	public static boolean paid = false;

	public static void initSDK(Activity activity, String packetId, final GameSDKLoginListener listener)
	{
		final EditText account = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("登录 (" + packetId + ")").setView(account).setCancelable(false)
			.setPositiveButton("登录", (dialog, which) -> listener.onLoginSucess(
				new UserInfo(account.getText().toString(), UUID.randomUUID().toString())))
			.setNegativeButton("取消", (dialog, which) -> listener.onLoginCancelled())
			.show();
	}

	public static void startPay(Activity activity, int serverId, String userData, int price, int rate,
		String coinName, GameSDKPaymentListener listener)
	{
		Log.d("GameSDK", "startPay price:" + price + ", server:" + serverId + ", coin:" + coinName
			+ ", rate:" + rate + ", userData:" + userData + ", paid:" + paid);
		if (paid)
		{
			listener.onPayFinished();
		}
		else
		{
			listener.onPayCancelled();
		}
	}
}
