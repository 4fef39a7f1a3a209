/*
 * Part of the backend stand-in (see Backend): a member's orders by state, an order's detail and cancel, history and reviews.
 */
package backend;

import org.json.JSONException;

public class Orders implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		return null;
	}
}
