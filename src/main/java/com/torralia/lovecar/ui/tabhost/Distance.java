/*
 * Shows a paged list of service price quotes for the user's car, ordered by distance from the
 * current location. onCreate wires the XListView to PriceListAdapter and starts location updates.
 * The first location fix either calls dialogNotice() or builds a URL from selection state held in
 * other activities (getURL) and sends it with the car ids from the "series" preferences
 * (loadData). responseHandler parses every quote into dList and copies the first ten into
 * ten_dList, the list the adapter and click handler read. Pull-to-refresh and load-more each move
 * up to ten further rows from dList into ten_dList, and an empty or error response offers to ask
 * stores for a quote through NoRepairActivity.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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

public class Distance extends BaseActivity {

	/**
	 * Set by every location fix and read by getURL() when the request URL is built.
	 */
	private double latitude;
	private double longitude;
	private String addrStr;
	private LocationClient mLocClient;
	private XListView listView;
	/**
	 * Holds every quote from the response; ten_dList is the part of it shown so far, and paging
	 * works from the gap between their sizes.
	 */
	private ArrayList<Price> dList= new ArrayList<Price>();
	/**
	 * Rows shown on screen and read by item clicks; it only grows, by at most ten rows per page.
	 */
	private ArrayList<Price> ten_dList;
	private PriceListAdapter priceListAdapter;
	HttpManager httpManager;
	AsyncHttpClient client;
	/**
	 * Created in loadData; onSuccess dismisses it and sets it to null.
	 */
	private Dialog createLoadingDialog;
	private int myChang;
    //选择保养类型或美容服务
	private int fuwuId;
	private String fuwu; 

	/**
	 * Cleared on the first non-null location fix, so only that fix runs the city check and the
	 * quote request; later fixes just update the coordinates.
	 */
	boolean flag=true;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance);
        listView=(XListView) findViewById(R.id.listview);
        // Must exist before any list callback or response reads its size.
        ten_dList=new ArrayList<Price>();
        initWidget();
        // Starts location updates; the quote request waits for the first fix.
        getAddress();
	}
	//按车品牌、车系、车型参数加载报价
		private void loadData(String loadURL){
			createLoadingDialog=CustomDialog.createLoadingDialog(Distance.this, "加载数据中…请稍候");
			 createLoadingDialog.show();
			httpManager = HttpManager.getInstance(Distance.this);
			RequestParams params = new RequestParams();
			// Brand, series and type ids come from the "series" preferences and default to empty
			// strings when absent.
			SharedPreferences preferencesSeries = getSharedPreferences("series", MODE_PRIVATE);
			String chePaiId = preferencesSeries.getString("id", "");
			String chexingId = preferencesSeries.getString("chexingId", "");
			String cheXiId = preferencesSeries.getString("cheXiId", "");
			Log.i("tag", "&*()"+loadURL+chePaiId+"|"+cheXiId+"|"+chexingId);
			params.put("brand", chePaiId);
			params.put("series", cheXiId);
			params.put("type", chexingId);
			// The request is asynchronous; its result arrives in responseHandler.
			httpManager.get(loadURL, responseHandler, params);
			myChang = SelectPartsActivity.myChang;
		}
	//根据服务类型和当前经纬度拼成URL
		private String getURL(){
			String url = null;
			// The URL is chosen by state, and by MenuActivity.by_state when state is 0. Each case that
			// builds a URL also sets fuwuId and fuwu, which dialog() passes on to NoRepairActivity.
			switch (MainPageActivity.state) {
			case 0:
				switch (MenuActivity.by_state) {
				case 1:
				url = "http://brileza.com/index.php?m=Service&a=maintenance&id=4&lat="+latitude+"&lng="+longitude+"&orderby=gap";
				fuwuId=4;
				fuwu ="小保养";
				break;
			case 2:
				url = "http://brileza.com/index.php?m=Service&a=maintenance&id=5&lat="+latitude+"&lng="+longitude+"&orderby=gap";
				fuwuId=5;
				fuwu ="常规保养";
				break;
			case 3:
				url = "http://brileza.com/index.php?m=Service&a=maintenance&id=3&lat="+latitude+"&lng="+longitude+"&orderby=gap";
				fuwuId=3;
				fuwu ="大保养";
				break;
			case 4:
				// For part replacement the service id is whatever SelectPartsActivity.myChang
				// holds at this moment.
				int partsId = SelectPartsActivity.myChang;
				url ="http://brileza.com/index.php?m=Service&a=maintenance&id="+partsId+"&lat="+latitude+"&lng="+longitude+"&orderby=gap";
				fuwuId=partsId;
				fuwu ="更换配件";
				break;
			case 5://洗车保养
				fuwuId=CleanoutActivity.serviceId;
				url ="http://brileza.com/index.php?m=Service&a=maintenance&id="+fuwuId+"&lat="+latitude+"&lng="+longitude+"&orderby=gap";
				fuwu =CleanoutActivity.name;
				Log.e("clea",url);
				break;
			// An unmatched by_state leaves url null, and that null is returned to the caller.
			default:
				break;
				}
				break;
			case 2 :    //修理保养
				// Repair reads the same SelectPartsActivity.myChang value as part replacement, but
				// takes its name from a string resource.
				int repairId = SelectPartsActivity.myChang;
				url ="http://brileza.com/index.php?m=Service&a=maintenance&id="+repairId+"&lat="+latitude+"&lng="+longitude+"&orderby=gap";
				fuwuId=repairId;
				fuwu =getString(R.string.weixiunfuwu);
				break;
			case 3 ://车辆美容
				url ="http://brileza.com/index.php?m=Service&a=maintenance&id="+CarBeautyActivity.serviceId+"&lat="+latitude+"&lng="+longitude+"&orderby=gap";
				Log.i("tag", fuwu+"||"+fuwuId);
				fuwuId=CarBeautyActivity.serviceId;
				fuwu=CarBeautyActivity.name;
				break;
			default:
				break;
			}
			return url;	
		}
		
	//初始化Listview数据
		private void initWidget() {
		// Without the listview id in the layout, no adapter or listeners are attached.
		if (listView != null) {
			priceListAdapter = new PriceListAdapter(Distance.this);
			listView.setAdapter(priceListAdapter);
			// Both pull directions page through the already parsed dList; neither sends a new
			// request.
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);				
		    listView.setXListViewListener(listViewListener);
			listView.setOnItemClickListener(itemListener);
		}
	}
	//下拉刷新数据
	private void  pullDownData(){
		// Number of parsed quotes not yet shown; zero or below means everything is already on
		// screen.
		int two_cha = dList.size() - ten_dList.size();
		 if(two_cha==0||two_cha<0){
			 Toast.makeText(Distance.this, "亲，已经没有更多报价了哦~~！", Toast.LENGTH_SHORT).show();
	    } else {
		    if(two_cha > 10){
		    		// With more than ten left, this walks dList upward from the first unseen index.
		    		// Example: dList 25 and 10 shown gives indices 10 to 19.
		    		int j=ten_dList.size();
		    		for(int i = 1;i<=10;i++){
		    			ten_dList.add(dList.get(j));
		    			j=j+1;
					}
			} else {
				// With ten or fewer left, this copies the rest of dList, indices ten_dList.size()
				// to dList.size()-1.
				int sum = ten_dList.size();
				for(int i =1 ;i<=two_cha ;i++){
					ten_dList.add(dList.get(sum+i-1));
				}

			}
		    
		    // The adapter receives the whole accumulated list, not only the new rows, and a list
		    // of one row is not pushed here.
		    if (ten_dList != null && ten_dList.size() > 1) {
				if(ten_dList.size()>dList.size()){
					return;
				}
			priceListAdapter.appendData(ten_dList, true);
			priceListAdapter.update();
		       }
	    }
 }
		//解析返回的报价列表
		private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler() {
			// Runs when the quote request returns: it dismisses the loading dialog, then rebuilds
			// dList from Result.ListInfo.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(createLoadingDialog!=null){
					createLoadingDialog.dismiss();
					createLoadingDialog=null;
				}
				Log.i("tag", responseString);
				LogUtil.e("lovecar", responseString);
				try {
					// dList is rebuilt from each response, while ten_dList keeps the rows it
					// already holds.
					dList = new ArrayList<Price>();
					Log.i("tag", responseString);
					JSONObject rootJson = new JSONObject(responseString);
					JSONObject obJson ;
					// An error key, a missing ListInfo or an empty array each show the no-quote
					// dialog, but parsing carries on; a missing Result or ListInfo then throws
					// JSONException, which is caught below.
					if (rootJson.has("error")) {
						dialog();
						String error = rootJson.getString("error");
						Log.i("error", error);
					}
					obJson = rootJson.getJSONObject("Result");
					if(!obJson.has("ListInfo")){
						dialog();
					}
					JSONArray jsonArray = obJson.getJSONArray("ListInfo");
				    if(jsonArray.length()==0){
				    	dialog();
				    }
					// Any missing or mistyped field throws JSONException and ends the loop; rows
					// parsed before it stay in dList, but none are copied to ten_dList.
					for (int i = 0; i < jsonArray.length(); i++) {
					    JSONObject itemObject = jsonArray.getJSONObject(i);
						int iid = itemObject.getInt("id");
						    Log.i("tag", "&*(1");
							int cid = itemObject.getInt("cid");
							Log.i("tag", "&*(2");
							int sid = itemObject.getInt("sid");
						Log.i("tag", "&*(3");
						String label = itemObject.getString("label");
							Log.i("tag", "&*(4");
							String stores_offer = itemObject.getString("stores_offer");
							Log.i("tag", "&*(5");
							String deal_price = itemObject.getString("deal_price");
							Log.i("tag", "&*(6");
							String name = itemObject.getString("name");
							Log.i("tag", "&*(7");
							String address = itemObject.getString("address");
							Log.i("tag", "&*(8");
							int credit_ensure_icon = itemObject.getInt("credit_ensure_icon");
							Log.i("tag", "&*(9");
							int credit_ensure_icon2 = itemObject.getInt("credit_ensure_icon2");
							Log.i("tag", "&*(10");
							String gap = itemObject.getString("gap");
							Log.i("tag", "&*(11");
							String has_sold = itemObject.getString("has_sold");
							Log.i("tag", "&*(12");
							String longitude = itemObject.getString("longitude");
							Log.i("tag", "&*(13");
							String latitude = itemObject.getString("latitude");
							Log.i("tag", "&*(14");
							// The list image is taken from the thumbnail_3 field.
							String list_img = itemObject.getString("thumbnail_3");
							Log.i("tag", "&*(15");
							String compositeScore = itemObject.getString("compositeScore");
							Log.i("tag", "&*(16");
						Price st = new Price(iid, cid, sid,
								name, stores_offer, deal_price, address,list_img,label,
								credit_ensure_icon, credit_ensure_icon2,
								gap,compositeScore,longitude,latitude,has_sold);
						dList.add(st);
					}
					// The first page holds at most ten rows: with 25 quotes, indices 0 to 9 go to
					// ten_dList and the rest wait for paging.
					if(dList.size()>10){
			        	for(int i=0;i<10;i++){
			        		
			        		ten_dList.add(dList.get(i));
			        	}
			        	
			        }else{
			        	for(int i=1;i<=dList.size();i++){
			        		
			        		ten_dList.add(dList.get(i-1));
			        	}
			        	
			        	priceListAdapter.appendData(ten_dList, true);
				        priceListAdapter.update();

			        }
					if (ten_dList != null && ten_dList.size() > 1) {
						priceListAdapter.appendData(ten_dList, true);
						priceListAdapter.update();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				LogUtil.e("lovecar", "onFailure");
				// Dismisses the dialog from loadData and reports a network error; dList and the
				// shown rows stay unchanged.
				createLoadingDialog.dismiss();
				Toast.makeText(Distance.this, "网络异常！", Toast.LENGTH_SHORT).show();				
			}
		};
