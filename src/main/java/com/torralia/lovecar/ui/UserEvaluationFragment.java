/*
 * Lists the member's own reviews. onActivityCreated shows an indeterminate progress dialog and
 * starts the request, which sends the static UserActivity.userId as id. On a Success status each
 * ListInfo entry becomes a MyEntityEvaluation that carries the first reply's text and speaker, if
 * there is one, and the whole list is bound to the ListView through MyEvaluationListViewAdapter.
 * Any other status only logs the server's Message.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyEntityEvaluation;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.MyEvaluationListViewAdapter;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评价
 */
public class UserEvaluationFragment extends Fragment
{
	private ListView mListViewEvaluation;
	/**
	 * Replaced with a new list on each successful response.
	 */
	private ArrayList<MyEntityEvaluation> mListEvaluation;
	private AsyncHttpClient mHttpClient;
	//添加进度条
	private Dialog alertDialog;
	/**
	 * 开始的时候，会调用此方法
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// onCreateView has already run by this callback, so mListViewEvaluation is set before the
		// request's callback uses it.
		super.onActivityCreated(savedInstanceState);
		//加进度条
		ProgressBar pb = new ProgressBar(getActivity());
		AlertDialog.Builder builder_progress = new AlertDialog.Builder(this.getActivity());
		builder_progress.setView(pb);
		alertDialog = builder_progress.create();
		alertDialog.show();
		
		getData();
	}
	
	/**
	 * 布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null parent, so the root's XML layout params are not applied against a
		// container.
		View view = inflater.inflate(R.layout.user_evaluation, null);
		
		mListViewEvaluation =(ListView) view.findViewById(R.id.lv_my_evaluation);
		
		return view;
	}

	private void getData()
	{
		mHttpClient = new AsyncHttpClient();
		String url = "http://service.example/index.php?m=MemberCenter&a=myReview";
		SharedPreferences sp = getActivity().getSharedPreferences("series", Context.MODE_PRIVATE);
		String str_id = sp.getString("id", "");
		String str_chexingId = sp.getString("chexingId", "");
		String str_cheXiId = sp.getString("cheXiId", "");
		//网络请求
		RequestParams params = new RequestParams();
		// Relies on the static userId that UserActivity.getData fills from preferences.
		params.put("id", UserActivity.userId);
		mHttpClient.get(url,params,new AsyncHttpResponseHandler()
		{
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				String json = new String(responseBody);
				mListEvaluation = new ArrayList<MyEntityEvaluation>();
				try
				{
					JSONObject jsonObjectResult = new JSONObject(json).getJSONObject("Result");
					String status = jsonObjectResult.getString("Status");
					// Only the Success status reads ListInfo; other statuses log the server's
					// Message instead.
					if ("Success".equals(status))
					{
						JSONObject jsonObject_result = new JSONObject(json).getJSONObject("Result");
						JSONArray jsonArray = jsonObject_result.getJSONArray("ListInfo");
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// get().toString() turns numbers into their decimal text and a JSON
							// null into the text "null"; a missing key throws and abandons the
							// whole list.
							String id = jsonObject.get("id")
									.toString();
							Log.i("tag", "1");
							String info = jsonObject.get("info").toString();
							if (info == "null")
							{
								info = "";
							}
							Log.i("tag", "2");
							String seller = jsonObject.get("seller").toString();
							if (seller == "null")
							{
								seller = "";
							}
							Log.i("tag", "3");
							String service_category = jsonObject.get("service_category")
									.toString();
							if (service_category == "null")
							{
								service_category = "";
							}
							Log.i("tag", "4");
							String actual_payments = jsonObject.get("actual_payments")
									.toString();
							if (actual_payments == "null")
							{
								actual_payments = "";
							}
							Log.i("tag", "5");
							String create_time = jsonObject.getString("create_time");
							if (create_time == "null")
							{
								create_time = "";
							}
							Log.i("tag", "6");
							// reply must be an array; only its first element is used, and an empty
							// array leaves both reply fields as empty strings.
							JSONArray jsonArray_reply = jsonObject.getJSONArray("reply");
							String reply_info = "";
							String reply_speaker = "";
							if (jsonArray_reply.length() != 0)
							{
								JSONObject jsonObject_reply = jsonArray_reply.getJSONObject(0);
								reply_info = jsonObject_reply.getString("info");
								reply_speaker = jsonObject_reply.getString("speaker");
							}
							
							MyEntityEvaluation myEntityEvaluation = new MyEntityEvaluation(id, seller,
									create_time, service_category, actual_payments, info, reply_info, reply_speaker);
							mListEvaluation.add(myEntityEvaluation);
						}
						// The adapter is set once, after every row has parsed; a JSONException
						// partway through leaves the ListView without a new adapter.
						mListViewEvaluation.setAdapter(new MyEvaluationListViewAdapter(getActivity(),
								mListEvaluation));
					}
					else
					{
						String message = jsonObjectResult.getString("Message");
						Log.i("tag", "{}"+message);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
		alertDialog.dismiss();
	}
}
