/*
 * Exercises library helpers directly against the application context, without launching the game.
 * It covers RSA signing and verification, zip counting and extraction from assets, directory
 * copying, and channel adapters. The adapters report their results as intents started at
 * MyRemoteService, which nextStartedService takes one by one in start order. setUp prepares the
 * device first, and the TemporaryFolder rule gives each test a fresh directory.
 */
package org.cs.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import cn.cmgame.billing.api.GameInterface;
import com.fenvitra.manghuangji.StartGame;
import fly.fish.aidl.MyRemoteService;
import fly.fish.othersdk.CMCame;
import fly.fish.othersdk.CMGameDJ;
import fly.fish.tools.Base64;
import fly.fish.tools.RsaSign;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;

	@Before
	public void setUp() throws Exception {
		StartGame.prepareDevice();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void rsaSignVerifiesAndRefusesChangedText() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String publicKey = Base64.encode(keys.getPublic().getEncoded());
		// Keys travel as Base64 text: the private key signs and the public key verifies.
		String sign = RsaSign.sign("order=7&sum=6", Base64.encode(keys.getPrivate().getEncoded()));
		assertTrue(RsaSign.doCheck("order=7&sum=6", sign, publicKey));
		// Changing one character of the signed text makes verification fail.
		assertFalse(RsaSign.doCheck("order=7&sum=60", sign, publicKey));
		// A public key passed where the private key is expected yields null instead of a
		// signature.
		assertNull(RsaSign.sign("order=7", publicKey));
	}

	@Test
	public void zipAssetIsCountedAndUnzipped() throws Exception {
		File out = tmp.newFolder("res");
		new File(out, "CrazySprite/Media").mkdirs();
		// Counting the entries of the second pack gives 5 and creates its directories, such as
		// scene, but writes no files.
		assertEquals(5, UnzipAssets.CountZipFiles(app, "CrazySprite.zip", out.getPath()));
		assertTrue(new File(out, "CrazySprite/Media/scene").isDirectory());
		assertFalse(new File(out, "CrazySprite/Media/config.txt").exists());
		UnzipAssets.unZip(app, "pack1.zip", out.getPath());
		assertEquals("logo.txt placeholder\n", new String(Files.readAllBytes(new File(out, "CrazySprite/Media/ui/logo.txt").toPath())));
		assertTrue(new File(out, "CrazySprite/Media/font.txt").exists());
	}

	private static String copyOf(File dest) throws Exception {
		return new String(Files.readAllBytes(new File(dest, "a.txt").toPath()));
	}

	@Test
	public void copyDirectoryKeepsOrReplacesAnExistingTarget() throws Exception {
		File src = tmp.newFolder("src");
		new File(src, "sub").mkdir();
		new FileWriter(new File(src, "a.txt")).append("new").close();
		new FileWriter(new File(src, "sub/b.txt")).append("b").close();
		File dest = new File(tmp.getRoot(), "dest");
		// The target does not exist yet, so the whole tree, including sub/b.txt, is copied.
		assertTrue(UnzipAssets.CopyFileUtil.copyDirectory(src.getPath(), dest.getPath(), false));
		assertTrue(new File(dest, "sub/b.txt").exists());
		new FileWriter(new File(dest, "a.txt")).append("old").close();
		// With overwrite off and a.txt already in the target, the copy returns false and keeps
		// "old".
		assertFalse(UnzipAssets.CopyFileUtil.copyDirectory(src.getPath(), dest.getPath(), false));
		assertEquals("old", copyOf(dest));
		// With overwrite on, the existing file is replaced by the source's "new".
		assertTrue(UnzipAssets.CopyFileUtil.copyDirectory(src.getPath(), dest.getPath(), true));
		assertEquals("new", copyOf(dest));
	}

	private Intent nextStartedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		// Every adapter result must be addressed to MyRemoteService.
		assertEquals(MyRemoteService.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void channelAdaptersHandTheirResultsToTheAggregator() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameInterface.musicEnabled = false;
		CMCame.initsdk(activity);
		// Music turned off in GameInterface makes initsdk set the music stream volume to 0.
		assertEquals(0, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		CMCame.loginsdk(activity, new Intent().putExtra("callBackData", "cb"));
		Intent login = nextStartedService();
		assertEquals("login", login.getStringExtra("flag"));
		assertEquals("1", login.getStringExtra("status"));
		// The callBackData extra comes back as custominfo; the login result carries status "1" and
		// a toast.
		assertEquals("cb", login.getStringExtra("custominfo"));
		assertEquals("请用和游戏账号登录", ShadowToast.getTextOfLatestToast());

		Intent ware = new Intent().putExtra("account", "6").putExtra("desc", "元宝").putExtra("callBackData", "cb").putExtra("merchantsOrder", "o1");
		CMCame.paysdk(activity, ware, "cb", "001");
		Intent pay = nextStartedService();
		assertEquals("pay", pay.getStringExtra("flag"));
		assertEquals("1", pay.getStringExtra("status"));
		assertEquals("o1", pay.getStringExtra("customorderid"));
		// The adapter logs the raw billing result under fly.fish; 2 is
		// GameInterface.BILLING_FAILED, the billingResult in force before the next line sets
		// success.
		assertEquals("结果是:2", ShadowLog.getLogsForTag("fly.fish").get(0).msg);

		GameInterface.billingResult = GameInterface.BILLING_SUCCESS;
		CMGameDJ.paySDK(activity, ware, "cb", "001");
		assertEquals("0", nextStartedService().getStringExtra("status"));
		CMGameDJ.paySDK(activity, ware, "cb", "");
		// With billing success the status is "0", but the same call with an empty fourth argument
		// reports "1".
		assertEquals("1", nextStartedService().getStringExtra("status"));

		CMCame.quit(activity);
		// quit registers an exit callback; cancelling through it leaves the activity unfinished.
		GameInterface.exitCallback.onCancelExit();
		assertFalse(activity.isFinishing());
	}
}
