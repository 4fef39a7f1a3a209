/*
 * Part of the backend stand-in (see Backend): a member's orders by state, an order's detail and cancel, history and reviews.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Orders implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		if ("Repair".equals(request.get("m"))) {
			return "waitResponse".equals(action) ? waitResponse(request, store) : null;
		}
		if (!"MemberCenter".equals(request.get("m"))) {
			return null;
		}
		if ("myOrder".equals(action)) {
			return myOrder(request, store);
		} else if ("orderDetail".equals(action)) {
			return orderDetail(request, store);
		} else if ("order_cancel".equals(action)) {
			return cancel(request, store);
		} else if ("maintain".equals(action)) {
			return maintain(request, store);
		} else if ("waitReview".equals(action)) {
			return waitReview(request, store);
		} else if ("myReview".equals(action)) {
			return myReview(request, store);
		} else if ("addReview".equals(action)) {
			return addReview(request, store);
		}
		return null;
	}

	/** The user's orders the shop has not confirmed yet (from both addOrder endpoints). */
	private Object waitResponse(Request request, Store store) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject order : store.where("orders", "user_id", request.get("id"))) {
			if ("未确认".equals(order.optString("status"))) {
				list.put(new JSONObject().put("id", order.getInt("id"))
						.put("service_goods", order.optString("service_goods"))
						.put("service_category", order.optString("service_category"))
						.put("booked_time", order.optString("booked_time")).put("status", order.optString("status"))
						.put("create_time", order.optString("create_time")).put("address", order.optString("address"))
						.put("name", seller(store, order).optString("name")));
			}
		}
		return Backend.ok(list);
	}

	/** status=2: unconfirmed orders; status=1: confirmed orders waiting for service. */
	private Object myOrder(Request request, Store store) throws JSONException {
		String state = request.getInt("status") == 2 ? "未确认" : request.getInt("status") == 1 ? "已确认" : "";
		JSONArray list = new JSONArray();
		for (JSONObject order : store.where("orders", "user_id", request.get("id"))) {
			if (state.equals(order.optString("status"))) {
				list.put(row(store, order));
			}
		}
		return Backend.ok(list);
	}

	/** The finished orders (history); none is a failure with a message, as the history screen expects. */
	private Object maintain(Request request, Store store) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject order : store.where("orders", "user_id", request.get("id"))) {
			if ("已成交".equals(order.optString("status"))) {
				list.put(row(store, order).put("appraise", order.optInt("appraise")));
			}
		}
		return list.length() == 0 ? Backend.fail("暂无历史记录") : Backend.ok(list);
	}

	private JSONObject row(Store store, JSONObject order) throws JSONException {
		return new JSONObject().put("id", order.getInt("id")).put("seller", seller(store, order).optString("name"))
				.put("service_goods", order.optString("service_goods"))
				.put("service_category", order.optString("service_category"))
				.put("status", order.optString("status")).put("create_time", order.optString("create_time"))
				.put("price", order.optString("price", order.optString("actual_payments")));
	}

	private Object orderDetail(Request request, Store store) throws JSONException {
		JSONObject order = store.find("orders", "id", request.get("id"));
		if (order == null) {
			return Backend.fail("订单不存在");
		}
		JSONObject seller = seller(store, order);
		JSONObject car = null;
		for (JSONObject c : store.where("member_cars", "mid", order.optString("user_id"))) {
			if (c.optString("license_plate").equals(order.optString("license_plate"))) {
				car = c;
			}
		}
		JSONObject detail = new JSONObject().put("id", order.getInt("id"));
		String[] copied = { "order_sn", "amount_payable", "coupon", "settle_accounts", "actual_payments",
				"booked_time", "status", "create_time", "pay_time", "person", "phone", "address", "license_plate",
				"mileage", "buy_time", "remark", "service_goods", "service_category" };
		for (String key : copied) {
			detail.put(key, order.optString(key));
		}
		return Backend.ok(detail.put("name", seller.optString("name")).put("telephone", seller.optString("telephone"))
				.put("brand", carName(store, order.optString("brand")))
				.put("series", carName(store, order.optString("series")))
				.put("type", carName(store, order.optString("type")))
				.put("safe_ompany", car == null ? "" : car.optString("safe_ompany"))
				.put("genre", order.optInt("genre", 1))
				.put("introduce", order.has("introduce") ? order.getJSONArray("introduce") : new JSONArray()));
	}

	/** Only an order not yet done can be cancelled. */
	private Object cancel(Request request, Store store) throws JSONException {
		JSONObject order = store.find("orders", "id", request.get("id"));
		if (order == null) {
			return Backend.fail("订单不存在");
		}
		String status = order.optString("status");
		if (!"未确认".equals(status) && !"已确认".equals(status)) {
			return Backend.fail("该订单不能取消");
		}
		order.put("status", "已取消");
		return Backend.ok(null);
	}

	/** Finished orders the user has not reviewed. */
	private Object waitReview(Request request, Store store) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject order : store.where("orders", "user_id", request.get("id"))) {
			if ("已成交".equals(order.optString("status")) && order.optInt("appraise") == 0) {
				list.put(new JSONObject().put("id", order.getInt("id"))
						.put("service_category", order.optString("service_category"))
						.put("seller", seller(store, order).optString("name"))
						.put("service_goods", order.optString("service_goods"))
						.put("actual_payments", order.optString("actual_payments"))
						.put("create_time", order.optString("create_time")).put("appraise", 0));
			}
		}
		return Backend.ok(list);
	}

	/** The user's reviews, with the order they review (else the review's own shop) and the shop's replies. */
	private Object myReview(Request request, Store store) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject review : store.where("reviews", "uid", request.get("id"))) {
			JSONObject order = store.find("orders", "id", review.optString("oid"));
			list.put(new JSONObject().put("id", review.getInt("id")).put("info", review.optString("info"))
					.put("seller", seller(store, order == null ? review : order).optString("name"))
					.put("service_category", review.optString("service_category"))
					.put("actual_payments", order == null ? "" : order.optString("actual_payments"))
					.put("create_time", review.optString("create_time"))
					.put("reply", review.has("reply") ? review.getJSONArray("reply") : new JSONArray()));
		}
		return Backend.ok(list);
	}

	/**
	 * POST id (order id), uid, info, attitude, describe, environment (ratings 1-5): reviews a finished order of the
	 * user once; the review goes to the shop's reviews.
	 */
	private Object addReview(Request request, Store store) throws JSONException {
		JSONObject order = store.find("orders", "id", request.get("id"));
		if (order == null || !order.optString("user_id").equals(request.get("uid"))) {
			return Backend.fail("订单不存在");
		}
		if (!"已成交".equals(order.optString("status")) || order.optInt("appraise") == 1) {
			return Backend.fail("该订单不能评价");
		}
		if (request.get("info").trim().length() == 0) {
			return Backend.fail("请填写评价内容");
		}
		double sum = 0;
		for (String key : new String[] { "attitude", "describe", "environment" }) {
			double rating = request.getDouble(key);
			if (rating < 1 || rating > 5) {
				return Backend.fail("请为每一项打分");
			}
			sum += rating;
		}
		JSONObject user = store.find("users", "id", request.get("uid"));
		store.insert("reviews", new JSONObject().put("oid", order.getInt("id")).put("sid", order.opt("sid"))
				.put("uid", order.opt("user_id")).put("user", user == null ? "" : user.optString("vip_name"))
				.put("info", request.get("info").trim()).put("praise", "0")
				.put("average", String.valueOf(Math.round(sum / 3 * 10) / 10.0))
				.put("service_category", order.optString("service_category")).put("create_time", Store.now())
				.put("review_img", new JSONArray()).put("reply", new JSONArray()));
		order.put("appraise", 1);
		return Backend.ok(null);
	}

	/** The order's shop, or an empty row when the shop is not in the store. */
	private static JSONObject seller(Store store, JSONObject order) throws JSONException {
		JSONObject seller = store.find("sellers", "id", order.optString("sid"));
		return seller == null ? new JSONObject() : seller;
	}

	private static String carName(Store store, String id) throws JSONException {
		JSONObject row = id.length() == 0 ? null : store.find("catalogue", "id", id);
		return row == null ? "" : row.optString("car_type_name");
	}
}
