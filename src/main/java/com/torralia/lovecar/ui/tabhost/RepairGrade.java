/*
 * Shows the repair-shop offers for one order, ranked by composite score, with the same flow as the
 * distance list. onCreate sets up the list and adapter, and loadData shows a loading dialog and
 * sends the GET. responseHandler turns the JSON reply into Price rows in dList before passing them
 * to the adapter. Row taps look up the same dList entry to open merchant details. An
 * "ExitAppRepair" broadcast closes the screen, and back leads to MyOfferActivity.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.brileza.user.R;
import com.torralia.lovecar.MyOfferActivity;
import com.torralia.lovecar.consult.CustomDialog;
import com.torralia.lovecar.model.biz.HttpManager;
import com.torralia.lovecar.model.entity.Price;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.ResponseHandlerInterface;
import com.torralia.lovecar.model.httpclient.TextHttpResponseHandler;
import com.torralia.lovecar.ui.NoRepairActivity;
import com.torralia.lovecar.ui.RepairMenu;
import com.torralia.lovecar.ui.RepairMerchantsDetails;
import com.torralia.lovecar.ui.adapter.RepairPriceListAdapter;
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

public class RepairGrade extends BaseActivity {

	private XListView listView;
	private RepairPriceListAdapter priceListAdapter;
	/**
	 * Loaded from the "user_id" preferences in onCreate, empty if absent; getURL reads it in both
	 * of its cases.
	 */
	private String order_id;
	private Dialog createLoadingDialog;
	HttpManager httpManager;
	/**
	 * Replaced by a new list on every successful reply; row clicks index into whatever it holds
	 * then.
	 */
	private ArrayList<Price> dList = new ArrayList<Price>();

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		// No reload happens on a pull; the indicators are stopped right away and the refresh time
		// is stamped.
		public void onRefresh() {
			listView.stopLoadMore();
			listView.stopRefresh();
			listView.setRefreshTime(CommonUtil.getStrTime());
		}

		public void onLoadMore() {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	};
	AsyncHttpClient client;
	private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Clearing the reference after dismissing means a later success skips this block.
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
			LogUtil.e("lovecar", responseString);
			try {
				dList = new ArrayList<Price>();
				JSONObject jsonObject = new JSONObject(responseString);
				// An "error" key opens the no-offer dialog, yet parsing continues. A missing
				// "Result" then throws JSONException, which is only printed, and the adapter is
				// left untouched.
				if (jsonObject.has("error")) {
					dialog();
				}
				JSONObject result = jsonObject.getJSONObject("Result");
				JSONArray jsonArray = result.getJSONArray("ListInfo");
				// Any entry lacking one of these keys aborts the loop, so none of the rows reach
				// the adapter.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					int id = jsonObject1.getInt("id");
					int sid = jsonObject1.getInt("sid");
					int oid = jsonObject1.getInt("oid");
					String seller = jsonObject1.getString("seller");
					String quotation = jsonObject1.getString("quotation");
					String project = jsonObject1.getString("project");
					String address = jsonObject1.getString("address");
					int credit_ensure_icon = jsonObject1
							.getInt("credit_ensure_icon");
					int credit_ensure_icon2 = jsonObject1
							.getInt("credit_ensure_icon2");
					String gap = jsonObject1.getString("gap");
					String img = jsonObject1.getString("thumbnail_3");
					String compositeScore = jsonObject1
							.getString("compositeScore");
					dList.add(new Price(id, sid, oid, seller, quotation,
							address, credit_ensure_icon, credit_ensure_icon2,
							img, gap, compositeScore, project));
				}
				// The adapter gets the same rows that the item listener later reads from dList.
				priceListAdapter.appendData(dList, true);
				priceListAdapter.update();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			LogUtil.e("lovecar", "onFailure");
			createLoadingDialog.dismiss();
			Toast.makeText(RepairGrade.this, "网络异常！", Toast.LENGTH_SHORT).show();
		}
	};

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// The row position minus one indexes dList, so position 2 opens entry 1. Unlike the
			// distance list, only sid, the id as "bid" and compositeScore are passed; no "oid" is
			// put in the bundle.
			bundle.putInt("sid", dList.get(position - 1).getSid());// 商家ID
			bundle.putInt("bid", dList.get(position - 1).getId());
			bundle.putString("compositeScore",
					dList.get(position - 1).getCompositeScore());
			openActivity(RepairMerchantsDetails.class, bundle);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the distance screen's layout, so the list is found under the same xlistview id.
		setContentView(R.layout.activity_repair_distance);
		listView = (XListView) findViewById(R.id.xlistview);
		initWidget();
		SharedPreferences share = getSharedPreferences("user_id",
				MODE_PRIVATE);
		order_id = share.getString("order_id", "");
		// Orders by compositeScore, with the id taken from the static RepairPriceList.offerId.
		String url = "http://repair-api.example/index.php?m=Repair&a=seeOffer&id="
				+ RepairPriceList.offerId + "&orderby=compositeScore";
		loadData(url);
	}

	@Override
	public void onBackPressed() {
		// Back opens MyOfferActivity and finishes this screen, whatever screen came before.
		openActivity(MyOfferActivity.class);
		finish();
	}

	/**
	 * The loading dialog must exist before the GET starts, because both response callbacks dismiss
	 * it.
	 */
	private void loadData(String url) {
		createLoadingDialog = CustomDialog.createLoadingDialog(this,
				"加载数据中…请稍候");
		createLoadingDialog.show();
		httpManager = HttpManager.getInstance(this);
		httpManager.get(url, responseHandler);
	}

	/**
	 * For wx_state 1 and 3 this builds the same compositeScore URL from order_id; any other state
	 * gives null.
	 */
	private String getURL() {
		// id 订单id，orderby 排序方式（compositeScore 综合评价，gap 距离）
		String url = null;
		switch (RepairMenu.wx_state) {
		case 1:
			url = "http://repair-api.example/index.php?m=Repair&a=seeOffer&id="
					+ order_id + "&orderby=compositeScore";
			break;
		case 3:
			url = "http://repair-api.example/index.php?m=Repair&a=seeOffer&id="
					+ order_id + "&orderby=compositeScore";
			break;
		default:
			break;
		}
		return url;
	}

	private void initWidget() {
		if (listView != null) {
			priceListAdapter = new RepairPriceListAdapter(this);
			listView.setAdapter(priceListAdapter);
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			listView.setXListViewListener(listViewListener);
			listView.setOnItemClickListener(itemListener);
		}
	}

	public static void setAliasAndTags(Context context, String alias,
			Set<String> tags, TagAliasCallback aliasAndTagsCallback) {
	}

	/**
	 * The dialog cannot be closed by touching outside it. Confirming starts NoRepairActivity and
	 * then finishes this screen.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("暂无商家服务报价，请填写");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(getApplicationContext(), NoRepairActivity.class));
			    		finish();
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Closes this screen on an "ExitAppRepair" broadcast.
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
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitAppRepair");
		// Registered on every resume; onDestroy unregisters it.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

}
