/*
 * Part of the backend stand-in (see Backend): car-wash shops and their prices per vehicle class.
 */
package backend;

import org.json.JSONException;

public class CarWash implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		return null;
	}
}
