/*
 * Shows a list of car brands, then loads the series of a tapped brand and, for each series, its
 * types, and shows them in an expandable list with series as groups and types as children. Brand
 * and series requests go through HttpManager with text response handlers. Type requests run one
 * after another on a worker thread, which sends message 1 to a Handler on the main thread once all
 * of them are done. Tapping a type saves its ids and a display name to shared preferences, opens
 * the screen that key selects, and finishes this activity. A single loading dialog field is shared
 * by all steps, and each step dismisses it and sets it to null when it ends.
 */
package com.torralia.lovecar.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.consult.CustomDialog;
import com.torralia.lovecar.model.biz.HttpManager;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.ResponseHandlerInterface;
import com.torralia.lovecar.model.httpclient.TextHttpResponseHandler;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.ui.xuanche.CheAdapter;
import com.torralia.lovecar.ui.xuanche.CheEntity;
import com.torralia.lovecar.ui.xuanche.CheExpAdapter;
import com.torralia.lovecar.ui.xuanche.CheTypeEntity;
import com.torralia.lovecar.ui.xuanche.CheTypeNameEntity;
import com.torralia.lovecar.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 车辆品牌选择器
 */
public class XuanCheActivity extends BaseActivity {
	/**
	 * The series and type request URLs end with the id, so the brand or series id is appended
	 * straight after the trailing "id=".
	 */
	String CarUrl 				= "http://carshop.example/index.php?m=Car&a=brand";
	String SeriesUrl 			= "http://carshop.example/index.php?m=Car&a=series&id=";
	String TypeUrl 				= "http://carshop.example/index.php?m=Car&a=type&id=";
	
	/**
	 * Chooses the screen opened after a type is picked: 1, 2 or 3 select a screen, and any other
	 * value only finishes this activity.
	 */
	private int key 			= 0;

