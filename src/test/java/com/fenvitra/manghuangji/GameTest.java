/*
 * Launches the game activity under Robolectric and checks each path by what it leaves behind. That
 * covers files and mark files under MangHuangJiApp.szRootPath, dialogs and toasts, started
 * activities and services, events and touches recorded by ShadowCrazySpriteLib, and runoff reports
 * that reach the local server. setUp prepares the device before every test, and start then
 * launches the activity into game. Most MangHuangJiApp calls post work to the main looper, so a
 * test must idle before it asserts. Work on other threads is waited for with await, awaitEvent or
 * runoff's timed poll.
 */
package com.fenvitra.manghuangji;

import static com.fenvitra.manghuangji.StartGame.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.cmgame.billing.api.GameInterface;
import com.dradario.util.DradarioPayActivity;
import com.sun.net.httpserver.HttpServer;
import fly.fish.aidl.OutFace;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.cs.lib.CrazySpriteActivity;
import org.cs.lib.CrazySpriteEditText;
import org.cs.lib.CrazySpriteView;
import org.cs.lib.DialogMessage;
import org.cs.lib.ShadowCrazySpriteLib;
import org.cs.lib.UnzipAssets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Set by start; a test that calls start again replaces it with the newly launched activity.
	 */
	private MangHuangJiAppDJ game;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so a test's own shadow settings, such as storage state or
		// telephony values, must come after this and before start, as the device tests do.
		prepareDevice();
	}

	private void start() throws Exception {
		// launch yields an activity controller; get returns the created activity, cast to the DJ
		// class whose gameLayout the tests read.
		game = (MangHuangJiAppDJ) launch().get();
	}

	private CrazySpriteView view() {
		// The layout holds the edit text at index 0 and the render view at index 1, as the first
		// test asserts; this helper depends on that order.
		return (CrazySpriteView) game.gameLayout.getChildAt(1);
	}

	private static String read(String name) throws Exception {
		// Throws if the file is missing, so tests that expect absence use exists instead.
		return new String(Files.readAllBytes(new File(MangHuangJiApp.szRootPath, name).toPath()), "UTF-8");
	}

	private static boolean exists(String name) {
		return new File(MangHuangJiApp.szRootPath, name).exists();
	}

	/** The runoff report with that code that reached the local server. */
	private static String runoff(String code) throws Exception {
		// Waits up to 10 seconds for each report and discards those with other codes, so earlier
		// reports from the same test don't fail the match. It fails only after 10 seconds pass
		// with no new report, and discarded reports can't be matched later.
		for (String body; (body = runoffPosts.poll(10, TimeUnit.SECONDS)) != null;) {
			if (body.contains("code=" + code)) {
				return body;
			}
		}
		throw new AssertionError("no runoff " + code);
	}

	private static void click(int button) {
		// Idles after the click so the work the button posts has run before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static void awaitEvent(String name) throws Exception {
		// Engine events arrive from another thread, so this polls until at least one event of that
		// name is recorded.
		await(() -> !ShadowCrazySpriteLib.eventTexts(name).isEmpty());
	}

	@Test
	public void startBuildsGameWorldAndInstallsData() throws Exception {
		start();
		// The content view's first child must be the game layout itself, not a wrapper.
		assertSame(game.gameLayout, ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(game.gameLayout.getChildAt(0) instanceof CrazySpriteEditText);
		assertTrue(game.gameLayout.getChildAt(1) instanceof CrazySpriteView);
		// A first start installs the version file and writes "1\n" to the pack0 mark, and points
		// the library's default, user and asset paths at the installed data.
		assertTrue(read("rVersion.xml").contains("version=\"1\""));
		assertEquals("1\n", read(MangHuangJiApp.PackMark.pack0UnzipMarkFile));
		assertEquals(MangHuangJiApp.szRootPath, ShadowCrazySpriteLib.defaultPath);
		assertTrue(new File(ShadowCrazySpriteLib.userPath).getName().equals("user.xml") && new File(ShadowCrazySpriteLib.userPath).exists());
		assertEquals("assets", ShadowCrazySpriteLib.assetPath);
		assertEquals(MangHuangJiApp.PackMark.MarkType.FristInstall, MangHuangJiApp.packmark.GetMarkType());
	}

	@Test
	public void packsUnzipWithProgressAndSuccessMarks() throws Exception {
		start();
		unzipBothPacks();
		// Progress slot 0 belongs to the splash pack and slot 1 to the second pack; both must end
		// at 100.
		assertEquals(100f, ShadowCrazySpriteLib.progress[0], 0);
		assertEquals(100f, ShadowCrazySpriteLib.progress[1], 0);
		assertTrue(exists("ui/logo.txt") && exists("font.txt") && exists("scene/npc.txt") && exists("config.txt"));
		// Finished marks read "1\n100\nN", where N is the pack's file count: 3 for pack1 and 5 for
		// the second pack, matching LibraryTest's count of 5.
		assertEquals("1\n100\n3", read(MangHuangJiApp.PackMark.pack1UnzipMarkFile));
		assertEquals("1\n100\n5", read(MangHuangJiApp.PackMark.pack2UnzipMarkFile));
		assertEquals("1\n", read(MangHuangJiApp.PackMark.packSuccessUnzipMarkFile));
		assertEquals("1\n", read(MangHuangJiApp.PackMark.highApkCopySuccessMarkFile));
	}

	@Test
	public void unzipResumesAfterTheFilesItsMarkCounts() throws Exception {
		start();
		FileWriter mark = new FileWriter(new File(MangHuangJiApp.szRootPath, MangHuangJiApp.PackMark.pack1UnzipMarkFile));
		// A mark of "1\n66\n2" claims two files done. The resumed unzip skips the first two
		// entries, ui/logo.txt and menu.txt, extracts only font.txt and rewrites the mark to
		// "1\n100\n3".
		mark.write("1\n66\n2");
		mark.close();
		MangHuangJiApp.unzipSplashAsserts();
		// The thread field returns to null once the unzip ends, so this waits for completion.
		await(() -> MangHuangJiApp.assertUnzipSplashThr == null);
		assertFalse(exists("ui/logo.txt") || exists("menu.txt"));
		assertTrue(exists("font.txt"));
		assertEquals("1\n100\n3", read(MangHuangJiApp.PackMark.pack1UnzipMarkFile));
	}

	@Test
	public void unzipWithoutMarkFileStillUnzipsAndAnInterruptedOneIsNotDone() throws Exception {
		start();
		UnzipAssets.UnzipAssetsThread splash = new UnzipAssets.UnzipAssetsThread(game, "pack1.zip", MangHuangJiApp.szResPath, 0);
		splash.setPackMarkFileData(1, new File(MangHuangJiApp.szRootPath, MangHuangJiApp.PackMark.pack1UnzipMarkFile).getPath());
		// init must succeed before run; run is called on the test thread, so extraction is
		// complete when it returns.
		assertTrue(splash.init());
		splash.run();
		assertTrue(exists("ui/logo.txt") && exists("font.txt"));
		assertEquals("1\n100\n3", read(MangHuangJiApp.PackMark.pack1UnzipMarkFile));

		UnzipAssets.UnzipAssetsThread second = new UnzipAssets.UnzipAssetsThread(game, "CrazySprite.zip", MangHuangJiApp.szResPath, 1);
		second.setPackMarkFileData(1, new File(MangHuangJiApp.szRootPath, MangHuangJiApp.PackMark.pack2UnzipMarkFile).getPath());
		assertTrue(second.init());
		// With the interrupt set before run, no entry is extracted: slot 1 stays at 0, finish
		// stays false and the mark is written as "1\n0\n0".
		second.SetInterrupt(true);
		second.run();
		assertEquals(0f, ShadowCrazySpriteLib.progress[1], 0);
		assertFalse(UnzipAssets.UnzipAssetsThread.finish);
		assertEquals("1\n0\n0", read(MangHuangJiApp.PackMark.pack2UnzipMarkFile));
	}

	@Test
	public void installedDataReportsFullProgressAtOnceUntilAnUpdate() throws Exception {
		start();
		unzipBothPacks();
		// Clearing the recorded library state lets the second start's path settings and progress
		// be checked afresh.
		ShadowCrazySpriteLib.reset();
		start();
		assertEquals(MangHuangJiApp.PackMark.MarkType.Update, MangHuangJiApp.packmark.GetMarkType());
		MangHuangJiApp.unzipSplashAsserts();
		// With the success mark present, both unzip calls start no thread and report 100 at once.
		MangHuangJiApp.unzipSecondAsserts();
		assertNull(MangHuangJiApp.assertUnzipSplashThr);
		assertNull(MangHuangJiApp.assertUnzipLoadingThr);
		assertEquals(100f, ShadowCrazySpriteLib.progress[0], 0);
		assertEquals(100f, ShadowCrazySpriteLib.progress[1], 0);

		// A newer lastUpdateTime makes the install look updated, so the next start deletes the
		// success mark and returns the mark type to FristInstall.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).lastUpdateTime++;
		start();
		assertFalse(exists(MangHuangJiApp.PackMark.packSuccessUnzipMarkFile));
		assertEquals(MangHuangJiApp.PackMark.MarkType.FristInstall, MangHuangJiApp.packmark.GetMarkType());
	}

	@Test
	public void noSdCardShowsItsHintAndReportsRunoffCode1() throws Exception {
		// Shared storage makes the SD card unreachable; start then shows a non-cancelable hint and
		// sends runoff code 000001 tagged platform=DJ.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		start();
		assertEquals("无法访问SD卡。请关闭您手机的USB大容量储存设备共享，并断开与计算机的连接后重新启动游戏。", dialogText());
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
		assertTrue(runoff("000001").contains("platform=DJ"));
	}

	@Test
	public void deviceInfoFallsBackAndNoNetworkAsksForSettings() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Operator, network type, an empty MAC and no active network are set before start so it
		// reads them; IMEI comes back as the text "null".
		shadowOf(tm).setSimOperator("46001");
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start();
		assertEquals("中国联通", CrazySpriteActivity.mOpName);
		assertEquals("HSPA", CrazySpriteActivity.mNetworkType);
		assertEquals("null", CrazySpriteActivity.mIMEI);
		assertEquals("网络未连接，请设置网络", dialogText());
		assertEquals("设置", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("返回", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void sdkInitFailureShowsItsDialog() throws Exception {
		start();
		// The failure arrives as a handler message, so the dialog exists only after idle.
		MangHuangJiApp.handler.sendEmptyMessage(MangHuangJiApp.CHANNEL_SDK_INIT_FAILED);
		idle();
		assertEquals("SDK初始化失败，请检查网络连接并重新启动。", dialogText());
	}

	@Test
	public void exitDialogReportsRunoffAndStopsTheRenderer() throws Exception {
		start();
		// Outside the game, back opens the exit confirmation. Confirming stops the renderer, quits
		// the aggregator session and sends runoff 110005.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("确定要退出游戏吗?", dialogText());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(view().mRenderer.isExit);
		assertTrue(OutFace.getInstance(game).quitted);
		runoff("110005");
	}

	@Test
	public void inGameBackReachesEngineAndExitRequestStopsRenderer() throws Exception {
		start();
		// Entering the game with 100 makes back go to the engine as SG_ON_ESC instead of a dialog.
		// The later call with 0 is the exit request that stops the renderer.
		MangHuangJiApp.ChannelEnterExitGame(100);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		awaitEvent("SG_ON_ESC");
		assertFalse(view().mRenderer.isExit);
		MangHuangJiApp.ChannelEnterExitGame(0);
		idle();
		assertTrue(view().mRenderer.isExit);
	}

	@Test
	public void runoffErrnoRulesAndReport() throws Exception {
		start();
		// Each pair is the code passed and the mErrno expected: 0 gives 10000, 100000 gives 0 and
		// 25 is kept as 25.
		int[][] steps = { { 0, 10000 }, { 100000, 0 }, { 25, 25 } };
		String[] msgs = { "a", "b", "c" };
		for (int i = 0; i < steps.length; i++) {
			MangHuangJiApp.SetRunOffErrno(msgs[i], steps[i][0]);
			idle();
			assertEquals(steps[i][1], MangHuangJiApp.mErrno);
		}
		game.UploatRunOff(MangHuangJiApp.mErrno);
		// The report pads 25 to 000025, and the messages are joined with "->", URL-encoded as
		// -%3E, in call order.
		assertTrue(runoff("000025").contains("msg=a-%3Eb-%3Ec"));
		// A negative code is kept as it is: -1 stays -1.
		MangHuangJiApp.SetRunOffErrno("d", -1);
		idle();
		assertEquals(-1, MangHuangJiApp.mErrno);
	}

	@Test
	public void updateDialogsByStage() throws Exception {
		start();
		// Stage 0 shows the checking dialog.
		MangHuangJiApp.ChannelCheckAPKUpdate(0);
		idle();
		assertEquals("正在检查版本更新...", dialogText());
		// With the fifth flag set, the update call shows the login-server error and sends runoff
		// 000004.
		MangHuangJiApp.ChannelUpdateAPK2("", "", false, false, true, 1);
		idle();
		assertEquals("连接登录服务器时发生错误。请检查网络连接并稍后重试。", dialogText());
		runoff("000004");
		// A forced update prefixes the forced-update notice and ends with the description; with
		// the forced flag off there is no such notice, and the negative button turns auto login
		// on.
		MangHuangJiApp.ChannelUpdateAPK2("http://127.0.0.1/a.apk", "说明", true, true, false, 0);
		idle();
		assertTrue(dialogText().contains("本次更新为强制更新") && dialogText().endsWith("说明"));
		MangHuangJiApp.ChannelUpdateAPK2("http://127.0.0.1/a.apk", "说明", true, false, false, 0);
		idle();
		assertFalse(dialogText().contains("强制"));
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(MangHuangJiApp.mEnableAutoLogin);
	}

	@Test
	public void apkDownloadOfUnsignedFileOrFromNoServerShowsItsDialog() throws Exception {
		// Port 0 lets the system pick a free port. The server answers every path with a body that
		// is not an APK, so the download fails as damaged and no mhjupdate.apk is left in external
		// storage.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "not an apk".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			start();
			MangHuangJiApp.ChannelUpdateAPK2("http://127.0.0.1:" + server.getAddress().getPort() + "/mhj.apk", "", true, true, false, 0);
			idle();
			click(DialogInterface.BUTTON_POSITIVE);
			// The download runs off the main thread, so the test polls for its dialog.
			await(() -> "更新文件不存在或者已经损坏!".equals(dialogText()));
			assertFalse(new File(Environment.getExternalStorageDirectory(), "mhjupdate.apk").exists());

			java.net.ServerSocket closed = new java.net.ServerSocket(0);
			// Opening and at once closing a socket gives a local port with no listener, so the
			// connection fails and the network-error dialog appears.
			closed.close();
			MangHuangJiApp.ChannelUpdateAPK2("http://127.0.0.1:" + closed.getLocalPort() + "/mhj.apk", "", true, true, false, 0);
			idle();
			click(DialogInterface.BUTTON_POSITIVE);
			await(() -> "网络链接异常,下载失败!".equals(dialogText()));
		} finally {
			// Stops the server even when an assertion fails, so its port and thread don't outlive
			// the test.
			server.stop(0);
		}
	}

	private void login() throws Exception {
		MangHuangJiApp.ChannelLogin();
		idle();
		// Login results reach the game through a started service, which must be run to deliver
		// them.
		runServices();
	}

	@Test
	public void loginFailureShowsDialogAndSendsEsc() throws Exception {
		start();
		login();
		// While mEnableAutoLogin is off, ChannelLogin starts no service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		MangHuangJiApp.mEnableAutoLogin = true;
		login();
		assertEquals("登录失败", dialogText());
		// A failed login also sends an empty SG_ON_ESC to the engine and leaves mChannelSDKLogin
		// false.
		assertEquals("", ShadowCrazySpriteLib.eventTexts("SG_ON_ESC").get(0));
		assertFalse(MangHuangJiApp.mChannelSDKLogin);
	}

	@Test
	public void signedInLoginTellsTheEngine() throws Exception {
		// Set before start because GameInterface.initializeApp reports the signed-in user as soon
		// as the game initializes it.
		GameInterface.signedInUser = "player1";
		start();
		MangHuangJiApp.mEnableAutoLogin = true;
		login();
		assertTrue(MangHuangJiApp.mChannelSDKLogin);
		assertEquals("{\"sid\":\"player1\"}", ShadowCrazySpriteLib.eventTexts("SG_ON_LOGIN").get(0));
	}

	@Test
	public void payReachesEngineUnpaid() throws Exception {
		start();
		MangHuangJiApp.ChannelPay("order7", "info", 1L, 2, 600, 6, "元宝");
		idle();
		runServices();
		// Billing here does not return success, so the engine gets status "1" with the order id.
		assertEquals("{\"status\":\"1\",\"orderid\":\"order7\"}", ShadowCrazySpriteLib.eventTexts("SG_ON_PAY").get(0));
	}

	@Test
	public void userCenterOpensPayPageWhoseCallbackReachesEngine() throws Exception {
		start();
		MangHuangJiApp.ChannelUserCenter();
		idle();
		Intent page = shadowOf(game).getNextStartedActivity();
		// The user center opens the pay page with id 1001, the same value the platform info
		// reports as param1.
		assertEquals(DradarioPayActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1001", page.getStringExtra("id"));
		DradarioPayActivity pay = Robolectric.buildActivity(DradarioPayActivity.class, page).setup().get();
		android.webkit.WebView web = pay.getWebView();
		// Loading the callback URL with status=true finishes the page and sends
		// "youxiskypayfinish" to the engine.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.gamepay.example/pay/callback?status=true");
		idle();
		assertTrue(pay.isFinishing());
		assertEquals("youxiskypayfinish", ShadowCrazySpriteLib.eventTexts("SG_ON_PAY").get(0));
	}

	@Test
	public void quitOpensSdkExitWhoseCancelToasts() throws Exception {
		start();
		MangHuangJiApp.ChannelQuit();
		idle();
		// ChannelQuit hands its exit callback to GameInterface.exit; cancelling shows a toast and
		// leaves the activity running.
		GameInterface.exitCallback.onCancelExit();
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
	}

	@Test
	public void roleInfoReachesAggregator() throws Exception {
		start();
		MangHuangJiApp.SendCpUserInfo("{\"role\":\"r1\"}");
		// Role info is passed on synchronously, so no idle is needed before the check.
		assertEquals("{\"role\":\"r1\"}", OutFace.getInstance(game).roleInfo);
	}

	@Test
	public void splashListIsReadSortedFromAssets() throws Exception {
		start();
		runServices();
		// The two splash images are listed in sorted name order.
		assertEquals(2, MangHuangJiApp.JniGetSplashCount());
		assertEquals("splash/splash_01.png", MangHuangJiApp.JniGetSplashImageAt(0));
		assertEquals("splash/splash_02.png", MangHuangJiApp.JniGetSplashImageAt(1));
	}

	@Test
	public void pushNotificationsArePostedFromTheMediaFile() throws Exception {
		start();
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		MangHuangJiApp.JniReadPushNotification();
		runServices();
		// Without _pushnotification.txt, nothing is posted.
		assertEquals(0, shadowOf(nm).size());
		FileWriter file = new FileWriter(new File(MangHuangJiApp.szRootPath, "_pushnotification.txt"));
		// One line is split at the tab: the part before it becomes the notification title and the
		// part after it the content text.
		file.write("活动开启\t今晚八点\n");
		file.close();
		MangHuangJiApp.JniReadPushNotification();
		runServices();
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("活动开启", shadowOf(posted).getContentTitle());
		assertEquals("今晚八点", shadowOf(posted).getContentText());
	}

	@Test
	public void platformInfoReachesEngine() throws Exception {
		start();
		MangHuangJiApp.ChannelQueryPlatformInfo();
		idle();
		awaitEvent("SG_ON_PLATFORM_INFO");
		// Reports the platform, param1 1001, param2 0 and version code 1 as one JSON text.
		assertEquals("{\"platform\":\"DJ\",\"param1\":1001,\"param2\":0,\"vercode\":1}",
				ShadowCrazySpriteLib.eventTexts("SG_ON_PLATFORM_INFO").get(0));
	}

	@Test
	public void editBoxMasksPasswordKeepsMaxLengthAndReachesEngine() throws Exception {
		start();
		// The trailing int 3 is the maximum length: "abcdef" reaches the engine as "abc" after
		// confirming.
		ReflectionHelpers.callStaticMethod(CrazySpriteActivity.class, "showEditBoxDialog",
				ClassParameter.from(String.class, "名字"), ClassParameter.from(String.class, "abcdef"),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 3));
		idle();
		android.widget.EditText input = (android.widget.EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(input.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
		click(DialogInterface.BUTTON_POSITIVE);
		await(() -> ShadowCrazySpriteLib.editboxText != null);
		assertEquals("abc", ShadowCrazySpriteLib.editboxText);
	}

	@Test
	public void messageDialogAndUrl() throws Exception {
		start();
		Message msg = new Message();
		msg.what = CrazySpriteActivity.HANDLER_SHOW_DIALOG;
		msg.obj = new DialogMessage("公告", "服务器维护");
		// A HANDLER_SHOW_DIALOG message carrying a DialogMessage shows its title and body in a
		// dialog.
		CrazySpriteActivity.handler.sendMessage(msg);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("公告", shadowOf(dialog).getTitle());
		assertEquals("服务器维护", dialogText());
		ReflectionHelpers.callStaticMethod(CrazySpriteActivity.class, "openURL", ClassParameter.from(String.class, "http://www.gamepay.example/"));
		// openURL starts an ACTION_VIEW intent with the URL as its data.
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.gamepay.example/", view.getDataString());
	}

	@Test
	public void lifecycleReachesEngineAndFinishStopsThreads() throws Exception {
		// The controller is kept so the test can drive pause and resume; the engine's paused flag
		// follows each step.
		org.robolectric.android.controller.ActivityController<?> controller = launch();
		game = (MangHuangJiAppDJ) controller.get();
		controller.pause();
		await(() -> ShadowCrazySpriteLib.paused);
		controller.resume();
		await(() -> !ShadowCrazySpriteLib.paused);
		// Starts a splash unzip thread so that finish must also clear it.
		MangHuangJiApp.unzipSplashAsserts();
		// The audio thread is captured before finish so it can still be joined after finish clears
		// MangHuangJiApp.audiothr.
		Thread audio = com.fenvitra.lib.audio.FenvitraAudioThread.sme;
		game.finish();
		audio.join(5000);
		assertFalse(audio.isAlive());
		assertNull(MangHuangJiApp.audiothr);
		assertNull(MangHuangJiApp.assertUnzipSplashThr);
	}

	@Test
	public void touchesReachEngineOnePointerOnly() throws Exception {
		start();
		CrazySpriteView view = view();
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		props[0].id = 0;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 10;
		coords[0].y = 20;
		coords[1].x = 30;
		coords[1].y = 40;
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// The second pointer goes down at index 1, shifted into the action, and is ignored along
		// with its coordinates in the move.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		await(() -> ShadowCrazySpriteLib.touches.size() == 3);
		// Only pointer 0 is reported: begin, move and end, all at (10, 20).
		assertEquals("[begin 0 10.0 20.0, move 0 10.0 20.0, end 0 10.0 20.0]", ShadowCrazySpriteLib.touches.toString());
	}

	@Test
	public void crashIsLoggedToMediaThenHandedOn() throws Exception {
		start();
		final Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The recorder is installed before the crash handler is initialized, so it is the handler
		// the crash is handed on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		try {
			org.cs.lib.CrazySpriteCrashHandler.getInstance().init(game.getApplicationContext());
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			crashing.start();
			crashing.join();
			assertEquals("boom", handedOn[0].getMessage());
			// The crash is written to _cpplogcat.txt under the root with the version and the
			// exception text.
			String log = read("_cpplogcat.txt");
			assertTrue(log.contains("version 1.0") && log.contains("IllegalStateException: boom"));
		} finally {
			// Restores the previous default handler so later tests keep normal crash handling.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
