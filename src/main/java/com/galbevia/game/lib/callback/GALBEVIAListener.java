/*
 * Callbacks that carry init, login, logout, pay and exit outcomes to the game; only init failure
 * and login success pass text.
 */
package com.galbevia.game.lib.callback;

/**
 * SDK回调给游戏的结果
 */
public interface GALBEVIAListener {
	void onInitSuccess();

	void onInitFail(String result);

	void onLoginSuccess(String result);

	void onLoginFail();

	void onLoginCancel();

	void onLogoutSuccess();

	void onPaySuccess();

	void onPayFail();

	void onPayCancel();

	void onExitGame();
}
