package prj.chameleon.channelapi;

import org.json.JSONObject;

/**
 * Stand-in for the channel framework that loads the plug-in (the host, not served here): the
 * result callback of each call.
 */
public interface IDispatcherCb {
	void onFinished(int retCode, JSONObject data);
}
