/* Stand-in for the channel SDK's sign-in listener. */
package mobi.shoumeng.sdk.game;

import mobi.shoumeng.sdk.game.object.UserInfo;

public interface GameSDKLoginListener
{
	void onLoginCancelled();

	void onLoginSucess(UserInfo userInfo);
}
