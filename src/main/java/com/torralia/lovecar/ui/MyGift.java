/*
 * Loads the user's oil coupons with one GET request and shows them in a grid. onCreate binds the
 * grid before calling getData, so the success callback can set its adapter. Each "ListInfo" entry
 * becomes a MyEntity holding the id, the integer worth, an empty type and a validity text joining
 * the start and end dates. A failed request or parse leaves the grid without an adapter.
 */
package com.torralia.lovecar.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.HttpManager;
import com.torralia.lovecar.model.entity.MyEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.MyOilGiftViewAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼券
 */
public class MyGift extends BaseActivity {

	private GridView mMyGifts;
	private List<MyEntity> mListGifts = null;
	HttpManager httpManager;
	AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gifts);
		// The grid must be found before getData runs, since the response handler sets its adapter.
		mMyGifts = (GridView) findViewById(R.id.gridView_mygifts);

		// 获取数据
		getData();

		Log.i("tag", UserActivity.userId);

	}

	// 获取数据
	private void getData() {
		AsyncHttpClient mHttpClient = new AsyncHttpClient();
		mListGifts = new ArrayList<MyEntity>();
		// The user id is appended to the query string as it is, with no encoding.
		String myurl="http://carclub.example/index.php?m=Payment&a=getMyOilCouponList&user_id="+UserActivity.userId;
		mHttpClient.get(myurl,
				new AsyncHttpResponseHandler() {

					@Override
					// 成功返回数据
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody); // 获取返回json数据

						// 解析json串
						try {
							JSONObject obj = new JSONObject(json)
										.getJSONObject("Result");
							JSONArray jsonArray = obj.getJSONArray("ListInfo");
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(j);
								// 系统礼券
								String sGiftId = jsonObject.get("id")
											.toString();
								
								// 价格
								int sMoney = jsonObject.getInt("worth");
								
								// 品牌
								String sType ="";
								
								  //有效期
								String sStartDate = jsonObject.get("star_date").toString();
								// With start "A" and end "B", the entity receives the period text
								// "A—B".
								String sEndDate = jsonObject.get("end_date").toString();
								  
								// 数据存入MyEntity
								MyEntity de = new MyEntity(sGiftId,
											sMoney, sType,sStartDate+"—"+sEndDate);
								mListGifts.add(de);
							}
							// 数据适配器
							mMyGifts.setAdapter(new MyOilGiftViewAdapter(
									getApplicationContext(), mListGifts));
							// The adapter is set once, after every entry has been parsed.
							return;

						} catch (JSONException e) {
							// A missing key in any entry stops parsing, and the grid gets no
							// adapter.
							e.printStackTrace();
						}

						return;
					}

					// 数据获取失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}
}
