/*
 * Lets a signed-in user set a new password. The stored user id is read when the activity is
 * created. The two entered passwords are checked locally, then the id and new password are sent by
 * POST to the member-centre endpoint. A progress dialog stays up while the request runs, and each
 * response path dismisses it. On a "Success" status, MainActivity opens with tab 2, an "ExitApp"
 * broadcast goes out and this activity finishes. Otherwise the server's Message or a network-error
 * toast is shown.
 */
package com.torralia.lovecar;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.brileza.user.R;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.base.BaseActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

	private EditText login_name;
	private EditText login_password;
	private EditText login_querenpassword;
	/**
	 * Both values come from the "user_id" preferences file at creation and are empty strings when
	 * their keys are absent; an empty id is still sent with the request.
	 */
	private String mobile;
	private String userId;
	/**
	 * Shared between sendMessage, which creates and shows it, and the asynchronous callbacks,
	 * which dismiss it.
	 */
	private AlertDialog alertDialog;
	 private View.OnClickListener listener = new  View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			sendMessage();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		// The preferences file named "user_id" holds both the "mobile" and "user_id" keys.
		SharedPreferences sp = getSharedPreferences("user_id", MODE_PRIVATE);
		mobile = sp.getString("mobile", "");
		userId = sp.getString("user_id", "");
		initView();
		
		
	}
	private void initView() {
		login_password = (EditText) findViewById(R.id.login_password);
		login_querenpassword = (EditText) findViewById(R.id.login_querenpassword);
		Log.i("tag","userId:"+userId);
		Button button = (Button) findViewById(R.id.button_tijiao);
		button.setOnClickListener(listener);
		
	}
	private void sendMessage() {
		String password = login_password.getText().toString();
		String querenpassword = login_querenpassword.getText().toString();
		// Passwords need at least six characters; for example "abc12" (length 5) falls to the else
		// branch, which shows the minimum-length toast and focuses the password field.
		if(password.length()!=0&&password.length()>=6){
			if(querenpassword.length()==0){
				showToast(getApplicationContext(), "请输入确认密码密码");
				login_querenpassword.requestFocus();
			}else if(!password.equals(querenpassword)){
				showToast(getApplicationContext(), "密码和确认密码不相同，请重新输入!");
				login_querenpassword.requestFocus();
			}else{
				
			//要执行的方法--提交
				AlertDialog.Builder dialog=new AlertDialog.Builder(this);
				final ProgressBar progressBar=new ProgressBar(this);
				dialog.setView(progressBar);
				dialog.setMessage("正在提交密码，请稍后。。");				
				alertDialog=dialog.create();
				alertDialog.show();
				
				// A new client is built for each submission; the result arrives later in the
				// handler below, not as a return value.
				AsyncHttpClient client = new AsyncHttpClient();
				String url = "http://service.example/index.php?m=MemberCenter&a=editPersonalData";
				RequestParams params = new RequestParams();
				params.put("id", userId);//id
				params.put("password", password);
				Log.i("tag",userId);
				
				client.post(url, params, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The body is decoded with the platform default charset and is expected to
						// look like {"Result":{"Status":...,"Message":...}}.
						String string = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(string);
							JSONObject result = jsonObject.getJSONObject("Result");
							String status = result.getString("Status");
							Log.i("tag",string);
							if (status.equals("Success")) {
								showToast(getApplicationContext(), "密码修改成功");
								// MainActivity receives currentTab=2 in the bundle.
								Bundle bundle = new Bundle();
								bundle.putInt("currentTab", 2);
								openActivity(MainActivity.class, bundle);
								alertDialog.dismiss();
								finish();
								myExit();	
							} else {
								alertDialog.dismiss();
								showToast(getApplicationContext(), result.getString("Message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							alertDialog.dismiss();
							showToast(getApplicationContext(), "网络异常");
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						alertDialog.dismiss();
						showToast(getApplicationContext(), "网络异常");
					}
				});
			}
			
		}else{
			showToast(getApplicationContext(), "密码不能少于6位");
			login_password.requestFocus();
		}
	}
	/**
	 * Sends an implicit broadcast with the action "ExitApp" for any receiver registered for it,
	 * then finishes this activity through the superclass.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}
}
