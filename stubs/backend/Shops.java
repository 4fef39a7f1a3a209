/*
 * Part of the backend stand-in (see Backend): service categories, shops, their offers, photos, reviews, the shop notice, coupons and maintenance orders.
 */
package backend;

import org.json.JSONException;

public class Shops implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		return null;
	}
}
