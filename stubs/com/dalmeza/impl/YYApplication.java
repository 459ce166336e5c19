package com.dalmeza.impl;

import android.app.Application;

/**
 * Stand-in for the channel SDK's Application (the channel's sign-in and billing SDK is not served
 * here): a plain Application.
 */
public class YYApplication extends Application {
}
