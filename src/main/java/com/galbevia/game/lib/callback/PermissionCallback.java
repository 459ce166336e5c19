/*
 * Single no-argument callback, invoked when a permission step completes.
 */
package com.galbevia.game.lib.callback;

public interface PermissionCallback {
	void onCallback();
}
