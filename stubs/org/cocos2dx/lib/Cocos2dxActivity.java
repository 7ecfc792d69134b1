/* Stand-in for the cocos2d-x engine's activity: a plain Activity; the engine itself is not rebuilt. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity
{
	public static void terminateProcess()
	{
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
