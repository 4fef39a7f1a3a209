/*
 * Lists one user's orders fetched from the server and opens a detail screen when a row is tapped.
 * onCreateView builds the list with an empty adapter. onActivityCreated then reads the stored user
 * id, builds the request URL and calls initOrderData, which shows a loading dialog and issues the
 * GET through HttpManager. The response handler dismisses the dialog, parses each entry into a
 * MyOrder appended to orderList, and hands that list back to the adapter. The click listener reads
 * the same orderList by row position.
 */
package com.torralia.lovecar.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class AddOilFinishFragment extends Fragment {
	
	private ListView lv_myorder;
	
	private MyOrderAdapter myOrderAdapter;
	
	/**
	 * Shared by the adapter, the response handler and the click listener; the handler only appends
	 * to it, so a row position indexes straight into it.
	 */
	private ArrayList<MyOrder> orderList;
	
	private String userId;
	
	AsyncHttpClient client;
	
	HttpManager httpManager;
	
	private Dialog loadingDialog;
	
	String OrderUrl=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A missing preference yields an empty string, so the request is still sent, just with an
		// empty id parameter.
		userId = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("user_id", "");
		OrderUrl = "http://carservice.example/index.php?m=MemberCenter&a=myOrder&id="+userId+"&status=1";
		// lv_myorder is already assigned here because onCreateView runs before onActivityCreated
		// in the fragment lifecycle.
		lv_myorder.setOnItemClickListener(itemListener);
		
		// Must come after OrderUrl is assigned, since initOrderData passes that field to the
		// request.
		initOrderData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_myorder2, null);
		
		lv_myorder = (ListView)v.findViewById(R.id.lv_myorder2);
		
		myOrderAdapter = new MyOrderAdapter(getActivity());
		lv_myorder.setAdapter(myOrderAdapter);
		
		orderList=new ArrayList<MyOrder>();
		// Seeds the adapter with the still-empty list so the ListView has something to draw before
		// the network reply arrives.
		myOrderAdapter.appendData(orderList, true);
		myOrderAdapter.update();
		
		return v;
	}
	
	private void initOrderData() {
		
		// The dialog cannot be cancelled (see createLoadingDialog), so it stays up until a
		// response callback dismisses it.
		loadingDialog = createLoadingDialog(getActivity(), "加载数据中…请稍候");
        loadingDialog.show();
		
		httpManager = HttpManager.getInstance(getActivity());
		
		httpManager.get(OrderUrl, responseHandler);
	}

	/**
	 * 列表click监听
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), MyOrderUndone.class);
			Bundle bundle = new Bundle();
			// The row position is used as the index into orderList, so the tapped row maps to the
			// order at the same position; key 1 is sent along with the order id.
			bundle.putInt("id", orderList.get(position).getId());
			bundle.putInt("key", 1);
			Log.i("tag", ""+position+"|||"+orderList.get(position).getId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// Clearing the reference after dismissal means a later success callback skips the
			// dismiss instead of repeating it.
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
				loadingDialog=null;
			}
			LogUtil.e("lovecar", responseString);
			try {
				// Expects a body shaped like {"Result":{"Status":...,"ListInfo":[...]}}; any
				// missing key throws JSONException, which is caught below and leaves the list as
				// it was.
				JSONObject obj = new JSONObject(responseString).getJSONObject("Result");
				String state = obj.getString("Status");
				if("Success".equals(state)){
					JSONArray arr = obj.getJSONArray("ListInfo");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj2 = arr.getJSONObject(i);
						int id = obj2.getInt("id");
						String seller = obj2.getString("seller");
						String service_goods = obj2.getString("service_goods");
						String service_category = obj2.getString("service_category");
						String status = obj2.getString("status");
						String create_time = obj2.getString("create_time");
						
						// getString on a JSON null returns the text "null", so an entry such as
						// {"price":null} reaches MyOrder with price "0".
						String price = obj2.getString("price");
						if(price.equals("null"))
						{
							price="0";
						}
						
						// The empty string fills the seventh constructor argument, for which the
						// response carries no field.
						MyOrder order= new MyOrder(id, seller, service_category, service_goods, status, create_time, "",price);
						
						orderList.add(order);
					}
					
					// The whole accumulated list goes to the adapter once, after the loop, rather
					// than once per row.
					myOrderAdapter.appendData(orderList, true);
					myOrderAdapter.update();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	        LogUtil.e("lovecar", "onFailure");
	        
	        loadingDialog.dismiss();
	        
	        Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Builds the dialog from dialog_load, starts the loading animation on its image, puts msg in
	 * its text view and sizes the content to fill the dialog; setCancelable(false) keeps the back
	 * key from closing it.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_load, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);

		loadingDialog.setCancelable(false);

		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(

		LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;
	}
}
