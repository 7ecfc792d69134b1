/*
 * Runs through the game's entry points in order: launch, init, login with a typed account, pay,
 * update check, download confirmation. It ends by printing the install intent.
 */
package com.zalrefen.mobile.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

// The game's start (README): launches the launcher activity and makes the engine's calls; the engine's
// native stand-in prints what comes back. The update server must be serving stubs/update on port 8765.
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	@Test
	public void run() throws Exception
	{
		// Sends log lines written through android.util.Log to standard output, so the game's
		// logging appears alongside the printed results.
		ShadowLog.stream = System.out;
		GameActivity activity = Robolectric.setupActivity(GameActivity.class);
		// The download needs mounted external storage, as newerVersionDownloadsAndInstalls also
		// sets up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SDKManager.Init("");
		SDKManager.Login("");
		// Runs posted work, so the login dialog exists before it is read.
		MainLooper.idle();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(login).getView()).setText("player1");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SDKManager.Pay("6|1|元宝|role1");
		UpdateManager.CheckUpdate("http://127.0.0.1:8765/update.xml");
		// Waits for a dialog other than the login one, which is the update notice.
		MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != login);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The install intent is started after the download completes on another thread.
		MainLooper.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		System.out.println("install: " + install.getDataString() + " " + install.getType());
	}
}
