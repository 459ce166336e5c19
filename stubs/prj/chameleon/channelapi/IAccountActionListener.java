package prj.chameleon.channelapi;

/**
 * Stand-in for the channel framework that loads the plug-in (the host, not served here): tells
 * the game of account changes.
 */
public interface IAccountActionListener {
	void onAccountLogout();
}
