/*
 * One-method callback that Model.getAccount calls with the account it resolved.
 */
package adapter;

/** Receives the school account that the uapp screens query with. */
public interface ICallback {
	void onAccount(String account);
}
