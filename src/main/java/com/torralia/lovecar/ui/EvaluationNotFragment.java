/*
 * Fetches the current user's orders that still await a review, lists them, and opens
 * EvaluationActivity for a tapped order. onCreateView sets up the list view and its click handler.
 * onActivityCreated then shows a dialog holding a spinner and calls getData, which sends the
 * static user id as the id parameter and builds one MyEntity per Result.ListInfo entry. The click
 * handler indexes into the same list that backs the adapter, so list positions map directly to
 * orders.
 */
package com.torralia.lovecar.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.MyNotEvaluateListViewAdapter;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationNotFragment extends Fragment {

	/**
	 * 未评价的订单
	 */
	private ArrayList<MyEntity> mListNotEva;
	// 未评价订单列表
	private ListView mListViewNotEvaluate;
	private AlertDialog alertDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 显示正在加载数据的界面
		ProgressBar pb = new ProgressBar(getActivity());
		// The spinner dialog is kept in a field so that getData can dismiss it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setView(pb);
		alertDialog = dialog.create();
		alertDialog.show();
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_evaluation, null);

		mListViewNotEvaluate = (ListView) view
				.findViewById(R.id.lv_my_evaluation);

		// 为列表添加点击监听
		mListViewNotEvaluate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
			                        long itemId) {

				// The position is a valid index because the adapter is built from mListNotEva
				// itself; the order id is passed on as the id extra.
				String orderid = mListNotEva.get(position).getId();// 订单号
				Intent intent = new Intent(getActivity(), EvaluationActivity.class);
				intent.putExtra("id", orderid);
				startActivity(intent);
			}
		});
		return view;
	}

	private void getData() {
		// 设置个人服务网络请求对象
		AsyncHttpClient ac = new AsyncHttpClient();
		// Created before the request is sent, and replaced on each getData call.
		mListNotEva = new ArrayList<MyEntity>();
		String url = "http://carcare.example/index.php?m=MemberCenter&a=waitReview";
		// 请求参数
		RequestParams params = new RequestParams();
		params.put("id", UserActivity.userId);
		Log.i("tag", UserActivity.userId + "&*()");
		ac.get(url, params, new AsyncHttpResponseHandler() {

			private Activity NotEvaluatedActivity = new NotEvaluatedActivity();

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String StrJson = new String(responseBody);

				try {
					JSONObject mJSONObject = new JSONObject(StrJson);
					JSONObject mJSONObjectResult = mJSONObject
							.getJSONObject("Result");
					JSONArray mJSONArrayList = mJSONObjectResult
							.getJSONArray("ListInfo");
					for (int i = 0; i < mJSONArrayList.length(); i++) {
						JSONObject ListItems = mJSONArrayList.getJSONObject(i);
						// get(...).toString() accepts any JSON type, and a JSON null yields the
						// text "null"; a missing key throws and ends the parse through the catch
						// below.
						String id = ListItems.get("id").toString();
						String service_category = ListItems.get(
								"service_category").toString();
						String seller = ListItems.get("seller").toString();
						String service_goods = ListItems.get("service_goods")
								.toString();
						String actual_payments = ListItems.get(
								"actual_payments").toString();
						String create_time = ListItems.get("create_time")
								.toString();
						String appraise = ListItems.get("appraise").toString();

						MyEntity me = new MyEntity(id, seller, create_time,
								service_goods, service_category,
								actual_payments, appraise);
						mListNotEva.add(me);
					}

					// Attached only after all entries parsed; a JSONException leaves the list
					// without an adapter.
					mListViewNotEvaluate
							.setAdapter(new MyNotEvaluateListViewAdapter(
									getActivity(), mListNotEva));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			                      Throwable error) {

			}

		});
		// 取消加载数据界面
		alertDialog.dismiss();

	}

}
