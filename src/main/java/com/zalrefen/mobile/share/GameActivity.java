/*
 * Launcher activity on the Cocos2d-x base class. It loads the native library "game", then, after
 * the base onCreate, hands itself to Normal, SDKManager and UpdateManager.
 */
package com.zalrefen.mobile.share;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity
{
	static
	{
		// Runs in the static initializer, so the library is loaded once, before any instance is
		// created.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Normal.SetActivity(this);
		SDKManager.SetActivity(this);
		UpdateManager.SetActivity(this);
	}
}