	private SharedPreferences.Editor edit;
	/**
	 * 车品牌，
	 */
	private ListView mListView;
	private CheAdapter adapter;
	private ArrayList<CheEntity> listModels 		= null;
	private ArrayList<CheTypeEntity> listType 		= null;
	/**
	 * Holds the display text: the brand name after a brand tap, then two spaces and the group name
	 * after a type tap.
	 */
	private StringBuilder mSBuilder 				= null;
	/**
	 * 车系，车型
	 */
	private ExpandableListView mExpandListView;
	private ArrayList<CheTypeNameEntity> typeNamelist;
	/**
	 * Holds one inner list per entry of listType, in the same order, so group i of the expandable
	 * list pairs with child list i.
	 */
	private ArrayList<ArrayList<CheTypeNameEntity>> listTypeName;
	private CheExpAdapter expAdapter;
	/**
	 * 创建loading对话框
	 */
	private Dialog createLoadingDialog;
	private SharedPreferences preferences 			= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanche);
		Bundle extras = getIntent().getExtras();

		// Bundle.getInt returns 0 when "key" is absent, which falls to the default branch of the
		// switch in onChildClick.
		key = extras.getInt("key");
		mSBuilder = new StringBuilder();
		preferences = getSharedPreferences("series", MODE_PRIVATE);
		edit = preferences.edit();
		findView();
		initWidget();
		loadData();
	}

	/**
	 * 影射控件
	 */
	private void findView() {
		mListView = (ListView) findViewById(R.id.listView_models);
		adapter = new CheAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);
		mExpandListView = (ExpandableListView) findViewById(R.id.expandableListView_car);
		mListView.setOnItemClickListener(listener);
	}

	/**
	 * 初始化控件Widget
	 */
	private void initWidget() {
		httpManager = HttpManager.getInstance(this);
	}

	private void loadData() {
		// This dialog stays open until the brand response handler runs, whether the request
		// succeeds or fails.
		createLoadingDialog = CustomDialog.createLoadingDialog(this, "加载数据中…请稍候");
		createLoadingDialog.show();
		httpManager.get(CarUrl, responseHandler);
	}
	HttpManager httpManager;
	AsyncHttpClient client;
	private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {
				listModels = new ArrayList<CheEntity>();
				JSONObject jsonObject = new JSONObject(responseString);
				JSONObject resultObject = jsonObject.getJSONObject("Result");

				// Each ListInfo item needs id, start_word and car_type_name. If any is missing, a
				// JSONException skips the adapter update, but the dialog below is still dismissed.
				JSONArray jsonArray = resultObject.getJSONArray("ListInfo");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					int id = itemObject.getInt("id");
					String start_word = itemObject.getString("start_word");
					String car_type_name = itemObject.getString("car_type_name");
					listModels.add(new CheEntity(id, start_word, car_type_name));
				}

				// An empty ListInfo leaves the adapter unchanged.
				if (listModels != null && listModels.size() > 0) {
					adapter.appendData(listModels, true);
					adapter.update();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs after the try/catch, so the dialog closes whether or not parsing
			// succeeded.
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Toast.makeText(XuanCheActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			adapter.setSelectedPosition(position);
			adapter.update();
			// 根据点击选项，获取车型选项卡中数据，更新，显示结果;完成
			createLoadingDialog = CustomDialog.createLoadingDialog(XuanCheActivity.this, "加载数据中…请稍候");
			createLoadingDialog.show();

			CheEntity entity = (CheEntity) parent.getItemAtPosition(position);
			// Clears the text left by an earlier brand tap. For example, tapping brand "A" with id
			// 7 leaves mSBuilder as "A", stores "7" under "id" in the "series" preferences, and
			// requests SeriesUrl followed by 7.
			if (mSBuilder.length() != 0) {
				mSBuilder.delete(0, mSBuilder.length());
			}
			mSBuilder.append(entity.getCar_type_name());
			edit.putString("id", entity.getId() + "");
			edit.commit();
			// 根据点击的选项，品牌名字，获取id号，获取name
			int brandId = entity.getId();
			LogUtil.e("lovecar", "OnItemClickListener() " + brandId);
			adapter.setSelectedPosition(position);
			httpManager.get(new StringBuffer(SeriesUrl).append(brandId).toString(), responseHandlerSeries);
			Log.i("tag", "%^&*(" + SeriesUrl + brandId);
		}
	};
	private ResponseHandlerInterface responseHandlerSeries = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			LogUtil.e("lovecar", "responseHandlerSeries " + responseString);
			try {
				// A new list is built for each response, so the groups come only from the latest
				// tapped brand.
				listType = new ArrayList<CheTypeEntity>();
				JSONObject json_obj = new JSONObject(responseString);
				JSONObject result_obj = json_obj.getJSONObject("Result");

				JSONArray jsonArray = result_obj.getJSONArray("ListInfo");
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, Object> m = new HashMap<String, Object>();
					JSONObject item_object = jsonArray.getJSONObject(i);

					int id = item_object.getInt("id");
					String pid = item_object.getString("pid");
					String type_name = item_object.getString("car_type_name");

					m.put("id", id);
					LogUtil.e("", "id" + id);
					LogUtil.e("", "pid" + pid);
					LogUtil.e("", "car_type_name" + type_name);
					m.put("pid", pid);
					m.put("car_type_name", type_name);
					// CheTypeEntity takes the name before pid, in a different order from the JSON
					// keys.
					listType.add(new CheTypeEntity(id, type_name, pid));
				}
				for (int i = 0; i < listType.size(); i++) {
					Log.i("tag", listType.get(i).getCar_type_name());
				}
				// 1.拿到每个listType,创一个集合，放在listTypeName中
				// 2.发送请求，获取name
				// 3.在获取到每个typeNameList集合后，把它放在listTypName集合中
				getTypeName(listType);
			} catch (JSONException e) {
				// On success the dialog is left open for the handler to close once the types are
				// loaded. Only this parse-failure path closes it here.
				e.printStackTrace();
				Toast.makeText(XuanCheActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
				if (createLoadingDialog != null) {
					createLoadingDialog.dismiss();
					createLoadingDialog = null;
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Toast.makeText(XuanCheActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
		}
	};
	/**
	 * 拿到每个listType,创一个集合，放在listTypeName中
	 * @param listType
	 */
	private void getTypeName(final ArrayList<CheTypeEntity> listType) {
		// getItemTypeName does blocking network I/O, so the loop runs on a new thread rather than
		// the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A fresh outer list replaces the previous one before any group is added, so
				// children from an earlier brand are never mixed in.
				listTypeName = new ArrayList<ArrayList<CheTypeNameEntity>>();
				for (int i = 0; i < listType.size(); i++) {
					
					CheTypeEntity cheTypeEntity = listType.get(i);
					final int typeId = cheTypeEntity.getId();
					// 2.发送请求，获取name
					String typeNameResult = getItemTypeName(new StringBuffer(TypeUrl).append(typeId).toString());
					try {
						// A failed request (null) is read as an answer that does not parse.
						JSONObject jsonObject = new JSONObject(typeNameResult == null ? "" : typeNameResult);
						JSONObject result_obj = jsonObject.getJSONObject("Result");
						JSONArray jsonArray = result_obj.getJSONArray("ListInfo");
						typeNamelist = null;
						// A new inner list is made for each series, so each entry added to
						// listTypeName is a separate list.
						typeNamelist = new ArrayList<CheTypeNameEntity>();
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject item_object = jsonArray.getJSONObject(j);

							int id = item_object.getInt("id");
							String pid = item_object.getString("pid");
							String car_type_name = item_object.getString("car_type_name");
							LogUtil.e("", "Runnable id" + id);
							LogUtil.e("", "Runnable pid" + pid);
							LogUtil.e("", "Runnable car_type_name" + car_type_name);
							typeNamelist.add(new CheTypeNameEntity(id, car_type_name, pid));
						}
						LogUtil.e("", typeNamelist.size()+ "typeNameList的长度");
						// 3.在获取到每个typeNameList集合后，把它放在listTypName集合中
						listTypeName.add(typeNamelist);
					} catch (JSONException e) {
						e.printStackTrace();
						// The series keeps its place with no types, so groups and children stay paired.
						listTypeName.add(new ArrayList<CheTypeNameEntity>());
					}
				}
				// 跳出循环后，通知handler创建列表
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	/**
	 * 把数据传递给handler,让Handler处理创建关键视图
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mExpandListView.setGroupIndicator(null);
				LogUtil.e("", "handler+1  ))))))))");
				// The adapter reads listType and listTypeName, which the worker has finished
				// filling before it sends message 1.
				expAdapter = new CheExpAdapter(XuanCheActivity.this, listType, listTypeName);
				LogUtil.e("", "handler+2  ))))))))");
				mExpandListView.setAdapter(expAdapter);
				LogUtil.e("", "handler+3  ))))))))");
				expAdapter.notifyDataSetChanged();
				LogUtil.e("", "handler+4  ))))))))");
				// This closes the dialog the brand tap opened, which the series handler left open.
				if (createLoadingDialog != null) {
					createLoadingDialog.dismiss();
					createLoadingDialog = null;
				}
				// The child listener is set only once the adapter exists, so getChild and getGroup
				// in it always have an adapter to use.
				mExpandListView.setOnChildClickListener(childClickListener);
			}
		}
	};

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

			// The type ids come from the tapped child, but the name appended below comes from its
			// group. For example, after brand "A" and a type in group "B", mSBuilder reads "A  B".
			CheTypeNameEntity mCheTypeNameEntity = expAdapter.getChild(groupPosition, childPosition);
			CheTypeEntity cheTypeEntity = expAdapter.getGroup(groupPosition);
			String car_type_name = cheTypeEntity.getCar_type_name();
			Log.i("tag33", cheTypeEntity.getCar_type_name());
			LogUtil.e("", "childClickListener car_type_name=" + car_type_name);
			mSBuilder.append("  ");
			mSBuilder.append(car_type_name);
			// These sit in the "series" preferences next to the brand "id" written on the brand
			// tap.
			edit.putString("chexingId", mCheTypeNameEntity.getId() + "");
			edit.putString("cheXiId", mCheTypeNameEntity.getPid() + "");
			edit.commit();
			// isSelectOK is written together with car, so a reader of "car_model" sees both from
			// the same tap.
			SharedPreferences car_model = getSharedPreferences("car_model", MODE_PRIVATE);
			SharedPreferences.Editor edit2 = car_model.edit();
			edit2.putString("car", mSBuilder.toString());
			edit2.putBoolean("isSelectOK", true);
			edit2.commit();

			Bundle bundle = new Bundle();
			// Cases 1 to 3 differ in the target activity. Only case 1 also puts an empty
			// "guanggao" string.
			switch (key) {
			case 1:
				// 保养、美容、维修
				bundle.putString("car", mSBuilder.toString());
				bundle.putString("guanggao", "");
				// 启动MenuActivity
				openActivity(MenuActivity.class, bundle);
				break;
			case 2:
				// 美容套餐页面
				bundle.putString("car", mSBuilder.toString());
				// 启动CarBeautyActivity
				openActivity(CarBeautyActivity.class, bundle);
				break;
			case 3:
				// 维修菜单
				bundle.putString("car", mSBuilder.toString());
				openActivity(RepairMenu.class, bundle);
				break;
			default:
				break;
			}
			// The activity finishes on every type tap, including when key matches no case.
			XuanCheActivity.this.finish();
			return false;
		}
	};

	/**
	 * 根据获得到的url，返回String
	 * @param typeNameUrl
	 * @return
	 */
	public String getItemTypeName(String typeNameUrl) {
		URL url = null;
		LogUtil.e("", typeNameUrl);
		try {
			// A malformed URL leaves url null, so no connection is tried and the method returns
			// null.
			url = new URL(typeNameUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url != null) {
			try {
//				1.采用Http协议接口打开目标网络
				HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
//				2.获取目标网络的输入流
				InputStreamReader in = new InputStreamReader(httpConn.getInputStream());
//				3.最终内容容器
				String resultString = "";
//				4.封装数据流信息接口
				BufferedReader bufferedReader = new BufferedReader(in);
				// readLine drops line endings, so each line is added back with a newline. A body
				// of "x" then returns "x\n", and an empty body returns "".
				while (true) {
					String line = bufferedReader.readLine();
					if (line == null) {
						break;
					}
					resultString += line + "\n";
				}
//				5.关闭接口流资源
				in.close();
//				6.断开连接
				httpConn.disconnect();
//				7.结果不为空时打印日志
				if (resultString.equals("")) {
					return resultString;
				} else {
					LogUtil.e("lovecar", "结果" + resultString);
					return resultString;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a malformed URL or an IOException, and callers get null in those
		// cases.
		LogUtil.e("lovecar", "最终：　false");
		return null;
	}
}
