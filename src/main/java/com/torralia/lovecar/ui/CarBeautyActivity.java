/*
 * Shows car beauty service categories, each as a heading followed by a three-column grid of its
 * child services, and opens a price list when a service is tapped. onCreate fills the selected-car
 * label from the "car_model" preferences and calls getData, which shows a progress dialog and
 * downloads the category tree. The success handler collects category names into nameList and each
 * category's children into sumList in the same order. initShuJu then builds the views and
 * dismisses the dialog. Tapping the car label switches to car selection, and an "ExitAppRepair"
 * broadcast closes the screen.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.HttpManager;
import com.torralia.lovecar.model.entity.Beauty;
import com.torralia.lovecar.model.entity.Decorate;
import com.torralia.lovecar.model.entity.FuWuEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.BeautyAdapter;
import com.torralia.lovecar.ui.adapter.DecorateAdapter;
import com.torralia.lovecar.ui.adapter.QingXiAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.ui.tabhost.PriceListActivity;
import com.torralia.lovecar.view.viewpager.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarBeautyActivity extends BaseActivity {

	private TextView tv_select;
	MyGridView gv_beautymeirong;
	MyGridView gv_decorate;

	DecorateAdapter decorateAdapter;
	BeautyAdapter beautyAdapter;

	private SharedPreferences sp;

	private ArrayList<Beauty> beautyList;

	private ArrayList<Decorate> decorateList;

	AsyncHttpClient client;

	HttpManager httpManager;

	String BeautyUrl = "http://carservice.example/index.php?m=ServiceCategory&a=childLevel&id=52";

	String DecorateUrl = "http://carservice.example/index.php?m=ServiceCategory&a=childLevel&id=53";

	private ArrayList<String> nameList;
	private ArrayList<FuWuEntity> childList;
	private ArrayList<List<FuWuEntity>> sumList;
	private Bundle bundle;
	/**
	 * These static fields keep the last tapped service's id and name after this activity finishes,
	 * on top of the Bundle passed to PriceListActivity.
	 */
	public static int serviceId;// 服务ID
	public static int decorate;// 服务ID
	public static String name;// 服务名称
	public static int mr_state;
	
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_beauty);

		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_select.setSingleLine(true);
		sp = getSharedPreferences("car_model", MODE_PRIVATE);
		boolean isSelectOK = sp.getBoolean("isSelectOK", false);
		if (isSelectOK) {
			String car_models = sp.getString("car", null);
			tv_select.setText(car_models);
		} else {
			Bundle bundle = getIntent().getExtras();
			// This branch needs a "car" extra in the launching intent; without it bundle.get
			// returns null and toString throws.
			String car_models = bundle.get("car").toString();
			tv_select.setText(car_models);
		}

		// This later read replaces the label text set above, so the label ends up showing the
		// stored "car" value, or an empty string when none was saved.
		SharedPreferences sp = getSharedPreferences("car_model",
				Context.MODE_PRIVATE);
		String carName = sp.getString("car", "");
		tv_select.setText(carName);

		// 选择车辆
		tv_select.setOnClickListener(clickListener);
		
		getData();

	}

	private void getData() {
		
		// Both lists are recreated on each call and filled in parallel: nameList.get(k) names the
		// category whose children are sumList.get(k).
		nameList = new ArrayList<String>();
		sumList = new ArrayList<List<FuWuEntity>>();
		
		String url = "http://carservice.example/index.php?m=ServiceCategory&a=categoryList&id=1";
		AsyncHttpClient client1=new AsyncHttpClient();
		
		// A bare ProgressBar inside an AlertDialog serves as the loading indicator; the success,
		// parse-error and failure paths each dismiss it.
		ProgressBar bar = new ProgressBar(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(CarBeautyActivity.this);
		builder.setView(bar);
		dialog = builder.create();
		dialog.show();
		
		client1.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				try {
					// The body is a top-level JSON array of categories, each with "name" and a
					// "childs" array of {id, name, pid}; a parse error anywhere dismisses the
					// dialog and shows a network-error toast.
					JSONArray arr1 = new JSONArray(json);//类型
					for (int i = 0; i < arr1.length(); i++) {
						JSONObject obj1 = arr1.getJSONObject(i);
						
						String name = obj1.getString("name");
						nameList.add(name);
						
						// A fresh local list for each category, shadowing the childList field, so
						// each category keeps only its own children.
						ArrayList<FuWuEntity> childList = new ArrayList<FuWuEntity>();
						
						Log.i("tag", name);
						
						//内部子项
						JSONArray arr2 = obj1.getJSONArray("childs");
						for (int j = 0; j < arr2.length(); j++) {
							JSONObject obj2 = arr2.getJSONObject(j);
							
							String id = obj2.getString("id");
							String nameChild = obj2.getString("name");
							String pId = obj2.getString("pid");
							
							childList.add(new FuWuEntity(id,nameChild,pId));
							
						}
						sumList.add(childList);
					}
					initShuJu(nameList,sumList);
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					showToast(getApplicationContext(), "网络异常");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.dismiss();
				showToast(getApplicationContext(), "网络异常");
			}
			
		});
	}
	/**
	 * Because i is a field, the loop in initShuJu leaves it equal to the number of categories
	 * built.
	 */
	int i=0;
	/**
	 * 服务父类名称
	 * 
	 * @param nameList
	 * @param sumLists
	 */
	private void initShuJu(ArrayList<String> nameList, ArrayList<List<FuWuEntity>> sumLists) {
		Log.i("tag", nameList.get(0)+"****"+nameList.size());
		LinearLayout layoutZong = (LinearLayout) findViewById(R.id.meirong);
			// Each category adds a heading row and a grid to the meirong layout; the grid's view
			// id is set to its index, which is how the lookups below find the first two grids.
			for (i = 0; i < nameList.size(); i++) {
				LinearLayout titleLayout = new LinearLayout(
						getApplicationContext());
				ImageView img = new ImageView(getApplicationContext());
				img.setPadding(40, 40, 0, 0);
				img.setImageResource(R.drawable.beauty_sekuai);
				TextView nameTextView = new TextView(getApplicationContext());
				nameTextView.setTextColor(Color.BLACK);
				nameTextView.setPadding(0, 40, 0, 0);
				nameTextView.setText(nameList.get(i));// 服务名称
				titleLayout.addView(img);
				titleLayout.addView(nameTextView);

				MyGridView mGridView = new MyGridView(getApplicationContext());
				mGridView.setNumColumns(3);
				mGridView.setTop(20);
				mGridView.setId(i);
				mGridView.setPadding(10, 20, 10, 0);
				mGridView.setVerticalSpacing(20);
				mGridView.setAdapter(new QingXiAdapter(sumLists.get(i),
						getApplicationContext()));

				layoutZong.addView(titleLayout);
				layoutZong.addView(mGridView);
			}
		// Dismissed only after all headings and grids have been added.
		dialog.dismiss();
			bundle = new Bundle();
			
			// Only the grids with ids 0 and 1 get click listeners, so services in later categories
			// do nothing when tapped.
			MyGridView gridView0 = (MyGridView) layoutZong.findViewById(0);
			gridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The same bundle field is reused for every tap; putString overwrites "id" and
					// "fuwu", so each launch carries only the latest choice, e.g. position 2 in
					// the first category sends sumList.get(0).get(2)'s id and name.
					bundle.putString("id", sumList.get(0).get(position).getId());
					bundle.putString("fuwu", sumList.get(0).get(position).getNameChild());
					// Integer.parseInt throws NumberFormatException if the server id is not
					// numeric text.
					serviceId = Integer.parseInt(sumList.get(0).get(position).getId());
					name = sumList.get(0).get(position).getNameChild();
					
					Log.i("tag", serviceId+"||"+name);
					
					openActivity(PriceListActivity.class, bundle);
					
				}
			});
			
			MyGridView gridView1 = (MyGridView) layoutZong.findViewById(1);
			gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same as the first grid, but indexed into the second category's children.
					bundle.putString("id", sumList.get(1).get(position).getId());
					bundle.putString("fuwu", sumList.get(1).get(position).getNameChild());
					serviceId = Integer.parseInt(sumList.get(1).get(position).getId());
					name = sumList.get(1).get(position).getNameChild();
					
					Log.i("tag", serviceId+"||"+name);
					
					openActivity(PriceListActivity.class, bundle);
					
				}
			});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_select:
				Bundle bundle = new Bundle();
				// Passes key 2 to XuanCheActivity; this screen is then finished rather than left
				// on the back stack.
				bundle.putInt("key", 2);
				openActivity(XuanCheActivity.class, bundle);
				CarBeautyActivity.this.finish();
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("ExitAppRepair");
		// Any broadcast with action "ExitAppRepair" received while registered finishes this
		// activity; registration happens in onResume and removal in onDestroy.
		registerReceiver(broadcastReceiver, intentFilter);
	}
	/**
	 * 广播接收器
	 */
	protected BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			CarBeautyActivity.this.finish();
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	public static void setAliasAndTags(Context context,String alias,final Set<String> tags,final TagAliasCallback callback){
		
	}
}
