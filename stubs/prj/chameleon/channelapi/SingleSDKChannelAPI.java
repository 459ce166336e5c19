/*
 * initCfg reads CHANNEL from the config set before it, and gives an empty id when that key is
 * absent. login only stores the listener, and every other hook with a body does nothing.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Stand-in for the channel framework that loads the plug-in (the host, not served here). The host
 * hands the channel config in with setConfigJson, then calls initCfg and the plug-in's methods.
 */
public class SingleSDKChannelAPI {

	public abstract static class SingleSDK {
		public Config config = new Config();
		public UserInfo userInfo;
		public String mChannelId;
		protected IAccountActionListener accountActionListener;
		private JSONObject configJson = new JSONObject();

		public static class Config {
			public String rate;
		}

		public void setConfigJson(JSONObject configJson) {
			this.configJson = configJson;
		}

		public JSONObject getConfigJson() {
			return configJson;
		}

		public void initCfg() {
			mChannelId = configJson.optString("CHANNEL");
		}

		public abstract void init(Activity activity, boolean isDebug, IDispatcherCb cb);

		public void login(Activity activity, IDispatcherCb cb, IAccountActionListener actionListener) {
			accountActionListener = actionListener;
		}

		public abstract void logout(Activity activity, IDispatcherCb cb);

		public abstract void charge(Activity activity, String orderId, String roleId, String roleName,
				String serverId, String currencyName, String payInfo, int rate, int realPayMoney,
				boolean allowUserChange, String notifyUrl, IDispatcherCb cb);

		public abstract void buy(Activity activity, String orderId, String roleId, String roleName,
				String serverId, String productName, String productID, String payInfo, int productCount,
				int realPayMoney, String notifyUrl, IDispatcherCb cb);

		public abstract void exit(Activity activity, IDispatcherCb cb);

		public void uploadUserData(Activity activity, JSONObject userData) {
		}

		public void onPause(Activity activity) {
		}

		public void onResume(Activity activity, IDispatcherCb cb) {
		}

		public void onStart(Activity activity) {
		}

		public void onStop(Activity activity) {
		}

		public void onNewIntent(Activity activity, Intent intent) {
		}

		public void onRestart(Activity activity) {
		}

		public void onDestroy(Activity activity) {
		}

		public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		}
	}
}
