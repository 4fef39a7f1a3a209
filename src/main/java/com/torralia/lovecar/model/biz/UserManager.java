/*
 * Sends registration and login requests as POSTs, with results delivered to the handler the caller
 * passes in. It also reads login state from the "user_id" SharedPreferences file. The single
 * instance keeps the first context it receives, but isLogin and getUserId use the context passed
 * to them.
 */
package com.torralia.lovecar.model.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.torralia.lovecar.consult.SharedPreferencesService;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.model.httpclient.ResponseHandlerInterface;

public class UserManager {
	private static UserManager userManager;
	public SharedPreferencesService shared = null;
	private Context context;

	private UserManager(Context context) {
		super();
		this.context = context;
	}

	public static UserManager getInstance(Context context) {
		if (userManager == null) {
			userManager = new UserManager(context);
		}
		return userManager;
	}

	public void register(String PhoneNum, String pwd, String name,
			String code ,ResponseHandlerInterface handler) {
		// 创建HttpClient对象
		System.out.println("执行注册");
		// Each call builds its own client rather than the shared one from HttpManager.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// 创建POST方法
		String url = "http://carcare.example/index.php?m=Register&a=memberRegiest"; // 请求注册的地址
		RequestParams params = new RequestParams();
		params.put("username", PhoneNum);
		params.put("vip_name", name);
		params.put("password", pwd);
		// Every request also sends the fixed app version "1.2.1" and the platform "android".
		params.put("cversion", "1.2.1");
		params.put("system", "android");
		params.put("code", code);
		httpClient.post(url, params, handler);

	}

	public void login(String mobile, String pwd, ResponseHandlerInterface handler) {
		// 创建HttpClient对象
		System.out.println("执行登录");
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// 创建POST方法
		String url = "http://carcare.example/index.php?m=Login&a=memberLogin"; // 请求登录的地址

		RequestParams params = new RequestParams();
		params.put("username", mobile);
		params.put("password", pwd);
		params.put("cversion", "1.2.1");
		params.put("system", "android");
		// 执行POST方法
		httpClient.post(url, params, handler);

	}
	/**
	 * 通过sharedpreferences存储读取是否登录
	 */
	public boolean isLogin(Context mContext) {
		// The user counts as logged in only when the "user_id" key in the private "user_id" file
		// holds a non-empty string.
		SharedPreferences sp = mContext.getSharedPreferences("user_id",
				Context.MODE_PRIVATE);
		String userId = sp.getString("user_id", "");

		// A missing key reads as "" and so returns false.
		return userId.equals("")?false:true;
	}
	public String getUserId(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("user_id",
				Context.MODE_PRIVATE);
		// Returns "" when no user id is stored; callers check for that instead of null.
		String userId = sp.getString("user_id", "");

		return userId;
	}

}
