package com.dalmeza.callback;

/**
 * Stand-in for the channel SDK's exit callback (the channel's sign-in and billing SDK is not
 * served here).
 */
public interface YYWExitCallback {
	void onExit();
}
