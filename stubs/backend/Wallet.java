/*
 * Part of the backend stand-in (see Backend): fuel-card top-up options, orders and payment pages, gift vouchers and points.
 */
package backend;

import org.json.JSONException;

public class Wallet implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		return null;
	}
}
