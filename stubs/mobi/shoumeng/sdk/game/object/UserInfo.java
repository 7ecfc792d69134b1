/* Stand-in for the channel SDK's signed-in user. */
package mobi.shoumeng.sdk.game.object;

public class UserInfo
{
	private final String loginAccount;
	private final String sessionId;

	public UserInfo(String loginAccount, String sessionId)
	{
		this.loginAccount = loginAccount;
		this.sessionId = sessionId;
	}

	public String getLoginAccount()
	{
		return loginAccount;
	}

	public String getSessionId()
	{
		return sessionId;
	}
}
