/*
 * Registration screen that collects a phone number, password, nickname and SMS code, and lets the
 * user request that code by tapping the code image. It validates the input locally, then hands
 * registration to UserManager and reacts to its text reply. On success it saves the user id and
 * phone in the "user_id" preferences and opens MainActivity. It then broadcasts "ExitApp" and
 * finishes. The code request posts only the phone number through its own AsyncHttpClient and
 * reports the JSON "Result" status in a toast.
 */
package com.torralia.lovecar.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.UserManager;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.model.httpclient.TextHttpResponseHandler;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.util.LogUtil;
import com.torralia.lovecar.util.StringUtil;
import com.torralia.lovecar.util.VerifyCheck;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private Button button;
	private EditText et_reg_user, et_reg_pwd, et_reg_name;
	private String user, pwd, name;
	private EditText et_reg_code;
	private UserManager userManager;
	
	private ImageView reg_code_imageView;
	private AsyncHttpClient mHttpClient;
	private ImageView iv_back;
	private ImageView iv_check;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initWidget();
	}

	// 初始化控件
	private void initWidget() {
		et_reg_user = (EditText) findViewById(R.id.et_reg_user);
		et_reg_pwd = (EditText) findViewById(R.id.et_reg_pwd);
		et_reg_name = (EditText) findViewById(R.id.et_reg_name);
		et_reg_code = (EditText) findViewById(R.id.et_reg_code);
		button = (Button) findViewById(R.id.btn_reg_post);
		button.setOnClickListener(this);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		et_reg_user.addTextChangedListener(new TextWatcher() {
			
			// 输入满11位手机号时显示勾选图标
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the length is tested here, so any 11 characters show the icon; the real
				// format check waits for VerifyCheck on submit.
				if(s.length()==11){
					iv_check.setVisibility(View.VISIBLE);
				}else{
					iv_check.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		reg_code_imageView = (ImageView) findViewById(R.id.reg_code_imageview);
		reg_code_imageView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_code_imageview:
		{
			
				// Requesting a code only needs a non-empty phone field; the format is not checked
				// on this path.
				String user = et_reg_user.getText().toString();
				if (StringUtil.isNullOrEmpty(user)) {
					showToast(RegistActivity.this, "请输入手机号");
					et_reg_user.requestFocus();
					return;
				}
			RequestParams params = new RequestParams();
			
			params.put("phone", user);
			
			String url = "http://carservice.example/index.php?m=MemberCenter&a=getVerifyCodeByRegister";
			// A new client is built on each tap and stored in the field, replacing the previous
			// one.
			mHttpClient = new AsyncHttpClient();
			mHttpClient.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					/***
					 *{
							  "Result": {
							    "Status": "Success",
							    "Message": "验证码正确"
							  }
							}
					 */
					String json=new String(responseBody);
					Log.d("shantest", "return ="+json);
					// The reply is expected to hold a "Result" object with "Status" and "Message";
					// if either key is missing, the JSONException is caught and no toast appears.
					try {
						String status=new JSONObject(json).getJSONObject("Result").getString("Status");
						String Message=new JSONObject(json).getJSONObject("Result").getString("Message");
						// The comparison is case-sensitive, so a status of "success" takes the
						// failure branch.
						if("Success".equals(status)){
							Toast.makeText(RegistActivity.this, "获取验证码成！"+Message, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(RegistActivity.this, "获取验证码失败，请稍后重试！"+Message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Any failure, whatever its status code, gives the same network-error toast.
					Toast.makeText(RegistActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			});
			
		}
			break;
		case R.id.btn_reg_post: {
			// 获取到文本框输入的内容
			String user = et_reg_user.getText().toString();
			String pwd = et_reg_pwd.getText().toString();
			String name = et_reg_name.getText().toString();
			
			String code = et_reg_code.getText().toString();
			// 判断手机号是否为空
			if (StringUtil.isNullOrEmpty(user)) {
				showToast(RegistActivity.this, "请输入手机号");
				et_reg_user.requestFocus();
				return;
			}
			
			if(!VerifyCheck.isMobilePhoneVerify(user)){
				showToast(this, "手机号格式不合法");
				// A badly formatted field is cleared before focus returns to it, unlike the empty
				// checks, which keep the text.
				et_reg_user.setText("");
				et_reg_user.requestFocus();
				return;
			}
			if(!VerifyCheck.isPasswordVerify(pwd)){
				showToast(this, "密码格式不合法");
				et_reg_pwd.setText("");
				et_reg_pwd.requestFocus();
				return;
			}
			if(StringUtil.isNullOrEmpty(code)){
				showToast(this, "请输入验证码");
				et_reg_code.requestFocus();
				return;
			}
			
			// The manager is fetched on the first submit and reused for later ones.
			if(userManager == null){
				userManager = UserManager.getInstance(this);
			}
			userManager.register(user, pwd, name, code, new MyResponseHandlerInterface());
			break;
		}
		
		default:
			break;
		}
	}

	private class MyResponseHandlerInterface extends
			TextHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			LogUtil.e("lovecar", responseString);
			// Two known error texts are matched as substrings before any JSON parsing, so those
			// replies never reach the parser.
			if (responseString != null && responseString.contains("该用户已存在")) {
				
				showToast(RegistActivity.this, "该用户已存在");
				 
			} else if (responseString != null
					&& responseString.contains("请输入昵称")) {
				showToast(RegistActivity.this, "请输入昵称");
			}else{
				try {
					Log.i("tag", responseString);
					// A success reply must carry "Status", "user_id" and "phone" inside "Result";
					// a missing key throws here, is caught, and leaves the user on this screen
					// with no message.
					JSONObject jsonObject=new JSONObject(responseString).getJSONObject("Result");
					if(jsonObject.getString("Status").equals("Success")){
						showToast(RegistActivity.this, R.string.Regist_success);
						String id=jsonObject.getString("user_id");
						String mobile=jsonObject.getString("phone");
						// Both values are written under the "user_id" preferences file, using the
						// keys "user_id" and "mobile".
						SharedPreferences preferences=getSharedPreferences("user_id", MODE_PRIVATE);
						SharedPreferences.Editor editor=preferences.edit();
						editor.putString("user_id", id);
						editor.putString("mobile", mobile);
						editor.commit();
						// MainActivity is started before this screen closes; myExit then sends the
						// exit broadcast and calls super.finish.
						openActivity(MainActivity.class);
						finish();
						myExit();
					}else{
						showToast(RegistActivity.this, jsonObject.getString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

			showToast(RegistActivity.this, "网络异常");
		}
	}

	/**
	 * 发送退出广播并关闭当前页面
	 */
	protected void myExit() {
		// Receivers registered for "ExitApp" get this broadcast; RepairMenu listens for a
		// different action, "ExitAppRepair".
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	/**
	 * Returns true only when the JSON "id" is above zero: {"id":5} gives true, {"id":0} gives
	 * false, and a missing "id" throws JSONException to the caller.
	 */
	public boolean isRegistSuccess(String jsonData) throws JSONException {

		JSONObject json = new JSONObject(jsonData);

		int id = json.getInt("id");

		LogUtil.e("lovecar", "success" + id + "*****************************");
		// 这里面需要检测返回的数据是否有用id作为键入的数据
		boolean flag = false;

		if (id > 0) {
			flag = true;
		}
		return flag;
	}

}
