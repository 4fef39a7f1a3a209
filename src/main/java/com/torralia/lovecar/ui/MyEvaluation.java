/*
 * Builds a full-screen screen with no title bar, holding a FragmentTabHost with two tabs. Each tab
 * pairs a label from mTextviewArray with the fragment class at the same index in fragmentArray.
 * onCreate sets the window features before setContentView, then initTab connects the host to the
 * support fragment manager and adds one tab per fragment class, using the indicator view built by
 * getTabItemView. getData is a separate path: it requests the user's reviews by
 * UserActivity.userId, parses the "Result" object into MyEntityEvaluation rows and sets them on a
 * list adapter, or shows a toast when the request fails.
 */
package com.torralia.lovecar.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyEntityEvaluation;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.MyEvaluationListViewAdapter;
import com.torralia.lovecar.view.viewpager.MyPagerAdapter;
import com.torralia.lovecar.view.viewpager.TabViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEvaluation extends FragmentActivity {
	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;
	TabViewPager tabViewPager;
	MyPagerAdapter pagerAdapter;
	private ListView mListViewEvaluation;
	private AsyncHttpClient mHttpClient;
	private List<MyEntityEvaluation> mListEvaluation = null;
	private int[] mImageViewArray = { R.drawable.tab_home_btn,
			R.drawable.tab_home_btn };// 存放图片
	private String[] mTextviewArray = { "未评价", "已评价" };// 未评价，已评价
	/**
	 * initTab loops over fragmentArray.length and indexes mTextviewArray with the same counter, so
	 * the label array needs at least as many entries as this one.
	 */
	private Class[] fragmentArray = { EvaluationNotFragment.class,
			UserEvaluationFragment.class };// 存放Fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws an
		// AndroidRuntimeException if content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		setContentView(R.layout.activity_my_evaluation);

		initTab(); // 初始化Tab
	}

	/**
	 * 初始化Tab
	 */
	private void initTab() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; R.id.realtabcontent is the container where the
		// fragment of the selected tab is placed.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// 设置Tab按钮的背景
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);
		}
	}

	/**
	 * 给Tab按钮设置文字
	 */
	private View getTabItemView(int index) {
		// Inflating with a null parent means the layout params on the XML root are not applied.
		View view = layoutInflater.inflate(R.layout.tab_item_1, null);
		view.setBackgroundColor(Color.parseColor("#8B7765"));
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	/**
	 * 获取评价相关数据 未评价和已评价
	 */

	private void getData() {
		mHttpClient = new AsyncHttpClient();
		// The request carries only the user id; the three preference values read below are kept in
		// locals and not sent.
		String url = "http://carclub.example/index.php?m=MemberCenter&a=myReview";// 请求的地址
		
		SharedPreferences sp=this.getSharedPreferences("series", Context.MODE_PRIVATE);
		String fragmentCheXing=sp.getString("id","");
		String fragmentChe=sp.getString("chexingId","");
		String fragmentCheXi=sp.getString("cheXiId","");
		
		final RequestParams params = new RequestParams();
		params.put("id",UserActivity.userId); // 用户的id

		mHttpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			// 成功返回数据
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the body with the platform default charset.
				String json = new String(responseBody);
				// Each response starts a fresh list, so rows from an earlier response are dropped.
				mListEvaluation = new ArrayList<MyEntityEvaluation>();
				try {
					JSONObject obj = new JSONObject(json);
					JSONObject obj1 = obj.getJSONObject("Result");
					// Only a "Success" status fills the list; any other value falls through and
					// only logs "Message".
					String status = obj1.getString("Status");
					// 当Status是Success的时候
					if ("Success".equals(status)) {
						JSONArray jsonArray = new JSONObject(json)
								.getJSONObject("Result").getJSONArray(
										"ListInfo");
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							// 订单号
							String orderId = jsonObject.get("id").toString();
							Log.i("tag","1");
							// 客户信息
							String info = jsonObject.get("info").toString();
							if (info == "null") {
								info = "";
							}
							Log.i("tag","2");
							// 商户家
							String repairShopsName = jsonObject.get("seller").toString();
							if (repairShopsName == "null") {
								repairShopsName = "";
							}
							Log.i("tag","3");
							// 服务分类
							String serviceCategory = jsonObject.get("service_category").toString();
							if (serviceCategory == "null") {
								serviceCategory = "";
							}
							Log.i("tag","4");
							// 服务金额
							String actualPayments = jsonObject.get("actual_payments").toString();
							if (actualPayments == "null") {
								actualPayments = "";
							}
							Log.i("tag","5");
							
							// 时间
							String date = jsonObject.getString("create_time");
							if (date == "null") {
								date = "";
							}							
						
							
							// 评论
							JSONArray reply=jsonObject.getJSONArray("reply");
							String ping="";
							String speaker="";
							// Only the first reply is shown; an empty array leaves ping and
							// speaker as empty strings.
							if(reply.length()!=0)
							{
								JSONObject sobj=reply.getJSONObject(0);
								ping=sobj.getString("info");
								speaker=sobj.getString("speaker");
							}
							Log.i("tag","6");
							// 数据存入
							MyEntityEvaluation de = new MyEntityEvaluation(
									orderId, repairShopsName, date,
									serviceCategory, actualPayments, info,ping,speaker);
							mListEvaluation.add(de);
								
						}
						
						//listView适配器
						mListViewEvaluation
								.setAdapter(new MyEvaluationListViewAdapter(
										getApplicationContext(),
										mListEvaluation));
						// Returning here skips the error-message logging below.
						return;
					}
					// 错误信息提示
					String ms = obj1.getString("Message");
					Log.i("tag","{}" + ms);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			// 数据获取失败
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failed request only shows a toast; the list keeps whatever adapter it had
				// before.
				Toast.makeText(MyEvaluation.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

}
