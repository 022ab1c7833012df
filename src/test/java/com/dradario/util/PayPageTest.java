/*
 * Robolectric tests of the pay page that the DJ activity opens: its address, how link loads are
 * split between the page and the callback, the error toast, and what the close button does while
 * the game is running and after it has finished. Each test first launches the game through
 * StartGame's helpers, so Browser and Game.game are set.
 */
package com.dradario.util;

import static com.fenvitra.manghuangji.StartGame.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayPageTest {
	private Activity game;

	@Before
	public void setUp() throws Exception {
		prepareDevice();
		game = launch().get();
	}

	private DradarioPayActivity open() {
		// setup() takes the activity through create, start and resume, with the id extra "1001" as
		// UserCenterSDK sends it.
		return Robolectric.buildActivity(DradarioPayActivity.class, new Intent(game, DradarioPayActivity.class).putExtra("id", "1001")).setup().get();
	}

	private static int payBroadcasts() {
		int count = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Counts only the pay callback action that the DJ activity's receiver listens for.
			count += "com.fenvitra.manghuangji.paycallpack".equals(sent.getAction()) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void pageLoadsGameUrlAndOnlyTheCallbackClosesIt() {
		DradarioPayActivity page = open();
		WebView web = page.getWebView();
		assertEquals(DradarioUtils.POST_URL + "gameid/1001", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A page link under the base address returns true and leaves the page open with no
		// broadcast; the callback address returns false, finishes the page and sends one
		// broadcast.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.gamepay.example/version0/card"));
		assertFalse(page.isFinishing());
		assertEquals(0, payBroadcasts());
		assertFalse(client.shouldOverrideUrlLoading(web, "http://www.gamepay.example/pay/callback?status=false&id=1"));
		assertTrue(page.isFinishing());
		assertEquals(1, payBroadcasts());
	}

	@Test
	public void pageErrorShowsToast() {
		DradarioPayActivity page = open();
		shadowOf(page.getWebView()).getWebViewClient().onReceivedError(page.getWebView(), -2, "offline", DradarioUtils.POST_URL);
		assertEquals("网络连接异常...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeButtonHidesPageAndShowsRunningGame() {
		DradarioPayActivity page = open();
		page.findViewById(R.id.close_btn).performClick();
		assertEquals(View.GONE, page.getWebView().getVisibility());
		Intent shown = shadowOf(game).getNextStartedActivity();
		assertEquals(game.getComponentName(), shown.getComponent());
		assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

		// With the game finishing, Game.IsFront is false, so the close button neither hides the
		// page nor starts the game.
		game.finish();
		page = open();
		page.findViewById(R.id.close_btn).performClick();
		assertEquals(View.VISIBLE, page.getWebView().getVisibility());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void pageWaitsForTheGame() {
		// With no game activity set, the page creates no WebView.
		DradarioUtils.Browser = null;
		assertNull(open().getWebView());
	}
}
