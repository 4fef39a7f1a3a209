/*
 * Shows a grid of service subcategories fetched from the server and opens a price list for the
 * tapped one. onCreate builds a text response handler, sets up the grid and its adapter, then
 * starts the request behind a loading dialog. On success the handler parses the reply into Beauty
 * items, keeps them in restsList and hands them to the adapter. Taps read restsList by position,
 * so the list and the grid must stay in the same order.
 */
package com.torralia.lovecar.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.consult.CustomDialog;
import com.torralia.lovecar.model.biz.HttpManager;
import com.torralia.lovecar.model.entity.Beauty;
import com.torralia.lovecar.model.httpclient.ResponseHandlerInterface;
import com.torralia.lovecar.model.httpclient.TextHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.RestsAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.ui.tabhost.PriceListActivity;
import com.torralia.lovecar.util.LogUtil;
import com.torralia.lovecar.view.viewpager.MyGridView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestsActivity extends BaseActivity{
	private static final String RestsUrl = "http://brileza.com/index.php?m=ServiceCategory&a=categoryList&id=9";
	private HttpManager httpManager;
	private ResponseHandlerInterface responseHandler;
	private ArrayList<Beauty> restsList;
	private RestsAdapter restsAdapter;
	private MyGridView gv_rests;
	private Dialog createLoadingDialog;
	/**
	 * Static, so the id of the last tapped item stays readable from other classes after this
	 * activity is gone.
	 */
	public static int myChang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rests);
        
        // Built before initWidget and loadData because loadData passes this handler to the
        // request.
        responseHandler = new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Clearing the field after dismissing keeps a later success from dismissing the
				// same dialog again.
				if(createLoadingDialog != null){
					createLoadingDialog.dismiss();
					createLoadingDialog = null;
				}
				LogUtil.e("lovecar", responseString);
				try {
					restsList = new ArrayList<Beauty>();
					JSONArray jsonArray;
					jsonArray = new JSONArray(responseString);
					// Only the first top-level entry is read; its "childs" array holds the items,
					// each with an int id and a name, so {"id":12,"name":"x"} becomes
					// Beauty(12,"x"). A missing key throws JSONException, which is printed and
					// leaves the adapter untouched.
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					JSONArray jsonArray2 = jsonObject.getJSONArray("childs");
					for (int i = 0; i < jsonArray2.length(); i++) {
						JSONObject object = jsonArray2.getJSONObject(i);
							int id = object.getInt("id");
							String name = object.getString("name");
							restsList.add(new Beauty(id,name));
					}
					restsAdapter.appendData(restsList, true);
					restsAdapter.update();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e("lovecar", "onFailure");
				createLoadingDialog.dismiss();
				Toast.makeText(RestsActivity.this, "网络异常！",Toast.LENGTH_SHORT).show();
			}
		};
		
		// initWidget runs before loadData so restsAdapter exists by the time onSuccess fills it.
		initWidget();
		loadData();
	}
		
	private void loadData() {
		createLoadingDialog = CustomDialog.createLoadingDialog(this, "加载数据中…请稍候");
		createLoadingDialog.show();
		httpManager = HttpManager.getInstance(this);
		httpManager.get(RestsUrl, responseHandler);
	}

	private void initWidget() {
		gv_rests = (MyGridView) findViewById(R.id.gv_rests);
		restsAdapter = new RestsAdapter(this);
		gv_rests.setAdapter(restsAdapter);
		gv_rests.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle=new Bundle();
				// Position indexes restsList, the list last built by onSuccess; the id travels to
				// the next screen as a string under "change".
				myChang = restsList.get(position).getId();
				bundle.putString("change", ""+myChang);
				openActivity(PriceListActivity.class, bundle);

			}
		});
	}

}
