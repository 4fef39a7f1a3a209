/*
 * Lists the user's available coupons in a grid. On create it requests the coupons for
 * UserActivity.userId. Each ListInfo entry becomes a MyEntity holding its id, worth, an empty
 * string and its validity range. The grid adapter is set once the whole array is parsed.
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
import com.torralia.lovecar.ui.adapter.MyCouponsGridViewAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoupons extends BaseActivity {
	private GridView mMyCoupons;
	private List<MyEntity> mListCoupons = null;
	AsyncHttpClient client;
	HttpManager httpManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons);
		mMyCoupons = (GridView) findViewById(R.id.gridView_mycoupons);
		getData();
		Log.i("tag", UserActivity.userId);
	}

	/**
	 * 获取我的优惠卷
	 */
	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		mListCoupons = new ArrayList<MyEntity>();
		// The user id goes straight into the query string; since getData runs from onCreate,
		// UserActivity.userId must already be set.
		String url = "http://autoservice.example/index.php?m=myCoupon&a=available&id="
				+ UserActivity.userId;
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject jsonObject2 = jsonObject.getJSONObject("Result");
					JSONArray jsonArray = jsonObject2
							.getJSONArray("ListInfo");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject4 = jsonArray.getJSONObject(i);
						String id = jsonObject4.get("id").toString();
						// getInt throws if worth is missing or not numeric, and that abandons the
						// whole list.
						int worth = jsonObject4.getInt("worth");
						String star_date = jsonObject4.get("star_date")
								.toString();
						String end_date = jsonObject4.get("end_date")
								.toString();
						// The validity range is start and end joined by an em dash, e.g. A and B
						// give A—B.
						mListCoupons.add(new MyEntity(id, worth, "", star_date
								+ "—" + end_date));
					}
					// Set only after the loop, so a failed request or a JSON error leaves the grid
					// without an adapter.
					mMyCoupons.setAdapter(new MyCouponsGridViewAdapter(
							getApplicationContext(), mListCoupons));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}
}