//加载更多数据
		private void pullLoadingData(){
			// Same paging as pullDownData, written with zero-based offsets: with dList 25 and
			// ten_dList 20, two_cha is 5 and indices 20 to 24 are added.
			int two_cha = dList.size() - ten_dList.size();
		    int sum = ten_dList.size();
		    if(two_cha==0||two_cha<0){
				 Toast.makeText(Distance.this, "亲，已经是最后一条报价了哦~~！", Toast.LENGTH_SHORT).show();
		    } else {
			    if(two_cha > 10){
			    		for(int i = 0;i<10;i++){
			    			ten_dList.add(dList.get(sum + i));
						}
				} else {
					for(int i =0 ;i<two_cha ;i++){
						ten_dList.add(dList.get(sum + i));
					}

				}
			    if (ten_dList != null && ten_dList.size() > 1) {
 				    if(ten_dList.size()>dList.size()){
 					  return;
 				    }
 			       priceListAdapter.appendData(ten_dList, true);
 			       priceListAdapter.update();
 		       }
	      }
		}

		private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pullDownData();
				// Paging runs synchronously, so the header and footer are reset straight after it.
				listView.stopLoadMore();
				listView.stopRefresh();
				// The refresh header shows the time from CommonUtil.getStrTime().
				listView.setRefreshTime(CommonUtil.getStrTime());
			}

			@Override
			public void onLoadMore() {
				pullLoadingData();
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		};
		private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Bundle bundle = new Bundle();
				// Only states 0 and 3 open ReservationActivity; in any other state a click does
				// nothing.
				switch (MainPageActivity.state) {
				case 0:
					// Row positions are one higher than ten_dList indices, so position 1 reads
					// index 0.
					bundle.putInt("cid", ten_dList.get(position-1).getCid());
					bundle.putInt("sid", ten_dList.get(position-1).getSid());
					bundle.putInt("id", ten_dList.get(position-1).getId());
					bundle.putString("address", ten_dList.get(position-1).getAddress());
					bundle.putString("name", ten_dList.get(position-1).getName());
					bundle.putString("compositeScore", ten_dList.get(position-1).getCompositeScore());
					bundle.putString("gap", ten_dList.get(position-1).getGap());
					bundle.putInt("credit_ensure_icon", ten_dList.get(position-1).getCredit_ensure_icon());
					bundle.putInt("credit_ensure_icon2", ten_dList.get(position-1).getCredit_ensure_icon2());
					bundle.putString("has_sold", ten_dList.get(position-1).getHas_sold());
					openActivity(ReservationActivity.class, bundle);
					break;
				case 3 :
					bundle.putInt("cid", ten_dList.get(position-1).getCid());
					bundle.putInt("sid", ten_dList.get(position-1).getSid());
					bundle.putInt("id", ten_dList.get(position-1).getId());
					bundle.putString("address", ten_dList.get(position-1).getAddress());
					bundle.putString("name", ten_dList.get(position-1).getName());
					bundle.putString("compositeScore", ten_dList.get(position-1).getCompositeScore());
					bundle.putString("gap", ten_dList.get(position-1).getGap());
					bundle.putInt("credit_ensure_icon", ten_dList.get(position-1).getCredit_ensure_icon());
					bundle.putInt("credit_ensure_icon2", ten_dList.get(position-1).getCredit_ensure_icon2());
					bundle.putString("has_sold", ten_dList.get(position-1).getHas_sold());
					openActivity(ReservationActivity.class, bundle);
					break;
				default:
					break;
				}
					
			}
		};
		//没有报价 提示
	    private void dialog() {
	    	
		// Asks whether to request a quote from stores when no quote could be listed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您的车型暂无报价，是否向商家询价?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        //启动activity
				Bundle bundle = new Bundle();
				// fuwuId and fuwu come from the last getURL() call and are both sent as strings,
				// so a null fuwu is sent as "null".
				bundle.putString("id", fuwuId+"");
				bundle.putString("fuwu", fuwu+"");
				openActivity(NoRepairActivity.class, bundle);
				// Finishing removes this list from the back stack, so leaving NoRepairActivity
				// does not return here.
				finish();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		// Touching outside does not close the dialog; the user must choose a button or press back.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
}
	    
	    //获得当前经纬度
		private void getAddress() {
			//定位初始化
			mLocClient= new LocationClient(getApplicationContext()); 
			// Location fixes reach BDLocationListenerImpl asynchronously, repeating at the
			// interval set below until onDestroy stops the client.
			mLocClient.registerLocationListener(new BDLocationListenerImpl()); //注册监听函数
			LocationClientOption option= new LocationClientOption();
			option.setOpenGps(true); 					//打开Gps
			option.setAddrType("all"); 					//返回当前地址
			option.setCoorType("bd09ll"); 				//设置坐标类型
			option.setScanSpan(5000); 					//设置发起定位请求的间隔时间为5000 ms
			option.disableCache(false); 				//启用缓存位置数据
			mLocClient.setLocOption(option);
			mLocClient.start();
		}

	//实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
		public class BDLocationListenerImpl implements BDLocationListener{
			@Override
			public void onReceiveLocation(BDLocation loc){
				// Null fixes are ignored and leave flag set, so the next fix can still start the
				// request.
				if (loc != null){
					Log.i("map", loc.getLatitude()+"||"+loc.getLongitude()+"||"+loc.getAddrStr());
					latitude = loc.getLatitude();
					longitude = loc.getLongitude();
					addrStr = loc.getAddrStr();
					String city =loc.getCity();
					
					
					if(flag){
						flag=false;
						// When the reported city differs from this one, dialogNotice() runs and no
						// quotes are loaded.
						if(!"北京市".equals(city)){
							dialogNotice();
						}else{
							String url=getURL();
							Log.i("tag", "&*()***"+url);
							loadData(url);
						}
					}
				}
			}	
			public void onReceivePoi(BDLocation poiLocation) {
			}
	    } 
		/**
		 * Closes this screen when an "ExitAppfuwu" broadcast arrives; it is registered in onResume
		 * and unregistered in onDestroy.
		 */
		protected BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){  
	    	
			@Override 
	    	 public void onReceive(Context context, Intent intent) {  
	    	     finish();         
	    	 }
	     };

		public static void setAliasAndTags(Context context, final String alias,
				final Set<String> tags, final TagAliasCallback mAliasCallback) {
		}
		
		@Override
		public void onResume() {
			super.onResume();
			       IntentFilter filter = new IntentFilter();
			       filter.addAction("ExitAppfuwu");  
			       registerReceiver(broadcastReceiver, filter);
			}
		@Override
	    protected void onDestroy() {
			super.onDestroy();
	        unregisterReceiver(broadcastReceiver);
	        // Stops the repeating location requests started in getAddress().
	        mLocClient.stop();
	    }


}
