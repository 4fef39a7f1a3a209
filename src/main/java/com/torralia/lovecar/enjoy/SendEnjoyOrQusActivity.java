/*
 * Lets a logged-in user write a title and body and post them to the forum server as a share (label
 * 0) or a question (any other label). onCreate reads the saved user id and the intent's label,
 * then sets the heading and button text to match. A button click checks both fields, asks for
 * confirmation, and only on confirm posts uid, title, content and label as form parameters. A
 * reply whose Result.Status is Success, and also the Back key, opens MainActivity on tab 1; myExit
 * then broadcasts ExitApp and finishes this screen.
 */
package com.torralia.lovecar.enjoy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.base.BaseActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendEnjoyOrQusActivity extends BaseActivity implements
		View.OnClickListener {

	// 标题输入框
	private EditText editTile;
	// 内容输入框
	private EditText editContent;
	// 用户id
	private String userId;
	// 标题
	private String title;
	// 内容
	private String content;
	// 分享0或问1
	private int label;

	/**
	 * Holds the confirmation dialog built by sendEnjoy; each valid click builds a new one and
	 * replaces this reference.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_enjoy_or_qus);

		// An empty string is returned when no id was ever saved, so length 0 is taken to mean not
		// logged in.
		userId = getSharedPreferences("user_id", MODE_PRIVATE).getString("user_id", "");
		if (userId.length() == 0) {
			Toast.makeText(getApplicationContext(), "您没有登录，请登录", Toast.LENGTH_SHORT).show();
			Bundle bundle = new Bundle();
			// Tab 2 is requested after a missing login, while tab 1 is used after a successful
			// post or Back.
			bundle.putInt("currentTab", 2);
			openActivity(MainActivity.class, bundle);

			myExit();
		}

		// The extra is read under the key "lable"; when it is absent the default 0 puts the screen
		// in share mode.
		label = getIntent().getIntExtra("lable", 0);
		TextView title = (TextView) findViewById(R.id.enjoyDetailTitle);
		Button buttonSendEnjoy = (Button) findViewById(R.id.buttonSendEnjoy);
		// Any label other than 0, not just 1, is treated as a question.
		if (this.label == 0) {
			title.setText("提交分享");
			buttonSendEnjoy.setText("提交分享");
		} else {
			buttonSendEnjoy.setText("提交问答");
			title.setText("提交问答");
		}
		editTile = (EditText) findViewById(R.id.editTile);
		editContent = (EditText) findViewById(R.id.editContent);
		buttonSendEnjoy.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.send_enjoy_or_qus, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		sendEnjoy();
	}

	private void sendEnjoy() {
		Log.i("tag", userId + "**");
		// Stored in fields rather than locals so the confirm listener can read them later;
		// whitespace-only input trims to empty and is rejected below.
		title = editTile.getText().toString().trim();
		content = editContent.getText().toString().trim();
		if (title.length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入标题", Toast.LENGTH_SHORT).show();
		} else {
			if (content.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入回复内容", Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定提交吗？");
				// 确定按钮放在 negative 位置，取消按钮放在 positive 位置
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AsyncHttpClient httpClient = new AsyncHttpClient();
								String url = "http://forum.example/index.php?m=Forum&a=newadd";
								RequestParams params = new RequestParams();
								params.put("uid", userId);
								params.put("title", title);
								params.put("content", content);
								// Sent as decimal text, so label 1 becomes "1".
								params.put("label", label + "");
								httpClient.post(url, params,
										new AsyncHttpResponseHandler() {

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													byte[] responseBody) {
												// Decoded with the platform default charset.
												String jsonStr = new String(
														responseBody);
												Log.i("tag", jsonStr);
												try {
													JSONObject jsonObject = new JSONObject(
															jsonStr);
													// Expects a nested Result object; a missing key or
													// malformed body throws JSONException, which is only
													// printed, so the user stays on this screen.
													JSONObject result = jsonObject
															.getJSONObject("Result");

													String status = result
															.getString("Status"); // 状态

													// Any other status leaves the screen open and shows
													// no message.
													if (status.equals("Success")) {
														Bundle bundle = new Bundle();
														bundle.putInt(
																"currentTab",
																1);
														openActivity(
																MainActivity.class,
																bundle);

														myExit();
													}

												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													byte[] responseBody,
													Throwable error) {

											}
										});

							}
						});
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog = builder.create();
				dialog.show();

			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default Back handling runs first; then MainActivity is opened on tab 1 and myExit
		// broadcasts and finishes.
		super.onBackPressed();
		Bundle bundle = new Bundle();
		bundle.putInt("currentTab", 1);
		openActivity(MainActivity.class, bundle);

		myExit();
	}

	// 发送退出广播并关闭当前页面
	protected void myExit() {
		// The broadcast carries only the action ExitApp and no extras, and is sent before this
		// activity finishes.
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		this.sendBroadcast(intent);
		super.finish();
	}

}
