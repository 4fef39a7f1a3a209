/*
 * Fetches workshop quotes for the car saved in the "series" preferences and for the service picked
 * on earlier screens, then shows them ten at a time in a pull-to-refresh list. onCreate builds the
 * list, getURL picks the service id and name from static state in other activities, and loadData
 * sends the GET request with brand, series and type parameters. The response handler parses every
 * quote into dList and copies the first ten into ten_dList. Both pull gestures then copy up to ten
 * more from dList and hand the grown list to the adapter. Tapping a row opens the booking screen
 * with that shop's fields, and a broadcast with the action "ExitAppfuwu" finishes the activity.
 */
package com.torralia.lovecar.ui.tabhost;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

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
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeActivity extends BaseActivity {

	private XListView listView;// 滚动
	AsyncHttpClient client;
	private PriceListAdapter priceListAdapter;
	/**
	 * Every quote parsed from the last response, in the order the server sent them; onSuccess
	 * replaces it before parsing.
	 */
	private ArrayList<Price> dList = new ArrayList<Price>();
	/**
	 * The quotes handed to the adapter so far. It is a prefix of dList that grows by at most ten
	 * per pull, and row taps index into it.
	 */
	private ArrayList<Price> ten_dList;
	private String url;
	private Dialog createLoadingDialog;
	HttpManager httpManager;
	/**
	 * Copied from PriceListActivity when the activity is constructed, so later changes there do
	 * not reach the URL that getURL builds.
	 */
	private double longitude = PriceListActivity.longitude;
	private double latitude = PriceListActivity.latitude;
	/**
	 * Service id and display name set by getURL, which dialog() forwards when no quote is found.
	 * They stay 0 and null when getURL matches no case.
	 */
	private int fuwuId;
	private String fuwu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distance);
		listView = (XListView) findViewById(R.id.listview);// 滚动
		ten_dList = new ArrayList<Price>();
		initWidget();// 初始化
		// getURL has to run before loadData because it also sets fuwuId and fuwu, which the
		// no-quote prompt sends on.
		url = getURL();
		loadData(url);// 加载数据
	}

	// 加载数据
	private void loadData(String url) {

		// Only this city is served. Any other city gets the notice from dialogNotice, no request
		// is sent, and the list stays empty.
		if (!PriceListActivity.currentCity.equals("北京市")) {
			dialogNotice();
			return;
		} else {
			createLoadingDialog = CustomDialog
					.createLoadingDialog(this, "加载数据中…请稍候");
			createLoadingDialog.show();
			httpManager = HttpManager.getInstance(this);
			RequestParams params = new RequestParams();
			SharedPreferences preferencesSeries = getSharedPreferences(
					"series", MODE_PRIVATE);
			// Missing keys fall back to empty strings, which are still sent as request parameters.
			String chePaiId = preferencesSeries.getString("id", "");
			String chexingId = preferencesSeries.getString("chexingId", "");
			// 车系
			String cheXiId = preferencesSeries.getString("cheXiId", "");
			Log.i("tag", "&*()" + url + chePaiId + "|" + cheXiId + "|"
					+ chexingId);

			params.put("brand", chePaiId);// 车牌
			params.put("series", cheXiId);// 车系
			params.put("type", chexingId);// 车型
			// The result arrives in responseHandler, which also dismisses the loading dialog.
			httpManager.get(url, responseHandler, params);

		}

	}

	// 得到url地址
	private String getURL() {
		String url = null;

		// State 0 picks a maintenance service by MenuActivity.by_state: 1, 2 and 3 map to the
		// fixed ids 4, 5 and 3, 4 uses the part chosen in SelectPartsActivity, and 5 uses the
		// cleaning service. State 3 uses the car-beauty service. Any other combination returns
		// null.
		switch (MainPageActivity.state) {
		case 0:
			switch (MenuActivity.by_state) {
			case 1:
				url = "http://api.service.example/index.php?m=Service&a=maintenance&id="
						+ 4
						+ "&lat="
						+ latitude
						+ "&lng="
						+ longitude
						+ "&orderby=compositeScore";
				fuwuId = 4;
				fuwu = "小保养";

				break;
			case 2:
				url = "http://api.service.example/index.php?m=Service&a=maintenance&id="
						+ 5
						+ "&lat="
						+ latitude
						+ "&lng="
						+ longitude
						+ "&orderby=compositeScore";
				fuwuId = 5;
				fuwu = "常规保养";
				break;
			case 3:
				url = "http://api.service.example/index.php?m=Service&a=maintenance&id="
						+ 3
						+ "&lat="
						+ latitude
						+ "&lng="
						+ longitude
						+ "&orderby=compositeScore";
				fuwuId = 3;
				fuwu = "大保养";
				break;

			case 4:
				int partsId = SelectPartsActivity.myChang;
				url = "http://api.service.example/index.php?m=Service&a=maintenance&id="
						+ partsId
						+ "&lat="
						+ latitude
						+ "&lng="
						+ longitude
						+ "&orderby=compositeScore";
				Log.i("tag", partsId + "myChang2" + url);
				fuwuId = partsId;
				fuwu = "更换配件";
				break;
			case 5:
				fuwuId = CleanoutActivity.serviceId;
				url = "http://api.service.example/index.php?m=Service&a=maintenance&id="
						+ fuwuId
						+ "&lat="
						+ latitude
						+ "&lng="
						+ longitude
						+ "&orderby=compositeScore";
				fuwu = CleanoutActivity.name;
				Log.i("tag", url);
				break;
			}
			break;

		case 3:
			// In this case both the id and the name come from CarBeautyActivity rather than from
			// fixed values.
			fuwuId = CarBeautyActivity.serviceId;
			url = "http://api.service.example/index.php?m=Service&a=maintenance&id="
					+ fuwuId
					+ "&lat="
					+ latitude
					+ "&lng="
					+ longitude
					+ "&orderby=compositeScore";
			fuwu = CarBeautyActivity.name;

			break;

		}

		return url;
	}

	private void initWidget() {

		if (listView != null) {

			priceListAdapter = new PriceListAdapter(this);
			listView.setAdapter(priceListAdapter);
			// Neither gesture sends a new request. Both only reveal more of the dList that was
			// already fetched.
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			// 监听下拉、加载和条目点击
			listView.setXListViewListener(listViewListener);
			listView.setOnItemClickListener(itemListener);
		}

	}

	// 监听下拉和加载
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

			// The header and footer are stopped at once because pullDownData works on data already
			// in memory and returns straight away.
			pullDownData();
			listView.stopLoadMore();// 停止加载
			listView.stopRefresh();// 停止刷新
			listView.setRefreshTime(CommonUtil.getStrTime());
		}

		@Override
		public void onLoadMore() {
			pullLoadingData();
			listView.stopLoadMore();
			listView.stopRefresh();// 停止刷新

		}
	};

	// 下拉刷新
	private void pullDownData() {

		// 先确定执行下拉刷新里面的哪个选择树下拉加载
		int two_cha = dList.size() - ten_dList.size();
		int i, j;// j是dList
		// two_cha is the number of fetched quotes not yet shown. Zero or less means everything is
		// already listed, so only the toast appears.
		if (two_cha == 0||two_cha<0) {
			Toast.makeText(this, "亲，已经没有更多报价了哦~~！", Toast.LENGTH_SHORT)
					.show();
		} else {

			// Copies upwards from the first quote not yet shown. With 25 fetched and 10 shown,
			// indices 10 to 19 are added.
			if (two_cha > 10) {
				j = ten_dList.size();
				for (i = 1; i <= 10; i++) {
					ten_dList.add(dList.get(j));
					j++;
				}

			} else {
				j = ten_dList.size();
				for (i = 1; i <= two_cha; i++) {
					ten_dList.add(dList.get(j));
					j++;
				}

			}
			// The adapter receives the whole ten_dList, not just the new items. A list holding a
			// single quote is not pushed.
			if (ten_dList != null && ten_dList.size() > 1
					&& ten_dList.size() <= dList.size()) {
				priceListAdapter.appendData(ten_dList, true);// 添加数据
				priceListAdapter.update();
			}
		}

	}

	// 数据的加载
	private void pullLoadingData() {

		int two_cha = dList.size() - ten_dList.size();
		int i, j;// j是dList
		// sum is the index of the first quote not yet shown. With 25 fetched and 20 shown, two_cha
		// is 5 and indices 20 to 24 are added.
		int sum = ten_dList.size();
		if (two_cha == 0||two_cha<0) {
			Toast.makeText(this, "亲，已经是最后一条报价了哦~~！", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (two_cha > 10) {
				j = two_cha + 1;
				for (i = 0; i < 10; i++) {
					ten_dList.add(dList.get(sum + i));
					j--;
				}

			} else {
				j = two_cha + 1;
				for (i = 0; i < two_cha; i++) {
					ten_dList.add(dList.get(sum + i));
					j--;
				}

			}
			if (ten_dList != null && ten_dList.size() > 1
					&& ten_dList.size() <= dList.size()) {
				priceListAdapter.appendData(ten_dList, true);// 添加数据
				priceListAdapter.update();
			}
		}

	}

	// 返回的数据
	private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {

			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
			LogUtil.e("lovecar", responseString);
			try {
				dList = new ArrayList<Price>();// 新的集合一定要写在里面，不然的话数据会加倍
				JSONObject jsonObject = new JSONObject(responseString);
				// dialog() only shows the prompt and parsing goes on. A missing Result or ListInfo
				// key then makes the getter throw JSONException, which is caught below and leaves
				// the list unchanged.
				if (jsonObject.has("error")) {
					dialog();
				}
				JSONObject json_result = jsonObject.getJSONObject("Result");
				if (!json_result.has("ListInfo")) {
					dialog();
				}

				JSONArray json_ListInfo = json_result.getJSONArray("ListInfo");
				// An empty array shows the prompt and then adds nothing, because the loop never
				// runs.
				if (json_ListInfo.length() == 0) {
					dialog();
				}
				for (int i = 0; i < json_ListInfo.length(); i++) {

					JSONObject json_obj = json_ListInfo.getJSONObject(i);
					// If any field is missing, getInt or getString throws and the rest of the
					// parse is abandoned. Quotes added before that stay in dList but are never
					// copied into ten_dList.
					int id = json_obj.getInt("id");
					int cid = json_obj.getInt("cid");
					int sid = json_obj.getInt("sid");
					String label = json_obj.getString("label");// 人气，最低优惠
					String stores_offer = json_obj.getString("stores_offer");
					String deal_price = json_obj.getString("deal_price");
					String name = json_obj.getString("name");
					String address = json_obj.getString("address");
					// 诚信保障
					int credit_ensure_icon = json_obj
							.getInt("credit_ensure_icon");
					// 品牌商家
					int credit_ensure_icon2 = json_obj
							.getInt("credit_ensure_icon2");
					// 保养距离
					String gap = json_obj.getString("gap");

					// 成交单数
					String has_sold = json_obj.getString("has_sold");
					// 经纬度
					String longitude = json_obj.getString("longitude");
					String latitude = json_obj.getString("latitude");
					// 图片路径
					String list_img = json_obj.getString("thumbnail_3");
					// 商家星级
					String compositeScore = json_obj
							.getString("compositeScore");

					dList.add(new Price(id, cid, sid, name, stores_offer,
							deal_price, address, list_img, label,
							credit_ensure_icon, credit_ensure_icon2, gap,
							compositeScore, longitude, latitude, has_sold));// 集合

				}

				// First page: with more than ten quotes, indices 0 to 9 are copied, otherwise all
				// of them are. With 7 quotes, all 7 are added and pushed here, then pushed again
				// by the check below.
				if (dList.size() > 10) {
					int i, j = dList.size();
					for (i = 0; i < 10; i++, j--) {
						ten_dList.add(dList.get(i));
					}
				} else {
					int i, j = dList.size();
					for (i = 1; i <= dList.size(); i++, j--) {
						ten_dList.add(dList.get(i - 1));
					}
					priceListAdapter.appendData(ten_dList, true);// 添加数据
					priceListAdapter.update();
				}

				// With more than ten quotes, this is the only place the first page reaches the
				// adapter.
				if (ten_dList != null && ten_dList.size() > 1) {

					priceListAdapter.appendData(ten_dList, true);// 添加数据
					priceListAdapter.update();

				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

			LogUtil.e("lovecar", "onFailure");

			createLoadingDialog.dismiss();

			// Only a toast is shown. Nothing is retried and the list keeps whatever it held
			// before.
			Toast.makeText(GradeActivity.this, "网络异常！", Toast.LENGTH_SHORT)
					.show();

		}
	};

	// 点击条目进入预约
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Bundle bundle = new Bundle();

			// Only states 0 and 3 open ReservationActivity, and both use the same keys. In other
			// states the tap does nothing.
			switch (MainPageActivity.state) {
			case 0:

				// position is one higher than the index in ten_dList, so the row at position 1 is
				// the first quote.
				bundle.putInt("cid", ten_dList.get(position - 1).getCid());// 商铺id
				bundle.putInt("sid", ten_dList.get(position - 1).getSid());
				bundle.putInt("id", ten_dList.get(position - 1).getId());
				bundle.putString("address", ten_dList.get(position - 1)
						.getAddress());
				bundle.putString("name", ten_dList.get(position - 1).getName());
				bundle.putString("compositeScore", ten_dList
						.get(position - 1).getCompositeScore());
				bundle.putString("gap", ten_dList.get(position - 1)
						.getGap());// 距离
				// 诚信保障
				bundle.putInt("credit_ensure_icon", ten_dList
						.get(position - 1).getCredit_ensure_icon());
				// 品牌商家
				bundle.putInt("credit_ensure_icon2", ten_dList
						.get(position - 1).getCredit_ensure_icon2());
				openActivity(ReservationActivity.class, bundle);
				break;

			case 3:
				bundle.putInt("cid", ten_dList.get(position - 1).getCid());// 商铺id
				bundle.putInt("sid", ten_dList.get(position - 1).getSid());
				bundle.putInt("id", ten_dList.get(position - 1).getId());
				bundle.putString("address", ten_dList.get(position - 1)
						.getAddress());
				bundle.putString("name", ten_dList.get(position - 1).getName());
				bundle.putString("compositeScore", ten_dList
						.get(position - 1).getCompositeScore());
				bundle.putString("gap", ten_dList.get(position - 1).getGap());// 距离
				// 诚信保障
				bundle.putInt("credit_ensure_icon", ten_dList
						.get(position - 1).getCredit_ensure_icon());
				// 品牌商家
				bundle.putInt("credit_ensure_icon2", ten_dList
						.get(position - 1).getCredit_ensure_icon2());
				openActivity(ReservationActivity.class, bundle);
				break;

			}

		}

	};

	private void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(GradeActivity.this);
		builder.setMessage("您的车型暂无报价，是否向商家询价?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Bundle bundle = new Bundle();
				// Values are sent as strings. When fuwu is null, the concatenation turns it into
				// the text "null".
				bundle.putString("id", fuwuId + "");
				bundle.putString("fuwu", fuwu + "");

				openActivity(NoRepairActivity.class, bundle);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		// Touching outside does not close the prompt, so the user has to choose one of its two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Lets another screen close this one by sending the ExitAppfuwu broadcast.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("ExitAppfuwu");
		// The receiver is registered in onResume and removed in onDestroy, so it stays active
		// while the activity is paused or stopped.
		this.registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	public static void setAliasAndTags(Context context, String alias,
			Set<String> tags, TagAliasCallback mAliasCallback) {

	}

}
