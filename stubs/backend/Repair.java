/*
 * Part of the backend stand-in (see Backend): repair requests, the shops' bids on them and repair orders.
 * A stored request gets one bid from each repair shop that prices the service or one of its ancestors
 * (sellers' "repair_prices": service id -> [{project, deal_price}]). Uploaded photos and voice notes
 * (Filedata[0], Filedata[1], ..., speech_sound[0], ...) are kept under target/uploads.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Repair implements Backend.Module {

	/** Where uploaded files land. */
	public static final File UPLOADS = new File("target/uploads");

	public Object handle(String action, Request request, Store store) throws JSONException {
		if ("repairOrder".equals(action)) {
			return repairOrder(request, store);
		} else if ("offer".equals(action)) {
			return offer(request, store);
		} else if ("seeOffer".equals(action)) {
			return seeOffer(request, store);
		} else if ("repairDetail".equals(action)) {
			JSONObject bid = store.find("bids", "id", request.get("id"));
			return bid == null ? Backend.fail("报价不存在") : Backend.ok(bid.getJSONArray("items"));
		} else if ("confirmSeller".equals(action)) {
			return confirmSeller(request, store);
		} else if ("addOrder".equals(action)) {
			return addOrder(request, store);
		}
		return null;
	}

	/** Stores the request with its files for the member with this phone; the repair shops then bid. */
	private Object repairOrder(Request request, Store store) throws JSONException {
		String phone = request.get("phone");
		if (phone.length() == 0) {
			return Backend.fail("请填写手机号");
		}
		if (request.get("description").length() == 0) {
			return Backend.fail("请描述车辆故障");
		}
		JSONObject user = store.userByPhone(phone);
		JSONObject row = new JSONObject().put("user_id", user.getInt("id")).put("phone", phone);
		String[] fields = { "classify_id", "brand", "series", "type", "mileage", "buy_time", "description",
				"booked_time", "insurance", "address", "latitude", "longitude", "position" };
		for (String field : fields) {
			row.put(field, request.get(field));
		}
		row.put("create_time", Store.now()).put("status", 0);
		store.insert("repair_requests", row);
		Cars.remember(store, user.get("id"), request);
		row.put("image", save(request, "Filedata", "repair_" + row.getInt("id"), ".jpg"));
		row.put("voice", save(request, "speech_sound", "repair_" + row.getInt("id"), ".amr"));
		bid(row, store);
		return Backend.ok(new JSONObject().put("order_id", row.getInt("id")).put("user_id", user.getInt("id")));
	}

	/** Keeps the files sent as field[0], field[1], ... and returns their names. */
	private static JSONArray save(Request request, String field, String name, String suffix) {
		JSONArray names = new JSONArray();
		for (int i = 0; request.files.containsKey(field + "[" + i + "]"); i++) {
			try {
				UPLOADS.mkdirs();
				FileOutputStream out = new FileOutputStream(new File(UPLOADS, name + "_" + i + suffix));
				out.write(request.files.get(field + "[" + i + "]"));
				out.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			names.put(name + "_" + i + suffix);
		}
		return names;
	}

	/** One bid per repair shop with prices for the request's service (or for any of the service's ancestors). */
	private static void bid(JSONObject request, Store store) throws JSONException {
		String service = request.getString("classify_id");
		JSONObject category = store.find("categories", "id", service);
		JSONArray sellers = store.table("sellers");
		for (int i = 0; i < sellers.length(); i++) {
			JSONObject prices = sellers.getJSONObject(i).optJSONObject("repair_prices");
			if (prices == null) {
				continue;
			}
			JSONArray items = prices.optJSONArray(service);
			for (JSONObject at = category; items == null && at != null; at = store.find("categories", "id", at.opt("pid"))) {
				items = prices.optJSONArray(at.optString("pid"));
			}
			if (items == null) {
				continue;
			}
			int sum = 0;
			JSONArray introduce = new JSONArray();
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				sum += item.getInt("deal_price");
				introduce.put(item.getString("project") + " " + item.getString("deal_price") + "元");
			}
			store.insert("bids", new JSONObject().put("oid", request.getInt("id"))
					.put("sid", sellers.getJSONObject(i).getInt("id")).put("quotation", String.valueOf(sum))
					.put("items", new JSONArray(items.toString())).put("introduce", introduce));
		}
	}

	/** The member's requests, newest first, under Result.alreadyOffer. */
	private Object offer(Request request, Store store) throws JSONException {
		List<JSONObject> rows = store.where("repair_requests", "user_id", request.get("id"));
		JSONArray list = new JSONArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			JSONObject row = rows.get(i);
			list.put(new JSONObject().put("id", row.getInt("id")).put("brand", name(store, row, "brand"))
					.put("series", name(store, row, "series")).put("type", name(store, row, "type"))
					.put("phone", row.getString("phone")).put("service_category", service(store, row))
					.put("text_description", row.getString("description"))
					.put("create_time", row.getString("create_time")).put("status", row.getInt("status")));
		}
		JSONObject answer = Backend.ok(null);
		answer.getJSONObject("Result").put("alreadyOffer", list);
		return answer;
	}

	/** The bids on one request, sorted by orderby, with their average; "error" at the root when there are none. */
	private Object seeOffer(Request request, Store store) throws JSONException {
		JSONObject row = store.find("repair_requests", "id", request.get("id"));
		List<JSONObject> bids = row == null ? new ArrayList<JSONObject>() : store.where("bids", "oid", row.get("id"));
		JSONArray list = new JSONArray();
		final List<JSONObject> items = new ArrayList<JSONObject>();
		int sum = 0;
		for (JSONObject bid : bids) {
			JSONObject seller = store.find("sellers", "id", bid.get("sid"));
			StringBuilder projects = new StringBuilder();
			JSONArray parts = bid.getJSONArray("items");
			for (int i = 0; i < parts.length(); i++) {
				projects.append(i == 0 ? "" : ",").append(parts.getJSONObject(i).getString("project"));
			}
			items.add(new JSONObject().put("id", bid.getInt("id")).put("sid", bid.getInt("sid"))
					.put("oid", bid.getInt("oid")).put("seller", seller.getString("name"))
					.put("quotation", bid.getString("quotation")).put("project", projects.toString())
					.put("address", seller.getString("address"))
					.put("credit_ensure_icon", seller.getInt("credit_ensure_icon"))
					.put("credit_ensure_icon2", seller.getInt("credit_ensure_icon2"))
					.put("gap", Store.gap(row.optDouble("latitude", 0), row.optDouble("longitude", 0),
							seller.getDouble("latitude"), seller.getDouble("longitude")))
					.put("thumbnail_3", seller.getString("thumbnail_3"))
					.put("compositeScore", seller.getString("compositeScore")));
			sum += Integer.parseInt(bid.getString("quotation"));
		}
		final String orderby = request.get("orderby");
		if (orderby.length() > 0) {
			Collections.sort(items, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					double x = a.optDouble(orderby, 0), y = b.optDouble(orderby, 0);
					// the best score first; the nearest and the cheapest first
					return "compositeScore".equals(orderby) ? Double.compare(y, x) : Double.compare(x, y);
				}
			});
		}
		for (JSONObject item : items) {
			list.put(item);
		}
		JSONObject answer = Backend.ok(list);
		answer.getJSONObject("Result").put("DetailInfo",
				new JSONObject().put("averagePrice", items.isEmpty() ? "0" : String.valueOf(sum / items.size())));
		if (items.isEmpty()) {
			answer.put("error", "暂无报价");
		}
		return answer;
	}

	/** The chosen bid with its request, to fill the order form. */
	private Object confirmSeller(Request request, Store store) throws JSONException {
		JSONObject bid = store.find("bids", "id", request.get("id"));
		if (bid == null) {
			return Backend.fail("报价不存在");
		}
		JSONObject row = store.find("repair_requests", "id", bid.get("oid"));
		return Backend.ok(new JSONObject().put("id", bid.getInt("id")).put("quotation", bid.getString("quotation"))
				.put("address", row.getString("address")).put("brand", name(store, row, "brand"))
				.put("series", name(store, row, "series")).put("type", name(store, row, "type"))
				.put("insurance", row.getString("insurance")).put("mileage", row.getString("mileage"))
				.put("buy_time", row.getString("buy_time")).put("phone", row.getString("phone"))
				.put("introduce", bid.getJSONArray("introduce")));
	}

	/** Accepts a bid: a repair order (genre 2, 未确认) for the member with this phone; the request is closed. */
	private Object addOrder(Request request, Store store) throws JSONException {
		JSONObject bid = store.find("bids", "id", request.get("id"));
		if (bid == null) {
			return Backend.fail("报价不存在");
		}
		JSONObject row = store.find("repair_requests", "id", bid.get("oid"));
		if (row.getInt("status") != 0) {
			return Backend.fail("该询价单已下单");
		}
		if (request.get("phone").length() == 0 || request.get("person").length() == 0) {
			return Backend.fail("请填写联系人和手机号");
		}
		JSONObject user = store.userByPhone(request.get("phone"));
		int price = Integer.parseInt(bid.getString("quotation")), worth = 0;
		JSONObject coupon = null;
		if (request.get("gift").length() > 0) {
			coupon = store.find("coupons", "id", request.get("gift"));
			if (coupon == null || coupon.optInt("used") != 0 || !coupon.optString("user_id").equals(user.optString("id"))) {
				return Backend.fail("优惠券不可用");
			}
			worth = coupon.getInt("worth");
		}
		StringBuilder goods = new StringBuilder();
		JSONArray parts = bid.getJSONArray("items");
		for (int i = 0; i < parts.length(); i++) {
			goods.append(i == 0 ? "" : ",").append(parts.getJSONObject(i).getString("project"));
		}
		String pay = String.valueOf(Math.max(0, price - worth));
		JSONObject order = new JSONObject().put("user_id", user.getInt("id")).put("sid", bid.getInt("sid"))
				.put("gid", "").put("bid", bid.getInt("id")).put("classify_id", row.getString("classify_id"))
				.put("genre", 2).put("service_category", service(store, row)).put("service_goods", goods.toString())
				.put("person", request.get("person")).put("phone", request.get("phone"))
				.put("address", row.getString("address")).put("latitude", row.getString("latitude"))
				.put("longitude", row.getString("longitude")).put("brand", row.getString("brand"))
				.put("series", row.getString("series")).put("type", row.getString("type"))
				.put("license_plate", request.get("license_plate")).put("buy_time", request.get("buy_time"))
				.put("mileage", request.get("mileage")).put("booked_time", request.get("booked_time"))
				.put("gift", request.get("gift")).put("amount_payable", String.valueOf(price))
				.put("coupon", String.valueOf(worth)).put("settle_accounts", pay).put("actual_payments", pay)
				.put("price", pay).put("status", "未确认").put("create_time", Store.now()).put("pay_time", "")
				.put("remark", row.getString("description")).put("appraise", 0)
				.put("introduce", bid.getJSONArray("introduce"));
		store.insert("orders", order);
		order.put("order_sn", "R" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
				+ String.format("%05d", order.getInt("id")));
		if (coupon != null) {
			coupon.put("used", 1);
		}
		row.put("status", 1);
		return Backend.ok(new JSONObject().put("user_id", user.getInt("id")).put("order_id", order.getInt("id")));
	}

	/** The catalogue name of the request's brand, series or type id ("" when unknown). */
	private static String name(Store store, JSONObject row, String field) throws JSONException {
		JSONObject car = store.find("catalogue", "id", row.getString(field));
		return car == null ? "" : car.getString("car_type_name");
	}

	/** The name of the request's service: its category, else the repair kinds the app hard-codes. */
	private static String service(Store store, JSONObject row) throws JSONException {
		String id = row.getString("classify_id");
		JSONObject category = store.find("categories", "id", id);
		if (category != null) {
			return category.getString("name");
		}
		return "47".equals(id) ? "外观刮蹭" : "48".equals(id) ? "更换配件" : "49".equals(id) ? "其他维修" : "";
	}
}
