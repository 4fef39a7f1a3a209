/*
 * Shows the signed-in member's profile page. onCreate inflates the layout, binds every row to one
 * shared click listener, then reads the stored user id and fetches the member's details over HTTP
 * to fill the name, phone, points and avatar. The fetched name, address, phone and photo URL are
 * kept in fields so the profile row can pass them on to PersonalInfo. The other rows open their
 * own screens, and logging out clears four preference files before reopening MainActivity. The
 * update row asks the server for its latest version, compares it with the installed one, and
 * offers a download link when the server's is newer.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.ChangePasswordActivity;
import com.torralia.lovecar.DaiFuWuActivity;
import com.torralia.lovecar.MyOfferActivity;
import com.torralia.lovecar.model.entity.User;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.util.LoadImage;
import com.torralia.lovecar.util.UpdateManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseActivity
{
	//抬头部分
	private TextView tv_responsed_order;
	private TextView tv_responsed_fuwu;
	/**
	 * Declared as a TextView, not a layout; a click on it opens MyOfferActivity.
	 */
	private TextView ll_mybaojia;
	//未评价数量
	private TextView tv_not_evaluated;
	//个人信息
	private RelativeLayout center_top;
	//订单记录
	private LinearLayout ll_myorder;
	//油卡订单
	private LinearLayout ll_myoilorder;
	//车辆信息
	private LinearLayout ll_mycar;
	//优惠券
	private LinearLayout ll_mycoupons;
	//历史维修
	private LinearLayout ll_myhistory;
	//我的礼品
	private LinearLayout ll_mygift;
	//我的积分
	private LinearLayout ll_myscore;
	//我的评价
	private LinearLayout ll_myevaluation;
	//修改密码
	private LinearLayout ll_xiugai;
	//软件更新
	private LinearLayout ll_gengxin;
	//退出登录
	private LinearLayout ll_tuichu;
	//会员名称
	private String mVipName;
	//电话号码
	private String mPhone;
	//地址
	private String mAddress;
	/**
	 * Set from vip_name, not username, in getData, and sent as "name" to PersonalInfo.
	 */
	private String mUserName;
	//头像地址
	private String photo_url;
	//获取用户id
	public static String userId;
	/**
	 * Theme is applied after super.onCreate but before setContentView so the layout inflates with
	 * it; setContentView must come before initWidget and getData because both look views up by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// API 13 (HONEYCOMB_MR2) and above get the app's own theme; older devices use the platform
		// light theme without a title bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setTheme(R.style.app_theme);
		}else {
			setTheme(android.R.style.Theme_Light_NoTitleBar);
		}
		setContentView(R.layout.activity_user);
		initWidget();
		getData();
		
		//传入的user为1时显示头部
		RelativeLayout head = (RelativeLayout)findViewById(R.id.rl_choose_header);
		// The header keeps its layout visibility unless the intent carries the int extra "user"
		// equal to 1; a missing bundle or key reads as 0 and leaves it unchanged.
		Intent intent = getIntent();
		if(intent != null)
		{
			Bundle b = intent.getExtras();
			if(b != null)
			{
				int i = b.getInt("user");
				if(i == 1)
				{
					head.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void getNotEvaluated()
	{
		String url = "http://service.example/index.php?m=MemberCenter&a=waitReview";
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", userId);
		httpClient.get(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				String json = new String(responseBody);
				try
				{
					JSONObject jsonObjectResult = new JSONObject(json).getJSONObject("Result");
					String status = jsonObjectResult.getString("Status");
					if("Success".equals(status))
					{
						JSONArray jsonArray = jsonObjectResult.getJSONArray("ListInfo");
						
						tv_not_evaluated.setText("未评价(" + jsonArray.length() + ")");
					}
					else
					{
						tv_not_evaluated.setText("未评价(0)");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				showToast(getApplicationContext(), "网络异常");
			}
		});
	}

	/**
	 * Reads the id saved under "user_id" (empty string if absent) into the static userId, which
	 * UserEvaluationFragment also sends with its own request.
	 */
	private void getData()
	{
		SharedPreferences preferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		userId = preferences.getString("user_id", "");
		
		String url = "http://service.example/index.php?m=MemberCenter&a=information";
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", userId);
		httpClient.get(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// The body is decoded with the platform default charset.
				String json = new String(responseBody);
				try
				{
					// Any missing key or wrong type under Result.DetailInfo throws JSONException,
					// which is printed, and initView is not reached, so the views keep their
					// layout defaults.
					JSONObject jsonObjectDetailInfo = new JSONObject(json).getJSONObject("Result").getJSONObject("DetailInfo");
					int id = jsonObjectDetailInfo.getInt("id");
					String username = jsonObjectDetailInfo.getString("username");
					String vip_name = jsonObjectDetailInfo.getString("vip_name");
					String phone = jsonObjectDetailInfo.getString("phone");
					String email = jsonObjectDetailInfo.getString("email");
					int sex = jsonObjectDetailInfo.getInt("sex");
					String address = jsonObjectDetailInfo.getString("address");
					String photo_url = jsonObjectDetailInfo.getString("photo_url");
					int integral = jsonObjectDetailInfo.getInt("integral");
					User user = new User(id, username, vip_name, phone, email, sex, address, photo_url, integral);
					mUserName = vip_name;
					mAddress = address;
					initView(user);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				showToast(getApplicationContext(), "网络异常");
			}
		});
	}

	/**
	 * Caches vip name, phone and photo URL in fields for the profile click while filling the
	 * views. The avatar is set from LoadImage.getBitmap when a URL is present, and the listener
	 * given to LoadImage sets the same view whenever it reports a loaded bitmap.
	 */
	private void initView(User user)
	{
		TextView name = (TextView)findViewById(R.id.name);
		mVipName = user.getVip_name();
		name.setText(mVipName);
		
		TextView phone = (TextView)findViewById(R.id.tv_mycar_phone);
		mPhone = user.getPhone();
		phone.setText(mPhone);
		
		TextView score = (TextView)findViewById(R.id.tv_score);
		// Points show as the integer followed by 分; for example, integral 120 shows "120分".
		score.setText(user.getIntegral() + "分");
		
		photo_url = user.getPhoto_url();
		final ImageView imageView_photo = (ImageView)findViewById(R.id.icon);
		LoadImage loadImage = new LoadImage(getApplicationContext(), new LoadImage.ImageLoadListener()
		{
			@Override
			public void imageLoadOk(Bitmap bitmap, String url)
			{
				imageView_photo.setImageBitmap(bitmap);
			}
		});
		// A null or empty URL skips the lookup and leaves the layout's icon in place.
		if(photo_url != null && !photo_url.equals(""))
		{
			Bitmap bitmap = loadImage.getBitmap(photo_url);
			imageView_photo.setImageBitmap(bitmap);
		}
	}
	
	//初始化控件
	private void initWidget()
	{
		// Every clickable row shares clickListener, which dispatches on view id, so a new row
		// needs both a binding here and a case in its switch.
		center_top       = (RelativeLayout)findViewById(R.id.center_top);
		ll_myorder       = (LinearLayout)findViewById(R.id.ll_myorder);
		ll_myoilorder    = (LinearLayout)findViewById(R.id.ll_myoilorder);
		ll_mycoupons     = (LinearLayout)findViewById(R.id.ll_mycoupons);
		ll_mygift        = (LinearLayout)findViewById(R.id.ll_mygift);
		ll_myscore       = (LinearLayout)findViewById(R.id.ll_myscore);
		ll_myhistory     = (LinearLayout)findViewById(R.id.ll_myhistory);
		ll_myevaluation  = (LinearLayout)findViewById(R.id.ll_myevaluation);
		ll_mycar         = (LinearLayout)findViewById(R.id.ll_mycar);
		tv_responsed_order    = (TextView)findViewById(R.id.tv_responsed_order);
		tv_responsed_fuwu    = (TextView)findViewById(R.id.tv_responsed_fuwu);
		ll_mybaojia		= (TextView) findViewById(R.id.ll_mybaojia);

		ll_xiugai        = (LinearLayout)findViewById(R.id.ll_xiugai);
		ll_tuichu        = (LinearLayout)findViewById(R.id.ll_tuichu);
		ll_gengxin		 = (LinearLayout) findViewById(R.id.ll_gengxin);
		ll_mybaojia.setOnClickListener(clickListener);
		center_top.setOnClickListener(clickListener);
		ll_myorder.setOnClickListener(clickListener);
		ll_mycoupons.setOnClickListener(clickListener);
		ll_mygift.setOnClickListener(clickListener);
		ll_myscore.setOnClickListener(clickListener);
		ll_myhistory.setOnClickListener(clickListener);
		ll_myevaluation.setOnClickListener(clickListener);
		ll_mycar.setOnClickListener(clickListener);
		tv_responsed_order.setOnClickListener(clickListener);
		tv_responsed_fuwu.setOnClickListener(clickListener);
		ll_xiugai.setOnClickListener(clickListener);
		ll_tuichu.setOnClickListener(clickListener);
		ll_gengxin.setOnClickListener(clickListener);
		ll_myoilorder.setOnClickListener(clickListener);
	}
	//获取点击并进行监控
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		// The listener is a field initializer, so it exists from construction, before onCreate
		// calls initWidget to register it.
		@Override
		public void onClick(View v)
		{
			// A new Bundle is made for each click; only the profile and logout cases fill it.
			Bundle bundle = new Bundle();
			switch (v.getId())
			{
			//个人信息
			case R.id.center_top:
				// These fields are still null if the details request has not returned yet.
				bundle.putString("name", mUserName);
				bundle.putString("address", mAddress);
				bundle.putString("phone", mPhone);
				bundle.putString("photo", photo_url);
				openActivity(PersonalInfo.class,bundle);
				break;
			case R.id.tv_responsed_fuwu:
				openActivity(DaiFuWuActivity.class);
				break;
			case R.id.tv_responsed_order:
				openActivity(ResponseOrder.class);
				break;
			//订单记录
			case R.id.ll_myorder:
				openActivity(MyOrderActivity.class);
				break;
			//油卡订单
			case R.id.ll_myoilorder:
				openActivity(MyOilOrdersActivity.class);
				break;
			//优惠券
			case R.id.ll_mycoupons:
				openActivity(MyCoupons.class);
				break;
			//我的礼品
			case R.id.ll_mygift:
				openActivity(MyGift.class);
				break;
			//我的积分
			case R.id.ll_myscore:
				openActivity(MyScore.class);
				break;
			//历史维修
			case R.id.ll_myhistory:
				openActivity(MyHistoryActivity.class);
				break;
			//我的评价
			case R.id.ll_myevaluation:
				openActivity(MyEvaluation.class);
				break;
			//车辆信息
			case R.id.ll_mycar:
				openActivity(MyCar.class);
				break;
			//修改密码
			case R.id.ll_xiugai:
				openActivity(ChangePasswordActivity.class);
				break;
			//退出登录
			case R.id.ll_tuichu:
				// Clears the car, user_id, series and car_model preference files with synchronous
				// commit, so screens opened next read empty values.
				SharedPreferences sp = getSharedPreferences("car", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();//获取编辑器
				editor.clear();
				editor.commit();//提交修改
				
				SharedPreferences sp2 = getSharedPreferences("user_id", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor2 = sp2.edit();//获取编辑器
				editor2.clear();
				editor2.commit();//提交修改
				
				SharedPreferences preferencesSeries = getSharedPreferences("series", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorSeries = preferencesSeries.edit();//获取编辑器
				editorSeries.clear();
				editorSeries.commit();//提交修改
				
				SharedPreferences preferences = getSharedPreferences("car_model", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorSharedPreferences = preferences.edit();//获取编辑器
				editorSharedPreferences.clear();
				editorSharedPreferences.commit();//提交修改
				
				// MainActivity opens with currentTab 2, and finish removes this screen from the
				// back stack.
				bundle.putInt("currentTab", 2);
				openActivity(MainActivity.class, bundle);
				finish();
				break;
			//软件更新
			case R.id.ll_gengxin:
				new UpdateManager(UserActivity.this);
				// The version check is asynchronous; its result is handled in versionBijiao.
				gengxin();
				break;
			//我的报价
			case R.id.ll_mybaojia:
				openActivity(MyOfferActivity.class);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends no parameters; on success it reads Result.version and Result.url and passes both to
	 * versionBijiao, and a JSON error is printed with no dialog or toast.
	 */
	private void gengxin()
	{
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = "http://service.example/index.php?m=Sysinfo&a=check_version";
		httpClient.get(url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				String json = new String(responseBody);
				try
				{
					JSONObject jsonObject = new JSONObject(json).getJSONObject("Result");
					String version = jsonObject.getString("version");
					String url = jsonObject.getString("url");
					
					versionBijiao(version, url);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				showToast(getApplicationContext(), "网络异常");
			}
		});
	}
	
	/**
	 * Returns the installed package's versionName; a failed lookup throws and is caught by
	 * versionBijiao.
	 */
	private String getVersionName() throws Exception
	{
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名，0表示不附加标志
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}
	
	private void versionBijiao(String serverVersion, String url)
	{
		// A non-numeric part makes Integer.parseInt throw NumberFormatException, which is caught
		// below, so neither the dialog nor the toast appears.
		try
		{
			String version = getVersionName();
			// Versions compare part by part as numbers, so 1.10.0 is newer than 1.2.1.
			String[] serverParts = serverVersion.split("\\.");
			String[] localParts = version.split("\\.");
			Log.i("tag", version+"**"+serverVersion);
			int diff = 0;
			// Stops at the first part that differs, and a missing part counts as 0. Server "2.0"
			// against local "1.9.9" gives 2-1=1 on the first part and stops; "1.2" against "1.2.0"
			// compares 1-1, 2-2 and 0-0 and ends with 0.
			for (int i = 0; diff == 0 && i < Math.max(serverParts.length, localParts.length); i++)
			{
				diff = (i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0) - (i < localParts.length ? Integer.parseInt(localParts[i]) : 0);
			}
			// Only a strictly newer server version opens the dialog; an equal or older one shows
			// the no-update toast.
			if (diff > 0)
			{
				showNoticeDialog(url);
			} else
			{
				Toast.makeText(UserActivity.this, R.string.soft_update_no, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog(final String url)
	{
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this);
		// The positive button hands the server URL to an ACTION_VIEW intent, so whichever app
		// handles that URI performs the download.
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		// 稍后更新
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Back reopens MainActivity and closes this screen instead of returning to whatever started
	 * it.
	 */
	@Override
	public void onBackPressed()
	{
		openActivity(MainActivity.class);
		finish();
	}
}
