package com.fenvitra.manghuangji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import cn.cmgame.billing.api.GameInterface;
import fly.fish.othersdk.CMCame;

import java.util.Arrays;

import org.cs.lib.CrazySpriteView;
import org.cs.lib.UnzipAssets;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;
import org.cs.lib.ShadowCrazySpriteLib;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start runner: does what the device and the engine would, launches the game through its
 * manifest and prints what a player would see and what the engine was handed. Not a test:
 * `mvn -B test -Dtest=StartGame` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	/** The bodies the local runoff server received. */
	public static final BlockingQueue<String> runoffPosts = new LinkedBlockingQueue<String>();
	private static HttpServer runoffServer;

	/**
	 * The device: storage mounted, Wi-Fi connected, the runoff setting pointed at this machine; and
	 * a new process, whose statics are as the game's classes declare them.
	 */
	public static void prepareDevice() throws IOException {
		MangHuangJiApp.mErrno = 110000;
		MangHuangJiApp.mRunoffMsg = null;
		MangHuangJiApp.mChannelSDKLogin = MangHuangJiApp.mEnableAutoLogin = MangHuangJiAppDJ.isInGame = false;
		MangHuangJiApp.mWaitNetDialog = null;
		MangHuangJiApp.assertUnzipSplashThr = MangHuangJiApp.assertUnzipLoadingThr = null;
		UnzipAssets.UnzipAssetsThread.finish = false;
		Arrays.fill(UnzipAssets.UnzipAssetsThread.preProgress, 0);
		Arrays.fill(UnzipAssets.UnzipAssetsThread.preUnzipFileNum, 0);
		GameInterface.signedInUser = null;
		GameInterface.billingResult = GameInterface.BILLING_FAILED;
		GameInterface.musicEnabled = true;
		GameInterface.exitCallback = null;
		ReflectionHelpers.setStaticField(CMCame.class, "username", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.firstInstallTime = installed.lastUpdateTime = 1700000000000L;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowCrazySpriteLib.reset();
		if (runoffServer == null) {
			runoffServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			runoffServer.createContext("/", exchange -> {
				InputStream in = exchange.getRequestBody();
				runoffPosts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			runoffServer.start();
		}
		runoffPosts.clear();
		MangHuangJiApp.RUNOFF_URL = "http://127.0.0.1:" + runoffServer.getAddress().getPort() + "/Default.aspx";
	}

	/** The player taps the game's icon: the launcher activity of the manifest starts. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller;
	}

	/** The device runs the services the game started. */
	public static void runServices() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			idle();
		}
	}

	/** The GPU: the surface is made and one frame is drawn. */
	public static void drawFrame(CrazySpriteView view) {
		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onDrawFrame(null);
	}

	/** The engine asks for its data packs, the splash pack first, and waits for each. */
	public static void unzipBothPacks() throws InterruptedException, IOException {
		MangHuangJiApp.unzipSplashAsserts();
		await(() -> MangHuangJiApp.assertUnzipSplashThr == null);
		MangHuangJiApp.unzipSecondAsserts();
		await(() -> MangHuangJiApp.assertUnzipLoadingThr == null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, ten seconds at most. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The text of the dialog on screen, or null. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = dialog.findViewById(android.R.id.message);
		return message != null ? message.getText().toString() : String.valueOf(dialog);
	}

	/** Prints the views on screen and returns the GL view among them, or null. */
	public static CrazySpriteView printView(View view, String indent) {
		System.out.println(indent + view.getClass().getName());
		CrazySpriteView found = view instanceof CrazySpriteView ? (CrazySpriteView) view : null;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CrazySpriteView child = printView(((ViewGroup) view).getChildAt(i), indent + "  ");
				found = found != null ? found : child;
			}
		}
		return found;
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		prepareDevice();
		Activity game = launch().get();
		runServices();
		System.out.println("[screen] activity: " + game.getClass().getName());
		CrazySpriteView view = printView(game.findViewById(android.R.id.content), "[screen] ");
		System.out.println("[screen] dialog: " + dialogText());
		if (view != null) {
			drawFrame(view);
		}
		unzipBothPacks();
		System.out.println("[engine] frames drawn: " + ShadowCrazySpriteLib.frames + ", surface " + ShadowCrazySpriteLib.width + "x" + ShadowCrazySpriteLib.height);
		System.out.println("[engine] unzip progress: " + ShadowCrazySpriteLib.progress[0] + " " + ShadowCrazySpriteLib.progress[1]);
		System.out.println("[engine] events: " + ShadowCrazySpriteLib.events);
		System.out.println("[game] splash images: " + MangHuangJiApp.JniGetSplashCount());
	}
}
