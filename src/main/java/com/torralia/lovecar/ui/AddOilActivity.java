/*
 * Runs the fuel-card top-up flow. onCreate wires the amount grid, the gift picker and the order
 * button, then either loads the options at once or sends the user to LoginActivity and waits for
 * its result. getOptions fills orderInfo and the card fields from the server. showPrice recomputes
 * the shown amounts whenever the option or the gift changes. order posts the chosen option, card
 * and gift, and on success opens the returned payment page. orderInfo stays null until the options
 * arrive, and showPrice and order both return early until then.
 */
package com.torralia.lovecar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.UserManager;
import com.torralia.lovecar.model.entity.AddOilType;
import com.torralia.lovecar.model.entity.OrderInfo;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.AddOilOptionListAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.util.SPUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加油卡充值：选金额、填卡号和持卡人、选加油礼券，下单后到支付页面。
 * 未登录时先去登录（isclick_addoil），登录成功返回 10 后继续。
 */
public class AddOilActivity extends BaseActivity {
	/**
	 * Request code for SelMyOilGift. onActivityResult also treats a result code of 20 from that
	 * picker as "a gift was chosen".
	 */
	private static final int REQUEST_GIFT = 20;
	/**
	 * Each request appends its action name to this base, getOilOptions for loading and addOilOrder
	 * for ordering.
	 */
	private static final String URL = "http://brileza.com/index.php?m=Payment&a=";

