/*
 * Shows one car-wash shop. onCreate binds the views and the dial button, then getData queries the
 * carWashList service with the shop id and car type passed in the intent. On success, the first
 * shop in Result.ListInfo fills in name, address and phone, and each entry of its introduce array
 * becomes a row of wash text and price. telephone is shared between the response handler and the
 * dial button, which does nothing until a response has set it.
 */
package com.torralia.lovecar;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.base.BaseActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洗车店详情：店名、地址、电话和所选车型（choise）的洗车价格，可拨打电话。
 * 数据取自洗车列表接口（id = xicheId）。
 */
public class MyMapDetailActivity extends BaseActivity {
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_phone;
	private LinearLayout carWash;
	private String telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_map_detail);
		tv_name = (TextView) findViewById(R.id.tv_details_name);
		tv_address = (TextView) findViewById(R.id.tv_details_address);
		tv_phone = (TextView) findViewById(R.id.tv_details_phoneNumber);
		carWash = (LinearLayout) findViewById(R.id.carWash);
		findViewById(R.id.button_tel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (telephone != null) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
				}
			}
		});
		// The extra named "choise" is sent to the server as the parameter "choice".
		getData(getIntent().getStringExtra("xicheId"), getIntent().getStringExtra("choise"));
	}

	private void getData(String id, String choice) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("choice", choice);
		String url = "http://carwash.example/index.php?m=Service&a=carWashList";
		new AsyncHttpClient().get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONArray list = new JSONObject(new String(responseBody)).getJSONObject("Result")
							.getJSONArray("ListInfo");
					// An empty list leaves the views as laid out and shows no message.
					if (list.length() == 0) {
						return;
					}
					JSONObject shop = list.getJSONObject(0);
					tv_name.setText(shop.getString("name"));
					tv_address.setText(shop.getString("address"));
					// Saved in the field so the dial button can use it later.
					telephone = shop.getString("telephone");
					tv_phone.setText(telephone);
					JSONArray introduce = shop.getJSONArray("introduce");
					// Removes rows from any earlier response before adding new ones.
					carWash.removeAllViews();
					for (int i = 0; i < introduce.length(); i++) {
						JSONObject item = introduce.getJSONObject(i);
						LinearLayout layout = new LinearLayout(MyMapDetailActivity.this);
						TextView wash = new TextView(MyMapDetailActivity.this);
						TextView price = new TextView(MyMapDetailActivity.this);
						// Each row holds the car and wash kind, then two spaces, then the price
						// after a yuan sign in orange.
						wash.setText(item.getString("car") + " " + item.getString("wash") + "  ");
						price.setText("￥" + item.getString("price"));
						price.setTextColor(Color.parseColor("#f39418"));
						layout.addView(wash);
						layout.addView(price);
						carWash.addView(layout);
					}
				} catch (JSONException e) {
					Log.e("tag", "carWashList", e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On network or HTTP failure a toast is shown and the views stay unchanged.
				showToast(MyMapDetailActivity.this, "网络异常！");
			}
		});
	}
}
