/*
 * Part of the backend stand-in (see Backend): service categories, shops, their offers, photos, reviews, the shop notice, coupons and maintenance orders.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Shops implements Backend.Module {

	/** The notice every offer page shows under 温馨提示. */
	static final String NOTICE = "请在预约时间前10分钟到店；如需改期，请提前与商家电话联系。";

	public Object handle(String action, Request request, Store store) throws JSONException {
		String m = request.get("m");
		if ("ServiceCategory".equals(m) && "categoryList".equals(action)) {
			return categoryList(request, store);
		}
		if ("Service".equals(m)) {
			if ("maintenance".equals(action)) {
				return maintenance(request, store);
			} else if ("maintainDetail".equals(action)) {
				return maintainDetail(request, store);
			} else if ("addOrder".equals(action)) {
				return addOrder(request, store);
			}
			// carWashList belongs to CarWash
			return null;
		}
		if ("Seller".equals(m)) {
			if ("sellerShow".equals(action)) {
				return sellerShow(request, store);
			} else if ("sellerDetail".equals(action)) {
				return sellerDetail(request, store);
			} else if ("reviewList".equals(action)) {
				return reviewList(request, store);
			} else if ("recommend".equals(action)) {
				return recommend(request, store);
			}
			return null;
		}
		if ("System".equals(m) && "reminder".equals(action)) {
			return Backend.ok(new JSONObject().put("notice", NOTICE));
		}
		if ("myCoupon".equals(m) && "available".equals(action)) {
			return available(request, store);
		}
		return null;
	}

	/** The groups under a root, each with its children: a plain array, not the envelope. */
	private Object categoryList(Request request, Store store) throws JSONException {
		JSONArray groups = new JSONArray();
		for (JSONObject group : store.where("categories", "pid", request.get("id"))) {
			JSONArray childs = new JSONArray();
			for (JSONObject child : store.where("categories", "pid", group.get("id"))) {
				childs.put(new JSONObject().put("id", String.valueOf(child.get("id"))).put("name", child.getString("name"))
						.put("pid", String.valueOf(child.get("pid"))));
			}
			groups.put(new JSONObject().put("name", group.getString("name")).put("childs", childs));
		}
		return groups;
	}

	/** An offer fits the car when each of its brand/series/type is "" (any car) or the car's. */
	private static boolean fits(JSONObject goods, Request request) {
		String[] keys = { "brand", "series", "type" };
		for (String key : keys) {
			String want = goods.optString(key, "");
			if (want.length() > 0 && !want.equals(request.get(key))) {
				return false;
			}
		}
		return true;
	}

	private static int price(JSONObject goods) {
		String deal = goods.optString("deal_price", "");
		return Integer.parseInt(deal.length() > 0 ? deal : goods.optString("stores_offer", "0"));
	}

	/** The offers of a service for the car near (lat, lng), sorted by orderby, with the 4S estimate. */
	private Object maintenance(Request request, Store store) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int listTotal = 0;
		for (JSONObject goods : store.where("goods", "cid", request.get("id"))) {
			JSONObject seller = store.find("sellers", "id", goods.get("sid"));
			if (seller == null || !fits(goods, request)) {
				continue;
			}
			listTotal += Integer.parseInt(goods.getString("stores_offer"));
			rows.add(new JSONObject().put("id", goods.getInt("id")).put("cid", goods.getInt("cid"))
					.put("sid", goods.getInt("sid")).put("label", goods.getString("label"))
					.put("stores_offer", goods.getString("stores_offer")).put("deal_price", goods.getString("deal_price"))
					.put("name", seller.getString("name")).put("address", seller.getString("address"))
					.put("credit_ensure_icon", seller.getInt("credit_ensure_icon"))
					.put("credit_ensure_icon2", seller.getInt("credit_ensure_icon2"))
					.put("gap", Store.gap(request.getDouble("lat"), request.getDouble("lng"),
							seller.getDouble("latitude"), seller.getDouble("longitude")))
					.put("has_sold", String.valueOf(goods.getInt("has_sold")))
					.put("longitude", seller.getString("longitude")).put("latitude", seller.getString("latitude"))
					.put("thumbnail_3", seller.getString("thumbnail_3"))
					.put("compositeScore", seller.getString("compositeScore")));
		}
		final String orderby = request.get("orderby");
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				// nearest and cheapest first; most sold and best rated first
				if ("deal_price".equals(orderby)) {
					return Double.compare(number(a, "deal_price"), number(b, "deal_price"));
				} else if ("has_sold".equals(orderby)) {
					return Double.compare(number(b, "has_sold"), number(a, "has_sold"));
				} else if ("compositeScore".equals(orderby)) {
					return Double.compare(number(b, "compositeScore"), number(a, "compositeScore"));
				}
				return Double.compare(number(a, "gap"), number(b, "gap"));
			}
		});
		JSONObject answer = Backend.ok(new JSONArray(rows));
		// the 4S estimate: the shops' list prices on average
		answer.getJSONObject("Result").put("DetailInfo", new JSONObject().put("averagePrice",
				rows.isEmpty() ? "暂无估价" : String.valueOf(Math.round((double) listTotal / rows.size()))));
		return answer;
	}

	private static double number(JSONObject row, String key) {
		try {
			return Double.parseDouble(row.optString(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object maintainDetail(Request request, Store store) throws JSONException {
		JSONObject goods = store.find("goods", "id", request.get("id"));
		if (goods == null) {
			return Backend.fail("该服务不存在");
		}
		return Backend.ok(new JSONObject().put("id", goods.getInt("id")).put("sid", goods.getInt("sid"))
				.put("label", goods.getString("label")).put("stores_offer", goods.getString("stores_offer"))
				.put("deal_price", goods.getString("deal_price")).put("has_sold", String.valueOf(goods.getInt("has_sold")))
				.put("introduce", goods.getJSONObject("introduce")));
	}

	/** Books an offer for the member with this phone (made when new), paying part with a coupon. */
	private Object addOrder(Request request, Store store) throws JSONException {
		String phone = request.get("phone").trim();
		if (phone.length() == 0) {
			return Backend.fail("请输入手机号");
		}
		JSONObject goods = store.find("goods", "id", request.get("gid"));
		if (goods == null || !String.valueOf(goods.get("sid")).equals(request.get("sid"))) {
			return Backend.fail("该服务不存在");
		}
		if (request.get("booked_time").length() == 0) {
			return Backend.fail("请填写预约时间");
		}
		JSONObject user = store.userByPhone(phone);
		JSONObject coupon = null;
		if (request.get("gift").length() > 0) {
			coupon = store.find("coupons", "id", request.get("gift"));
			if (coupon == null || !String.valueOf(coupon.get("user_id")).equals(String.valueOf(user.get("id")))
					|| coupon.getInt("used") != 0 || coupon.getString("end_date").compareTo(Store.now().substring(0, 10)) < 0) {
				return Backend.fail("优惠券不可用");
			}
			coupon.put("used", 1);
		}
		int price = price(goods);
		int worth = coupon == null ? 0 : coupon.getInt("worth");
		int pay = Math.max(0, price - worth);
		JSONObject category = store.find("categories", "id", goods.get("cid"));
		JSONArray introduce = new JSONArray();
		JSONObject items = goods.getJSONObject("introduce");
		for (Iterator<?> keys = items.keys(); keys.hasNext();) {
			JSONObject item = items.getJSONObject((String) keys.next());
			introduce.put(item.getString("project") + " " + item.getString("brand"));
		}
		Cars.remember(store, user.get("id"), request);
		JSONObject order = store.insert("orders", new JSONObject().put("user_id", user.getInt("id"))
				.put("sid", goods.getInt("sid")).put("gid", goods.getInt("id")).put("bid", 0)
				.put("classify_id", goods.getInt("cid")).put("genre", 1)
				.put("service_category", category == null ? "" : category.getString("name"))
				.put("service_goods", goods.getString("label")).put("person", request.get("person")).put("phone", phone)
				.put("address", request.get("address")).put("latitude", request.get("latitude"))
				.put("longitude", request.get("longitude")).put("brand", request.get("brand"))
				.put("series", request.get("series")).put("type", request.get("type"))
				.put("license_plate", request.get("license_plate")).put("buy_time", request.get("buy_time"))
				.put("mileage", request.get("mileage")).put("booked_time", request.get("booked_time"))
				.put("gift", coupon == null ? "" : String.valueOf(coupon.get("id")))
				.put("amount_payable", String.valueOf(price)).put("coupon", String.valueOf(worth))
				.put("settle_accounts", String.valueOf(pay)).put("actual_payments", String.valueOf(pay))
				.put("price", String.valueOf(pay)).put("status", "未确认").put("create_time", Store.now())
				.put("pay_time", "").put("remark", "").put("appraise", 0).put("introduce", introduce));
		order.put("order_sn", Store.now().replaceAll("[^0-9]", "") + order.getInt("id"));
		goods.put("has_sold", goods.getInt("has_sold") + 1);
		return Backend.ok(new JSONObject().put("user_id", user.getInt("id")).put("order_id", order.getInt("id")));
	}

	/** A shop's photos; ListInfo is there on failure too, since one reader takes it before the status. */
	private Object sellerShow(Request request, Store store) throws JSONException {
		JSONObject seller = store.find("sellers", "id", request.get("id"));
		if (seller == null) {
			JSONObject answer = Backend.fail("该商家不存在");
			answer.getJSONObject("Result").put("ListInfo", new JSONArray());
			return answer;
		}
		JSONArray list = new JSONArray();
		JSONArray images = seller.getJSONArray("images");
		for (int i = 0; i < images.length(); i++) {
			list.put(new JSONObject(images.getJSONObject(i).toString()).put("sid", seller.getInt("id")));
		}
		return Backend.ok(list);
	}

	private Object sellerDetail(Request request, Store store) throws JSONException {
		JSONObject seller = store.find("sellers", "id", request.get("id"));
		if (seller == null) {
			return Backend.fail("该商家不存在");
		}
		JSONObject detail = new JSONObject(seller.toString());
		detail.remove("images");
		detail.put("credit_ensure_icon", String.valueOf(seller.get("credit_ensure_icon")))
				.put("credit_ensure_icon2", String.valueOf(seller.get("credit_ensure_icon2")))
				.put("gap", Store.gap(request.getDouble("lat"), request.getDouble("lng"), seller.getDouble("latitude"),
						seller.getDouble("longitude")));
		return Backend.ok(detail);
	}

	/** A shop's reviews, newest first, with the reviewer's avatar. */
	private Object reviewList(Request request, Store store) throws JSONException {
		List<JSONObject> rows = store.where("reviews", "sid", request.get("id"));
		JSONArray list = new JSONArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			JSONObject review = new JSONObject(rows.get(i).toString());
			JSONObject user = store.find("users", "id", review.opt("uid"));
			review.put("small_photo", user == null ? Backend.image("avatar") : user.optString("small_photo"));
			list.put(review);
		}
		return Backend.ok(list);
	}

	/** The shop's offers, as recommended services. */
	private Object recommend(Request request, Store store) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject goods : store.where("goods", "sid", request.get("id"))) {
			list.put(new JSONObject().put("id", goods.getInt("id")).put("label", goods.getString("label"))
					.put("stores_offer", Integer.parseInt(goods.getString("stores_offer"))).put("deal_price", price(goods)));
		}
		return Backend.ok(list);
	}

	/** The member's coupons not used and not expired. */
	private Object available(Request request, Store store) throws JSONException {
		JSONArray list = new JSONArray();
		String today = Store.now().substring(0, 10);
		for (JSONObject coupon : store.where("coupons", "user_id", request.get("id"))) {
			if (coupon.getInt("used") == 0 && coupon.getString("end_date").compareTo(today) >= 0) {
				list.put(new JSONObject().put("id", coupon.getInt("id")).put("name", coupon.getString("name"))
						.put("worth", coupon.getInt("worth")).put("star_date", coupon.getString("star_date"))
						.put("end_date", coupon.getString("end_date")));
			}
		}
		return Backend.ok(list);
	}
}