	private GridView addoil_price_gridView;
	private AddOilOptionListAdapter optionAdapter;
	private TextView order_price_textView, text_select_oilgift, text_real_paymount, tip_textView;
	private EditText jiayoukahao, jiayoukahao1;
	private OrderInfo orderInfo;
	private SPUtil spUtil;
	/** 选中的礼券，"" 为不用礼券 */
	private String gift_id = "";
	/**
	 * Worth of the chosen gift, subtracted from the option's pay amount in showPrice; 0 when no
	 * gift is used.
	 */
	private int gift_worth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order);
		spUtil = new SPUtil(this);
		addoil_price_gridView = (GridView) findViewById(R.id.addoil_price_gridView);
		order_price_textView = (TextView) findViewById(R.id.order_price_textView);
		text_select_oilgift = (TextView) findViewById(R.id.text_select_oilgift);
		text_real_paymount = (TextView) findViewById(R.id.text_real_paymount);
		tip_textView = (TextView) findViewById(R.id.tip_textView);
		jiayoukahao = (EditText) findViewById(R.id.jiayoukahao);
		jiayoukahao1 = (EditText) findViewById(R.id.jiayoukahao1);

		optionAdapter = new AddOilOptionListAdapter(this);
		addoil_price_gridView.setAdapter(optionAdapter);
		addoil_price_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// select_index is the shared index into orderInfo's option list. showPrice and
				// order both read it, so it has to stay within that list's bounds.
				optionAdapter.select_index = position;
				optionAdapter.update();
				showPrice();
			}
		});
		text_select_oilgift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker's answer comes back in onActivityResult under REQUEST_GIFT.
				startActivityForResult(new Intent(AddOilActivity.this, SelMyOilGift.class), REQUEST_GIFT);
			}
		});
		findViewById(R.id.order_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				order();
			}
		});

		// Options are requested with the member's user_id, so without a login they are loaded only
		// after LoginActivity returns.
		if (isLogin()) {
			getOptions();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("isclick_addoil", true);
			// The same constant is used as the request code here and as the expected result code
			// in onActivityResult.
			startActivityForResult(intent, LoginActivity.RESULT_LOGIN_OK_FOR_ADDOIL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LoginActivity.RESULT_LOGIN_OK_FOR_ADDOIL) {
			// Only a result equal to the constant counts as a successful login. RESULT_CANCELED or
			// any other code ends this screen.
			if (resultCode == LoginActivity.RESULT_LOGIN_OK_FOR_ADDOIL) {
				getOptions();
			} else {
				finish(); // 没有登录，不能充值
			}
		} else if (requestCode == REQUEST_GIFT && data != null) {
			// 20 carries the chosen gift's id, worth and name, and RESULT_OK means no gift. Any
			// other code leaves the gift unchanged but still refreshes the price.
			if (resultCode == 20) {
				gift_id = data.getStringExtra("gift_id");
				gift_worth = data.getIntExtra("worth", 0);
				text_select_oilgift.setText(data.getStringExtra("gift_name"));
			} else if (resultCode == RESULT_OK) {
				gift_id = "";
				gift_worth = 0;
				text_select_oilgift.setText("不使用礼券");
			}
			showPrice();
		}
	}

	/** 充值选项和上次充值的卡 */
	private void getOptions() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", UserManager.getInstance(this).getUserId(this));
		client.get(URL + "getOilOptions", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is parsed as JSON with a Result wrapper. Its Status must equal
					// "Success", and otherwise its Message is shown to the user.
					JSONObject result = new JSONObject(new String(responseBody)).getJSONObject("Result");
					if (!"Success".equals(result.getString("Status"))) {
						showToast(getApplicationContext(), result.getString("Message"));
						return;
					}
					// DetailInfo holds the options array, havedayorder, and the member's saved
					// card code and holder name. A missing key throws JSONException, which is only
					// logged.
					JSONObject info = result.getJSONObject("DetailInfo");
					orderInfo = new OrderInfo();
					orderInfo.setmList(OrderInfo.parseList(info.getJSONArray("options")));
					orderInfo.setHavedayorder(info.getInt("havedayorder"));
					orderInfo.setOilCardCode(info.getString("oilCardCode"));
					orderInfo.setOilCardUserName(info.getString("oilCardUserName"));
					// 登录会员自己的卡，不用本机记住的（可能是别的会员的）
					jiayoukahao.setText(orderInfo.getOilCardCode());
					jiayoukahao1.setText(orderInfo.getOilCardUserName());
					// havedayorder 1 means the member already topped up today, so the tip
					// announces the normal discount. Any other value announces the first-top-up
					// discount.
					tip_textView.setText(orderInfo.getHavedayorder() == 1 ? "今日已充值过，本次按普通折扣" : "今日首次充值享优惠折扣");
					// The options must reach the adapter before showPrice runs, because showPrice
					// reads the option at the adapter's select_index.
					optionAdapter.appendData((ArrayList<AddOilType>) orderInfo.getmList(), true);
					optionAdapter.update();
					showPrice();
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

	/** 选中的金额，和减去礼券后的实付 */
	private void showPrice() {
		// Covers the time before getOptions succeeds and an empty option list, where
		// get(select_index) would throw.
		if (orderInfo == null || orderInfo.getmList().isEmpty()) {
			return;
		}
		AddOilType option = orderInfo.getmList().get(optionAdapter.select_index);
		order_price_textView.setText("￥" + option.getRecharge_amount());
		// Floors the payable amount at zero. A pay amount of 100 with a gift worth 30 shows ￥70.0;
		// with a gift worth 120 it shows ￥0.0.
		float pay = Math.max(0, option.getPay_amount_value() - gift_worth);
		text_real_paymount.setText("￥" + pay);
	}

	/** 下单，然后打开支付页面 */
	private void order() {
		// Same guard as showPrice: no order can be placed before the options have loaded.
		if (orderInfo == null || orderInfo.getmList().isEmpty()) {
			return;
		}
		final String code = jiayoukahao.getText().toString().trim();
		final String name = jiayoukahao1.getText().toString().trim();
		// Only the card number is required; an empty holder name is sent as it is.
		if (code.length() == 0) {
			showToast(this, "请输入加油卡号");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", UserManager.getInstance(this).getUserId(this));
		params.put("option_id", orderInfo.getmList().get(optionAdapter.select_index).getOption_id());
		params.put("card_code", code);
		params.put("card_name", name);
		params.put("gift_id", gift_id);
		// Only option_id and gift_id identify the price; the amount displayed by showPrice is not
		// sent.
		client.post(URL + "addOilOrder", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(new String(responseBody)).getJSONObject("Result");
					if ("Success".equals(result.getString("Status"))) {
						spUtil.saveData(code, name); // 下单成功才记住这张卡
						Bundle bundle = new Bundle();
						// Opens the returned pay_url in WebActivity and closes this screen, so
						// going back does not land on an order that was already placed.
						bundle.putString("url", result.getJSONObject("DetailInfo").getString("pay_url"));
						openActivity(WebActivity.class, bundle);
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
