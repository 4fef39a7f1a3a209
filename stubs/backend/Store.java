/*
 * Part of the backend stand-in (see Backend): its in-memory data, tables of JSON rows seeded at start from the
 * plain data file stubs/backend/seed.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Store {

	static final String SEED = "stubs/backend/seed.json";
	private JSONObject data;

	Store() throws IOException {
		reset();
	}

	/** Forgets every change and reloads the seed. */
	public synchronized void reset() {
		try {
			FileInputStream in = new FileInputStream(new File(SEED));
			data = new JSONObject(new String(Backend.readAll(in), StandardCharsets.UTF_8));
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("can't read " + SEED, e);
		}
	}

	public JSONArray table(String name) throws JSONException {
		if (!data.has(name)) {
			data.put(name, new JSONArray());
		}
		return data.getJSONArray(name);
	}

	public JSONObject settings() throws JSONException {
		return data.getJSONObject("settings");
	}

	/** The rows of a table whose field equals value (compared as text). */
	public List<JSONObject> where(String table, String field, Object value) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = table(table);
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (String.valueOf(value).equals(row.optString(field, null))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row whose field equals value, or null. */
	public JSONObject find(String table, String field, Object value) throws JSONException {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds a row with the next free numeric id and returns it. */
	public JSONObject insert(String table, JSONObject row) throws JSONException {
		JSONArray all = table(table);
		int id = 0;
		for (int i = 0; i < all.length(); i++) {
			id = Math.max(id, all.getJSONObject(i).optInt("id"));
		}
		row.put("id", id + 1);
		all.put(row);
		return row;
	}

	/** The member with this phone, created (no password yet) when there is none: orders carry no user id. */
	public JSONObject userByPhone(String phone) throws JSONException {
		JSONObject user = find("users", "phone", phone);
		if (user == null) {
			user = insert("users", new JSONObject().put("username", phone).put("phone", phone).put("password", "")
					.put("vip_name", phone).put("email", "").put("sex", 0).put("address", "")
					.put("photo_url", Backend.image("avatar")).put("small_photo", Backend.image("avatar"))
					.put("integral", 0).put("isBlack", 0));
		}
		return user;
	}

	/** Distance in km between two points (degrees), as the text the lists show, e.g. "2.3". */
	public static String gap(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double km = 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
		return String.valueOf(Math.round(km * 10) / 10.0);
	}

	/** Now, as the backend writes times: 2015-03-12 09:30. */
	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
	}

	public void delete(String table, JSONObject row) throws JSONException {
		JSONArray all = table(table);
		for (int i = 0; i < all.length(); i++) {
			if (all.get(i) == row) {
				all.remove(i);
				return;
			}
		}
	}
}
