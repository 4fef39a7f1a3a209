/*
 * Fetches a list of questions and shows them in a ListView; tapping a row opens
 * QuestionDetailActivity for that question. onCreateView inflates the layout and finds the list
 * view, which onActivityCreated then uses, so that order must hold. Each question's answer object
 * supplies an optional content, like count and photo, each defaulting to an empty string.
 */
package com.torralia.lovecar.enjoy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.WeiSheQuEnjoy;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsFragment extends Fragment {

	private ListView mQuestionListView;
	/**
	 * Filled by getData and handed to the adapter, so list positions match indexes in this list.
	 */
	private ArrayList<WeiSheQuEnjoy> mWeiSheQuList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is asynchronous, so the click listener below is set before any data arrives;
		// rows exist only after a successful response.
		getData();
		mQuestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),QuestionDetailActivity.class);
				// The id is passed under "questionId", the key QuestionDetailActivity reads.
				intent.putExtra("questionId", mWeiSheQuList.get(position).getId());
				Log.i("tag", mWeiSheQuList.get(position).getId()+"****");
				startActivity(intent);
				
			}
		});
	}

	private void getData() {
		// A new list is created on each call, and the adapter gets this fresh instance once
		// parsing finishes.
		mWeiSheQuList = new ArrayList<WeiSheQuEnjoy>();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://carcare.example/index.php?m=Forum&a=questionList";
		RequestParams params = new RequestParams();
		params.put("n", 100000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				Log.i("tag",json);
				try {
					JSONObject jsonObjectResult = new JSONObject(json)
							.getJSONObject("Result");
					String status = jsonObjectResult.getString("Status");
					if ("Success".equals(status)) {
						JSONArray jsonArray = jsonObjectResult.getJSONArray("ListInfo");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							String id = object.getString("id");
							String uid = object.getString("uid");
							String title = object.getString("title");
							String reply = object.getString("reply");
							// Each entry must carry an answer object; a missing one throws, stops
							// the parse and leaves no adapter set.
							JSONObject answerObject = object.getJSONObject("answer");
							// Missing answer fields fall back to empty strings instead of failing
							// the parse.
							String content = "";
							if (answerObject.has("content")) {
								content = answerObject.getString("content");
							}
							String zan = "";
							if (answerObject.has("zan")) {
								zan = answerObject.getString("zan");
							}
							String small_photo = "";
							if (answerObject.has("small_photo")) {
								small_photo = answerObject
										.getString("small_photo");
							}
							WeiSheQuEnjoy weiSheQuEnjoy = new WeiSheQuEnjoy(
									id, uid, title, content, reply, zan,
									small_photo);
							mWeiSheQuList.add(weiSheQuEnjoy);
						}
						// The adapter is set only after every entry has parsed.
						mQuestionListView.setAdapter(new QuestionAdapter(mWeiSheQuList,getActivity()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, so the list stays empty.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.weishequ_question, null);
		mQuestionListView = (ListView) view
				.findViewById(R.id.listView_weishequ_question);
		return view;
	}
	
}
