/*
 * Binds a list of car entities to list rows and wires three buttons on each row. Each row shows
 * the brand and series, colour, purchase time, mileage and plate. A row whose selected flag is "1"
 * shows the selected image in place of the set-default button. Set-default and delete each post
 * the car id and uid to the server and parse the JSON reply; on a "Success" status they change the
 * shared list and refresh the adapter. Edit opens MyCarDetails with the car id. The list is kept
 * by reference, so these changes are visible to whoever passed it in.
 */
package com.torralia.lovecar.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyCarEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.MyCar;
import com.torralia.lovecar.ui.MyCarDetails;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//我的车列表
public class MyCarListAdapter extends BaseAdapter {
	/**
	 * Backing list, changed in place by the set-default and delete success callbacks.
	 */
	private List<MyCarEntity> listCar;
	private LayoutInflater inflater;
	/**
	 * Assigned a new client on every set-default or delete tap.
	 */
	private AsyncHttpClient mHttpClient;
	private Context context;
	private Activity activity;

	public MyCarListAdapter(Context context, List<MyCarEntity> listCar) {
		this.context = context;
		this.listCar = listCar;
		this.inflater = LayoutInflater.from(context);
	}
	public MyCarListAdapter(Context context, List<MyCarEntity> listCar, Activity activity) {
		this.context = context;
		this.listCar = listCar;
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Yields the list size, which is 0 for an empty list; a null list throws here.
		return listCar.size() != 0 ? listCar.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.listCar.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row and caches its child views in a ViewHolder tag only when no recycled view is
	 * given. It then rebinds every field and listener for this position, so a recycled row never
	 * keeps the previous car's text or click targets.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listvie_mycar, null);
			viewHolder = new ViewHolder();
			viewHolder.carType = (TextView) convertView
					.findViewById(R.id.tv_cartype);// 品牌
			viewHolder.color = (TextView) convertView.findViewById(R.id.tv_color);
			viewHolder.buy_time = (TextView) convertView
					.findViewById(R.id.tv_buytime);// 购买时间
			viewHolder.mileage = (TextView) convertView
					.findViewById(R.id.tv_mileage);// 已开里程
			viewHolder.license_plate = (TextView) convertView
					.findViewById(R.id.tv_licence);

			viewHolder.carPhoto = (ImageView) convertView
					.findViewById(R.id.iv_car);
			viewHolder.selected = (ImageView) convertView
					.findViewById(R.id.image_select);
			viewHolder.btn_default = (Button) convertView
					.findViewById(R.id.btn_default);

			viewHolder.btn_edit = (Button) convertView
					.findViewById(R.id.btn_edit);
			viewHolder.btn_delete = (Button) convertView
					.findViewById(R.id.btn_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The final position is captured by the click listeners below, so they act on the index
		// the row had when it was bound.
		final MyCarEntity carEntity = listCar.get(position);

		// Brand and series are joined by two spaces; for example "A" and "B" show as "A  B".
		viewHolder.carType.setText(carEntity.getCarBrand() + "  "
				+ carEntity.getCarSeries());
		viewHolder.buy_time.setText(carEntity.getBuy_time());

		viewHolder.color.setText(carEntity.getColor());
		viewHolder.mileage.setText(carEntity.getMileage());
		viewHolder.license_plate.setText(carEntity.getLicense_plate());

		// Exact string compare, so a null flag throws. The selected row hides the default button
		// with INVISIBLE, which keeps its space; other rows remove the marker with GONE.
		if (carEntity.getSelected().equals("1")) {
			viewHolder.selected.setVisibility(View.VISIBLE);
			viewHolder.btn_default.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.selected.setVisibility(View.GONE);
			viewHolder.btn_default.setVisibility(View.VISIBLE);
		}
		// The set-default handler is re-attached on every bind so that it targets this row's views
		// and position.
		setDefault(viewHolder.selected, viewHolder.btn_default, position);
		
		viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteCar(position);
				
			}
		});

		viewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
				// Activity.
				Intent intent = new Intent(context, MyCarDetails.class);
				intent.putExtra("id", listCar.get(position).getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});

		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		TextView carType;// 品牌
		TextView color;// 颜色
		TextView buy_time;// 购买时间
		TextView mileage;// 已开里程
		TextView license_plate;// 车牌号
		ImageView carPhoto;// 图像
		ImageView selected;// 选中
		Button btn_default;// 设为默认

		Button btn_edit;// 编辑
		Button btn_delete;// 删除
	}

	/**
	 * Registers the set-default request for one row. The row's selected image and button are
	 * captured so the success callback can update them directly.
	 */
	private void setDefault(final ImageView selected,
			final Button btn_default, final int position) {
		btn_default.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHttpClient = new AsyncHttpClient();

				RequestParams params = new RequestParams();
				// id is the car's id; uid comes from getMid() of the same entity.
				params.put("id", listCar.get(position).getId());
				params.put("uid", listCar.get(position).getMid());

				String url = "http://backend.example/index.php?m=MyCar&a=setDefault";

				// The reply must be a JSON object with a "Result" object holding "Status" and
				// "Message". A missing key raises JSONException, which is only printed. onFailure
				// is empty, so a failed request leaves the row unchanged.
				mHttpClient.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String message = new String(responseBody);

						try {
							JSONObject json = new JSONObject(message);
							JSONObject result = json.getJSONObject("Result");
							String status = result.getString("Status");
							if (status.equals("Success")) {
								String resultMsg = result.getString("Message");
								Log.i("tag", resultMsg);
								
								
								// Updates the tapped row's views at once, before the full refresh
								// below.
								selected.setVisibility(View.VISIBLE);
								btn_default.setVisibility(View.INVISIBLE);

								// Clears every flag, then sets only this car's flag, so at most
								// one car is marked. For example, with three cars and position 2
								// the flags become "0", "0", "1".
								for (int i = 0; i < listCar.size(); i++) {
									listCar.get(i).setSelected("0");
								}
								listCar.get(position).setSelected("1");

								// Makes getView rebind all visible rows from the new flags.
								MyCarListAdapter.this.notifyDataSetChanged();
								
								
								
								//跳转到我的车页面
								Intent intent = new Intent(context,MyCar.class);
								// Starts MyCar from the stored context, then myExit broadcasts the
								// exit action.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								//发送退出广播
								myExit();
							} else {
								String resultMsg = result.getString("Message");
								Log.i("tag", resultMsg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {

					}
				});
			}
		});
	}
	/**
	 * Sends a broadcast with the "ExitAppCar" action and no extras. Its effect depends on
	 * whichever receivers listen for that action.
	 */
	protected void myExit() {
		Intent  intent = new Intent();
		intent.setAction("ExitAppCar");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Posts a delete for the car at position. The row is removed locally only after the server
	 * reports "Success".
	 */
	private void deleteCar(final int position){
		mHttpClient = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		params.put("id", listCar.get(position).getId());
		params.put("uid", listCar.get(position).getMid());
		
		String url = "http://backend.example/index.php?m=MyCar&a=deleteCar";
		
		
		mHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				String message = new String(responseBody);
				
				try {
					JSONObject json = new JSONObject(message);
					JSONObject result = json.getJSONObject("Result");
					String status = result.getString("Status");
					if (status.equals("Success")) {
						String resultMsg = result.getString("Message");
						Log.i("tag", resultMsg);
						
						// Removes the entry at the position captured when the button was bound,
						// then refreshes so the rows below it move up.
						listCar.remove(position);
						MyCarListAdapter.this.notifyDataSetChanged();
					} else {
						String resultMsg = result.getString("Message");
						Log.i("tag", resultMsg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				
			}
		});
		
	}
}
