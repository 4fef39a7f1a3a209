/*
 * Lets the user pick one of their claimed fuel coupons and returns the choice to the calling
 * screen. initView wires the list and the two back controls, reads the user id from UserManager,
 * then getData requests the coupon list for that id. The reply is parsed into MyEntity items kept
 * in mListCoupons and shown through a new adapter. A tap reads mListCoupons at the same position
 * and finishes with result code 20 and the coupon's id, worth and name, while either back control
 * finishes with RESULT_OK and an empty gift_id.
 */
package com.torralia.lovecar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.UserManager;
import com.torralia.lovecar.model.entity.MyEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.MyOilGiftViewAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  选择已领取的加油礼券  
 */
public class SelMyOilGift extends BaseActivity {
	
	private ImageView checkbox_use_gift;
	
	private ListView my_oil_gift_list;// 礼券数据显示
	
	/**
	 * Filled in initView before getData, which appends it to the request URL.
	 */
	private String user_id ="";
	private ArrayList<MyEntity> mListCoupons;// 礼券信息，数据模型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myoilgift_list);
		
		initView();
	}
	
	
	private void initView(){
		checkbox_use_gift = (ImageView) this.findViewById(R.id.checkbox_use_gift);
		my_oil_gift_list = (ListView) this.findViewById(R.id.my_oil_gift_list);
		my_oil_gift_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击了已领的礼券，返回给主界面使用
				MyEntity theGift = mListCoupons.get(position);
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				// Result code 20 marks a chosen coupon, distinct from the RESULT_OK that the back
				// controls send.
				bundle.putString("gift_id",theGift.getId());
				bundle.putInt("worth",theGift.getWorth());
				bundle.putString("gift_name",theGift.getName());
				data.putExtras(bundle);
				setResult(20, data);
				finish();
			}
		});
		
		 ImageView back=(ImageView) this.findViewById(R.id.iv_back);

		// One listener serves both the checkbox and the back arrow, so both give the same "no
		// coupon" result.
		View.OnClickListener backLis=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// 返回，不选择礼券
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("gift_id","");
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					finish();
				}
		} ;
		
		checkbox_use_gift.setOnClickListener(backLis);
		back.setOnClickListener(backLis);

		// Must be read before getData, since the URL is built from it.
		user_id = UserManager.getInstance(SelMyOilGift.this).getUserId(SelMyOilGift.this);
		
		getData();// 获取数据
	}
	
	/** 获取用户已领取的加油礼券列表  */
	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Replaced before each request; rows appear only once onSuccess sets an adapter over this
		// same list, so tapped positions index it.
		mListCoupons = new ArrayList<MyEntity>();
		String myurl = "http://brileza.com/index.php?m=Payment&a=getMyOilCouponList&user_id="+user_id;
		Log.i("SelMy", " my url is : "+ myurl);
		client.get(myurl, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("SelMy", "success to get get data ");
				String json = new String(responseBody);
				try {
					JSONObject mObj = new JSONObject(json);
					// 获取列表信息
					JSONArray mJsArray = mObj.getJSONObject("Result").getJSONArray("ListInfo");
					for (int i = 0; i < mJsArray.length(); i++) {
						JSONObject itemJson = mJsArray.getJSONObject(i);
						String str_id = itemJson.get("id").toString();
						int int_worth = itemJson.getInt("worth");
						String str_name = itemJson.get("name").toString();
						String str_start_date = itemJson.get("star_date").toString();
						String str_end_date = itemJson.get("end_date").toString();
						MyEntity mEntity =  new MyEntity(str_id,int_worth,"",str_start_date + "—" +  str_end_date);
						mEntity.setName(str_name);
						mListCoupons.add(mEntity);
					}
					MyOilGiftViewAdapter mOilAdapter = new MyOilGiftViewAdapter(getApplicationContext(),mListCoupons);
					my_oil_gift_list.setAdapter(mOilAdapter);
				} catch (JSONException e) {
					Log.i("SelMy", "faile to  to parse the gift data ");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Failure is only logged; the list stays empty and no message is shown.
				Log.i("SelMy", "faile to  to get get data ");
			}
			
		});
	}
}
