/*
 * Connects the game's ILoader calls to the DalmeZa channel SDK, with Bugly crash reporting and
 * Reyun Tracking running alongside. One shared instance holds the state that calls depend on: the
 * listener from setYNGameListener, which receives every success, failure and cancel result, and
 * the user and order ids gathered during login and payment. Login has two stages: the channel
 * login runs first, then Util.checkLogin verifies it with the server, and loginafter turns that
 * JSON reply into the game's result. Payment also goes to the server first for an order, then pays
 * either in a web page or through the channel SDK. Each role event is reported to the server
 * through submitData, and most are also sent to the channel SDK. Wherever the channel SDK is
 * called, the Context is cast to Activity, so callers must pass an Activity.
 */
package com.galbevia.game.jar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.reyun.tracking.sdk.Tracking;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalmeza.callback.YYWExitCallback;
import com.dalmeza.callback.YYWPayCallBack;
import com.dalmeza.callback.YYWUserCallBack;
import com.dalmeza.domain.YYWOrder;
import com.dalmeza.domain.YYWUser;
import com.dalmeza.main.DalmeZa;
import com.galbevia.game.ILoader;
import com.galbevia.game.LogUtil;
import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.ObdeLixGameCallback;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.util.TelephoneUtils;
import com.galbevia.game.lib.util.Util;
import com.galbevia.game.lib.util.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JarLoader implements ILoader {
	public static String SDKVERSION = "1.0";
	public static String JARVERSION = "1.0";
	/**
	 * Created eagerly, and the constructor is private, so getInstance is the only way to reach it
	 * and every caller shares the fields below.
	 */
	private static JarLoader ins = new JarLoader();
	/**
	 * Must be set through setYNGameListener before initSDK or any login, pay or exit call, because
	 * each of those reports to it directly.
	 */
	private GALBEVIAListener mListener;
	/**
	 * The game-side user id taken from the server's login reply. It stays null until loginafter
	 * sees result 1, and it is sent with every pay and role report.
	 */
	private String uid_togame = null;
	/**
	 * Overwritten by initSDK from the current screen orientation, then used to lay out the splash
	 * dialog.
	 */
	public static boolean isLandscape = true;
	public static final boolean isTestUrl = true;
	public static final int testAmount = 1;
	/**
	 * Taken from the "uid" field of a successful server login reply.
	 */
	private String uid_channel;
	/**
	 * Holds the server order id of the most recent pay call, which the channel pay callbacks read
	 * later.
	 */
	private String orderId_yn;
	/**
	 * The channel user's uid from onLoginSuccess, later passed to setRoleData by enterGame.
	 */
	private String uid;
	/**
	 * The most recent order amount in yuan, derived from the cent amount in pay.
	 */
	private float ry_money;
	private JarLoader() {
		application = false;
	}

	public static JarLoader getInstance() {
		return ins;
	}

	private boolean application = false;

	public String getJarVersion() {
		return JARVERSION;
	}

	public String getSdkVersion() {
		return SDKVERSION;
	}

	/**
	 * Builds a Bugly strategy from the app's channel, version name and package name. If no Bugly
	 * app id is configured, it only logs an error and crash reporting is never started.
	 */
	public void application(Application app) {
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
		strategy.setAppChannel(Util.getChannel(app));
		strategy.setAppVersion(TelephoneUtils.getVersionName(app));
		strategy.setAppPackageName(app.getPackageName());
		String appID = Util.getBugly(app);
		if (appID != null) {
			// The false argument starts Bugly outside its debug mode.
			CrashReport.initCrashReport(app, appID, false, strategy);
		} else {
			LogUtil.showLogError("Bugly appid \u672a\u914d\u7f6e");
		}
	}

	/**
	 * Requests two permissions, starts Reyun tracking when a track key is configured, then
	 * initialises Util and the channel SDK. onInitSuccess is reported as soon as the channel calls
	 * return, not from any channel callback.
	 */
	public void initSDK(Context context) {
		LogUtil.showLog("galbevia - initSDK()");
		Util.applyForPermissions(context, Manifest.permission.READ_PHONE_STATE);
		Util.applyForPermissions(context, Manifest.permission.RECORD_AUDIO);

		String trackKey = Util.getTrackKey(context);
		if (trackKey != null) {
			String channelid = Util.getTrackChannelId(context);
			LogUtil.showLog(channelid);
			Tracking.initWithKeyAndChannelId(context, trackKey, channelid);
		} else {
			LogUtil.showLogError("trackKey - \u672a\u914d\u7f6e");
		}
		Util.init(context);
		isLandscape = LogUtil.isScreenOrientation(context);
		// Both the channel SDK's init and its onCreate are driven from this one call, with the
		// context cast to Activity.
		DalmeZa.getInstance().initSdk((Activity) context);
		DalmeZa.getInstance().onCreate((Activity) context);
		mListener.onInitSuccess();
	}

	public void onResume(Context context) {
		LogUtil.showLog("galbevia - onResume()");

		DalmeZa.getInstance().onResume((Activity) context);
	}

	public void splash(Context context, boolean isFinished) {
		LogUtil.showLog("galbevia - splash()");

		// The splash dialog is shown for 2000 ms, and only when LogUtil reports that one is
		// configured for this context.
		if (LogUtil.isObdeLixGameSplash(context)) {
			LogUtil.showSplashDialog(context, isLandscape, 2000);
		}
	}

	public void login(final Context context) {
		LogUtil.showLog("galbevia - login()");

		// First stage: the channel login. Channel failure and cancel go straight to the listener,
		// while channel success still has to pass the server check below before the game hears of
		// it.
		DalmeZa.getInstance().login((Activity) context, new YYWUserCallBack() {

			@Override
			public void onLogout(Object arg0) {
				LogUtil.showLog("galbevia - login onLogout");
				mListener.onLogoutSuccess();
			}

			@Override
			public void onLoginSuccess(YYWUser user, Object arg1) {
				// Stored so that enterGame can pass this channel uid to setRoleData.
				uid = user.uid;
				String logMsg = "galbevia %s \u6e20\u9053\u767b\u5f55\u6210\u529f\u8fd4\u56de\u4fe1\u606f-> uid = %s,ssoid = %s,username = %s";
				LogUtil.showLog(String.format(logMsg, Util.getChannel(context),
						user.uid, "", user.userName));
				// Second stage: the server checks the channel uid and token, and only its reply,
				// handled by loginafter, decides success. Empty strings are passed for two of the
				// fields.
				Util.checkLogin(context, user.uid, user.token, "",
						user.userName, "",
						new ObdeLixGameCallback() {
							@Override
							public void onObdeLixGameSucess(String result) {

								loginafter(result, context);

							}

							@Override
							public void onObdeLixGameFailure() {
								mListener.onLoginFail();

							}

							@Override
							public void onObdeLixGameCancel() {
								mListener.onLoginCancel();

							}
						});
			}

			@Override
			public void onLoginFailed(String arg0, Object arg1) {
				mListener.onLoginFail();
			}

			@Override
			public void onCancel() {
				mListener.onLoginCancel();

			}
		});

	}

	/**
	 * Logs out of the channel and starts a new login at once; the outcome arrives through the same
	 * login callbacks.
	 */
	public void changeAccount(Context context) {
		LogUtil.showLog("galbevia - changeAccount()");

		DalmeZa.getInstance().logout((Activity) context);
		login(context);
	}

	public void logout(Context context) {
		LogUtil.showLog("galbevia logout \u6ce8\u9500\u4e86\u8d26\u53f7");
		DalmeZa.getInstance().logout((Activity) context);
		// Success is reported right after the channel logout call returns, without waiting for any
		// channel callback.
		mListener.onLogoutSuccess();
	}

	public void exitGame(final Context context) {
		LogUtil.showLog("galbevia - exitGame()");
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DalmeZa.getInstance().exit((Activity) context,
						new YYWExitCallback() {
							@Override
							public void onExit() {
								Tracking.exitSdk();
								mListener.onExitGame();
							}
						});
			}
		});
	}

	// Handles the server's login verification response
	private void loginafter(String msg, Context context) {
		// The server reply must be JSON with result 1. A missing result reads as 0, so it fails,
		// and so does unparsable JSON. On success the game receives a new JSON object holding only
		// result, userid and sessionid, for example result 1, userid "u1", sessionid "s1".
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(msg);
			int result = jsonObject.optInt("result");

			if (1 == result) {
				// Stored in the field so that later pay and role reports carry this id.
				uid_togame = jsonObject.optString("userid");
				uid_channel = jsonObject.optString("uid");
				String uid_togame = jsonObject.optString("userid");
				String sessionid = jsonObject.optString("sessionid");

				JSONObject obj = new JSONObject();
				obj.put("result", 1);
				obj.put("userid", uid_togame);
				obj.put("sessionid", sessionid);
				String message = obj.toString();
				mListener.onLoginSuccess(message);
				// Both registration and login are recorded with tracking on every successful
				// login.
				Tracking.setRegisterWithAccountID(uid_togame);
				Tracking.setLoginSuccessBusiness(uid_togame);
			} else {
				mListener.onLoginFail();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mListener.onLoginFail();
		}

	}

	/**
	 * Reads the game's order, then asks the server for a server-side order through
	 * Util.getPayInfo. The server's JSON reply must have result 1, and its orderid becomes the
	 * order id for whichever pay path follows.
	 */
	public void pay(final Context context, GALBEVIAPayInfo payInfo) {
		LogUtil.showLog("galbevia - pay()");

		final String cpOrderId = payInfo.orderId;
		final int amount = payInfo.amount;
		String productId = payInfo.productId;
		String productDesc = payInfo.productDesc;
		String productName = payInfo.productName;
		final int level = payInfo.roleLevel;
		final String roleId = payInfo.roleId;
		final String roleName = payInfo.roleName;
		final String serverId = payInfo.serverId;
		String serverName = payInfo.serverName;
		String yuanbao = payInfo.currencyName;
		String vip = payInfo.vipLevel;
		String partyName = payInfo.partyName;
		String balance = payInfo.balance;
		String ratio = payInfo.ratio;
		String ext = payInfo.ext;

		LogUtil.showLogOfPay(uid_togame, cpOrderId, amount, productId,
				productDesc, productName, yuanbao, vip, level, partyName,
				roleId, roleName, serverId, serverName, ext, balance, ratio);

		Util.getPayInfo(context, uid_togame, cpOrderId, amount, productId,
				productDesc, productName, yuanbao, vip, level, partyName,
				roleId, roleName, serverId, serverName, ext, balance, ratio,
				new ObdeLixGameCallback() {
					@Override
					public void onObdeLixGameSucess(String result) {

						try {
							JSONObject jsonObject = new JSONObject(result);

							int resultInt = jsonObject.optInt("result");
							// Stored in fields rather than locals so the channel pay callbacks can
							// read them later; a new pay call overwrites them.
							orderId_yn = jsonObject.optString("orderid");
							// amount is in cents, ry_money in yuan
							ry_money = (float) (amount / 100.0);
							if (1 == resultInt) {
								// Any swop value other than "1", including a missing one, takes
								// the channel SDK path.
								String isTinyWeb = jsonObject.optString("swop");
								if ("1".equals(isTinyWeb)) {// "swop" == "1": pay through the web page
									String url = jsonObject.optString("url");
									// The web page receives the url, a title, the server order id
									// and the amount in yuan. The NEW_TASK flag is added to the
									// intent.
									Intent intent = new Intent(context,
											WebViewActivity.class);
									intent.putExtra("url", url);
									intent.putExtra("name", "\u5145\u503c\u652f\u4ed8");
									intent.putExtra("orderId", orderId_yn);
									intent.putExtra("amount", ry_money);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									LogUtil.showLog("galbevia PayWeb -> " + url);
									// The page, not this class, reports the payment result, so it
									// must be given the listener before it starts.
									WebViewActivity.setPayLisener(mListener);
									((Activity) context).startActivity(intent);
								} else {// pay through the channel SDK
									try {
										String callback = jsonObject
												.optString("callback");
										// The channel order carries the amount in cents as a long
										// (650 becomes 650L), with the server order id passed in
										// two positions.
										YYWOrder order = new YYWOrder(
												orderId_yn, productName,
												Long.parseLong(amount + ""),
												orderId_yn);
										DalmeZa.getInstance().pay(
												(Activity) context, order,
												new YYWPayCallBack() {

													@Override
													public void onPaySuccess(
															YYWUser user,
															YYWOrder order,
															Object arg2) {
														// Tracking records the payment in yuan, in CNY,
														// under the server order id before the game is told.
														Tracking.setPayment(
																orderId_yn,
																"default",
																"CNY", ry_money);
														mListener
																.onPaySuccess();

													}

													@Override
													public void onPayFailed(
															String arg0,
															Object arg1) {

														mListener.onPayFail();

													}

													@Override
													public void onPayCancel(
															String arg0,
															Object arg1) {

														mListener.onPayCancel();

													}
												});

									} catch (NumberFormatException e) {
										mListener.onPayFail();
										e.printStackTrace();
									}
								}

							} else {
								// A result other than 1 fails the payment, including a missing
								// result, which reads as 0.
								mListener.onPayFail();
							}
						} catch (JSONException e) {
							e.printStackTrace();

							mListener.onPayFail();
						}

					}

					@Override
					public void onObdeLixGameFailure() {

						// Server-side failure or cancel of the order request ends the payment
						// before any page or channel call.
						mListener.onPayFail();

					}

					@Override
					public void onObdeLixGameCancel() {

						mListener.onPayCancel();

					}
				});
	}

	/**
	 * Reports a new role. A null roleInfo only shows a toast and reports nothing.
	 */
	public void createRole(Context context, GALBEVIARoleInfo roleInfo) {
		LogUtil.showLog("galbevia - createRole()");

		if (roleInfo == null) {
			Util.toast(context, "roleInfo\u4e3a\u7a7a\uff0c\u6570\u636e\u91c7\u96c6\u5931\u8d25");
			return;
		}
		String serviceid = roleInfo.serverId;
		String serviceName = roleInfo.serverName;
		String roleId = roleInfo.roleId;
		String roleName = roleInfo.roleName;
		int level = roleInfo.roleLevel;
		String partyName = roleInfo.partyName;
		String roleType = roleInfo.roleType;
		String vip = roleInfo.vipLevel;
		String gamemoney = roleInfo.balance;
		long roleCTime = roleInfo.roleCTime;
		long rolechangeTime = roleInfo.rolechangeTime;

		int action = 2; // 2: role created

		// 13-digit timestamps are in milliseconds; convert to seconds
		if (String.valueOf(roleCTime).length() == 13) {
			// For example, 1234567890123 becomes 1234567890. Values of any other length are passed
			// unchanged.
			roleCTime /= 1000;
		}
		if (String.valueOf(rolechangeTime).length() == 13) {
			rolechangeTime /= 1000;
		}

		// The server report comes first, then the channel SDK gets the role with the creation time
		// in seconds as a string and the code "2".
		submitData(context, serviceid, serviceName, roleId, roleName, level,
				partyName, roleType, vip, gamemoney, action, roleCTime,
				rolechangeTime);
		DalmeZa.getInstance()
				.setData((Activity) context, roleId, roleName,
						String.valueOf(level), serviceid, serviceName,
						String.valueOf(roleCTime), "2");

	}

	/**
	 * Reports entering the game with action 3. A null roleInfo only shows a toast.
	 */
	public void enterGame(Context context, GALBEVIARoleInfo roleInfo) {
		LogUtil.showLog("galbevia - enterGame()");

		if (roleInfo == null) {
			Util.toast(context, "roleInfo\u4e3a\u7a7a\uff0c\u6570\u636e\u91c7\u96c6\u5931\u8d25");
			return;
		}
		String serviceid = roleInfo.serverId;
		String serviceName = roleInfo.serverName;
		String roleId = roleInfo.roleId;
		String roleName = roleInfo.roleName;
		int level = roleInfo.roleLevel;
		String partyName = roleInfo.partyName;
		String roleType = roleInfo.roleType;
		String vip = roleInfo.vipLevel;
		String gamemoney = roleInfo.balance;
		long roleCTime = roleInfo.roleCTime;
		long rolechangeTime = roleInfo.rolechangeTime;

		int action = 3; // 3: entered the game

		// 13-digit timestamps are in milliseconds; convert to seconds
		if (String.valueOf(roleCTime).length() == 13) {
			roleCTime /= 1000;
		}
		if (String.valueOf(rolechangeTime).length() == 13) {
			rolechangeTime /= 1000;
		}
		submitData(context, serviceid, serviceName, roleId, roleName, level,
				partyName, roleType, vip, gamemoney, action, roleCTime,
				rolechangeTime);
		// Uses the channel uid stored at login, not the role id; it stays null if the channel
		// login has not succeeded.
		DalmeZa.getInstance().setRoleData((Activity) context, uid, roleName,
				String.valueOf(level), serviceid, serviceName);
		// The channel SDK receives the role a second time through setData with the code "1".
		DalmeZa.getInstance().setData((Activity) context, roleId, roleName,
				String.valueOf(level), serviceid, serviceName,
				String.valueOf(roleCTime), "1");
	}

	/**
	 * Same flow as createRole, with action 4 for the server and code "3" for the channel SDK.
	 */
	public void levelChange(Context context, GALBEVIARoleInfo roleInfo) {
		LogUtil.showLog("galbevia - levelChange()");

		if (roleInfo == null) {
			Util.toast(context, "roleInfo\u4e3a\u7a7a\uff0c\u6570\u636e\u91c7\u96c6\u5931\u8d25");
			return;
		}
		String serviceid = roleInfo.serverId;
		String serviceName = roleInfo.serverName;
		String roleId = roleInfo.roleId;
		String roleName = roleInfo.roleName;
		int level = roleInfo.roleLevel;
		String partyName = roleInfo.partyName;
		String roleType = roleInfo.roleType;
		String vip = roleInfo.vipLevel;
		String gamemoney = roleInfo.balance;
		long roleCTime = roleInfo.roleCTime;
		long rolechangeTime = roleInfo.rolechangeTime;

		int action = 4; // 4: level changed
		// 13-digit timestamps are in milliseconds; convert to seconds
		if (String.valueOf(roleCTime).length() == 13) {
			roleCTime /= 1000;
		}
		if (String.valueOf(rolechangeTime).length() == 13) {
			rolechangeTime /= 1000;
		}
		submitData(context, serviceid, serviceName, roleId, roleName, level,
				partyName, roleType, vip, gamemoney, action, roleCTime,
				rolechangeTime);
		DalmeZa.getInstance()
				.setData((Activity) context, roleId, roleName,
						String.valueOf(level), serviceid, serviceName,
						String.valueOf(roleCTime), "3");
	}

	public void roleExit(Context context, GALBEVIARoleInfo roleInfo) {
		LogUtil.showLog("galbevia - roleExit()");
		// The channel logout happens first, so it runs even when roleInfo is null and nothing else
		// is reported.
		DalmeZa.getInstance().logout((Activity) context);
		if (roleInfo == null) {
			Util.toast(context, "roleInfo\u4e3a\u7a7a\uff0c\u6570\u636e\u91c7\u96c6\u5931\u8d25");
			return;
		}
		String serviceid = roleInfo.serverId;
		String serviceName = roleInfo.serverName;
		String roleId = roleInfo.roleId;
		String roleName = roleInfo.roleName;

		int level = roleInfo.roleLevel;
		String partyName = roleInfo.partyName;
		String roleType = roleInfo.roleType;
		String vip = roleInfo.vipLevel;
		String gamemoney = roleInfo.balance;
		long roleCTime = roleInfo.roleCTime;
		long rolechangeTime = roleInfo.rolechangeTime;

		int action = 5; // 5: role exited

		// 13-digit timestamps are in milliseconds; convert to seconds
		if (String.valueOf(roleCTime).length() == 13) {
			roleCTime /= 1000;
		}
		if (String.valueOf(rolechangeTime).length() == 13) {
			rolechangeTime /= 1000;
		}
		// The server report is the only one here; the channel SDK gets no role data for action 5.
		submitData(context, serviceid, serviceName, roleId, roleName, level,
				partyName, roleType, vip, gamemoney, action, roleCTime,
				rolechangeTime);
	}

	/**
	 * Logs the fields, then sends them to the server with the game uid from login. A fixed string
	 * literal takes the position after vip.
	 */
	private void submitData(Context context, String serviceid,
			String serviceName, String roleId, String roleName, int level,
			String partyName, String roleType, String vip, String gamemoney,
			int action, long roleCTime, long rolechangeTime) {
		LogUtil.showLogOfSubmitData(uid_togame, serviceid, serviceName,
				roleId, roleName, level, partyName, roleType, vip, gamemoney,
				action, roleCTime, rolechangeTime);

		Util.repUserInfo(context, uid_togame, serviceid, serviceName, roleId,
				roleName, level, partyName, vip, "\u65e0", action,
				roleCTime,
				rolechangeTime
		);

	}

	/**
	 * Only logs; the channel SDK gets no start event.
	 */
	public void onStart(Context context) {
		LogUtil.showLog("galbevia - onStart()");
	}

	public void onPause(Context context) {
		LogUtil.showLog("galbevia - onPause()");

		// The onPause, onStop, onDestroy, onRestart and onResume forwards all require the context
		// to be an Activity.
		DalmeZa.getInstance().onPause((Activity) context);
	}

	public void onStop(Context context) {
		LogUtil.showLog("galbevia - onStop()");

		DalmeZa.getInstance().onStop((Activity) context);
	}

	public void onDestroy(Context context) {
		LogUtil.showLog("galbevia - onDestroy()");
		DalmeZa.getInstance().onDestroy((Activity) context);
	}

	public void onRestart(Context context) {
		LogUtil.showLog("galbevia - onRestart()");

		DalmeZa.getInstance().onRestart((Activity) context);
	}

	public void onNewIntent(Intent intent, Context context) {
		LogUtil.showLog("galbevia - onNewIntent()");
		// Only the intent is forwarded to the channel SDK.
		DalmeZa.getInstance().onNewIntent(intent);

	}

	public void onBackPressed(Context context) {
		LogUtil.showLog("galbevia - onBackPressed()");
	}

	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		LogUtil.showLog("galbevia - onActivityResult()");

		// Every result is forwarded to the channel SDK unfiltered.
		DalmeZa.getInstance().onActivityResult((Activity) context, requestCode,
				resultCode, data);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onConfigurationChanged(Context context,
			Configuration newConfig) {
		LogUtil.showLog("galbevia - onConfigurationChanged()");
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		LogUtil.showLog("galbevia - onRequestPermissionsResult()");
		// Pairs with the permission requests made in initSDK; only the permissions and grant
		// results go to Util.
		Util.onRequestPermissionsResult(permissions, grantResults);
	}

	@Override
	public void setYNGameListener(GALBEVIAListener listener) {
		// Replaces any earlier listener. It must be called before initSDK, which reports
		// onInitSuccess to this listener directly.
		mListener = listener;
	}
}
