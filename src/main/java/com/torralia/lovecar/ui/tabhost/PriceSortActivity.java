/*
 * Shows a list of service-shop price quotes for the selected car and service, loaded from a web
 * endpoint and revealed ten rows at a time. onCreate builds the list and adapter, getURL picks the
 * request URL from static screen state in other activities, and loadData sends the car ids from
 * the "series" preferences. The response handler parses every quote into dList and copies a first
 * page into ten_dList, the list the adapter displays. Pulling down or up copies further pages from
 * dList without a new request. Tapping a row opens ReservationActivity with that quote's fields.
 */
package com.torralia.lovecar.ui.tabhost;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.consult.CustomDialog;
import com.torralia.lovecar.model.biz.HttpManager;
import com.torralia.lovecar.model.entity.Price;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.model.httpclient.ResponseHandlerInterface;
import com.torralia.lovecar.model.httpclient.TextHttpResponseHandler;
import com.torralia.lovecar.ui.CarBeautyActivity;
import com.torralia.lovecar.ui.CleanoutActivity;
import com.torralia.lovecar.ui.MainPageActivity;
import com.torralia.lovecar.ui.MenuActivity;
import com.torralia.lovecar.ui.NoRepairActivity;
import com.torralia.lovecar.ui.ReservationActivity;
import com.torralia.lovecar.ui.SelectPartsActivity;
import com.torralia.lovecar.ui.adapter.PriceListAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.util.CommonUtil;
import com.torralia.lovecar.util.LogUtil;
import com.torralia.lovecar.view.xlistview.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceSortActivity extends BaseActivity {

	private XListView listView;
	private Dialog createLoadingDialog;
	/**
	 * Holds every quote parsed from the last response, while ten_dList holds the prefix of it that
	 * is on screen.
	 */
	private ArrayList<Price> dList = new ArrayList<Price>();
	private PriceListAdapter priceListAdapter;
	private ArrayList<Price> ten_dList;// 当前显示的数据源
	private int fuwuId;
	private String fuwu;
	private String url;
	HttpManager httpManager;
	AsyncHttpClient client;
	/**
	 * Location and city are copied from PriceListActivity's static fields once, when this object
	 * is built, so later changes there are not seen here; getURL and loadData read these copies.
	 */
	private double longitude = PriceListActivity.longitude;
	private double latitude = PriceListActivity.latitude;
	private String currentCity = PriceListActivity.currentCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distance);
		listView = (XListView) findViewById(R.id.listview);
		ten_dList = new ArrayList<Price>();
		// initWidget runs before loadData so priceListAdapter exists by the time the response
		// handler uses it.
		initWidget();
		// 加载网络数据
		url = getURL();
		loadData(url);
		Log.i("tag", url);
	}

	private void loadData(String url) {
		// A request is sent only when the city equals 北京市 exactly; any other city calls
		// dialogNotice and nothing is loaded.
		if (!currentCity.equals("北京市")) {
			dialogNotice();
		} else {

			createLoadingDialog = CustomDialog.createLoadingDialog(this,
					"加载数据中…请稍候");

			createLoadingDialog.show();
			httpManager = HttpManager.getInstance(this);
			// The brand, series and type ids come from the "series" preferences, and a missing key
			// is sent as an empty string.
			RequestParams params = new RequestParams();
			SharedPreferences preferencesSeries = getSharedPreferences("series",
					Context.MODE_PRIVATE);
			String chePaiId = preferencesSeries.getString("id", "");
			String chexingId = preferencesSeries.getString("chexingId", "");
			String cheXiId = preferencesSeries.getString("cheXiId", "");

			Log.i("tag", "&*()" + url + chePaiId + "|" + cheXiId + "|"
					+ chexingId);

			params.put("brand", chePaiId);
			params.put("series", cheXiId);
			params.put("type", chexingId);
			httpManager.get(url, responseHandler, params);
		}
	}

	private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int status, Header[] headers, String responseStr) {

			// The spinner is dismissed and the reference cleared before parsing, so it goes away
			// even if parsing throws.
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
			Log.i("tag", responseStr);// 打印json数据
			LogUtil.e("lovecar", responseStr);

			try {
				// A new dList is built for each response; ten_dList is not reset here.
				dList = new ArrayList<Price>();
				JSONObject jsonObject = new JSONObject(responseStr);
				// dialog() only shows a prompt and parsing goes on; a missing Result or ListInfo
				// makes getJSONObject or getJSONArray throw JSONException, which the catch below
				// logs, so no rows are shown.
				if (jsonObject.has("error")) {
					dialog();
				}
				JSONObject object1 = jsonObject.getJSONObject("Result");
				if (!object1.has("ListInfo")) {
					dialog();
				}
				JSONArray array = object1.getJSONArray("ListInfo");
				if (array.length() == 0) {
					dialog();
				}
				// Every key read here must be present with the right type; otherwise the exception
				// stops the loop, dList keeps the entries read so far, and the adapter is not
				// updated.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					int id = object.getInt("id");
					int cid = object.getInt("cid");
					int sid = object.getInt("sid");
					String label = object.getString("label");
					String stores_offer = object.getString("stores_offer");
					String deal_price = object.getString("deal_price");
					String name = object.getString("name");
					String address = object.getString("address");
					int credit_ensure_icon = object
							.getInt("credit_ensure_icon");
					int credit_ensure_icon2 = object
							.getInt("credit_ensure_icon2");
					String gap = object.getString("gap");
					String has_sold = object.getString("has_sold");
					String longitude = object.getString("longitude");
					String latitude = object.getString("latitude");
					String list_img = object.getString("thumbnail_3");
					String compositeScore = object
							.getString("compositeScore");

					dList.add(new Price(id, cid, sid, name, stores_offer,
							deal_price, address, list_img, label,
							credit_ensure_icon, credit_ensure_icon2, gap,
							compositeScore, longitude, latitude, has_sold));
				}
				// The first page takes at most ten quotes: with 25 parsed, indices 0 to 9 are
				// copied; with 4, all four are copied and shown at once.
				if (dList.size() > 10) {
					int two_cha = dList.size();
					for (int i = 0; i < 10; i++) {
						two_cha--;
						ten_dList.add(dList.get(i));
					}
				} else {
					int two_cha = dList.size();
					for (int j = 1; j <= dList.size(); j++) {
						two_cha--;
						ten_dList.add(dList.get(j - 1));
					}
					priceListAdapter.appendData(ten_dList, true);
					priceListAdapter.update();
				}
				// Runs after either branch, so a first page of two or more rows is passed to the
				// adapter here as well; a single-row result is shown only by the else branch
				// above.
				if (ten_dList != null && ten_dList.size() > 1) {
					priceListAdapter.appendData(ten_dList, true);
					priceListAdapter.update();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int status, Header[] headers, String responseString,
				Throwable throwable) {
			LogUtil.e("lovecar", "onFailure");
			createLoadingDialog.dismiss();
			Toast.makeText(PriceSortActivity.this, "网络异常！", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Builds the request URL from screen state: MainPageActivity.state 0 chooses a maintenance
	 * service by MenuActivity.by_state, state 3 uses the car-beauty service. Each URL carries
	 * latitude, longitude and orderby=deal_price. It also sets fuwuId and fuwu, later passed on by
	 * dialog(). Any other state returns null and leaves fuwuId and fuwu unchanged.
	 */
	private String getURL() {
		String url = null;
		switch (MainPageActivity.state) {
		case 0:
			switch (MenuActivity.by_state) {
			case 1:
				url = "http://service.example/index.php?m=Service&a=maintenance&id=4&lat="
						+ latitude
						+ "&lng="
						+ longitude
						+ "&orderby=deal_price";
				fuwuId = 4;
				fuwu = "小保养";
				break;
			case 2:
				url = "http://service.example/index.php?m=Service&a=maintenance&id=5&lat="
						+ latitude
						+ "&lng="
						+ longitude
						+ "&orderby=deal_price";
				fuwuId = 5;
				fuwu = "常规保养";

				break;
			case 3:
				url = "http://service.example/index.php?m=Service&a=maintenance&id=3&lat="
						+ latitude
						+ "&lng="
						+ longitude
						+ "&orderby=deal_price";
				fuwuId = 3;
				fuwu = "大保养";

				break;
			case 4:// 配件更换
				// The parts id is read from SelectPartsActivity's static myChang, so that screen
				// must have set it first.
				int id = SelectPartsActivity.myChang;
				url = "http://service.example/index.php?m=Service&a=maintenance&id="
						+ id + "&lat=" + latitude + "&lng=" + longitude
						+ "&orderby=deal_price";
				Log.i("tag", url);
				fuwuId = id;
				fuwu = "更换配件";
				break;
			case 5:
				// Service id and name come from CleanoutActivity's static fields.
				fuwuId = CleanoutActivity.serviceId;
				url = "http://service.example/index.php?m=Service&a=maintenance&id="
						+ fuwuId + "&lat=" + latitude + "&lng=" + longitude
						+ "&orderby=deal_price";
				Log.i("tag", url);
				fuwu = CleanoutActivity.name;
				break;
			default:
				break;
			}
			break;
		case 3:
			int serviceId = CarBeautyActivity.serviceId;
			url = "http://service.example/index.php?m=Service&a=maintenance&id="
					+ serviceId + "&lat=" + latitude + "&lng=" + longitude
					+ "&orderby=deal_price";
			fuwuId = serviceId;
			fuwu = CarBeautyActivity.name;
			break;

		default:
			break;
		}
		return url;
	}

	/**
	 * Skips setup when the layout has no listview, leaving priceListAdapter null.
	 */
	private void initWidget() {
		if (listView != null) {
			priceListAdapter = new PriceListAdapter(this);
			listView.setAdapter(priceListAdapter);
			// 设置上拉下啦
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			listView.setXListViewListener(listViewListener);
			// 设置列表项点击监听
			listView.setOnItemClickListener(itemListener);
		}

	}

	/**
	 * Both pull gestures page through data already held in dList, with no new request, so the
	 * loading indicators are stopped right after the synchronous copy.
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			pullDownData();
			listView.stopLoadMore();
			listView.stopRefresh();
			listView.setRefreshTime(CommonUtil.getStrTime());

		}

		@Override
		public void onLoadMore() {
			pullLoadingData();
			listView.stopLoadMore();
			listView.stopRefresh();
		}

	};

	private void pullDownData() {
		// two_cha is the number of parsed quotes not yet shown; work goes on only when it is
		// positive.
		int two_cha = dList.size() - ten_dList.size();
		if (two_cha != 0 && two_cha >= 0) {
			int sum = ten_dList.size();
			if (two_cha > 10) {
				for (int i = 1; i <= 10; i++) {
					// With 25 parsed and 10 shown, sum is 10 and this copies dList entries 10 to
					// 19; the next pull copies 20 to 24 through the else branch, and a further
					// pull finds two_cha 0 and shows the toast.
					ten_dList.add(this.dList.get(sum + i - 1));
					two_cha--;
				}
			} else {
				int dListSize = two_cha;
				for (int j = 1; j <= two_cha; j++) {
					ten_dList.add(this.dList.get(sum + j - 1));
					dListSize--;
				}
			}

			if (ten_dList != null && ten_dList.size() > 1
					&& ten_dList.size() <= this.dList.size()) {
				// The whole visible list, not only the new page, is passed to appendData each
				// time.
				priceListAdapter.appendData(ten_dList, true);
				priceListAdapter.update();
			}
		} else {
			Toast.makeText(this, "亲，已经没有更多报价了哦~~！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Pages through dList the same way as pullDownData with zero-based indices: with 25 parsed and
	 * 20 shown, entries 20 to 24 are added. Only the toast text differs.
	 */
	private void pullLoadingData() {
		int two_cha = dList.size() - ten_dList.size();
		int sum = ten_dList.size();
		if (two_cha != 0 && two_cha >= 0) {
			if (two_cha > 10) {
				int dListSize = two_cha + 1;
				for (int i = 0; i < 10; i++) {
					ten_dList.add(this.dList.get(sum + i));
					dListSize--;
				}
			} else {
				int dListSize = two_cha + 1;
				for (int j = 0; j < two_cha; j++) {
					ten_dList.add(this.dList.get(sum + j));
					dListSize--;
				}
			}
			if (ten_dList != null && ten_dList.size() > 1
					&& ten_dList.size() <= this.dList.size()) {
				priceListAdapter.appendData(ten_dList, true);
				priceListAdapter.update();
			}
		} else {
			Toast.makeText(this, "亲，已经是最后一条报价了哦~~！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Bundle bundle = new Bundle();
			// States 0 and 3 send the same fields of the tapped quote to ReservationActivity; any
			// other state ignores the tap.
			switch (MainPageActivity.state) {
			case 0:
				// position从1开始，因为第一个为header，所有数据源应该是从position-1开始
				bundle.putInt("cid", ten_dList.get(position - 1).getCid());
				bundle.putInt("sid", ten_dList.get(position - 1).getSid());
				bundle.putInt("id", ten_dList.get(position - 1).getId());
				bundle.putString("address", ten_dList.get(position - 1)
						.getAddress());
				bundle.putString("name", ten_dList.get(position - 1).getName());
				bundle.putString("compositeScore", ten_dList.get(position - 1)
						.getCompositeScore());
				bundle.putString("gap", ten_dList.get(position - 1).getGap());
				bundle.putInt("credit_ensure_icon", ten_dList.get(position - 1)
						.getCredit_ensure_icon());
				bundle.putInt("credit_ensure_icon2", ten_dList.get(position - 1)
						.getCredit_ensure_icon2());

				openActivity(ReservationActivity.class, bundle);
				break;
			case 3:
				bundle.putInt("cid", ten_dList.get(position - 1).getCid());
				bundle.putInt("sid", ten_dList.get(position - 1).getSid());
				bundle.putInt("id", ten_dList.get(position - 1).getId());
				bundle.putString("address", ten_dList.get(position - 1)
						.getAddress());
				bundle.putString("name", ten_dList.get(position - 1).getName());
				bundle.putString("compositeScore", ten_dList.get(position - 1)
						.getCompositeScore());
				bundle.putString("gap", ten_dList.get(position - 1).getGap());
				bundle.putInt("credit_ensure_icon", ten_dList.get(position - 1)
						.getCredit_ensure_icon());
				bundle.putInt("credit_ensure_icon2", ten_dList.get(position - 1)
						.getCredit_ensure_icon2());

				openActivity(ReservationActivity.class, bundle);

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Tells the user no shop has quoted and offers to fill in a request: confirming opens
	 * NoRepairActivity with fuwuId and fuwu as strings and closes this screen, while cancelling
	 * only closes the prompt.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("暂无商家服务报价，请填写");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();

						// String concatenation turns fuwuId into its decimal text, and a null fuwu
						// into the text "null".
						bundle.putString("id", fuwuId
								+ "");
						bundle.putString("fuwu", fuwu + "");

						openActivity(NoRepairActivity.class, bundle);

						// finish() removes this list from the back stack, so Back from
						// NoRepairActivity does not return here.
						finish();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		// 表示如果点击了屏幕的其他空白地方，对话框不会消失
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
