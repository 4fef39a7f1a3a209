/*
 * Part of the backend stand-in (see Backend): repair requests, the shops' bids on them and repair orders.
 */
package backend;

import org.json.JSONException;

public class Repair implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		return null;
	}
}
