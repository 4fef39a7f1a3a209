/*
 * Shows the details of one order and lets the user cancel it or phone the number on it. onCreate
 * calls getData, which reads the "key" and "id" extras into fields and requests the order detail
 * by id. On success it builds a MyOrder, hands it to initView, and then adds one TextView per
 * entry of the "introduce" array. initView offers cancellation only for two statuses: a
 * confirmation dialog leads to quxiaoOrder, which sends the cancel request with the same id field.
 * On success, the key field decides whether a broadcast exit happens before finishing, so getData
 * must have run before any cancel.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyOrder;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.base.BaseActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderUndone extends BaseActivity {
	private String name;
	/**
	 * Both are set from the intent extras in getData and read again in quxiaoOrder: id is sent to
	 * the cancel request, and key selects what happens after a successful cancel.
	 */
	private int id, key;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_undone);
		getData();
		RelativeLayout rl_choose_header = (RelativeLayout) findViewById(R.id.rl_choose_header);
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Bundle.getInt returns 0 when the extra is absent, so a caller that omits "key" gets the
		// plain finish path after cancelling.
		key = extras.getInt("key");
		id = extras.getInt("id");
		params.put("id", id);
		String url = "http://carcare.example/index.php?m=MemberCenter&a=orderDetail";
		Log.i("tag", url + "|" + id);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// Decodes the raw response bytes with the platform default charset before parsing.
				String json = new String(body);
				Log.i("tag", json);
				try {
					JSONObject jsonObject = new JSONObject(json)
							.getJSONObject("Result");
					String status = jsonObject.getString("Status");
					// Only the exact text "Success" fills the screen; any other status shows the
					// server's "Message" text in a toast instead.
					if (status.equals("Success")) {
						JSONObject object = jsonObject
								.getJSONObject("DetailInfo");
						// This local id is parsed from the response and shadows the field of the
						// same name; the field still holds the id sent in the request.
						int id = object.getInt("id");
						String order_sn = object.getString("order_sn");
						String amount_payable = object
								.getString("amount_payable");
						String coupon = object.getString("coupon");
						String settle_accounts = object
								.getString("settle_accounts");
						String actual_payments = object
								.getString("actual_payments");
						String booked_time = object.getString("booked_time");
						String statu = object.getString("status");
						String create_time = object.getString("create_time");
						String pay_time = object.getString("pay_time");
						String person = object.getString("person");
						String phone = object.getString("phone");
						String address = object.getString("address");
						String name = object.getString("name");
						String brand = object.getString("brand");
						String series = object.getString("series");
						String type = object.getString("type");
						String license_plate = object
								.getString("license_plate");
						String safe_ompany = object.getString("safe_ompany");
						String telephone = object.getString("telephone");
						String mileage = object.getString("mileage");
						String buy_time = object.getString("buy_time");
						String remark = object.getString("remark");
						int genre = object.getInt("genre");
						// org.json hands back a JSON null as the text "null", so this one field is
						// blanked before display; the other fields are shown as they arrive.
						if ("null".equals(safe_ompany)) {
							safe_ompany = "";
						}
						// The "introduce" array is not part of MyOrder; it is read separately
						// below, after initView has already filled the fixed fields.
						MyOrder order = new MyOrder(id, order_sn,
								amount_payable, coupon, settle_accounts,
								actual_payments, booked_time, statu,
								create_time, pay_time, person, phone, address,
								name, brand, series, type, license_plate,
								safe_ompany, telephone, mileage, buy_time,
								remark, "");
						initView(order);
						// If "introduce" is missing, getJSONArray throws and the catch below
						// swallows it, so the fixed details stay on screen with no service lines.
						JSONArray array = object.getJSONArray("introduce");
						LinearLayout layOutService = (LinearLayout) findViewById(R.id.layout_service);
						for (int i = 0; i < array.length(); i++) {
							String str = array.getString(i);
							// One TextView is added per array entry under layout_service; for
							// example, two strings in "introduce" give two rows.
							TextView tv = new TextView(getApplicationContext());
							tv.setText(str);
							layOutService.addView(tv);
						}

					} else {
						String message = jsonObject.getString("Message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void initView(final MyOrder order) {

		TextView bussname = (TextView) findViewById(R.id.tv_bussname);
		// The business name view shows order.getName(), while the view with id "name" further down
		// shows the contact person.
		bussname.setText(order.getName());

		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(order.getAddress());

		TextView amount_payable = (TextView) findViewById(R.id.amount_payable);
		amount_payable.setText(order.getAmount_payable());

		TextView coupon = (TextView) findViewById(R.id.coupon);
		coupon.setText(order.getCoupon());

		TextView settle_accounts = (TextView) findViewById(R.id.settle_accounts);
		settle_accounts.setText(order.getSettle_accounts());

		TextView actual_payments = (TextView) findViewById(R.id.actual_payments);
		actual_payments.setText(order.getActual_payments());

		TextView booked_time = (TextView) findViewById(R.id.booked_time);
		booked_time.setText(order.getBooked_time());

		TextView phone = (TextView) findViewById(R.id.phone);
		phone.setText(order.getPhone());

		TextView name = (TextView) findViewById(R.id.name);
		name.setText(order.getPerson());

		TextView car_type = (TextView) findViewById(R.id.tv_car_type);
		// Brand and series share one view, joined by a tab and a space.
		car_type.setText(order.getBrand() + "\t " + order.getSeries());

		TextView license_plate = (TextView) findViewById(R.id.license_plate);
		license_plate.setText(order.getLicense_plate());

		TextView safe_ompany = (TextView) findViewById(R.id.safe_ompany);
		Log.i("tag", order.getIntroduce() + "***");
		safe_ompany.setText(order.getSafe_ompany() + "");

		TextView telephone = (TextView) findViewById(R.id.telephone);
		telephone.setText(order.getTelephone() + "");

		TextView mileage = (TextView) findViewById(R.id.mileage);
		mileage.setText(order.getMileage() + "");

		TextView remark = (TextView) findViewById(R.id.remark);
		remark.setText(order.getRemark() + "");

		TextView buyTime = (TextView) findViewById(R.id.buyTime);
		buyTime.setText(order.getBuy_time() + "");

		TextView textView_order = (TextView) findViewById(R.id.textView_order);
		textView_order.setText(order.getOrder_sn() + "");

		final String status = order.getStatus();
		Log.i("tag", status + "****");
		TextView tv_finishTime = (TextView) findViewById(R.id.tv_finishi_time);
		Button quxiao = (Button) findViewById(R.id.buttonQuxiao);
		// For the status "已成交", the pay time is placed directly before the status text with no
		// separator; for every other status only the status is shown.
		if (status.equals("已成交")) {
			tv_finishTime.setText(order.getPay_time() + order.getStatus());
		} else {
			tv_finishTime.setText(order.getStatus());
		}
		// Cancelling is wired up only for "已确认" or "未确认". Any other status removes the button with
		// GONE, so it also takes no layout space.
		if (status.equals("已确认") || status.equals("未确认")) {
			quxiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyOrderUndone.this);
					// The positive button, labelled "取消", only closes the dialog; the negative
					// button, labelled "确定", is the one that calls quxiaoOrder.
					builder.setMessage("您确定要取消订单吗？")
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									})
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											quxiaoOrder();
										}
									});
					// Stored in the field, so this dialog outlives the click handler; the
					// handlers' own dialog parameter shadows the field inside them.
					dialog = builder.create();
					dialog.show();
				}
			});
		} else {
			quxiao.setVisibility(View.GONE);
		}

		ImageView imageView_tel = (ImageView) findViewById(R.id.imageView_tel);
		imageView_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the order's telephone field, not its phone field, as the number to dial.
				dialog(order.getTelephone());
			}
		});
	}

	private void quxiaoOrder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("正在取消订单请稍后");
		// A bare ProgressBar serves as the dialog's custom view, giving a spinner under the
		// message.
		final ProgressBar progressBar = new ProgressBar(this);
		builder.setView(progressBar);
		final AlertDialog dialog = builder.create();
		dialog.show();

		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://carcare.example/index.php?m=MemberCenter&a=order_cancel";
		RequestParams params = new RequestParams();
		// Sends the id field read from the launching intent, not the id parsed from the detail
		// response.
		params.put("id", id);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(body)
							.getJSONObject("Result");
					String message = jsonObject.getString("Status");
					// Only "Success" triggers the toast and closing; any other status leaves the
					// screen open with no message.
					if (message.equals("Success")) {
						showToast(getApplicationContext(), "成功取消订单");
						// Key 1 is what the order list fragment passes: MyOrderActivity is started
						// fresh, and the broadcast in myExit goes out before this screen finishes.
						if (key == 1) {
							openActivity(MyOrderActivity.class);
							myExit();
						}
						finish();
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
		dialog.dismiss();
	}

	/**
	 * Sends a broadcast with the action "ExitAppOrder" to whatever receivers are registered for
	 * it, then finishes this activity through the base finish.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitAppOrder");
		sendBroadcast(intent);
		super.finish();
	}

	/**
	 * Shows the number as the dialog message and asks before leaving the app.
	 */
	private void dialog(final String telephone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(telephone);
		builder.setTitle("是否拨打电话？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri uri = Uri.parse("tel:" + telephone);
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call, so no call permission is involved.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
