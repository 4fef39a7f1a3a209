/*
 * Part of the backend stand-in (see Backend): accounts: Login, Register, the SMS codes, passwords and profile of MemberCenter, Jpush tokens, Sysinfo versions.
 */
package backend;

import org.json.JSONException;

public class Accounts implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		return null;
	}
}
