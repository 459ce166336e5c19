/*
 * Sends one form POST per call to UrlManager.HOST and hands the decoded reply back through a
 * Handler. postRequest merges the caller's map with device and app fields, serializes it on the
 * calling thread, may show a loading dialog, then runs the blocking OkHttp call on a new thread.
 * That thread packs the callback, the dialog flag and the raw body into a Message. mHandler then
 * dismisses the dialog and calls the callback with the decoded text or null. The context, the map
 * and the dialog are fields reused by every call.
 */
package com.yn7725.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galbevia.game.lib.net.UrlManager;
import com.yn7725.sdk.listener.NetResultListener;
import com.yn7725.sdk.utils.LoadingDialog;
import com.galbevia.game.lib.util.TelephoneUtils;
import com.yn7725.sdk.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求工具类
 * 
 */
public class YN7725Net {
	private Context context;
	private LoadingDialog progressDialog;
	/**
	 * Values for Message.what that tell mHandler which branch to take.
	 */
	final int SUCCESS = 1;
	final int FAIL = 0;
	private final ReentrantLock lock = new ReentrantLock(); //可重入锁
	Map<String, Object> hashMap = new HashMap<String, Object>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so every
	 * callback runs on that thread.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The flag and the callback come with the reply, so each request answers its own caller.
			String isshowLoading = msg.getData().getString("isshowLoading"); // 是否显示等待框
			NetResultListener callBack = (NetResultListener) msg.obj;
			if (isshowLoading != null && isshowLoading.equals("true")) {
				loadingDialogCancel();
			}
			
			switch (msg.what) {
			case FAIL:
				// Callers must accept null as the failure signal.
				callBack.getResult(null); //请求失败
				break;
			case SUCCESS:
				// Decodes with the context stored by the most recent postRequest call.
				String data = Utils.decode(context, msg.getData().getString("result")); //获取请求的网络参数
				callBack.getResult(data); //请求成功
				break;
			default:
				break;
			}
		}
	};
	/**创建线程池并指定大小**/
	ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);
	
	public YN7725Net() {
		super();
	}

	/**
	 * 网络请求
	 * 
	 * @param context
	 * @param map
	 *            参数Map
	 * @param callBack
	 *            回调函数
	 */
	public void postRequest(Context context,
			Map<String, Object> map, final NetResultListener callBack) {
		try {
			//1,获取Map并追加字段
			this.context = context;
			// Cleared first, so no key of an earlier request carries over into this one.
			hashMap.clear();
			// Caller keys go in first, so any fixed key below with the same name, such as
			// "system", overwrites the caller's value.
			hashMap.putAll(map);
			hashMap.put("system", "android");
			hashMap.put("sdkversion", "4.0.1");
			hashMap.put("deviceid", TelephoneUtils.getDeviceId(context));
			hashMap.put("device_info", TelephoneUtils.getDeviceId(context));
			hashMap.put("gameid", TelephoneUtils.getGameId(context));
			hashMap.put("apilevel", TelephoneUtils.getApiLevel());
			hashMap.put("channelid", TelephoneUtils.getChannelId(context));
			hashMap.put("nettype", TelephoneUtils.getNetWorkType(context));
			hashMap.put("version_code", TelephoneUtils.getVersionCode(context));
			hashMap.put("version_name", TelephoneUtils.getVersionName(context));
			hashMap.put("imei", TelephoneUtils.getIMEI(context));
			hashMap.put("imsi", TelephoneUtils.getIMSI(context));
			hashMap.put("mac", TelephoneUtils.getMacAddress(context));
			hashMap.put("wifi_ssid", TelephoneUtils.getWifiSsidStr(context));
			hashMap.put("ptype", TelephoneUtils.getMachineName());
			hashMap.put("pwidth", TelephoneUtils.getScreenWidth(context));
			hashMap.put("pheight", TelephoneUtils.getScreenHeight(context));
			hashMap.put("ip", TelephoneUtils.getPhoneIp());
			 // The shared map is turned into a string here, before the worker thread starts, so
			 // later calls cannot change what this request sends.
			 final String strRequest = Utils.getData(hashMap);
			//2,初始化 OkHttpClient对象
			final OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
			//3,组装数据
			final FormBody body = new FormBody.Builder().add(
					"data", strRequest).build();
			String host = UrlManager.HOST; //请求地址
            final Request request = new Request.Builder().url(host).post(body).build();
			// The flag and "msg" come from the caller's map, so they are also sent to the server;
			// only the exact string "true" shows the dialog.
			final String isshowLoading = (String) hashMap.get("isshowLoading"); //是否显示等待框
			if (isshowLoading != null && isshowLoading.equals("true")) {
				String msg = (String) hashMap.get("msg");
				loadingDialogCreate(msg); 
			}
			//测试地址时给出提示
			if(host.contains("cs")) {
				Utils.toast(context, "请注意，网络请求为测试地址");
			}

			//4，开始请求
			new Thread(new Runnable() {
                private Message msg;
                @Override
                public void run() {
                    try {
                        // The Message is built before the call, so the IOException branch still
                        // has the callback and flag to send.
                        msg = new Message();
                        msg.obj = callBack;
                        msg.getData().putString("isshowLoading", isshowLoading);
                        Response response = client.newCall(request).execute();
                        // Any status outside 200 to 299 is reported as FAIL.
                        if (response.isSuccessful()) {
                            // string() reads the whole body and closes it.
                            String result = response.body().string();
                            msg.what = SUCCESS;
                            msg.getData().putString("result", result);
                            mHandler.sendMessage(msg);
                        } else {
                            response.close();
                            msg.what = FAIL;
                            mHandler.sendMessage(msg);
                        }
                    } catch (IOException e) {
                        msg.what = FAIL;
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }).start();

		} catch (Exception e) {
		}
	}

	/**
	 * The dialog is created once with the context current at that moment, then reused; only its
	 * text changes between calls.
	 */
	private void loadingDialogCreate(String msg) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(context);
		}
		progressDialog.setLoadText(msg);
		progressDialog.show();
	}

	private void loadingDialogCancel() {
		// With no dialog, or a hidden one, nothing happens.
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
	}
}
