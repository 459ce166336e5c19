/*
 * A process-wide singleton that stores the game's YN7725Listener and posts role data. submitData
 * copies RoleInfo fields into a map under lowercase server keys and sends it through YN7725Net;
 * the reply is only logged.
 */
package com.yn7725.sdk;

import android.content.Context;
import android.util.Log;

import com.yn7725.sdk.bean.RoleInfo;
import com.yn7725.sdk.listener.NetResultListener;
import com.yn7725.sdk.listener.YN7725Listener;
import com.yn7725.sdk.net.YN7725Net;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK入口：监听与角色信息上报
 */
public class YN7725 {
	private static YN7725 instance;
	private YN7725Listener listener;

	private YN7725() {
	}

	/**
	 * Creates the instance lazily under synchronized, so concurrent first calls share one
	 * instance.
	 */
	public static synchronized YN7725 getInstance() {
		if (instance == null) {
			instance = new YN7725();
		}
		return instance;
	}

	public YN7725Listener getYN7725Listener() {
		return listener;
	}

	public void setYN7725Listener(YN7725Listener listener) {
		this.listener = listener;
	}

	/**
	 * 提交角色信息（在UI线程调用）
	 */
	public void submitData(Context context, RoleInfo info) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("serverid", info.serverId);
		map.put("servername", info.serverName);
		map.put("roleid", info.roleId);
		map.put("rolename", info.roleName);
		// level and the two times are autoboxed to Integer and Long in the map.
		map.put("level", info.roleLevel);
		map.put("partyname", info.partyName);
		map.put("vip", info.vipLevel);
		map.put("balance", info.balance);
		map.put("createtime", info.roleCTime);
		map.put("changetime", info.rolechangeTime);
		new YN7725Net().postRequest(context, map, new NetResultListener() {
			@Override
			public void getResult(String result) {
				// NetResultListener gives null when the request fails, and string concatenation
				// then logs the text null.
				Log.d("YN7725", "submitData: " + result);
			}
		});
	}
}
