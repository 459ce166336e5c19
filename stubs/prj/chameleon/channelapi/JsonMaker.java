package prj.chameleon.channelapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel framework that loads the plug-in (the host, not served here): builds
 * the login answer handed to the game.
 */
public class JsonMaker {
	public static JSONObject makeLoginResponse(String uid, String name, String session, String channel,
			boolean isGuest, String others) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("uid", uid);
		obj.put("name", name);
		obj.put("session", session);
		obj.put("channel", channel);
		obj.put("guest", isGuest);
		obj.put("others", others);
		return obj;
	}
}
