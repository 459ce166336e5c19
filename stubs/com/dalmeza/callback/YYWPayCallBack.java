package com.dalmeza.callback;

import com.dalmeza.domain.YYWOrder;
import com.dalmeza.domain.YYWUser;

/**
 * Stand-in for the channel SDK's billing callback (the channel's sign-in and billing SDK is not
 * served here).
 */
public interface YYWPayCallBack {
	void onPaySuccess(YYWUser user, YYWOrder order, Object data);

	void onPayFailed(String msg, Object data);

	void onPayCancel(String msg, Object data);
}
