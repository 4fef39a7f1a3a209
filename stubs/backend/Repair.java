/*
 * Part of the backend stand-in (see Backend): repair requests, the shops' bids on them and repair orders.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

public class Repair implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		if ("repairOrder".equals(action)) {
			return repairOrder(request, store);
		}
		return null;
	}

	/** Records a repair request (enquiry) for the member with this phone, made when new. */
	private Object repairOrder(Request request, Store store) throws JSONException {
		String phone = request.get("phone").trim();
		if (phone.length() == 0) {
			return Backend.fail("请输入手机号");
		}
		JSONObject user = store.userByPhone(phone);
		String[] keys = { "classify_id", "brand", "series", "type", "mileage", "buy_time", "description", "booked_time",
				"insurance", "address", "latitude", "longitude", "position" };
		JSONObject row = new JSONObject().put("user_id", user.getInt("id")).put("phone", phone);
		for (String key : keys) {
			row.put(key, request.get(key));
		}
		row.put("image", request.files.containsKey("Filedata[]") ? "repair_photo.jpg" : "")
				.put("create_time", Store.now()).put("status", 0);
		store.insert("repair_requests", row);
		return Backend.ok(new JSONObject().put("order_id", row.getInt("id")).put("user_id", user.getInt("id")));
	}
}
