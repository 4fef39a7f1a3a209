/*
 * Part of the backend stand-in (see Backend): the car catalogue (brands, series, types), members' cars and insurers.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Cars implements Backend.Module {

	// Fields of a member car the client may change with MyCar/alterMemberCar.
	private static final String[] EDITABLE = { "buy_time", "color", "license_plate", "mileage", "safe_ompany",
			"safe_start_time", "safe_end_time" };

	public Object handle(String action, Request request, Store store) throws JSONException {
		if ("brand".equals(action)) {
			// Brands are the catalogue's roots.
			JSONArray list = new JSONArray();
			for (JSONObject row : store.where("catalogue", "pid", 0)) {
				list.put(new JSONObject().put("id", row.getInt("id")).put("start_word", row.getString("start_word"))
						.put("car_type_name", row.getString("car_type_name")));
			}
			return Backend.ok(list);
		}
		if ("series".equals(action) || "type".equals(action)) {
			// A brand's series, or a series' types: the catalogue rows under the given id.
			JSONArray list = new JSONArray();
			for (JSONObject row : store.where("catalogue", "pid", request.getInt("id"))) {
				list.put(new JSONObject().put("id", row.getInt("id")).put("pid", row.getInt("pid"))
						.put("car_type_name", row.getString("car_type_name")));
			}
			return Backend.ok(list);
		}
		if ("company".equals(action)) {
			JSONArray list = new JSONArray();
			for (JSONObject row : all(store, "insurers")) {
				list.put(new JSONObject().put("id", row.getInt("id")).put("insurance", row.getString("insurance")));
			}
			return Backend.ok(list);
		}
		if ("carList".equals(action)) {
			// The member's cars (uid), the default one first.
			JSONArray list = new JSONArray();
			for (JSONObject row : store.where("member_cars", "mid", request.getInt("uid"))) {
				if ("1".equals(row.optString("selected"))) {
					list.put(joined(store, row));
				}
			}
			for (JSONObject row : store.where("member_cars", "mid", request.getInt("uid"))) {
				if (!"1".equals(row.optString("selected"))) {
					list.put(joined(store, row));
				}
			}
			return Backend.ok(list);
		}
		if ("carDetail".equals(action)) {
			JSONObject car = store.find("member_cars", "id", request.getInt("id"));
			return car == null ? Backend.fail("车辆不存在") : Backend.ok(joined(store, car));
		}
		if ("alterMemberCar".equals(action)) {
			JSONObject car = owned(store, request.getInt("id"), request.getInt("mid"));
			if (car == null) {
				return Backend.fail("车辆不存在");
			}
			for (String field : new String[] { "brand", "series", "type" }) {
				if (request.getInt(field) != 0) {
					car.put(field, request.getInt(field));
				}
			}
			// Only what was sent changes: the client sends a field only when the user changed it.
			for (String field : EDITABLE) {
				if (request.has(field)) {
					car.put(field, request.get(field));
				}
			}
			return message("修改成功");
		}
		if ("setDefault".equals(action)) {
			JSONObject car = owned(store, request.getInt("id"), request.getInt("uid"));
			if (car == null) {
				return Backend.fail("车辆不存在");
			}
			for (JSONObject row : store.where("member_cars", "mid", request.getInt("uid"))) {
				row.put("selected", row == car ? "1" : "0");
			}
			return message("设置成功");
		}
		if ("deleteCar".equals(action)) {
			JSONObject car = owned(store, request.getInt("id"), request.getInt("uid"));
			if (car == null) {
				return Backend.fail("车辆不存在");
			}
			store.delete("member_cars", car);
			return message("删除成功");
		}
		return null;
	}

	private static JSONObject message(String text) throws JSONException {
		JSONObject answer = Backend.ok(null);
		answer.getJSONObject("Result").put("Message", text);
		return answer;
	}

	private static List<JSONObject> all(Store store, String table) throws JSONException {
		List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
		JSONArray all = store.table(table);
		for (int i = 0; i < all.length(); i++) {
			rows.add(all.getJSONObject(i));
		}
		return rows;
	}

	/** The member car with this id if it belongs to the member, else null. */
	private static JSONObject owned(Store store, int id, int mid) throws JSONException {
		JSONObject car = store.find("member_cars", "id", id);
		return car != null && car.optInt("mid") == mid ? car : null;
	}

	/** A member car as the client reads it: its row with the brand, series and type names joined from the catalogue. */
	public static JSONObject joined(Store store, JSONObject car) throws JSONException {
		JSONObject out = new JSONObject();
		for (String field : new String[] { "id", "mid", "selected", "brand", "series", "type", "color", "license_plate",
				"buy_time", "mileage", "safe_ompany", "safe_type", "money", "safe_start_time", "safe_end_time", "remark" }) {
			out.put(field, car.has(field) ? car.get(field) : "");
		}
		out.put("carBrand", name(store, car.opt("brand")));
		out.put("carSeries", name(store, car.opt("series")));
		out.put("carType", name(store, car.opt("type")));
		return out;
	}

	private static String name(Store store, Object id) throws JSONException {
		JSONObject row = id == null ? null : store.find("catalogue", "id", id);
		return row == null ? "" : row.getString("car_type_name");
	}

	/** The member's default car (selected "1") in the client's form, or null: what Login returns as Result.car. */
	public static JSONObject defaultCar(Store store, Object uid) throws JSONException {
		for (JSONObject row : store.where("member_cars", "mid", uid)) {
			if ("1".equals(row.optString("selected"))) {
				return joined(store, row);
			}
		}
		return null;
	}

	/**
	 * Records for the member the car an order or repair request names (params brand, series, type, license_plate,
	 * mileage, buy_time): updates the member's car of that type, or adds it (as the default when it is the first).
	 */
	public static JSONObject remember(Store store, Object uid, Request request) throws JSONException {
		if (request.getInt("type") == 0) {
			return null;
		}
		List<JSONObject> cars = store.where("member_cars", "mid", uid);
		JSONObject car = null;
		for (JSONObject row : cars) {
			if (row.optInt("type") == request.getInt("type")) {
				car = row;
			}
		}
		if (car == null) {
			car = store.insert("member_cars", new JSONObject().put("mid", Integer.parseInt(String.valueOf(uid)))
					.put("selected", cars.isEmpty() ? "1" : "0").put("brand", request.getInt("brand"))
					.put("series", request.getInt("series")).put("type", request.getInt("type")).put("color", "")
					.put("license_plate", "").put("buy_time", "").put("mileage", "").put("safe_ompany", "")
					.put("safe_type", "").put("money", "").put("safe_start_time", "").put("safe_end_time", "")
					.put("remark", ""));
		}
		for (String field : new String[] { "license_plate", "mileage", "buy_time" }) {
			if (request.get(field).length() > 0) {
				car.put(field, request.get(field));
			}
		}
		return car;
	}
}
