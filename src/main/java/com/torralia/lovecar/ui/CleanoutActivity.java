/*
 * Loads service categories from a server (category id 52 in the URL) and builds the screen in the
 * "qita" layout. Each category gets a title row and a three-column grid of its child services.
 * getData shows a progress dialog, fetches a JSON array and fills nameList and sumList in step, so
 * index i in one matches index i in the other. initShuJu then builds the views, attaches the click
 * listeners and dismisses the dialog. Tapping a grid item opens PriceListActivity with the item's
 * id and name in a bundle and also stores them in the static fields serviceId and name.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.FuWuEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.QingXiAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.ui.tabhost.PriceListActivity;
import com.torralia.lovecar.view.viewpager.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanoutActivity extends BaseActivity {
	/**
	 * These fields are static, so every instance shares them, and each grid tap overwrites them.
	 */
	public static int serviceId;
	public static String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleanout);
		getData();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Parallel lists: nameList holds category names, and sumList holds the child services of the
	 * category at the same index.
	 */
	private ArrayList<String> nameList;
	private ArrayList<List<FuWuEntity>> sumList;

	private void getData() {
		nameList = new ArrayList<String>();
		sumList = new ArrayList<List<FuWuEntity>>();

		String url = "http://carcare.example/index.php?m=ServiceCategory&a=categoryList&id=52";
		AsyncHttpClient client = new AsyncHttpClient();
		ProgressBar progressBar = new ProgressBar(CleanoutActivity.this);
		AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				CleanoutActivity.this);
		builder.setView(progressBar);
		// The dialog is kept in a field because both the response callbacks and initShuJu dismiss
		// it.
		dialog = builder.create();
		dialog.show();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.dismiss();
				showToast(getApplicationContext(), "网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The bytes are decoded with the platform's default charset.
				String json = new String(responseBody);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(json);
					Log.e("tag", jsonArray.length() + "|" + json);
					// Each element must hold "name" and a "childs" array whose entries hold "id",
					// "name" and "pid". A missing key throws, which skips initShuJu and dismisses
					// the dialog in the catch.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String name = jsonObject.getString("name");
						nameList.add(name);
						ArrayList<FuWuEntity> childList = new ArrayList<FuWuEntity>();
						JSONArray jsonArray2 = jsonObject
								.getJSONArray("childs");
						for (int j = 0; j < jsonArray2.length(); j++) {
							JSONObject jsonObject2 = jsonArray2
									.getJSONObject(j);
							String id = jsonObject2.getString("id");
							String nameChild = jsonObject2.getString("name");
							String pid = jsonObject2.getString("pid");
							childList.add(new FuWuEntity(id, nameChild, pid));

						}
						sumList.add(childList);

					}

					// Receives the same list objects held in the fields, so the listeners and the
					// fields see identical data.
					initShuJu(nameList, sumList);

				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					showToast(getApplicationContext(), "网络异常");
				}

			}
		});

	}

	/**
	 * A field rather than a local variable, used as the counter of the grid-building loop.
	 */
	int i = 0;

	private void initShuJu(final ArrayList<String> nameList,
			final ArrayList<List<FuWuEntity>> sumLists) {
		for (final String string : nameList) {
			Log.e("tag", string + "****");
		}
		LinearLayout layoutZong = (LinearLayout) findViewById(R.id.qita);

		// Each category's index becomes its grid's id, so three categories produce grids with ids
		// 0, 1 and 2.
		for (i = 0; i < nameList.size(); i++) {
			LinearLayout titleLayout = new LinearLayout(getApplicationContext());

			ImageView img = new ImageView(getApplicationContext());

			img.setPadding(40, 40, 0, 0);
			img.setImageResource(R.drawable.beauty_sekuai);
			TextView nameTextView = new TextView(getApplicationContext());
			nameTextView.setTextColor(Color.BLACK);
			nameTextView.setPadding(0, 40, 0, 0);
			nameTextView.setText(nameList.get(i));

			titleLayout.addView(img);
			titleLayout.addView(nameTextView);
			MyGridView mGridView = new MyGridView(getApplicationContext());
			mGridView.setNumColumns(3);
			// the category index doubles as the grid's view id
			mGridView.setId(i);
			mGridView.setTop(20);
			mGridView.setPadding(10, 20, 10, 0);
			mGridView.setVerticalSpacing(20);
			QingXiAdapter adapter = new QingXiAdapter(sumLists.get(i),getApplicationContext());
			mGridView.setAdapter(adapter);
			layoutZong.addView(titleLayout);
			layoutZong.addView(mGridView);
		}
		
		// Looks each grid up again by its index id to attach a listener. Copying j into the final
		// index gives each listener its own category.
		for (int j = 0; j < nameList.size(); j++) {
			final int index = j;
			MyGridView gridView0 = (MyGridView) layoutZong
					.findViewById(j);
			gridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("id", sumLists.get(index).get(position)
							.getId());
					bundle.putString("fuwu", sumLists.get(index).get(position)
							.getNameChild());
					// A non-numeric id makes parseInt throw here, before PriceListActivity is
					// opened.
					serviceId = Integer.parseInt(sumList.get(index).get(position).getId());
					name = sumList.get(index).get(position).getNameChild();
					openActivity(PriceListActivity.class, bundle);
					
				}
			});

		}
		// Runs only after every title row and grid has been added and given its listener.
		dialog.dismiss();
	}
	private AlertDialog dialog;

	@Override
	protected void onStop() {
		super.onStop();
	}
}
