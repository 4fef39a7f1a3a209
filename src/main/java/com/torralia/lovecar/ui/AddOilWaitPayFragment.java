/*
 * Loads an oil-card order list for the status given in the fragment arguments and opens each
 * order's detail page in a WebActivity. onActivityCreated triggers getData, which sends user_id
 * and status as GET parameters. On success it rebuilds orderList from Result.ListInfo and installs
 * a fresh AddOilOrderAdapter, also passing the "type" argument. The row listener set in
 * onCreateView reads orderList at tap time, so it sees the list from the latest response.
 */
package com.torralia.lovecar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.UserManager;
import com.torralia.lovecar.model.entity.AddoilOrderBean;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.AddOilOrderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 油卡订单列表（MyOilOrdersActivity 的选项卡），参数 status：0 待支付，1 已支付。
 * 点一行打开订单详情页（OilOrderDetail）。
 */
public class AddOilWaitPayFragment extends Fragment {
	/**
	 * Base address shared by the list request and the detail page; each use appends an action name
	 * and any further query text.
	 */
	private static final String URL = "http://brileza.com/index.php?m=Payment&a=";
	private ListView lv_myorder;
	private List<AddoilOrderBean> orderList = new ArrayList<AddoilOrderBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_myorder, null);
		lv_myorder = (ListView) view.findViewById(R.id.lv_myorder);
		lv_myorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				// The detail address appends the tapped order's id, e.g. an order with id 42 gives
				// a URL ending in "OilOrderDetail&id=42".
				intent.putExtra("url", URL + "OilOrderDetail&id=" + orderList.get(position).getId());
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getData();
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", UserManager.getInstance(getActivity()).getUserId(getActivity()));
		// The fragment must be created with arguments holding an int "status" and a string "type";
		// both are read here and in onSuccess.
		params.put("status", getArguments().getInt("status"));
		client.get(URL + "getOilOrderList", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONArray array = new JSONObject(new String(responseBody)).getJSONObject("Result")
							.getJSONArray("ListInfo");
					// A new list replaces the old one rather than being appended to, so a reload
					// never duplicates rows.
					orderList = new ArrayList<AddoilOrderBean>();
					for (int i = 0; i < array.length(); i++) {
						orderList.add(new AddoilOrderBean().parseObject(array.getJSONObject(i)));
					}
					// A new adapter is installed on each successful response, built over the list
					// just parsed.
					lv_myorder.setAdapter(new AddOilOrderAdapter(getActivity(), orderList,
							getArguments().getString("type")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
