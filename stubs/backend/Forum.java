/*
 * Part of the backend stand-in (see Backend): the community forum: questions, shares, replies and likes.
 */
package backend;

import org.json.JSONException;

public class Forum implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		return null;
	}
}
