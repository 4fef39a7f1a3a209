/*
 * Lists the user's repair requests from the server's "alreadyOffer" array and opens a price list
 * for rows whose status is 0. onCreateView inflates the layout and binds listview_myoffer, and
 * onActivityCreated depends on that binding. onActivityCreated reads user_id from the "user_id"
 * preferences, calls getData, then attaches the click listener. getData rebuilds mList from the
 * JSON and sets a new MyOfferAdapter on each successful response. Both callbacks return early once
 * the fragment is detached, when getActivity() is null.
 */
package com.torralia.lovecar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyOfferEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.MyOfferAdapter;
import com.torralia.lovecar.ui.tabhost.RepairPriceList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交未报价订单
 */
public class MyOfferFragment extends Fragment {
	private ListView listview_myoffer;
	private List<MyOfferEntity> mList;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化数据

		// 获取用户userId
				userId = getActivity().getSharedPreferences("user_id",
						Context.MODE_PRIVATE).getString("user_id",
						"");
				
		
		// 获取未报价数据
		getData();

		// listview监听事件
		listview_myoffer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mList is the list given to MyOfferAdapter, so position indexes the same row that
				// was tapped.
				String repairId =mList.get(position).getId();// 传递id
				
				Intent intent = new Intent(getActivity(),
						RepairPriceList.class);
				intent.putExtra("id", repairId);
				intent.putExtra("key",2);
				
				
				Log.i("tag", repairId+"\\"+userId+"||"+mList.get(position).getStatus());
				// Only entries with status 0 open the price list; taps on other rows do nothing
				// apart from the log line.
				if (mList.get(position).getStatus()==0) {
					startActivity(intent);
				}
			}
			
			
		});
	}

	/**
	 * 获取报价数据
	 */
	private void getData() {
		// mList is replaced before the request, so the click listener reads the new list even
		// before the response arrives.
		mList = new ArrayList<MyOfferEntity>();

		// The user id is concatenated into the URL; if the preference is missing, the request is
		// sent with an empty id.
		final String url = "http://carclub.example/index.php?m=Repair&a=offer&id="
				+ userId;// 提交未报价订单的地址
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// 已离开页面
				if (getActivity() == null) {
					return;
				}

				String json = new String(responseBody);
				Log.i("tag", url+"||||"+json);
				// 解析Json数据
				try {
					JSONObject object = new JSONObject(json);

					JSONObject result = object.getJSONObject("Result");

					String status = result.getString("Status");

					// 判断状态
					if (status.equals("Success")) {

						// Only the "alreadyOffer" array is read from the result.
						JSONArray jsonArray = result
								.getJSONArray("alreadyOffer");

						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							// ID
							String id = jsonObject.getString("id");
							Log.i("tag", id);
							// 汽车品牌
							String brand = jsonObject.getString("brand");
							// 汽车系列
							String series = jsonObject.getString("series");
							// 车型
							String type = jsonObject.getString("type");
							// 维修电话
							String phone = jsonObject.getString("phone");
							// 服务分类
							String service_category = jsonObject
									.getString("service_category");
							// 服务详情
							String text_description = jsonObject
									.getString("text_description");
							// 创建时间
							String create_time = jsonObject
									.getString("create_time");
							// 状态
							int status1 = jsonObject.getInt("status");
							// 数据保存
							MyOfferEntity myOfferEntity = new MyOfferEntity(
									id, brand, series, type, phone,
									service_category, text_description,
									create_time, status1);
							mList.add(myOfferEntity);

						}

						MyOfferAdapter myOfferAdapter = new MyOfferAdapter(
								getActivity(), mList);
						// 设置适配器
						listview_myoffer.setAdapter(myOfferAdapter);

						// A new adapter is set on each success, replacing the previous one.
						myOfferAdapter.notifyDataSetChanged();
                        return;
					}

					// A non-"Success" status only logs "Message" and leaves the list as it was.
					Log.i("tag", result.getString("Message"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The toast needs an attached activity as its context.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
						.show();

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent ignores the layout params on the XML root.
		View view = inflater.inflate(R.layout.listview_myoffer, null);

		listview_myoffer = (ListView) view.findViewById(R.id.listView_myoffer);

		return view;
	}

}
