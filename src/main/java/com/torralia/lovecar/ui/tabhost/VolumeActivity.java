/*
 * Shows a paged list of service price quotes for the car saved in the "series" preferences,
 * requested with orderby=has_sold. onCreate sets up the list, getURL picks the service id from
 * MainPageActivity.state and MenuActivity.by_state and records fuwuId and fuwu, and loadData sends
 * the request. The response handler parses every quote into dList and copies at most ten into
 * ten_dList, which is what the adapter shows. Pull-down and load-more copy further chunks of up to
 * ten from dList without a new request. An error or empty result opens a dialog that can forward
 * fuwuId and fuwu to NoRepairActivity. An "ExitAppfuwu" broadcast finishes the activity.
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

public class VolumeActivity extends BaseActivity{
	private Dialog createLoadingDialog;
	private XListView listView;
	/**
	 * Holds every quote parsed from the latest response; the handler replaces it with a new list
	 * on each success.
	 */
	private ArrayList<Price> dList = new ArrayList<Price>();
	private PriceListAdapter priceListAdapter;
	/**
	 * Copied from the PriceListActivity statics when the instance is built, so getURL uses these
	 * values even if those statics change later.
	 */
	private double longitude = PriceListActivity.longitude;
	private double latitude = PriceListActivity.latitude;
	/**
	 * The shown prefix of dList. It is created in onCreate before any request so the handler can
	 * append to it, and it is never cleared.
	 */
	private  ArrayList<Price> ten_dList;
	HttpManager httpManager;
	AsyncHttpClient client;
	private String url;
	/**
	 * Set by getURL and read only by dialog(), which passes them on as strings.
	 */
	private int fuwuId;
	private String fuwu;

	/**
	 * Both callbacks only move data that is already in memory, so the refresh and load-more
	 * indicators are stopped right after the copy.
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {// 加载

		@Override
		public void onRefresh() {
			// Pull-down appends the next chunk from dList instead of asking the server again.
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


	private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Set to null after dismissing so a later success does not dismiss it twice.
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
			LogUtil.e("lovecar", responseString); 
			try {
				int dListSize;
				dList = new ArrayList<Price>();
				JSONObject jsonObject = new JSONObject(responseString);
				// The dialog is shown but parsing goes on. If "Result" or "ListInfo" is absent,
				// the get call throws JSONException, which the catch below prints.
				if(jsonObject.has("error")){
					dialog();
				}
				JSONObject jsonObject2=jsonObject.getJSONObject("Result");
				if(!jsonObject2.has("ListInfo")){
					dialog();
				}
				JSONArray js=jsonObject2.getJSONArray("ListInfo");
				if(js.length()==0){
					dialog();
				} 
				// A missing field in any item throws and ends the loop, keeping the items already
				// added to dList.
				for (int i = 0; i < js.length(); i++) {
					JSONObject item = js.getJSONObject(i);
					int id = item.getInt("id");
					int cid=item.getInt("cid");
					int sid=item.getInt("sid");
					String label=item.getString("label");
					String stores_offer = item.getString("stores_offer");
					String deal_price = item.getString("deal_price");
					String name = item.getString("name");
					String address=item.getString("address");
					int credit_ensure_icon=item.getInt("credit_ensure_icon");
					int credit_ensure_icon2=item.getInt("credit_ensure_icon2");
					String gap = item.getString("gap");
					String has_sold = item.getString("has_sold");
					String longitude=item.getString("longitude");
					String latitude=item.getString("latitude");
					String list_img =item.getString("thumbnail_3");
					String compositeScore = item.getString("compositeScore");//评分
					dList.add(new Price(id,cid,sid,name,stores_offer,deal_price,address,
							list_img,label,credit_ensure_icon,credit_ensure_icon2,gap,compositeScore,longitude,latitude,has_sold));
				}

				// First page: with 25 items, indices 0 to 9 go into ten_dList and the remaining 15
				// wait for later pulls.
				if(dList.size() > 10){
					dListSize = dList.size(); 

					for (int j = 0; j < 10; j++) {
						ten_dList.add(dList.get(j));
						dListSize--;

					}

				}else{
					dListSize=dList.size();
					for (int j = 1; j <= dList.size(); j++) {
						ten_dList.add(dList.get(j-1));
						dListSize--;
					}
					// For ten or fewer items, the list is passed to the adapter here. The check
					// below passes it again when it holds more than one entry.
					priceListAdapter.appendData(ten_dList, true);
					priceListAdapter.update();
				}
				if(ten_dList != null && ten_dList.size()>1){
					priceListAdapter.appendData(ten_dList, true);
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
			// Closes the loading dialog created in loadData.
			createLoadingDialog.dismiss();
			Toast.makeText(VolumeActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();

		}
	};
	
	public static void setAliasAndTags(Context context, String alias,
	        Set<String> tags, TagAliasCallback callback) {


	}

	/**
	 * 方法作用：listview组件的监听事件处理
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		// The row position is offset by one, so tapping position 1 reads ten_dList index 0.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle=new Bundle();
			// States 0 and 3 send the same keys to ReservationActivity. Any other state does
			// nothing on a tap.
			switch (MainPageActivity.state)
			{
			case 0:
				bundle.putInt("cid", ten_dList.get(position-1).getCid());
				bundle.putInt("sid", ten_dList.get(position-1).getSid());
				bundle.putInt("id",  ten_dList.get(position-1).getId());
				bundle.putString("address", ten_dList.get(position-1).getAddress());
				bundle.putString("name", ten_dList.get(position-1).getName());
				bundle.putString("compositeScore", ten_dList.get(position-1).getCompositeScore());
				bundle.putString("gap", ten_dList.get(position-1).getGap());
				bundle.putInt("credit_ensure_icon", ten_dList.get(position-1).getCredit_ensure_icon());
				bundle.putInt("credit_ensure_icon2",ten_dList.get(position-1).getCredit_ensure_icon2());
				openActivity(ReservationActivity.class, bundle);
				break;
			case 3:
	
				bundle.putInt("cid", ten_dList.get(position-1).getCid());
				bundle.putInt("sid", ten_dList.get(position-1).getSid());
				bundle.putInt("id",  ten_dList.get(position-1).getId());
				bundle.putString("address", ten_dList.get(position-1).getAddress());
				bundle.putString("name", ten_dList.get(position-1).getName());
				bundle.putString("compositeScore", ten_dList.get(position-1).getCompositeScore());
				bundle.putString("gap", ten_dList.get(position-1).getGap());
				bundle.putInt("credit_ensure_icon", ten_dList.get(position-1).getCredit_ensure_icon());
				bundle.putInt("credit_ensure_icon2",ten_dList.get(position-1).getCredit_ensure_icon2());
				openActivity(ReservationActivity.class, bundle);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distance);
		listView = (XListView) findViewById(R.id.listview);
		ten_dList=new ArrayList<Price>();
		initWidget();
		url = getURL();
		loadData(url);
	}

	private void loadData(String url) {
		// Only "北京市" triggers a request. Any other city calls dialogNotice, and the list stays
		// empty.
		if(!PriceListActivity.currentCity.equals("北京市")) {
			dialogNotice();
		} else {	
		createLoadingDialog = CustomDialog.createLoadingDialog(this, "加载数据中…请稍候");
		createLoadingDialog.show();
		httpManager = HttpManager.getInstance(this);
		RequestParams params = new RequestParams();
		// Brand, series and type ids come from the "series" preferences and default to empty
		// strings when nothing was saved.
		SharedPreferences preferencesSeries = getSharedPreferences("series", Context.MODE_PRIVATE);
		String chePaiId = preferencesSeries.getString("id", "");
		String chexingId = preferencesSeries.getString("chexingId", "");
		String cheXiId = preferencesSeries.getString("cheXiId", "");
		Log.i("tag", "&*()"+url+chePaiId+"|"+cheXiId+"|"+chexingId);
		params.put("brand",chePaiId );
		params.put("series",cheXiId );
		params.put("type", chexingId);
        httpManager.get(url, responseHandler, params);
		}
 
	}

	/**
	 * Every branch builds the same endpoint with a different id, plus the stored coordinates. For
	 * example, state 0 with by_state 2 gives id=5 and fuwuId 5. A state that matches no case
	 * returns null.
	 */
	private String getURL() {
		String url = null;
		int partsId;
		switch (MainPageActivity.state)
		{
		case 0:
			// by_state 1 to 3 use the fixed ids 4, 5 and 3. By_state 4 takes the id from
			// SelectPartsActivity.myChang, and by_state 5 takes it from CleanoutActivity.serviceId
			// and the name from CleanoutActivity.name.
			switch (MenuActivity.by_state) {
			case 1:
				url = "http://carcare.example/index.php?m=Service&a=maintenance" +
						"&id=4"+
						"&lat=" + latitude + "&lng=" + longitude +
						"&orderby=has_sold";
				fuwuId=4;
				fuwu="小保养";
				break;
			case 2:
				url = "http://carcare.example/index.php?m=Service&a=maintenance" +
						"&id=5"+
						"&lat=" + latitude + "&lng=" + longitude +
						"&orderby=has_sold";
				fuwuId=5;
				fuwu="常规保养";
				break;
			case 3:
				url = "http://carcare.example/index.php?m=Service&a=maintenance" +
						"&id=3"+
						"&lat=" + latitude + "&lng=" + longitude +
						"&orderby=has_sold";
				fuwuId=3;
				fuwu="大保养";
				break;
			case 4:
				partsId = SelectPartsActivity.myChang;

				url = "http://carcare.example/index.php?m=Service&a=maintenance" +
						"&id="+partsId+
						"&lat=" + latitude + "&lng=" + longitude +
						"&orderby=has_sold";
				Log.i("tag",partsId+"myChang2"+url);
				fuwuId=partsId;
				fuwu="更换配件";
				break;
			case 5:
				fuwuId=CleanoutActivity.serviceId;
				url = "http://carcare.example/index.php?m=Service&a=maintenance" +
						"&id="+CleanoutActivity.serviceId+
						"&lat=" + latitude + "&lng=" + longitude +
						"&orderby=has_sold";
				Log.i("tag",url);
				fuwu=CleanoutActivity.name;
				break;
			}
		break;
		// State 3 takes both the id and the name from CarBeautyActivity's statics.
		case 3:
			url = "http://carcare.example/index.php?m=Service&a=maintenance" +
					"&id=" + CarBeautyActivity.serviceId +
					"&lat=" + latitude + "&lng=" + longitude +
					"&orderby=has_sold";
			fuwuId=CarBeautyActivity.serviceId;
			fuwu=CarBeautyActivity.name;
			break;
		}
		return url;
	}

	/**
	 * 初始化组件控件
	 */
	private void initWidget() {
		// Without the list view, no adapter or listeners are attached, so priceListAdapter stays
		// null.
		if (listView != null) {
			priceListAdapter = new PriceListAdapter(this);
			listView.setAdapter(priceListAdapter);
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			listView.setXListViewListener(listViewListener);
			listView.setOnItemClickListener(itemListener);
		}
	}

	/**
	 * two_cha is the number of quotes not yet shown. With 25 in dList and 10 shown, 15 > 10, so
	 * indices 10 to 19 are added. The next call sees 5 and adds 20 to 24. A further call shows the
	 * no-more-quotes toast.
	 */
	private void pullDownData(){
		int two_cha=dList.size()-ten_dList.size();
		int dListSize;
		if(two_cha == 0 || two_cha < 0){
			Toast.makeText(this, "亲，已经没有更多报价了哦~~！", Toast.LENGTH_SHORT).show();
		}else{
			if(two_cha > 10){
				dListSize = ten_dList.size(); 

				// dListSize starts at the shown count, so it indexes the first unshown quote in
				// dList.
				for (int j = 1; j <= 10; j++) {
					ten_dList.add(dList.get(dListSize));
					dListSize++;

				}
			}else{
				dListSize=ten_dList.size();


				for (int j = 1; j <= two_cha; j++) {
					ten_dList.add(dList.get(dListSize));
					dListSize++;

				}
			}
			// The adapter only gets the list when it holds more than one entry and no more than
			// dList.
			if(ten_dList != null && ten_dList.size()>1 && ten_dList.size()<=dList.size()){
				priceListAdapter.appendData(ten_dList, true);
				priceListAdapter.update();
			}	
		}				
	}

	/**
	 * Same chunking as pullDownData, but indexed as sum+j from the shown count. For example, with
	 * 18 in dList and 10 shown, j runs 0 to 7 and adds indices 10 to 17.
	 */
	private void pullLoadingData(){
		int two_cha=dList.size()-ten_dList.size();
		int dListSize;
		int sum=ten_dList.size();
		// A negative gap can occur because ten_dList keeps entries from earlier responses while
		// dList is replaced. It is treated like zero.
		if(two_cha == 0 || two_cha < 0){
			Toast.makeText(this, "亲，已经是最后一条报价了哦~~！", Toast.LENGTH_SHORT).show();
		}else{
			
			
			if(two_cha > 10){
				dListSize=two_cha+1;
                for(int j=0;j<10;j++){
					ten_dList.add(dList.get(sum+j));
					dListSize--;
				}
			}else{
				dListSize=two_cha+1;
              for(int j=0;j<two_cha;j++){
					
					ten_dList.add(dList.get(sum+j));
					dListSize--;
					
				}
			}
			if(ten_dList != null && ten_dList.size()>1 && ten_dList.size()<=dList.size()){
				priceListAdapter.appendData(ten_dList, true);
				priceListAdapter.update();
			}
		}	
	}
	/**
	 * "Confirm" opens NoRepairActivity with the service id and name and then finishes this
	 * activity. "Cancel" only closes the dialog. Touching outside does not close it, so the user
	 * must pick one.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(VolumeActivity.this);
		builder.setMessage("您的车型暂无报价，是否向商家询价?");

		builder.setTitle("提示"); 
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle b=new Bundle(); 
				b.putString("id", fuwuId+"");
				b.putString("fuwu", fuwu+"");
				openActivity(
						NoRepairActivity.class, b);
				///acitivity跳转

				VolumeActivity.this.finish();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * 广播接收者
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VolumeActivity.this.finish();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitAppfuwu");
		// The receiver is registered each time the activity resumes.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The receiver registered in onResume is removed when the activity is destroyed.
		unregisterReceiver(broadcastReceiver);
	}
	
}
