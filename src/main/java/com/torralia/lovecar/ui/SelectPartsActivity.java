/*
 * Builds a repair menu from a server category list: one header row and one three-column grid per
 * group. getData shows a spinner dialog and requests category 48; the reply fills nameList with
 * group names and sumList with each group's children at the same index. initShuJu turns both lists
 * into views, uses each group index as its grid's view id to find the grid again and attach a
 * click listener, then closes the dialog. A tapped child opens NoRepairActivity with its id and
 * name, and an "ExitAppRepair" broadcast finishes the activity.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.torralia.lovecar.model.entity.FuWuEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.QingXiAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.view.viewpager.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPartsActivity extends BaseActivity {
	public static final int STATE_CHANG = 5;
	private SharedPreferences sp;
	/**
	 * Field used as the loop counter in initShuJu; grid ids come from it.
	 */
	int i=0;
	private ArrayList<String> nameList;
	/**
	 * Parallel to nameList: entry k holds the children of the group named nameList.get(k).
	 */
	private ArrayList<List<FuWuEntity>> sumList;
	AsyncHttpClient client ;
	private Dialog createLoadingDialog;
	private TextView tv_select;
	private Bundle bundle;
	private android.app.AlertDialog dialog;
	public static int myChang;
	public static int mr_state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_selectparts);
		
		sp= getSharedPreferences("name", MODE_PRIVATE);
		sp.edit();
		initTitle();
		getData();
			
	}
	private void initTitle() {
		TextView tv_title=(TextView)findViewById(R.id.tv_choose_header);
		tv_title.setText("汽车维修");
		
		
	}
	private void getData() {
		nameList = new ArrayList<String>();
		sumList = new ArrayList<List<FuWuEntity>>();
		String where="&id=48";
		String url ="http://brileza.com/index.php?m=ServiceCategory&a=categoryList"+where;
		AsyncHttpClient client = new AsyncHttpClient();
		// A bare ProgressBar inside an AlertDialog serves as the loading indicator; it is
		// dismissed at the end of initShuJu or on either error path.
		ProgressBar br = new ProgressBar(SelectPartsActivity.this);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setView(br);
		dialog = builder.create();
		dialog.show();
		client.get(url,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result=new String(responseBody);
					JSONArray array=new JSONArray(result);
					// Each group needs "name" and "childs"; each child needs id, name and pid, all
					// read as strings. A missing key throws JSONException into the catch below,
					// which skips initShuJu.
					for(int i=0;i<array.length();i++){
						JSONObject object=array.getJSONObject(i);
						String name=object.getString("name");
						
							nameList.add(name);
							ArrayList<FuWuEntity> childList = new ArrayList<FuWuEntity>();
						JSONArray childs=object.getJSONArray("childs");
						for (int j = 0; j < childs.length(); j++) {
							JSONObject objectChild=childs.getJSONObject(j);
							String id=objectChild.getString("id");
							String nameChild=objectChild.getString("name");
							String pid=objectChild.getString("pid");
							childList.add(new FuWuEntity(id, nameChild, pid));
							//取到子集合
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
	private void initShuJu(ArrayList<String> nameList2,ArrayList<List<FuWuEntity>> sumList) {
		Log.i("tag", nameList2+"****");
		LinearLayout layoutZong = (LinearLayout)findViewById(R.id.weixiu);
		for (i=0;i<nameList2.size();i++) {
			LinearLayout titleLayout = new LinearLayout(getApplicationContext());
			ImageView img = new ImageView(getApplicationContext());
			img.setPadding(40, 40, 0, 0);
			img.setImageResource(R.drawable.beauty_sekuai);
			final TextView nameTextView = new TextView(getApplicationContext());
			nameTextView.setTextColor(Color.BLACK);
			nameTextView.setPadding(0, 40, 0, 0);
			nameTextView.setText(nameList2.get(i));
			titleLayout.addView(img);
			titleLayout.addView(nameTextView);
			MyGridView mGridView = new MyGridView(getApplicationContext());
			mGridView.setNumColumns(3);
			mGridView.setTop(20);
			// The grid's id equals its group index, which the second loop relies on to find each
			// grid with findViewById(j); e.g. the third group's grid gets id 2 and shows
			// sumList.get(2).
			mGridView.setId(i);
			mGridView.setVerticalSpacing(20);
			mGridView.setPadding(10, 20, 10, 0);
			mGridView.setAdapter(new QingXiAdapter(sumList.get(i), getApplicationContext()));
			layoutZong.addView(titleLayout);
			layoutZong.addView(mGridView);
			
			
			
		}
		bundle=new Bundle();
		for(int k=0;k<nameList2.size();k++){
		// Copied into a final local so each listener keeps its own group index.
		final int j = k;
		MyGridView gridView = (MyGridView)layoutZong.findViewById(j);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("gr", "gridview  0");
				// The listener reads the bundle field at click time, so all grids share the Bundle
				// created after this loop; each tap overwrites "id" and "fuwu" before opening the
				// next screen.
				bundle.putString("id", sumList.get(j).get(position).getId());
				bundle.putString("fuwu", sumList.get(j).get(position).getNameChild());
				
				openActivity(NoRepairActivity.class,bundle);
				
			}
		});}
		bundle=new Bundle();
		setListener();
		// Dismissal comes only after every grid is built, so the spinner covers the whole build.
		dialog.dismiss();
	}
	
	private void setListener() {
		
		
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			SelectPartsActivity.this.finish();
			
		}

	};
	
	@Override
	public void onResume() {
		super.onResume();
		final IntentFilter intentFilter_exit = new IntentFilter();
		// "ExitAppRepair"是定义的过滤条件名，它唯一的标识这个广播过滤器
		intentFilter_exit.addAction("ExitAppRepair");
		// The receiver finishes this activity when a broadcast with the "ExitAppRepair" action
		// arrives.
		registerReceiver(broadcastReceiver, intentFilter_exit);
 
	}


		// 注销退出广播接收者
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Unregisters the receiver that onResume registered.
			unregisterReceiver(broadcastReceiver);

		}
public static void setAliasAndTags(Context context, String alias,Set<String> tags, TagAliasCallback callback) {
		
	}
}
