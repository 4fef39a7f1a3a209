/*
 * Requests a new password for a phone number. A button click reads the phone field and, when it is
 * not empty, sends it by POST to the member-centre endpoint. On a "Success" status the user is
 * told the new password was sent, MainActivity opens with currentTab 2 and this screen finishes.
 * Any other status shows the server's Message as a toast.
 */
package com.torralia.lovecar;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brileza.user.R;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.base.BaseActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

	private EditText mEditPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		// 找回密码按钮
		Button forgetPassword = (Button) findViewById(R.id.buttonForgetPassword);

		// 输入手机号信息框
		mEditPhone = (EditText) findViewById(R.id.editTextPhone);

		// The click only delegates, so each press sends a new request with the field's current
		// text.
		forgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				forgetPassword();
			}

		});
	}

	private void forgetPassword() {
		String phone = mEditPhone.getText().toString();
		// Only emptiness is checked; any other text, even spaces, is sent unchanged as the phone
		// value.
		if (phone.length() == 0) {
			showToast(getApplicationContext(), "请输入您的手机号");
		} else {

			// A new client is created per request, and the answer arrives asynchronously in the
			// handler below.
			AsyncHttpClient client = new AsyncHttpClient();
			String url = "http://service.example/index.php?m=MemberCenter&a=getPassword";
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The body is decoded with the default charset and parsed as
					// {"Result":{"Status":...,"Message":...}}. A parse error or missing key is
					// only printed, so the user sees no toast.
					String string = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(string);
						JSONObject result = jsonObject.getJSONObject("Result");
						String status = result.getString("Status");

						if (status.equals("Success")) {
							showToast(getApplicationContext(), "已发送新密码到您的手机，请注意查收");
							Bundle bundle = new Bundle();
							// MainActivity receives currentTab=2, the same bundle the
							// change-password screen sends.
							bundle.putInt("currentTab", 2);
							openActivity(MainActivity.class, bundle);
							finish();
						} else {
							showToast(getApplicationContext(),
									result.getString("Message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {

				}
			});
		}

	}

	/**
	 * Inflates the forget_password menu; returning true displays it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.forget_password, menu);
		return true;
	}

}
