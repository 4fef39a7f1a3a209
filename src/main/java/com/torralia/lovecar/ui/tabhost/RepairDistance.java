/*
 * Shows the repair-shop offers for one order, sorted by distance. onCreate builds the list and its
 * adapter, then loadData opens a loading dialog and sends a GET through HttpManager.
 * responseHandler parses the JSON reply into Price objects in dList and passes them to the
 * adapter. A tap on a row reads the matching dList entry to open the merchant details screen, so
 * dList and the adapter's rows must stay in the same order. An "ExitAppRepair" broadcast closes
 * the screen.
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

public class RepairDistance extends BaseActivity {

	private XListView listView;
	private RepairPriceListAdapter priceListAdapter;
	/**
	 * Read from shared preferences in onCreate, with an empty string as the default; only getURL
	 * uses it.
	 */
	private String order_id;
	private Dialog createLoadingDialog;
	HttpManager httpManager;
	/**
	 * Rows from the last successful reply; it is rebuilt from scratch in each onSuccess.
	 */
	private ArrayList<Price> dList = new ArrayList<Price>();

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		// Pulling to refresh sends no request; both indicators stop at once and only the refresh
		// time label changes.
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
			// Dismisses the loading dialog and clears the reference, so a second reply finds null
			// and skips the dismiss.
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
			LogUtil.e("lovecar", responseString);
			try {
				dList = new ArrayList<Price>();
				Log.i("tag", responseString);
				JSONObject jsonObject = new JSONObject(responseString);
				// An "error" key shows the no-offer dialog, but parsing still goes on. If "Result"
				// or "ListInfo" is then missing, getJSONObject throws and the catch below only
				// prints the trace, so the adapter keeps its old rows.
				if (jsonObject.has("error")) {
					dialog();
				}
				JSONObject result = jsonObject.getJSONObject("Result");
				JSONArray jsonArray = result.getJSONArray("ListInfo");
				// Every ListInfo entry must carry all the keys read below; one missing key stops
				// the whole list from reaching the adapter.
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
					String compositeScore = jsonObject1.getString("compositeScore");
					dList.add(new Price(id, sid, oid, seller, quotation,
							address, credit_ensure_icon, credit_ensure_icon2,
							img, gap, compositeScore, project));
				}
				// The click listener reads the dList field, so it sees the rows built here.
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
			Toast.makeText(RepairDistance.this, "网络异常！", Toast.LENGTH_SHORT).show();
		}
	};

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// Positions are shifted down by one before dList is indexed: tapping position 1 opens
			// entry 0, and position 3 opens entry 2. The entry's sid, its id (sent as "bid"), oid
			// and compositeScore go to RepairMerchantsDetails.
			bundle.putInt("sid", dList.get(position - 1).getSid());
			bundle.putInt("bid", dList.get(position - 1).getId());
			bundle.putInt("oid", dList.get(position - 1).getOid());
			bundle.putString("compositeScore", dList.get(position - 1)
					.getCompositeScore());
			openActivity(RepairMerchantsDetails.class, bundle);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_distance);
		listView = (XListView) findViewById(R.id.xlistview);
		initWidget();
		SharedPreferences share = getSharedPreferences("user_id",
				MODE_PRIVATE);
		order_id = share.getString("order_id", "");
		// The offer id comes from the static RepairPriceList.offerId, and orderby=gap asks for
		// distance order.
		String url = "http://repair-api.example/index.php?m=Repair&a=seeOffer&id="
				+ RepairPriceList.offerId + "&orderby=gap";

		Log.i("tag", url);
		loadData(url);
	}

	@Override
	public void onBackPressed() {
		openActivity(MyOfferActivity.class);
		finish();
	}

	/**
	 * The dialog is shown before the request so that onSuccess or onFailure can dismiss it.
	 */
	private void loadData(String url) {
		createLoadingDialog = CustomDialog.createLoadingDialog(this,
				"加载数据中…请稍候");
		createLoadingDialog.show();
		httpManager = HttpManager.getInstance(this);
		httpManager.get(url, responseHandler);
		Log.i("tag", "*****" + url);
	}

	/**
	 * Picks the id by RepairMenu.wx_state: state 1 uses RepairPriceList.offerId, state 3 uses the
	 * stored order_id, and any other state returns null.
	 */
	private String getURL() {
		// id 订单id，orderby 排序方式（gap 距离，compositeScore 综合评价）
		String url = null;
		switch (RepairMenu.wx_state) {
		case 1:
			url = "http://repair-api.example/index.php?m=Repair&a=seeOffer&id="
					+ RepairPriceList.offerId + "&orderby=gap";
			break;
		case 3:
			url = "http://repair-api.example/index.php?m=Repair&a=seeOffer&id="
					+ order_id + "&orderby=gap";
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

	/**
	 * Shown when the reply has an "error" key. Touching outside does not close it. Confirming
	 * opens NoRepairActivity and finishes this screen.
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

	public static void setAliasAndTags(Context context, String alias,
			Set<String> tags, final TagAliasCallback callback) {
	}
 
	/**
	 * Finishes this screen when an "ExitAppRepair" broadcast arrives.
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
		// Registered each time the screen resumes; onDestroy unregisters it.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

}
