/*
 * Starts GameActivity for each test under Robolectric and calls the static entry points of Normal,
 * SDKManager and UpdateManager. It reads engine callbacks as the last line of the file named by
 * ENGINE_LOG. A local HTTP server on port 8765 returns files ending in .apk from stubs/update, and
 * the current updateXml text for any other path.
 */
package com.zalrefen.mobile.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

// The engine's calls into the game's Java side, after the launcher activity has handed itself over.
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	/**
	 * Built when the class loads, so the ENGINE_LOG variable must be set before any test runs.
	 */
	private static final Path ENGINE_LOG = Paths.get(System.getenv("ENGINE_LOG"));
	private static HttpServer updateServer;
	/**
	 * Reread in setUp for each test; a test edits it with replace before checkUpdate, and the
	 * server sends the edited text.
	 */
	private static String updateXml;
	/**
	 * Every request waits on this future first. It is completed by default, so answers go out at
	 * once. It is volatile because server threads read it after a test swaps in a new one.
	 */
	private static volatile CompletableFuture<Void> hold = CompletableFuture.completedFuture(null);
	private GameActivity activity;

	// the update server: the stand-in's version file (as a test changes it) and its APK
	@BeforeClass
	public static void serveUpdates() throws Exception
	{
		// A backlog of 0 lets the system choose the queue length.
		updateServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		updateServer.createContext("/", exchange ->
		{
			hold.join();
			String path = exchange.getRequestURI().getPath();
			// A path ending in .apk is read from under stubs/update; every other path gets the
			// version text.
			byte[] body = path.endsWith(".apk") ? Files.readAllBytes(Paths.get("stubs/update", path))
				: updateXml.getBytes(StandardCharsets.UTF_8);
			// The declared length equals the body length, so the client reads exactly the file.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		updateServer.start();
	}

	@AfterClass
	public static void stopUpdates()
	{
		updateServer.stop(0);
	}

	@Before
	public void setUp() throws Exception
	{
		// Deleting the file means engine() sees only this test's calls, and checkUpdate can use
		// its existence as a signal.
		Files.deleteIfExists(ENGINE_LOG);
		updateXml = Files.readString(Paths.get("stubs/update/update.xml"));
		// each run of the game is a new process: the update state starts clear
		Field force = UpdateManager.class.getDeclaredField("m_bForceUpdate");
		force.setAccessible(true);
		force.set(null, false);
		UpdateManager.m_bCancalUpdate = false;
		// Created after the resets, so onCreate hands the new activity to the managers.
		activity = Robolectric.setupActivity(GameActivity.class);
	}

	private static String engine() throws Exception
	{
		// The last line is the most recent engine call; the file must exist, so callers first run
		// work that writes it.
		List<String> lines = Files.readAllLines(ENGINE_LOG);
		return lines.get(lines.size() - 1);
	}

	private static Object callPrivate(String name, Object... args) throws Exception
	{
		// Takes the first declared method with that name and calls it with a null receiver, so the
		// target must be static and its name unique.
		Method method = Arrays.stream(Normal.class.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().get();
		method.setAccessible(true);
		return method.invoke(null, args);
	}

	@Test
	public void startLogsThe360Key()
	{
		// Matches CalPrivateKey's output: 16 MD5 bytes as 32 lowercase hex characters.
		assertTrue(ShadowLog.getLogsForTag("CalPrivateKey").get(0).msg.matches("PrivateKey360:[0-9a-f]{32}"));
	}

	@Test
	public void deviceAndAppFacts() throws Exception
	{
		// The device id set on the telephony shadow is what HuiyouGetDeviceID returns.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		assertEquals("860000000000001", Normal.HuiyouGetDeviceID());
		assertEquals(1, Normal.GetVerCode());
		assertEquals("1.0", Normal.GetVerName());
		ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
		// With no active network, IsConnectOK is false and the system string ends with the release
		// followed by an empty network part.
		connectivity.setDefaultNetworkActive(false);
		assertEquals(false, callPrivate("IsConnectOK"));
		assertTrue(Normal.HuiyouGetSystemVer().endsWith(Build.VERSION.RELEASE + "|"));

		connectivity.setDefaultNetworkActive(true);
		NetworkInfo mobile = activity.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		assertEquals(true, callPrivate("IsConnectOK"));
		// Connected: brand, model, release and the mobile network's type-subtype, joined by '|'.
		assertEquals(Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + mobile.getTypeName() + "-"
			+ mobile.getSubtypeName(), Normal.HuiyouGetSystemVer());
	}

	private Intent started() throws Exception
	{
		// Runs posted work, so a pending startActivity is recorded before it is read.
		MainLooper.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void openBrowserStartsView() throws Exception
	{
		Normal.OpenBrowser("https://www.example.com/");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.example.com/", intent.getDataString());
	}

	@Test
	public void callPhoneStartsCall() throws Exception
	{
		callPrivate("CallPhone", "10086");
		Intent intent = started();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:10086", intent.getDataString());
	}

	@Test
	public void restartStartsTheLauncher() throws Exception
	{
		Normal.Restart();
		Intent intent = started();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// Tested as a bit within the flags, so other flags may also be set.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void initAnswersTheEngine() throws Exception
	{
		SDKManager.Init("");
		MainLooper.idle();
		// Init answers code 0 with an empty string.
		assertEquals("nativeInitResult(0, \"\")", engine());
	}

	@Test
	public void loginSignsInTheTypedAccount() throws Exception
	{
		SDKManager.Login("");
		MainLooper.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("player1");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainLooper.idle();
		// Code 0, the typed account and a 36-character id of hex digits and dashes; the first
		// argument shows the actual line if the match fails.
		assertTrue(engine(), engine().matches("nativeLoginResult\\(0, \"player1\", \"[0-9a-f-]{36}\"\\)"));
		assertTrue(SDKManager.IsLogin());
	}

	@Test
	public void loginCancelledAnswersMinusOne() throws Exception
	{
		SDKManager.Login("");
		MainLooper.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		MainLooper.idle();
		// The negative button answers -1 with two empty strings.
		assertEquals("nativeLoginResult(-1, \"\", \"\")", engine());
	}

	@Test
	public void payHandsTheParsedFieldsToTheChannel() throws Exception
	{
		SDKManager.Pay("6|1|元宝|role1");
		MainLooper.idle();
		// The four input fields show up in order as price, server, coin and userData; rate and
		// paid are not in the input.
		assertEquals("startPay price:6, server:1, coin:元宝, rate:10, userData:role1, paid:false",
			ShadowLog.getLogsForTag("GameSDK").get(0).msg);
	}

	@Test
	public void payWithFewerThanFourFieldsIsRefused() throws Exception
	{
		SDKManager.Pay("6|1|元宝");
		MainLooper.idle();
		// Three fields are refused: the third SDKManager log line reports the size and nothing
		// reaches GameSDK.
		assertEquals("list size error:3", ShadowLog.getLogsForTag("SDKManager").get(2).msg);
		assertTrue(ShadowLog.getLogsForTag("GameSDK").isEmpty());
	}

	private static AlertDialog checkUpdate() throws Exception
	{
		UpdateManager.CheckUpdate("http://127.0.0.1:8765/update.xml");
		// Either a notice dialog appears (an update is offered) or the engine log is written (no
		// newer version).
		MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || Files.exists(ENGINE_LOG));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateServerIsAskedOffTheMainThread() throws Exception
	{
		// The held future completes by itself after 5 seconds, so a failing test does not stall
		// the server. While it is held, idling the main looper must still return without a dialog,
		// which shows the request runs on another thread.
		hold = new CompletableFuture<Void>().completeOnTimeout(null, 5, TimeUnit.SECONDS);
		UpdateManager.CheckUpdate("http://127.0.0.1:8765/update.xml");
		MainLooper.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		hold.complete(null);
		MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlertDialog notice = checkUpdate();
		// Without a forced update, the negative button offers a later update.
		assertEquals("稍后更新", notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainLooper.idle();
		// Captured right after confirming, so its maximum and progress can be checked once the
		// download is done.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		MainLooper.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent install = shadowOf(activity).getNextStartedActivity();
		// The file is saved under the external storage path and installed with the APK MIME type.
		assertEquals("file:///sdcard/sdqxz_shoumeng_1/down/sdqxz.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		long size = Files.size(Paths.get("stubs/update/sdqxz.apk"));
		// Both the maximum and the final progress equal the file size, so progress counts bytes.
		// The dialog is dismissed when the download ends.
		assertEquals(size, progress.getMax());
		assertEquals(size, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void noNewerVersionAnswersTheEngine() throws Exception
	{
		// Version 1 equals the app's version code (see deviceAndAppFacts), so no update is offered
		// and the engine is told so.
		updateXml = updateXml.replace("<version>2</version>", "<version>1</version>");
		checkUpdate();
		assertEquals("nativeNoNewVersion()", engine());
	}

	@Test
	public void forcedUpdateOnlyOffersQuit() throws Exception
	{
		// With force set to 1, the negative button ends the process instead of postponing.
		updateXml = updateXml.replace("<force>0</force>", "<force>1</force>");
		checkUpdate().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		MainLooper.idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void versionBelowAnOldVersionForcesTheUpdate() throws Exception
	{
		// old_version 2 is above the app's version 1, so the update is forced even with force 0,
		// and the negative button reads 退出游戏.
		updateXml = updateXml.replace("<old_version>1</old_version>", "<old_version>2</old_version>");
		assertEquals("退出游戏", checkUpdate().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}
}
