/*
 * Part of the backend stand-in (see Backend): fuel-card top-up options, orders and payment pages, gift vouchers and points.
 * The payment page stands in for the billing service: it only shows the order as unpaid; nothing the app can call
 * marks an order paid (a test sets oil_orders.status to 1 itself).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wallet implements Backend.Module {

	static final String PAGES = "http://brileza.com/index.php?m=Payment&a=";

	public Object handle(String action, Request request, Store store) throws JSONException {
		if ("MemberCenter".equals(request.get("m"))) {
			return "integralLog".equals(action) ? integralLog(request, store) : null;
		}
		if ("getMyOilCouponList".equals(action)) {
			return gifts(request, store);
		} else if ("getOilOptions".equals(action)) {
			return options(request, store);
		} else if ("addOilOrder".equals(action)) {
			return addOrder(request, store);
		} else if ("getOilOrderList".equals(action)) {
			return orders(request, store);
		} else if ("pay".equals(action)) {
			return payPage(request, store);
		} else if ("OilOrderDetail".equals(action)) {
			return detailPage(request, store);
		}
		return null;
	}

	private Object integralLog(Request request, Store store) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject log : store.where("integral_log", "user_id", request.get("id"))) {
			list.put(new JSONObject().put("id", log.getInt("id")).put("order_num", log.optString("order_num"))
					.put("seller", log.optString("seller")).put("service_name", log.optString("service_name"))
					.put("operation", log.optString("operation")).put("create_time", log.optString("create_time")));
		}
		return Backend.ok(list);
	}

	/** The user's unused fuel gift vouchers. */
	private Object gifts(Request request, Store store) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject gift : store.where("oil_coupons", "user_id", request.get("user_id"))) {
			if (gift.optInt("used") == 0) {
				list.put(new JSONObject().put("id", gift.getInt("id")).put("name", gift.optString("name"))
						.put("worth", gift.optInt("worth")).put("star_date", gift.optString("star_date"))
						.put("end_date", gift.optString("end_date")));
			}
		}
		return Backend.ok(list);
	}

	/** True when the user has a paid order today: the preferential discount is for the day's first top-up. */
	private static boolean paidToday(Store store, String userId) throws JSONException {
		String today = Store.now().substring(0, 10);
		for (JSONObject order : store.where("oil_orders", "user_id", userId)) {
			if (order.optInt("status") == 1 && order.optString("pay_time").startsWith(today)) {
				return true;
			}
		}
		return false;
	}

	/** An option's discount (percent) for this user now. */
	private static int discount(Store store, JSONObject option, String userId) throws JSONException {
		return paidToday(store, userId) ? option.getInt("discount_normal") : option.getInt("discount_preferent");
	}

	private static int pay(JSONObject option, int discount) throws JSONException {
		return option.getInt("recharge_amount") * discount / 100;
	}

	/** Top-up options with today's price, and the card the user last topped up. */
	private Object options(Request request, Store store) throws JSONException {
		String userId = request.get("user_id");
		JSONArray list = new JSONArray();
		JSONArray all = store.table("oil_options");
		for (int i = 0; i < all.length(); i++) {
			JSONObject option = all.getJSONObject(i);
			list.put(new JSONObject().put("option_id", option.getInt("id"))
					.put("recharge_amount", option.getString("recharge_amount"))
					.put("discount_preferent", option.getString("discount_preferent"))
					.put("discount_normal", option.getString("discount_normal"))
					.put("pay_amount", String.valueOf(pay(option, discount(store, option, userId)))));
		}
		String code = "", name = "";
		for (JSONObject order : store.where("oil_orders", "user_id", userId)) {
			code = order.optString("card_code");
			name = order.optString("card_name");
		}
		return Backend.ok(new JSONObject().put("options", list).put("havedayorder", paidToday(store, userId) ? 1 : 0)
				.put("oilCardCode", code).put("oilCardUserName", name));
	}

	/**
	 * POST user_id, option_id, card_code, card_name, gift_id (optional): an unpaid order; the gift voucher's worth
	 * comes off the price and the voucher is used up. Answers order_id and the payment page's pay_url.
	 */
	private Object addOrder(Request request, Store store) throws JSONException {
		String userId = request.get("user_id");
		if (store.find("users", "id", userId) == null) {
			return Backend.fail("请先登录");
		}
		JSONObject option = store.find("oil_options", "id", request.get("option_id"));
		if (option == null) {
			return Backend.fail("请选择充值金额");
		}
		if (!request.get("card_code").trim().matches("\\d{16,19}")) {
			return Backend.fail("加油卡号不正确");
		}
		if (request.get("card_name").trim().length() == 0) {
			return Backend.fail("请填写持卡人姓名");
		}
		JSONObject gift = null;
		if (request.get("gift_id").length() > 0) {
			gift = store.find("oil_coupons", "id", request.get("gift_id"));
			if (gift == null || !gift.optString("user_id").equals(userId) || gift.optInt("used") == 1) {
				return Backend.fail("礼券不可用");
			}
		}
		int discount = discount(store, option, userId);
		int pay = Math.max(0, pay(option, discount) - (gift == null ? 0 : gift.optInt("worth")));
		JSONObject order = store.insert("oil_orders", new JSONObject().put("user_id", Integer.parseInt(userId))
				.put("option_id", option.getInt("id")).put("recharge_amount", option.getString("recharge_amount"))
				.put("discount", String.valueOf(discount)).put("pay_amount", String.valueOf(pay))
				.put("gift_id", gift == null ? "" : gift.optString("id"))
				.put("card_code", request.get("card_code").trim()).put("card_name", request.get("card_name").trim())
				.put("status", 0).put("create_time", Store.now()).put("pay_time", ""));
		order.put("order_sn", "Y" + (100000 + order.getInt("id")));
		if (gift != null) {
			gift.put("used", 1);
		}
		return Backend.ok(new JSONObject().put("order_id", order.getInt("id"))
				.put("pay_url", PAGES + "pay&id=" + order.getInt("id")));
	}

	/** user_id, status (0 unpaid, 1 paid): the user's fuel-card orders, newest first. */
	private Object orders(Request request, Store store) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject order : store.where("oil_orders", "user_id", request.get("user_id"))) {
			if (order.optInt("status") == request.getInt("status")) {
				JSONObject row = new JSONObject().put("id", order.getInt("id"))
						.put("pay_amount", order.optString("pay_amount"))
						.put("recharge_amount", order.optString("recharge_amount"))
						.put("create_time", order.optString("create_time"))
						.put("discount", order.optString("discount"));
				JSONArray newer = new JSONArray().put(row);
				for (int i = 0; i < list.length(); i++) {
					newer.put(list.get(i));
				}
				list = newer;
			}
		}
		return Backend.ok(list);
	}

	/** The billing stand-in: shows what is to pay; the order stays unpaid. */
	private Object payPage(Request request, Store store) throws JSONException {
		JSONObject order = store.find("oil_orders", "id", request.get("id"));
		if (order == null) {
			return page("订单不存在", "");
		}
		return page("支付订单 " + order.optString("order_sn"), "<p>应付：" + order.optString("pay_amount") + "元</p><p>"
				+ (order.optInt("status") == 1 ? "已支付" : "未支付") + "</p>");
	}

	private Object detailPage(Request request, Store store) throws JSONException {
		JSONObject order = store.find("oil_orders", "id", request.get("id"));
		if (order == null) {
			return page("订单不存在", "");
		}
		return page("油卡订单 " + order.optString("order_sn"), "<p>加油卡号：" + order.optString("card_code")
				+ "</p><p>持卡人：" + order.optString("card_name") + "</p><p>充值金额：" + order.optString("recharge_amount")
				+ "元</p><p>实付：" + order.optString("pay_amount") + "元</p><p>"
				+ (order.optInt("status") == 1 ? "已支付 " + order.optString("pay_time") : "未支付") + "</p>");
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}
}
