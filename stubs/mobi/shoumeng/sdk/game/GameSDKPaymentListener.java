/* Stand-in for the channel SDK's billing listener. */
package mobi.shoumeng.sdk.game;

public interface GameSDKPaymentListener
{
	void onPayCancelled();

	void onPayFinished();
}
