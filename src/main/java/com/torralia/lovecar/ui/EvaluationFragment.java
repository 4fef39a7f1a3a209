/*
 * Loads the reviews for one seller and shows them in a list. When the host activity is created,
 * the seller id is read from the activity's launching intent and sent as the id parameter of a GET
 * request. The JSON reply's Result.ListInfo array is turned into Evaluation objects, each carrying
 * its image URLs and replies. The parsed list is handed to a new adapter, which is then attached
 * to the list view found in onCreateView. onActivityCreated follows onCreateView, so that view is
 * already set when the request starts.
 */
package com.torralia.lovecar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.Evaluation;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.EvaluationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationFragment extends Fragment {
	private EvaluationAdapter evaluationAdapter;
	/**
	 * Set in onCreateView, and only given its adapter once the reply has been parsed.
	 */
	private MyListView list;
	private ArrayList<Evaluation> eList;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getServiceEvaluationData();
	}

	/**
	 * Builds a fresh adapter and result list on every call, so a repeated call shows only the
	 * latest reply.
	 */
	private void getServiceEvaluationData() {
		evaluationAdapter = new EvaluationAdapter(getActivity());
		eList = new ArrayList<Evaluation>();
		String url = "http://carcare.example/index.php?m=Seller&a=reviewList";
		Intent intent = getActivity().getIntent();
		// Bundle.getInt gives 0 when the sid extra is absent, so the request then asks for id 0.
		int sid = intent.getExtras().getInt("sid");
		AsyncHttpClient ac = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id",sid+"");
		ac.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(str);
					JSONObject results = obj.getJSONObject("Result");
					JSONArray listInfo = results.getJSONArray("ListInfo");
					for (int i = 0; i < listInfo.length(); i++) {
						JSONObject listInfoItems = listInfo.getJSONObject(i);
						String id = listInfoItems.getString("id");
						String sid = listInfoItems.getString("sid");
						String praise = listInfoItems.getString("praise");
						// An empty praise string is stored as "0"; any other value is kept as
						// read.
						if (praise.length()==0) {
							praise="0";
						} else {
							praise =listInfoItems.getString("praise");
						}
						String info = listInfoItems.getString("info");
						String create_time = listInfoItems
								.getString("create_time");
						String user = listInfoItems.getString("user");
						String service_category = listInfoItems
								.getString("service_category");
						String small_photo = listInfoItems
								.getString("small_photo");
						String average = listInfoItems.getString("average");
						// Defaulted so that Float.parseFloat below gets a number; a non-empty,
						// non-numeric average throws NumberFormatException, which the
						// JSONException catch does not handle.
						if (average.length()==0) {
							average="0";
						}
						// Local list of image URLs for one review; it hides the list-view field
						// only inside this loop.
						List<String> list = new ArrayList<String>();
						JSONArray reviewimg = listInfoItems
								.getJSONArray("review_img");
						// getJSONArray throws when review_img is missing, which ends the whole
						// parse through the catch below; an empty array just leaves the URL list
						// empty.
						if (reviewimg.length() != 0) {
							for (int j = 0; j < reviewimg.length(); j++) {
								JSONObject reviewimgResults = reviewimg
										.getJSONObject(j);
								String img_url = reviewimgResults
										.getString("img_url");
								list.add(img_url);
							}
						} 
						List<Map<String, Object>> RList = new ArrayList<Map<String, Object>>();
						// Unlike review_img, reply is optional; each entry becomes a map holding
						// its info and speaker strings.
						if (listInfoItems.has("reply")) {
							JSONArray reply = listInfoItems
									.getJSONArray("reply");
							
							for (int k = 0; k < reply.length(); k++) {
								Map<String, Object> items = new HashMap<String, Object>();
								JSONObject replyResults = reply.getJSONObject(k);
								String info2 = replyResults.getString("info");
								String speaker = replyResults
										.getString("speaker");
								items.put("info", info2);
								items.put("speaker", speaker);
								RList.add(items);
								
							}
						} 
						eList.add(new Evaluation(id,sid, user, service_category,
								create_time,info, praise,small_photo,list,RList,Float.parseFloat(average)));
					}
					
					// Reached only when every item parsed; a JSONException anywhere above leaves
					// the list view without this adapter.
					evaluationAdapter.appendData(eList, true);
					evaluationAdapter.update();
					// This is the list-view field, because the loop-local list is out of scope
					// here.
					list.setAdapter(evaluationAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// getActivity returns null once the fragment is detached, so the toast is skipped
				// in that case.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络异常！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list view is kept in a field so the request callback can attach the adapter later.
		View view = inflater.inflate(R.layout.evaluation_fragment, null);
		list = (MyListView) view.findViewById(R.id.list);
		list.setFocusable(false);
		return view;
	}

}
