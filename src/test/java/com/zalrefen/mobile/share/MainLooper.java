package com.zalrefen.mobile.share;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

// Runs the main looper, where background threads post their answers, until done (at most 10 s).
public final class MainLooper
{
	public static void idle() throws InterruptedException
	{
		idleUntil(() -> true);
	}

	public static void idleUntil(BooleanSupplier done) throws InterruptedException
	{
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
