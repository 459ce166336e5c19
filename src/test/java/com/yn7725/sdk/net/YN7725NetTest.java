/*
 * Checks YN7725Net.postRequest against the test server from AppRun. A request flagged to show
 * loading puts up a LoadingDialog and posts a JSON body carrying fixed system, sdkversion and
 * gameid fields. The decoded reply then goes to the callback and the dialog closes, while an
 * unreachable server gives the callback null. The second test reuses one instance for overlapping
 * requests and checks that each callback gets its own reply and that isshowLoading never travels
 * to the server.
 */
package com.yn7725.sdk.net;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.yn7725.sdk.utils.LoadingDialog;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class YN7725NetTest {

	@Test
	public void postsWithTheFixedFieldsShowsLoadingAndGivesTheDecodedAnswerOrNull() throws Exception {
		SdkServer server = AppRun.server();
		server.clear();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, Object> map = new HashMap<>();
		map.put("protocol", "10024");
		map.put("isshowLoading", "true");
		// A one-element array lets the lambda write the answer; "none" marks that nothing has come
		// yet, since null is itself a possible answer.
		String[] got = {"none"};
		new YN7725Net().postRequest(a, map, r -> got[0] = r);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof LoadingDialog && d.isShowing());
		assertTrue(AppRun.until(() -> !"none".equals(got[0])));
		assertEquals("{\"result\":1,\"protocol\":\"10024\"}", got[0]);
		assertFalse(d.isShowing());
		String post = server.received().get(0);
		assertTrue(post, post.startsWith("POST / {"));
		// The recorded line is "POST / " followed by the body, so index 7 is where the JSON
		// starts.
		JSONObject sent = new JSONObject(post.substring(7));
		assertEquals("android 4.0.1 1001", sent.getString("system") + " " + sent.getString("sdkversion") + " " + sent.getString("gameid"));
		// the server unreachable: null
		String port = System.getProperty("https.proxyPort");
		// Binding port 0 gets a free port that is closed again at once, so the proxy property
		// points at a port with nothing listening and the connection fails.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(s.getLocalPort()));
		}
		try {
			got[0] = "none";
			new YN7725Net().postRequest(a, new HashMap<>(), r -> got[0] = r);
			assertTrue(AppRun.until(() -> got[0] == null));
		} finally {
			// Restoring the proxy port lets later tests reach the server again.
			System.setProperty("https.proxyPort", port);
		}
	}

	@Test
	public void oneInstanceAnswersEachCallerAndSendsOnlyItsFields() throws Exception {
		SdkServer server = AppRun.server();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		YN7725Net net = new YN7725Net();
		Map<String, Object> first = new HashMap<>();
		first.put("protocol", "10024");
		first.put("isshowLoading", "true");
		String[] got = {"none", "none"};
		net.postRequest(a, first, r -> got[0] = r);
		assertTrue(AppRun.until(() -> !"none".equals(got[0])));
		Dialog loading = ShadowDialog.getLatestDialog();
		server.clear();
		// two overlapping requests, the second without the loading flag
		net.postRequest(a, Map.of("protocol", "10025"), r -> got[0] = r);
		net.postRequest(a, Map.of("protocol", "10026"), r -> got[1] = r);
		// The first request's dialog must be gone even though newer requests are still running.
		assertFalse(loading.isShowing());
		assertTrue(AppRun.until(() -> got[0].contains("10025") && got[1].contains("10026")));
		assertEquals(2, server.received().size());
		// Only the two overlapping posts remain after the clear, and neither body may carry the
		// loading flag.
		for (String post : server.received())
			assertFalse(post, new JSONObject(post.substring(7)).has("isshowLoading"));
	}
}
