/*
 * Shows a shop's recommended services in a list. onCreateView inflates the list. onActivityCreated
 * reads sid from the host activity's intent extras, requests the recommend endpoint for that id
 * and fills ServiceListAdapter from Result.ListInfo, turning each entry into a Service built from
 * id, label, stores_offer and deal_price. The failure callback does nothing, so a network error
 * leaves the list as it was.
 */
package com.torralia.lovecar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.HttpManager;
import com.torralia.lovecar.model.entity.Service;
import com.torralia.lovecar.model.httpclient.TextHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.ServiceListAdapter;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情的“服务推荐”页：该店的服务项目（读宿主的sid）
 */
public class ServiceFragment extends Fragment {
	private MyListView list;
	private ServiceListAdapter serviceListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_commend_service, null);
		list = (MyListView) view.findViewById(R.id.lv_commend_service);
		list.setFocusable(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		serviceListAdapter = new ServiceListAdapter(getActivity());
		list.setAdapter(serviceListAdapter);
		// getInt gives 0 when the extras lack sid, and that 0 is then sent as the id.
		int sid = getActivity().getIntent().getExtras().getInt("sid");
		HttpManager.getInstance(getActivity()).get("http://shop.example/index.php?m=Seller&a=recommend&id=" + sid,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							// A missing key or a wrong type in any item aborts the whole parse;
							// sList reaches the adapter only after the loop, so a bad item leaves
							// the list unchanged.
							JSONArray listInfo = new JSONObject(responseString).getJSONObject("Result")
									.getJSONArray("ListInfo");
							ArrayList<Service> sList = new ArrayList<Service>();
							for (int i = 0; i < listInfo.length(); i++) {
								JSONObject item = listInfo.getJSONObject(i);
								sList.add(new Service(item.getString("id"), item.getString("label"),
										item.getInt("stores_offer"), item.getInt("deal_price")));
							}
							serviceListAdapter.appendData(sList, true);
							serviceListAdapter.update();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					}
				});
	}
}
