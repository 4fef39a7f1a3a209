/*
 * Edits the current user's profile. onCreate fills the nickname, address and phone fields from the
 * launching intent's extras and starts loading the head photo, and the finish button calls save.
 * save requires a non-blank nickname, then posts the fields with the user id from UserManager and
 * an optional sex code. On a Success status it reopens MainActivity with currentTab 2, broadcasts
 * ExitApp and finishes. Any other status shows the server's Message instead.
 */
package com.torralia.lovecar.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.UserManager;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.util.LoadImage;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：昵称、性别、电话、地址，保存后回到“我的”
 */
public class PersonalInfo extends BaseActivity {

	private EditText et_nick_name;
	private EditText et_phone;
	private EditText et_address;
	private RadioGroup rg_sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		final ImageView iv_head = (ImageView) findViewById(R.id.iv_head);

		// UserActivity 传来 name, address, phone, photo
		Bundle b = getIntent().getExtras();
		// With no extras the fields stay empty and no photo is requested.
		if (b != null) {
			et_nick_name.setText(b.getString("name"));
			et_address.setText(b.getString("address"));
			et_phone.setText(b.getString("phone"));
			String photo = b.getString("photo");
			if (photo != null && !photo.equals("")) {
				// getBitmap returns a cached bitmap at once, or null while it downloads in the
				// background; the listener sets the image when the download arrives, so both paths
				// end in iv_head.setImageBitmap.
				Bitmap bitmap = new LoadImage(this, new LoadImage.ImageLoadListener() {
					@Override
					public void imageLoadOk(Bitmap bitmap, String url) {
						iv_head.setImageBitmap(bitmap);
					}
				}).getBitmap(photo);
				if (bitmap != null) {
					iv_head.setImageBitmap(bitmap);
				}
			}
		}

		Button btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String name = et_nick_name.getText().toString().trim();
		// The text is trimmed first, so a nickname of only spaces is rejected and focus moves back
		// to that field.
		if (name.length() == 0) {
			showToast(this, "请输入昵称");
			et_nick_name.requestFocus();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("id", UserManager.getInstance(this).getUserId(this));
		params.put("vip_name", name);
		// Phone and address are sent trimmed and may be empty; only the nickname is checked before
		// posting.
		params.put("phone", et_phone.getText().toString().trim());
		params.put("address", et_address.getText().toString().trim());
		// 性别：1 男，2 女；没选时不改
		if (rg_sex.getCheckedRadioButtonId() == R.id.rb_male) {
			params.put("sex", "1");
		} else if (rg_sex.getCheckedRadioButtonId() == R.id.rb_female) {
			params.put("sex", "2");
		}
		String url = "http://service.example/index.php?m=MemberCenter&a=editPersonalData";
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Expects a body shaped like {"Result":{"Status":...,"Message":...}}; a
					// missing key or malformed body throws JSONException, which is only printed,
					// so no toast appears.
					JSONObject result = new JSONObject(new String(responseBody)).getJSONObject("Result");
					if ("Success".equals(result.getString("Status"))) {
						showToast(getApplicationContext(), "个人信息已保存");
						Bundle bundle = new Bundle();
						bundle.putInt("currentTab", 2);
						openActivity(MainActivity.class, bundle);
						// The ExitApp broadcast reaches any receiver registered for that action,
						// and then this screen finishes itself.
						sendBroadcast(new Intent("ExitApp"));
						finish();
					} else {
						showToast(getApplicationContext(), result.getString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only a toast appears here; the fields keep their text, so the user can press
				// finish again.
				showToast(getApplicationContext(), "网络异常");
			}
		});
	}
}
