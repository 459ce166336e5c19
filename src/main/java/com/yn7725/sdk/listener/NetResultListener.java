/*
 * Single-method callback that receives one request's response text.
 */
package com.yn7725.sdk.listener;

/**
 * 网络请求结果回调（失败时为null）
 */
public interface NetResultListener {
	void getResult(String result);
}
