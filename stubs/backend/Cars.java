/*
 * Part of the backend stand-in (see Backend): the car catalogue (brands, series, types), members' cars and insurers.
 */
package backend;

import org.json.JSONException;

public class Cars implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		return null;
	}
}
