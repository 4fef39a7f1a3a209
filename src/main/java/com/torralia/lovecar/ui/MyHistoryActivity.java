/*
 * Shows the user's maintenance order history in a list and opens an order's details when a row is
 * tapped. onCreate runs initWidget, which binds the list to a MyHistoryAdapter backed by hList,
 * then initOrderData, which shows a loading dialog and starts getData. The response handler adds
 * MyHistory rows to that same hList, pushes it to the adapter, and dismisses the dialog on
 * success, on a server error message, on a parse error and on a failed request. The click listener
 * reads hList by position, so hList and the adapter rows must stay in the same order.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.HttpManager;
import com.torralia.lovecar.model.entity.MyHistory;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.MyHistoryAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.view.viewpager.MyPagerAdapter;
import com.torralia.lovecar.view.viewpager.MyTabViewPager;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史订单
 */
public class MyHistoryActivity extends BaseActivity {
	View view;
	private ListView lv_myorder;
	private ListView lv_myorder2;
	private static final String[] titles = new String[] { "宝马5231豪华版" };
	MyPagerAdapter pagerAdapter;
	TextView textView;
	private ArrayList<View> list;
	int screenW;
	private ImageView iv_back;
	HttpManager httpManager;
	MyHistoryAdapter myHistoryAdapter;
	AsyncHttpClient client;
	private Dialog createLoadingDialog;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	TextView tv_tip;
	MyTabViewPager myTabViewPager;
	private ListView orderListView;
	private String chePaiId, chexingId, cheXiId;
	private ArrayList<MyHistory> hList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_history);
		// 初始化界面
		initWidget();
		// 初始化数据
		initOrderData();
		
		// These preferences are read after the request has already started and are kept in fields.
		SharedPreferences sp=this.getSharedPreferences("series", Context.MODE_PRIVATE);
		chePaiId=sp.getString("id","");
		chexingId=sp.getString("chexingId","");
		cheXiId=sp.getString("cheXiId","");
		
		
		SharedPreferences sp1=this.getSharedPreferences("car_model", Context.MODE_PRIVATE);
		String caId=sp1.getString("car", "");

	}

	/**
	 * 初始化界面
	 */
	private void initWidget() {
		list = new ArrayList<View>();
		screenW = this.getWindowManager().getDefaultDisplay().getWidth();
		// The pager adapter wraps the list field, which setCurrentView later reads by page
		// position.
		pagerAdapter = new MyPagerAdapter(list);

		orderListView = (ListView) findViewById(R.id.lv_myorder2);//订单的listview
		// The click listener is attached before any data arrives; it looks up rows in hList, so
		// clicks only make sense once hList holds entries.
		orderListView.setOnItemClickListener(itemListener);  //订单listview的监听

		myHistoryAdapter = new MyHistoryAdapter(this);  //订单listview的适配器
		orderListView.setAdapter(myHistoryAdapter);

		hList = new ArrayList<MyHistory>();  //数据集
		// Gives the adapter the empty hList before the request; getData later adds rows to this
		// same list.
		myHistoryAdapter.appendData(hList, true); // 把订单数据集放入适配器
		myHistoryAdapter.update();  // 通知adapter刷新数据
	}

	/**
	 * listItem点击监听
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
				// The order id is parsed as an int, so a non-numeric id throws
				// NumberFormatException.
				bundle.putInt("id", Integer.parseInt(hList.get(position).getId())); //传入id
				Log.i("tag", position+"|||"+hList.get(position).getId());
			// The details screen receives the order id in the bundle under "id".
			openActivity(MyOrderUndone.class, bundle); //跳转order详情activity 
		}

	};

	/**
	 * pagerview监听
	 */
	private MyTabViewPager.myOnPageChangeListener changeListener = new MyTabViewPager.myOnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			setCurrentView(position);
		}
	};

	/**
	 * 根据pagerview设置listview显示
	 * 
	 * @param position
	 */
	public void setCurrentView(int position) {
		// Takes the page view at this position from the pager adapter's list; only page 1 rebinds
		// lv_myorder from that page.
		View view = pagerAdapter.getAdapterData().get(position);
		switch (position) {
	
		case 1:
			lv_myorder = (ListView) view.findViewById(R.id.lv_myorder2);
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initOrderData() {
		// The dialog is shown before the request and is dismissed in the callbacks.
		createLoadingDialog = createLoadingDialog(this, "加载数据中…请稍候");
		createLoadingDialog.show();
		getData();
	}
	
	
	/**
	 * 请求数据
	 */
	private void getData(){
		AsyncHttpClient mHttpClient = new AsyncHttpClient();
		String url="http://carclub.example/index.php?m=MemberCenter&a=maintain";
		RequestParams params = new RequestParams();
		params.put("id", UserActivity.userId);
		params.put("classify", 2);
		mHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			//请求成功的时候
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json=new String(responseBody);
				try {
					Log.i("tag",UserActivity.userId+json);
					// Status and data are both read from the "Result" object.
					JSONObject jsonObject=new JSONObject(json).getJSONObject("Result");
					String status=jsonObject.getString("Status");
					if(status.equals("Success")){
						JSONArray jsonArray=jsonObject.getJSONArray("ListInfo");
						for(int i=0;i<jsonArray.length();i++){
							//orderid
							JSONObject jsonObject2=jsonArray.getJSONObject(i);
							// Each getString throws JSONException if its key is missing, which
							// ends the loop.
							String orderid=jsonObject2.getString("id");
							//维修商家
							String seller=jsonObject2.getString("seller");
							//维修项目
							String goods=jsonObject2.getString("service_goods");
							//维修分类
							String seviceGoods=jsonObject2.getString("service_category");
							//订单状态
							String state=jsonObject2.getString("status");
							String date=jsonObject2.getString("create_time");
							String ppjia=jsonObject2.getString("appraise");// 评分
							String price=jsonObject2.getString("price");// 金额
							// The constructor receives the category before the goods, in this
							// order.
							hList.add(new MyHistory(orderid, seller, seviceGoods, goods, date, state, price));
							// The adapter is refreshed after each added row, using the same hList
							// instance.
							myHistoryAdapter.appendData(hList, true); // 把订单数据集放入适配器
							myHistoryAdapter.update();  // 通知adapter刷新数据
							
						}
						// Dismissing only after the loop keeps the dialog visible while rows are
						// added.
						if (createLoadingDialog != null) {
							createLoadingDialog.dismiss();
						}
					
					}else{
						// A non-"Success" status shows the server's "Message" text.
						showToast(getApplicationContext(), jsonObject.getString("Message"));
						if (createLoadingDialog != null) {
							createLoadingDialog.dismiss();
						}
					}
					
				} catch (JSONException e) {
					// Rows added before the failing entry stay in hList and in the adapter.
					e.printStackTrace();
					createLoadingDialog.dismiss();
					showToast(getApplicationContext(), "网络异常");
				}
				// Logs the raw response on every success callback, including error cases.
				Log.i("tag",json);
			}
			//请求失败的时候
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failed request closes the dialog and shows a toast.
				createLoadingDialog.dismiss();
				showToast(getApplicationContext(), "网络异常");
			}
		});
		
		
		
	}

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public Dialog createLoadingDialog(Context context, String msg) {

		// Builds the dialog but does not show it; initOrderData shows it. The image starts its
		// looping animation and the text shows msg.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_load, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// main.xml中的ImageView
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// The dialog_view layout is used as the content and fills the dialog in both directions.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}

}
