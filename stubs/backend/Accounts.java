/*
 * Part of the backend stand-in (see Backend): accounts: Login, Register, the SMS codes, passwords and profile of MemberCenter, Jpush tokens, Sysinfo versions.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

public class Accounts implements Backend.Module {

	private static final Random random = new Random();

	public Object handle(String action, Request request, Store store) throws JSONException {
		if ("memberLogin".equals(action)) {
			return login(request, store);
		} else if ("memberRegiest".equals(action)) {
			return register(request, store);
		} else if ("getVerifyCodeByRegister".equals(action)) {
			if (!request.get("phone").matches("1\\d{10}")) {
				return Backend.fail("手机号格式不正确");
			}
			if (registered(store, request.get("phone")) != null) {
				return Backend.fail("该用户已存在");
			}
			sendCode(store, request.get("phone"), "register");
			return message(Backend.ok(null), "验证码已发送");
		} else if ("getVerifyCodeBylogin".equals(action)) {
			if (registered(store, request.get("phone")) == null) {
				return Backend.fail("该用户不存在");
			}
			sendCode(store, request.get("phone"), "login");
			return message(Backend.ok(null), "验证码已发送");
		} else if ("checkVerifyCodeBylogin".equals(action)) {
			JSONObject user = registered(store, request.get("phone"));
			if (user == null || !useCode(store, request.get("phone"), "login", request.get("code"))) {
				return Backend.fail("验证码错误");
			}
			// a right code lifts the restriction, so the login that follows goes through
			user.put("isBlack", 0);
			return message(Backend.ok(null), "验证成功");
		} else if ("getPassword".equals(action)) {
			JSONObject user = registered(store, request.get("phone"));
			if (user == null) {
				return Backend.fail("该手机号未注册");
			}
			user.put("password", String.valueOf(100000 + random.nextInt(900000)));
			sms(request.get("phone"), "新密码 " + user.getString("password"));
			return message(Backend.ok(null), "已发送新密码到您的手机");
		} else if ("editPersonalData".equals(action)) {
			return edit(request, store);
		} else if ("information".equals(action)) {
			JSONObject user = store.find("users", "id", request.get("id"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			JSONObject info = new JSONObject();
			for (String key : new String[] { "id", "username", "vip_name", "phone", "email", "sex", "address", "photo_url", "integral" }) {
				info.put(key, user.get(key));
			}
			return Backend.ok(info);
		} else if ("getAudience".equals(action)) {
			JSONObject user = store.find("users", "id", request.get("id"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			user.put("token", request.get("code"));
			return Backend.ok(null);
		} else if ("check_version".equals(action)) {
			JSONObject result = Backend.ok(null);
			result.getJSONObject("Result").put("version", store.settings().getString("version"))
					.put("url", store.settings().getString("apk"));
			return result;
		}
		return null;
	}

	private JSONObject login(Request request, Store store) throws JSONException {
		JSONObject user = registered(store, request.get("username"));
		if (user == null || !user.getString("password").equals(request.get("password"))) {
			return Backend.fail("用户名或者密码错误");
		}
		if (user.optInt("isBlack") > 0) {
			JSONObject result = Backend.fail("账户已被限制，请用短信验证码解除");
			result.getJSONObject("Result").put("isBlack", user.getInt("isBlack"));
			return result;
		}
		JSONObject car = Cars.defaultCar(store, user.get("id"));
		JSONObject result = message(Backend.ok(null), "登录成功");
		result.getJSONObject("Result").put("user_id", user.getInt("id")).put("car", car == null ? JSONObject.NULL : car);
		return result;
	}

	private JSONObject register(Request request, Store store) throws JSONException {
		String phone = request.get("username");
		if (registered(store, phone) != null) {
			return Backend.fail("该用户已存在");
		}
		if (request.get("vip_name").trim().length() == 0) {
			return Backend.fail("请输入昵称");
		}
		if (!useCode(store, phone, "register", request.get("code"))) {
			return Backend.fail("验证码错误");
		}
		// a member the orders made (no password yet) becomes this account
		JSONObject user = store.userByPhone(phone);
		user.put("password", request.get("password")).put("vip_name", request.get("vip_name").trim());
		JSONObject result = message(Backend.ok(null), "注册成功");
		result.getJSONObject("Result").put("user_id", user.getInt("id")).put("phone", phone);
		return result;
	}

	/** Changes only the fields the request sends (passwords from ChangePasswordActivity, the profile from PersonalInfo). */
	private JSONObject edit(Request request, Store store) throws JSONException {
		JSONObject user = store.find("users", "id", request.get("id"));
		if (user == null) {
			return Backend.fail("用户不存在");
		}
		for (String key : new String[] { "password", "vip_name", "email", "address" }) {
			if (request.has(key)) {
				user.put(key, request.get(key));
			}
		}
		if (request.has("sex")) {
			user.put("sex", request.getInt("sex"));
		}
		if (request.has("phone")) {
			user.put("phone", request.get("phone")).put("username", request.get("phone"));
		}
		return message(Backend.ok(null), "修改成功");
	}

	/** The member with this phone who has a password (orders alone make members without one), or null. */
	private JSONObject registered(Store store, String phone) throws JSONException {
		JSONObject user = store.find("users", "phone", phone);
		return user == null || user.optString("password").length() == 0 ? null : user;
	}

	private void sendCode(Store store, String phone, String purpose) throws JSONException {
		for (JSONObject row : store.where("sms_codes", "phone", phone)) {
			if (purpose.equals(row.optString("purpose"))) {
				store.delete("sms_codes", row);
			}
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		store.table("sms_codes").put(new JSONObject().put("phone", phone).put("purpose", purpose).put("code", code));
		sms(phone, "验证码 " + code);
	}

	/** The SMS is not sent: it is printed. */
	private static void sms(String phone, String text) {
		System.out.println("backend: SMS to " + phone + ": " + text);
	}

	/** True, and the code is used up, when it is the one last sent to the phone for this purpose. */
	private boolean useCode(Store store, String phone, String purpose, String code) throws JSONException {
		for (JSONObject row : store.where("sms_codes", "phone", phone)) {
			if (purpose.equals(row.optString("purpose")) && row.optString("code").equals(code)) {
				store.delete("sms_codes", row);
				return true;
			}
		}
		return false;
	}

	private static JSONObject message(JSONObject envelope, String message) throws JSONException {
		envelope.getJSONObject("Result").put("Message", message);
		return envelope;
	}
}
