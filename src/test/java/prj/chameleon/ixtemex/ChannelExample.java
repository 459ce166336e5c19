/*
 * Each job's callback prints its code and JSON and bumps a shared counter. Before each job the
 * test reads the counter and waits for it to grow, so a job starts only once the previous one has
 * answered. uploadUserData takes no callback, so the looper is settled after it instead.
 */
package prj.chameleon.ixtemex;

import android.app.Activity;

import com.example.obdelix.DemoActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prj.chameleon.channelapi.IDispatcherCb;
import sdkserver.SdkServer;
import support.AppRun;

/**
 * The channel framework's (host's) part only: hands the plug-in its config and calls its jobs in
 * a game's order, printing each result. Run: mvn -B -q test -Dtest=ChannelExample
 * (-Ddalmeza.account=NAME signs in NAME; default player1).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {
	/**
	 * Counts onFinished calls across all jobs; await compares against this count.
	 */
	private final AtomicInteger finished = new AtomicInteger();

	private IDispatcherCb print(String job) {
		return (code, json) -> {
			System.out.println(job + " onFinished " + code + " " + json);
			finished.incrementAndGet();
		};
	}

	/** Runs the looper until the next onFinished arrives. */
	private void await(int before) throws Exception {
		AppRun.until(() -> finished.get() > before);
	}

	@Test
	public void run() throws Exception {
		SdkServer server = AppRun.server();
		AppRun.grantAll();
		if (System.getProperty("dalmeza.account") == null) {
			System.setProperty("dalmeza.account", "player1");
		}
		Activity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		IxtemexChannelAPI api = new IxtemexChannelAPI();
		api.setConfigJson(new JSONObject().put("RATE", "10").put("CHANNEL", "ixtemex"));
		api.initCfg();
		System.out.println("initCfg rate " + api.config.rate + ", channel " + api.mChannelId);

		// Reading the count before the call means an answer delivered during the call still ends
		// the wait.
		int n = finished.get();
		api.init(activity, false, print("init"));
		await(n);
		n = finished.get();
		api.login(activity, print("login"), () -> System.out.println("account logout"));
		await(n);

		JSONObject role = new JSONObject().put("serverID", "1001").put("serverName", "1服")
				.put("roleID", "1231001").put("roleName", "角色名称").put("roleLevel", 11)
				.put("partyName", "公会").put("vipLevel", 1).put("balance", 600)
				.put("role_create_time", 1488853527L).put("role_update_time", 1488855527L);
		// role is changed again on the next line, so each call gets its own copy rebuilt from the
		// JSON text.
		api.uploadUserData(activity, new JSONObject(role.put("action", 2).toString()));
		System.out.println("uploadUserData action 2 (createRole)");
		api.uploadUserData(activity, new JSONObject(role.put("action", 1).toString()));
		System.out.println("uploadUserData action 1 (enterGame)");
		AppRun.settle();

		n = finished.get();
		// The timestamp gives each run a new order id.
		api.buy(activity, "cp" + System.currentTimeMillis(), "1231001", "角色名称", "1001", "60元宝", "p1",
				"60元宝", 1, 600, "", print("buy"));
		await(n);
		n = finished.get();
		api.logout(activity, print("logout"));
		await(n);
		n = finished.get();
		api.exit(activity, print("exit"));
		await(n);
		AppRun.settle();

		// Prints every request line the server recorded during the run, in the order received.
		System.out.println("server received:");
		server.received().forEach(line -> System.out.println("  " + line));
	}
}
