/*
 * Runs IxtemexChannelAPI against the test server and the SDK beneath it, checking callback codes
 * and what each job posts. Callbacks queue their code and JSON in done, and next waits for one,
 * stores its JSON in data and returns the code, so tests read answers in the order they came. sent
 * pulls chosen fields from the first post to a path and clears the server, so each check sees only
 * posts made since the last one. setUp has already run init and cleared the server, so every test
 * starts signed out with no recorded traffic.
 */
package prj.chameleon.ixtemex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalmeza.main.DalmeZa;
import com.example.obdelix.DemoActivity;
import com.galbevia.game.GALBEVIA;
import com.galbevia.game.lib.util.WebViewActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.IDispatcherCb;
import sdkserver.SdkServer;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class IxtemexChannelAPITest {
	private final LinkedList<Object[]> done = new LinkedList<>();
	private final IDispatcherCb cb = (c, j) -> done.add(new Object[] {c, j});
	private final IxtemexChannelAPI api = new IxtemexChannelAPI();
	private SdkServer server;
	private Activity act;
	private JSONObject data;
	/**
	 * Counts calls to the account-logout listener passed to login.
	 */
	private int logouts;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		AppRun.grantAll();
		act = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// RATE becomes config.rate, which shows up as the ratio in pay posts; CHANNEL comes back
		// as the channel on login.
		api.setConfigJson(new JSONObject("{RATE:'10',CHANNEL:'ixtemex'}"));
		api.initCfg();
		api.init(act, false, cb);
		assertEquals("init", 0, next());
		AppRun.settle();
		server.clear();
	}

	@After
	public void tearDown() {
		// The pay answer and the two properties outlive a test, so they go back to their defaults
		// here.
		DalmeZa.getInstance().setPayAnswer(false);
		System.clearProperty("dalmeza.account");
		System.clearProperty("sdkserver.payUrl");
	}

	private int next() throws Exception {
		assertTrue("no onFinished", AppRun.until(() -> !done.isEmpty()));
		Object[] r = done.remove();
		data = (JSONObject) r[1];
		return (Integer) r[0];
	}

	/** The values the server got at path, space-separated, then forgets what it got. */
	private String sent(String path, String keys) throws Exception {
		String p = "POST " + path + " ";
		assertTrue(path, AppRun.until(() -> server.received().stream().anyMatch(l -> l.startsWith(p))));
		String l = server.received().stream().filter(x -> x.startsWith(p)).findFirst().get();
		JSONObject j = new JSONObject(l.substring(p.length()));
		List<String> v = new ArrayList<>();
		for (String k : keys.split(" ")) {
			// Missing keys come out as empty strings, which keeps each value at a fixed position
			// in the joined string.
			v.add(j.optString(k));
		}
		server.clear();
		return String.join(" ", v);
	}

	private String login() throws Exception {
		// Setting an account name lets the SDK sign that account in; without one, login answers 4,
		// as loginCancelAndRoleActions shows.
		System.setProperty("dalmeza.account", "player1");
		api.login(act, cb, () -> logouts++);
		assertEquals("login", 0, next());
		return data.getString("uid");
	}

	private JSONObject role(int action, String party) throws Exception {
		return new JSONObject().put("action", action).put("serverID", "s1").put("serverName", "S1")
				.put("roleID", "r7").put("roleName", "Hero").put("roleLevel", 12).put("partyName", party)
				.put("vipLevel", 3).put("balance", 600).put("role_create_time", 1488853527L)
				.put("role_update_time", 1488855527L);
	}

	private void buy() {
		api.buy(act, "o1", "r7", "Hero", "s1", "Gem", "p1", "60 gems", 1, 600, "", cb);
	}

	@Test
	public void jobsThroughTheHost() throws Exception {
		assertEquals("10", api.config.rate);
		String uid = login();
		String got = "服务端返回 uid = " + uid + " sessionid = " + data.getString("session");
		// The SDK logs the uid and session the server returned under the GALBEVIA tag.
		assertTrue(ShadowLog.getLogsForTag("GALBEVIA").stream().anyMatch(i -> i.msg.equals(got)));
		assertEquals("ixtemex", data.getString("channel"));
		server.clear();

		api.uploadUserData(act, role(2, "guild"));
		String keys = "action userid serverid servername roleid rolename level partyname vip";
		// Role action 2 is posted to /GameInfo as action 2, with the logged-in uid as userid.
		assertEquals("2 " + uid + " s1 S1 r7 Hero 12 guild 3", sent("/GameInfo", keys));

		buy();
		// The ratio is the configured RATE of 10, and totalprice is the 600 passed to buy.
		assertEquals("10 " + uid + " o1 600 p1 Gem r7 Hero s1 S1 12 guild 3 600", sent("/Pay",
				"ratio userid cporderid totalprice productid productname roleid rolename serverid servername level partyname vip balance"));
		// With no pay answer set, the order ends unpaid with code 11.
		assertEquals("unpaid", 11, next());

		api.logout(act, cb);
		// Logging out answers 22 and posts the role again as action 5.
		assertEquals(22, next());
		assertEquals("5 " + uid + " s1 S1 r7 Hero 12 guild 3", sent("/GameInfo", keys));

		api.exit(act, cb);
		assertEquals(25, next());
		assertEquals("退出游戏 32", data.getString("msg") + " " + data.getInt("content"));
	}

	@Test
	public void loginCancelAndRoleActions() throws Exception {
		api.login(act, cb, () -> logouts++);
		assertEquals("no account: cancel", 4, next());

		// Action 1 is posted as 3 and an empty party name becomes 无; action 3 goes out as 4, and
		// action 4 posts nothing.
		api.uploadUserData(act, role(1, ""));
		assertEquals("enterGame, no party", "3 无", sent("/GameInfo", "action partyname"));
		api.uploadUserData(act, role(3, "guild"));
		assertEquals("levelChange", "4", sent("/GameInfo", "action"));
		api.uploadUserData(act, role(4, "guild"));
		AppRun.settle();
		assertTrue("action 4 ignored", server.received().stream().noneMatch(l -> l.contains("/GameInfo")));
		JSONObject noBalance = role(1, "guild");
		noBalance.remove("balance");
		api.uploadUserData(act, noBalance);
		buy();
		assertEquals("role data without balance: pay fails", 11, next());
	}

	@Test
	public void payAnswersLogoutAndLifecycle() throws Exception {
		login();
		api.uploadUserData(act, role(1, "guild"));
		// A true pay answer makes the order succeed with code 0.
		DalmeZa.getInstance().setPayAnswer(true);
		buy();
		assertEquals("paid", 0, next());

		// With a pay URL set, buy opens WebViewActivity, and backing out of it cancels with code
		// 12.
		System.setProperty("sdkserver.payUrl", "http://pay.example/web");
		buy();
		Intent[] web = new Intent[1];
		assertTrue(AppRun.until(() -> (web[0] = shadowOf(act).getNextStartedActivity()) != null));
		Robolectric.buildActivity(WebViewActivity.class, web[0]).setup().get().onBackPressed();
		assertEquals("web page back: cancel", 12, next());

		// Logging out through the SDK itself reaches the listener given to login.
		GALBEVIA.getInstance().logout(act);
		assertEquals("account listener", 1, logouts);

		// Clearing the log keeps only the lifecycle calls below; DalmeZa logs each of them except
		// onStart, which appears under GALBEVIA instead.
		ShadowLog.clear();
		api.onStart(act);
		api.onResume(act, cb);
		api.onPause(act);
		api.onStop(act);
		api.onRestart(act);
		api.onNewIntent(act, new Intent());
		api.onActivityResult(act, 1, 2, null);
		api.onDestroy(act);
		List<String> calls = new ArrayList<>();
		// Each log message starts with the method name, so only the first word is kept.
		ShadowLog.getLogsForTag("DalmeZa").forEach(i -> calls.add(i.msg.split(" ")[0]));
		assertEquals("[onResume, onPause, onStop, onRestart, onNewIntent, onActivityResult, onDestroy]",
				calls.toString());
		assertTrue(ShadowLog.getLogsForTag("GALBEVIA").stream().anyMatch(i -> i.msg.equals("galbevia - onStart()")));
	}
}
