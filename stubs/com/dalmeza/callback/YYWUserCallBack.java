package com.dalmeza.callback;

import com.dalmeza.domain.YYWUser;

/**
 * Stand-in for the channel SDK's sign-in callback (the channel's sign-in and billing SDK is not
 * served here).
 */
public interface YYWUserCallBack {
	void onLoginSuccess(YYWUser user, Object data);

	void onLoginFailed(String msg, Object data);

	void onLogout(Object data);

	void onCancel();
}
