package com.yn7725.sdk.listener;

/**
 * SDK回调
 */
public interface YN7725Listener {
	void onLogoutSucess(); // 注销成功

	/**
	 * An unknown result and a failed result are separate outcomes.
	 */
	void onPayUnKnow(); // 支付结果未知

	void onPayFailed(); // 支付失败
}
