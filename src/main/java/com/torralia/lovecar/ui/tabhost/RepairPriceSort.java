/*
 * Lists repair quotes for the current offer in a pull-to-refresh list, requested with
 * orderby=quotation; RepairPriceList runs this activity as one of its tabs. onCreate builds the
 * list and adapter, then loadData shows a loading dialog and sends the request through HttpManager
 * with responseHandler. The handler rebuilds dList from Result.ListInfo and hands it to the
 * adapter. Item clicks index into dList to open a merchant's details. A response carrying an
 * "error" key brings up a dialog that moves to NoRepairActivity.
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

public class RepairPriceSort extends BaseActivity
{
	/**
	 * Replaced with a fresh list on each successful response, so item clicks index into the latest
	 * response's rows.
	 */
	private ArrayList<Price> dList = new ArrayList<Price>();
	private XListView listView;
	private RepairPriceListAdapter priceListAdapter;
	private Dialog createLoadingDialog;
	AsyncHttpClient client;
	HttpManager httpManager;
	/**
	 * Read from the user_id preferences, with an empty string if unset. Only getURL's wx_state 3
	 * branch uses it.
	 */
	private String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_distance);
		listView = (XListView) findViewById(R.id.xlistview);
		initWidget();
		SharedPreferences share = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		order_id = share.getString("order_id", "");

		// Reads the static id that RepairPriceList set before creating its tabs.
		String url = "http://www.shop.example/index.php?m=Repair&a=seeOffer&id=" + RepairPriceList.offerId + "&orderby=quotation";
		loadData(url);
	}

	@Override
	public void onBackPressed()
	{
		openActivity(MyOfferActivity.class);
		finish();
	}

	private void loadData(String url)
	{
		// Kept in a field so the response handler can dismiss it.
		createLoadingDialog = CustomDialog.createLoadingDialog(this, "加载数据中…请稍候");
		createLoadingDialog.show();
		httpManager = HttpManager.getInstance(this);
		httpManager.get(url, responseHandler);
	}

	/**
	 * Picks the id by RepairMenu.wx_state: 1 uses RepairPriceList.offerId, 3 uses order_id, and
	 * any other state returns null.
	 */
	private String getURL()
	{
		String url = null;
		switch (RepairMenu.wx_state)
		{
			case 1:
				url = "http://www.shop.example/index.php?m=Repair&a=seeOffer&id=" + RepairPriceList.offerId + "&orderby=quotation";
				break;
			case 3:
				url = "http://www.shop.example/index.php?m=Repair&a=seeOffer&id=" + order_id + "&orderby=quotation";
				break;
		}
		return url;
	}

	/**
	 * 初始化widget
	 */
	private void initWidget()
	{
		// Guarded because findViewById returns null if the layout lacks the xlistview id. In that
		// case no adapter or listeners are attached.
		if (listView != null)
		{
			priceListAdapter = new RepairPriceListAdapter(this);
			listView.setAdapter(priceListAdapter);
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			listView.setXListViewListener(listViewListener);
			listView.setOnItemClickListener(itemListener);
		}
	}

	/**
	 * Both callbacks only stop the refresh and load-more indicators. No new request is sent, so
	 * the list keeps its current rows.
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener()
	{
		@Override
		public void onRefresh()
		{
			listView.stopLoadMore();
			listView.stopRefresh();
			listView.setRefreshTime(CommonUtil.getStrTime());
		}

		@Override
		public void onLoadMore()
		{
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	};
	private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString)
		{
			// Nulled after dismissing, so the null check keeps a later response from dismissing it
			// again.
			if (createLoadingDialog != null)
			{
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
			LogUtil.e("lovecar", responseString);
			try
			{
				dList = new ArrayList<Price>();
				JSONObject jsonObject = new JSONObject(responseString);
				// An "error" key only opens the dialog and parsing continues below. If Result is
				// absent, the JSONException is caught and printed.
				if (jsonObject.has("error"))
				{
					dialog();

				}
				JSONObject dataObj = jsonObject.getJSONObject("Result");
				JSONArray listInfo = dataObj.getJSONArray("ListInfo");
				// Every field read here is required. A missing one throws and abandons the whole
				// list, so the adapter is not updated for that response.
				for (int i = 0; i < listInfo.length(); i++)
				{
					JSONObject item = listInfo.getJSONObject(i);
					int id = item.getInt("id");
					int sid = item.getInt("sid");
					int oid = item.getInt("oid");
					String seller = item.getString("seller");
					String quotation = item.getString("quotation");
					String address = item.getString("address");
					String project = item.getString("project");
					int credit_ensure_icon = item.getInt("credit_ensure_icon");
					int credit_ensure_icon2 = item.getInt("credit_ensure_icon2");
					String gap = item.getString("gap");
					String thumbnail_3 = item.getString("thumbnail_3");
					String compositeScore = item.getString("compositeScore");
					dList.add(new Price(id, sid, oid, seller, quotation, address, credit_ensure_icon,
							credit_ensure_icon2, thumbnail_3, gap, compositeScore, project));
				}

				// The freshly built list goes to the adapter with true as the second argument,
				// then update is called.
				priceListAdapter.appendData(dList, true);
				priceListAdapter.update();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
		{
			LogUtil.e("lovecar", "onFailure");
			createLoadingDialog.dismiss();
			Toast.makeText(RepairPriceSort.this, "网络异常！", Toast.LENGTH_SHORT).show();
		}
	};

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Bundle bundle = new Bundle();
			// Positions are offset by one for the list's header row: a tap at position 1 reads
			// dList index 0, position 2 reads index 1.
			bundle.putInt("sid", dList.get(position - 1).getSid());
			bundle.putInt("bid", dList.get(position - 1).getId());
			bundle.putString("compositeScore", dList.get(position - 1).getCompositeScore());
			openActivity(RepairMerchantsDetails.class, bundle);
		}
	};

	/**
	 * Touching outside does not close this dialog. Its only button starts NoRepairActivity and
	 * finishes this screen.
	 */
	private void dialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("暂无商家服务报价，请填写");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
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
	 * Finishes this tab activity on ExitAppRepair, the same action that RepairPriceList listens
	 * for.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	};

	public static void setAliasAndTags(Context context, String localAlias, Set<String> localTags, TagAliasCallback aliasCallback)
	{
	}

	public void onResume()
	{
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitAppRepair");
		// Registered on each resume and removed in onDestroy.
		this.registerReceiver(broadcastReceiver, filter);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		this.unregisterReceiver(broadcastReceiver);
	}
}
