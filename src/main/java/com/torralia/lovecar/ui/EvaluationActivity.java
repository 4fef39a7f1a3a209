/*
 * Lets the member rate a finished order. onCreate reads the order id from the launching Intent,
 * binds the text box and the three rating bars, and starts getOrder. getOrder fills the header
 * with the service goods, the intro lines, the store name and the amount paid. submit posts the
 * id, the user id, the text and the three ratings, and closes the screen once the server reports
 * success. The two requests run independently, so submit can be pressed before the order details
 * have loaded.
 */
package com.torralia.lovecar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.UserManager;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.base.BaseActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价订单：服务态度、描述相符、店面环境 三项打分和评价内容。
 * 由 EvaluationNotFragment 打开，带订单 id（String）。
 */
public class EvaluationActivity extends BaseActivity {
	private String orderId;
	private EditText editText_evaluation;
	private RatingBar ratingBar_attitude, ratingBar_describe, ratingBar_environment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		// The caller must put the id as a String, because getStringExtra returns null for a key
		// stored with another type.
		orderId = getIntent().getStringExtra("id");
		editText_evaluation = (EditText) findViewById(R.id.editText_evaluation);
		ratingBar_attitude = (RatingBar) findViewById(R.id.ratingBar_attitude);
		ratingBar_describe = (RatingBar) findViewById(R.id.ratingBar_describe);
		ratingBar_environment = (RatingBar) findViewById(R.id.ratingBar_environment);
		Button submit = (Button) findViewById(R.id.button_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Started after setContentView, since its callback looks up TextViews in this layout.
		getOrder();
	}

	/** 显示被评价的订单 */
	private void getOrder() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://carcare.example/index.php?m=MemberCenter&a=orderDetail";
		RequestParams params = new RequestParams();
		params.put("id", orderId);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(new String(responseBody)).getJSONObject("Result");
					if ("Success".equals(result.getString("Status"))) {
						JSONObject order = result.getJSONObject("DetailInfo");
						// Each entry of introduce is appended to service_goods on its own line.
						// For example, goods plus two entries shows three lines.
						JSONArray introduce = order.getJSONArray("introduce");
						String text = order.getString("service_goods");
						for (int i = 0; i < introduce.length(); i++) {
							text += "\n" + introduce.getString(i);
						}
						((TextView) findViewById(R.id.textView_evaluation_introduce)).setText(text);
						((TextView) findViewById(R.id.textView_evaluation_seller)).setText(order.getString("name"));
						((TextView) findViewById(R.id.textView_evaluation_actual_payments))
								.setText("￥" + order.getString("actual_payments"));
					} else {
						showToast(getApplicationContext(), result.getString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToast(getApplicationContext(), "网络异常");
			}
		});
	}

	/** 提交评价 */
	private void submit() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://carcare.example/index.php?m=MemberCenter&a=addReview";
		RequestParams params = new RequestParams();
		params.put("id", orderId);
		params.put("uid", UserManager.getInstance(this).getUserId(this));
		// The text is sent even when empty; nothing here requires it.
		params.put("info", editText_evaluation.getText().toString());
		// getRating returns a float, so four stars are sent as "4.0".
		params.put("attitude", String.valueOf(ratingBar_attitude.getRating()));
		params.put("describe", String.valueOf(ratingBar_describe.getRating()));
		params.put("environment", String.valueOf(ratingBar_environment.getRating()));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(new String(responseBody)).getJSONObject("Result");
					if ("Success".equals(result.getString("Status"))) {
						showToast(getApplicationContext(), "评价成功");
						// The screen closes only on success, so a rejected rating keeps the
						// entered text for another try.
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
				showToast(getApplicationContext(), "网络异常");
			}
		});
	}
}
