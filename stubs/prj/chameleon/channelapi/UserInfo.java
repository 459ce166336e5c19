package prj.chameleon.channelapi;

/**
 * Stand-in for the channel framework that loads the plug-in (the host, not served here): the
 * signed-in user.
 */
public class UserInfo {
	public String uid;
	public String name;
	public String sessionID;

	@Override
	public String toString() {
		return "UserInfo{uid=" + uid + ", name=" + name + ", sessionID=" + sessionID + "}";
	}
}
