/*
 * Lists the stored user's orders for a single status code and opens the detail screen for a tapped
 * row. onCreateView inflates the list and binds MyOrderAdapter to an empty orderList.
 * onActivityCreated, which the lifecycle runs afterwards, reads the user id from shared
 * preferences, builds the request URL, attaches the click listener and starts the load.
 * initOrderData shows a loading dialog and issues the GET through HttpManager. responseHandler
 * then closes the dialog, appends one MyOrder per "ListInfo" entry to orderList and passes that
 * list to the adapter again. The click handler indexes orderList by row position, so list and
 * adapter order must match.
 */
package com.torralia.lovecar.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.biz.HttpManager;
import com.torralia.lovecar.model.entity.MyOrder;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.ResponseHandlerInterface;
import com.torralia.lovecar.model.httpclient.TextHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.MyOrderAdapter;
import com.torralia.lovecar.util.LogUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderWeiQuerenFragment extends Fragment {

	private ListView lv_myorder;
	private MyOrderAdapter myOrderAdapter;
	private ArrayList<MyOrder> orderList;
	private String userId;
	String OrderUrl = null;
	private Dialog createLoadingDialog;
	HttpManager httpManager;
	AsyncHttpClient client;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedPreferences sp = getActivity().getSharedPreferences("user_id",
				Context.MODE_PRIVATE);
		// The empty default means that, with no stored user, the URL is sent with an empty id
		// value.
		userId = sp.getString("user_id", "");
		OrderUrl = "http://carcare.example/index.php?m=MemberCenter&a=myOrder&id="
				+ userId + "&status=2";
		// Safe to use lv_myorder here because onCreateView has already assigned it by the time
		// onActivityCreated runs.
		lv_myorder.setOnItemClickListener(itemListener);
		initOrderData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_myorder2, null);
		lv_myorder = (ListView) view.findViewById(R.id.lv_myorder2);
		myOrderAdapter = new MyOrderAdapter(getActivity());
		lv_myorder.setAdapter(myOrderAdapter);
		orderList = new ArrayList<MyOrder>();
		myOrderAdapter.appendData(orderList, true);
		myOrderAdapter.update();
		return view;
	}

	private void initOrderData() {
		createLoadingDialog = createLoadingDialog(getActivity(), "加载数据中…请稍候");
		createLoadingDialog.show();
		httpManager = HttpManager.getInstance(getActivity());
		httpManager.get(OrderUrl, responseHandler);
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getActivity(),
					MyOrderUndone.class);
			Bundle bundle = new Bundle();
			// Passes the tapped order's id plus key 1; with key 1, MyOrderUndone starts
			// MyOrderActivity and broadcasts its exit after a successful cancel.
			bundle.putInt("id", orderList.get(position).getId());
			bundle.putInt("key", 1);
			Log.i("tag", position + "|||" + orderList.get(position).getId());
			intent.putExtras(bundle);

			startActivity(intent);
		}
	};

	private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String result) {
			// The field is cleared after dismissing, so a second success callback finds null and
			// skips the dismiss.
			if (null != createLoadingDialog) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
			LogUtil.e("lovecar", result);

			try {
				JSONObject jsonResult = new JSONObject(result)
						.getJSONObject("Result");
				String status = jsonResult.getString("Status");
				if ("Success".equals(status)) {
					JSONArray array = jsonResult.getJSONArray("ListInfo");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						int id = jsonObject.getInt("id");
						String seller = jsonObject.getString("seller");
						String service_good = jsonObject
								.getString("service_goods");
						String service_category = jsonObject
								.getString("service_category");
						String order_status = jsonObject.getString("status");
						// The order's creation time is stored in the booked-time slot of MyOrder.
						String booked_time = jsonObject
								.getString("create_time");
						String price = jsonObject.getString("price");
						// A JSON null price arrives as the text "null" and is shown as "0"
						// instead.
						if (price.equals("null")) {
							price = "0";
						}

						// service_category is passed before service_good, and the seventh argument
						// is an empty string.
						MyOrder order = new MyOrder(id, seller,
								service_category, service_good, order_status,
								booked_time, "", price);
						orderList.add(order);
					}
					// The same orderList object first given in onCreateView is passed again, now
					// holding the parsed rows, and update() then refreshes the list.
					myOrderAdapter.appendData(orderList, true);
					myOrderAdapter.update();
				} else {
					// On a non-Success status the dialog is already closed and nothing is shown,
					// so the list just stays empty.
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			LogUtil.e("lovecar", "onFailure");
			// Closes the loading dialog on a network failure and reports it with a toast.
			createLoadingDialog.dismiss();
			Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
		}

	};

	/*
	 * 等待页面 */
	public Dialog createLoadingDialog(Context context, String msg) {

		// Builds the dialog by inflating dialog_load, setting the tip text and starting the
		// loading animation on its image.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_load, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画 ,
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.loading_animation));
		tipTextView.setText(msg);// 设置加载信息

		// The custom style comes from R.style.loading_dialog; the returned dialog is not shown
		// here, so callers must call show().
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		// Only the inner dialog_view layout becomes the dialog content, stretched to fill the
		// dialog in both directions.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}
}
