/*
 * Lists the current user's orders with status 1. onCreate builds the query URL from the stored
 * user id, starts the request through initOrderData (which shows a non-cancelable loading dialog)
 * and binds an empty list to the adapter. onRestart repeats the request. The text response handler
 * parses the ListInfo array into MyOrder objects, refills the shared orderList and pushes it to
 * the adapter. Tapping a row opens MyOrderUndone with that order's id.
 */
package com.torralia.lovecar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.torralia.lovecar.ui.MyOrderUndone;
import com.torralia.lovecar.ui.adapter.MyOrderAdapter;
import com.torralia.lovecar.util.LogUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiFuWuActivity extends Activity {
	private ListView lv_myorder;
	/**
	 * Shared by the click listener, which indexes it by row position, and by onSuccess, which
	 * clears and refills it; rows and list entries must stay in the same order.
	 */
	private ArrayList<MyOrder> orderList;
	private MyOrderAdapter myOrderAdapter;
	private String userId;
	HttpManager httpManager;
	AsyncHttpClient client;
	/**
	 * Created and shown by initOrderData, then dismissed and set to null by onSuccess; onFailure
	 * dismisses it without a null check, so it expects initOrderData to have run first.
	 */
	private Dialog createLoadingDialog;
	/**
	 * Built once in onCreate and reused by onRestart, so the user id is read only when the
	 * activity is created.
	 */
	String OrderUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_dai_fu_wu);
		SharedPreferences sp = getSharedPreferences("user_id",
				MODE_PRIVATE);
		userId = sp.getString("user_id", "");

		// For a user id "42" the query ends in id=42&status=1; with no stored id it ends in
		// id=&status=1.
		OrderUrl = "http://service.example/index.php?m=MemberCenter&a=myOrder&id="
				+ userId + "&status=1";
		lv_myorder = (ListView) findViewById(R.id.lv_myorder2);
		lv_myorder.setOnItemClickListener(itemListener);
		// The request goes out before orderList and the adapter are assigned, so onSuccess relies
		// on the response arriving after onCreate has finished.
		initOrderData();

		myOrderAdapter = new MyOrderAdapter(this);
		lv_myorder.setAdapter(myOrderAdapter);
		orderList = new ArrayList<MyOrder>();
		// Binding the still-empty list makes the view start with no rows until the response is
		// parsed.
		myOrderAdapter.appendData(orderList, true);
		myOrderAdapter.update();

	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(DaiFuWuActivity.this,
					MyOrderUndone.class);
			Bundle bundle = new Bundle();
			// The clicked position indexes orderList directly, so position 0 opens the first
			// parsed order's id.
			bundle.putInt("id", orderList.get(position).getId());
			Log.i("tag",position+"|||"+orderList.get(position).getId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	private void initOrderData() {
		// Each call builds a new dialog, so the one from onRestart replaces the one onSuccess has
		// already set to null.
		createLoadingDialog = createLoadingDialog(this, "加载数据中…请稍候");
		createLoadingDialog.show();
		httpManager = HttpManager.getInstance(this);
		httpManager.get(OrderUrl, responseHandler);
	}

	private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			LogUtil.e("lovecar", "onFailure");
			createLoadingDialog.dismiss();
			Toast.makeText(DaiFuWuActivity.this, "网络异常！",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// The null check guards against dismissing twice when a response arrives after the
			// dialog was already cleared.
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();// 在访问成功之后关闭对话框
				createLoadingDialog = null;
			}
			LogUtil.e("lovecar", responseString);
			String resultStatus;
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				JSONObject result = jsonObject.getJSONObject("Result");
				resultStatus = result.getString("Status");
				if ("Success".equals(resultStatus)) {
					// The list is cleared only on a "Success" status, so any other status keeps
					// the previous rows. A JSONException inside the loop skips the adapter update
					// below.
					orderList.clear();
					JSONArray jsonArray = result.getJSONArray("ListInfo");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject myorder = jsonArray.getJSONObject(i);
						int id = myorder.getInt("id");
						String seller = myorder.getString("seller");
						String service_goods = myorder
								.getString("service_goods");
						String service_category = myorder
								.getString("service_category");
						String status = myorder.getString("status");
						String create_time = myorder.getString("create_time");
						String price = myorder.getString("price");
						// getString returns the text "null" for a JSON null price, which is shown
						// as "0" instead.
						if (price.equals("null")) {
							price = "0";
						}
						// The constructor takes category before goods, the reverse of the order
						// they are read above, and an empty string in the seventh position.
						MyOrder order = new MyOrder(id, seller,
								service_category, service_goods, status,
								create_time, "", price);
						orderList.add(order);
					}
					myOrderAdapter.appendData(orderList, true);
					myOrderAdapter.update();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		initOrderData();
	}

	/**
	 * Inflates dialog_load, starts loading_animation on its image, sets the tip text and wraps the
	 * dialog_view layout in a full-size dialog styled loading_dialog. The dialog is returned
	 * unshown, so callers must call show().
	 */
	public Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_load, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// Back cannot cancel the dialog, so only the response callbacks close it.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}

}
