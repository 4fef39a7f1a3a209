/*
 * Part of the backend stand-in (see Backend): car-wash shops and their prices per vehicle class.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarWash implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		if (!"carWashList".equals(action)) {
			return null;
		}
		// The shops that wash this vehicle class (choice 1 sedan, 2 SUV, 3 MPV), nearest to (lat, lng) first;
		// with id, only that shop.
		final boolean located = request.get("lat").length() > 0 && request.get("lng").length() > 0;
		List<JSONObject> shops = new ArrayList<JSONObject>();
		JSONArray sellers = store.table("sellers");
		for (int i = 0; i < sellers.length(); i++) {
			JSONObject seller = sellers.getJSONObject(i);
			if (request.has("id") && seller.optInt("id") != request.getInt("id")) {
				continue;
			}
			JSONArray introduce = new JSONArray();
			for (JSONObject price : store.where("carwash_prices", "sid", seller.getInt("id"))) {
				if (price.optInt("choice") == request.getInt("choice")) {
					introduce.put(new JSONObject().put("car", price.getString("car")).put("wash", price.getString("wash"))
							.put("price", price.getString("price")));
				}
			}
			if (introduce.length() == 0) {
				continue;
			}
			double lat = seller.optDouble("latitude"), lng = seller.optDouble("longitude");
			shops.add(new JSONObject().put("id", String.valueOf(seller.getInt("id"))).put("sid", seller.getInt("id"))
					.put("name", seller.getString("name")).put("longitude", String.valueOf(lng))
					.put("latitude", String.valueOf(lat)).put("address", seller.getString("address"))
					.put("credit_ensure_icon", seller.optInt("credit_ensure_icon"))
					.put("credit_ensure_icon2", seller.optInt("credit_ensure_icon2"))
					.put("telephone", seller.getString("telephone"))
					.put("gap", located ? Store.gap(request.getDouble("lat"), request.getDouble("lng"), lat, lng) : "")
					.put("state", seller.optInt("state")).put("thumbnail_3", seller.optString("thumbnail_3"))
					.put("compositeScore", seller.optString("compositeScore", "0")).put("introduce", introduce));
		}
		if (located) {
			Collections.sort(shops, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(Double.parseDouble(a.optString("gap")), Double.parseDouble(b.optString("gap")));
				}
			});
		}
		return Backend.ok(new JSONArray(shops));
	}
}
