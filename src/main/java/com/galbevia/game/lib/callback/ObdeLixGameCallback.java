/*
 * Receives the outcome of one network request: response text on success, no data otherwise.
 */
package com.galbevia.game.lib.callback;

/**
 * 网络请求结果回调
 */
public interface ObdeLixGameCallback {
	void onObdeLixGameSucess(String result);

	void onObdeLixGameFailure();

	void onObdeLixGameCancel();
}
