/*
 * Base activity for the app's plain screens: onCreate drops the title bar, records the display
 * size into static fields, registers the activity with the SysApplication singleton and logs each
 * lifecycle step under the "lovecar" tag. onResume and onPause report to MobclickAgent as a pair.
 * The openActivity overloads all end in one of two three-argument forms, next to toast,
 * notice-dialog and login-check helpers. Subclasses must call super.onCreate before their own
 * setContentView, because the title request inside it only works before content is set.
 */
package com.torralia.lovecar.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torralia.lovecar.app.SysApplication;
import com.torralia.lovecar.util.LogUtil;

/** 
 * 基类Activity
 * 目前全屏
 */
public class BaseActivity extends Activity {
	/**
	 * Static, so every subclass shares one value, rewritten by each onCreate with the current
	 * display width in pixels; it is only set once some BaseActivity has been created.
	 */
	public static double screenW;
	public static double screenH;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		//获取手机屏幕分辨率宽高
		DisplayMetrics DM  = new DisplayMetrics();	
		this.getWindowManager().getDefaultDisplay().getMetrics(DM);
		screenW =  DM.widthPixels;
		screenH = DM.heightPixels;
		SysApplication.getInstance().addActivity(this);
		LogUtil.i("lovecar", getClass().getSimpleName()+"onCreate()");
		
	}
	
	/**
	 * 设置手机全屏，需放在setContentView之前
	 */
	public void setFullScreen() {
		// requestWindowFeature throws once content has been set, which is why onCreate calls this
		// before any subclass reaches setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	}
	//提示窗口
		protected void dialogNotice(){
					// Builds a fixed-text notice with one confirm button whose handler only
					// dismisses; CleanDistance shows it when the located city is not served.
					AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
					builder.setMessage("您所在的城市尚未开通服务！");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					
					AlertDialog dialog = builder.create();
					dialog.show();
				
		}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.i("lovecar", getClass().getSimpleName()+"onRestoreInstanceState()");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i("lovecar", getClass().getSimpleName()+"onStart()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.i("lovecar", getClass().getSimpleName()+"onRestart()");
	}
	
	 // 统计into
    @Override
    protected void onResume() {
    	super.onResume();
    	 // MobclickAgent expects onResume and onPause in matching pairs per activity to time its
    	 // sessions, so both sides must stay.
    	 MobclickAgent.onResume(this);
    	LogUtil.i("lovecar", getClass().getSimpleName()+"onResume()");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.i("lovecar", getClass().getSimpleName()+"onSaveInstanceState()");
	}

	// 统计out
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		LogUtil.i("lovecar", getClass().getSimpleName()+"onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i("lovecar", getClass().getSimpleName()+"onStop()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("lovecar", getClass().getSimpleName()+"onDestroy()");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.i("lovecar", getClass().getSimpleName()+"onConfigurationChanged()");
	}

	/**
	 * 跳转类Activity
	 * @param clz	跳转到的activity
	 */
	public void openActivity(Class<?> clz){
		openActivity(clz, null, null);
	}
	
	/**
	 * 打开一个activity
	 * @param clz	跳转到的activity
	 * @param param	传送的参数
	 */
	public void openActivity(Class<?> clz, Bundle param){
		openActivity(clz, param, null);
	}
	
	/**
	 * 打开一个activity
	 * @param clz	跳转到的activity
	 * @param param	传送的参数
	 * @param data	uri
	 */
	public void openActivity(Class<?> clz, Bundle param, Uri data){
		Intent intent = new Intent();
		// Explicit target class; the shorter overloads pass null, and null extras or data are
		// simply not set.
		intent.setClass(this, clz);
		if(param != null)
			intent.putExtras(param);
		if(data!=null)
			intent.setData(data);
		startActivity(intent);
	}
	
	/**
	 * 根据页面的action打开页面
	 * @param uri	页面的action
	 */
	public void openActivity(String uri){
		openActivity(uri, null, null);
	}
	
	/**
	 * 根据页面的action打开页面
	 * @param uri	页面的action
	 * @param param	传送的参数
	 */
	public void openActivity(String uri, Bundle param){
		openActivity(uri, param, null);
	}
	
	/**
	 * 根据页面的action打开页面
	 * @param uri	页面的action
	 * @param param	传送的参数
	 * @param data	uri
	 */
	public void openActivity(String uri, Bundle param, Uri data){
		Intent intent = new Intent();
		// Implicit intent matched only by action string; if no installed activity declares that
		// action, startActivity throws ActivityNotFoundException.
		intent.setAction(uri);
		if(param != null)
			intent.putExtras(param);
		if(data!=null)
			intent.setData(data);
		startActivity(intent);
	}
	
	/**
	 * 显示短Toast
	 * @param context	上下文
	 * @param msgId		文字信息id
	 */
	public void showToast(Context context,int msgId){
		// getString throws Resources.NotFoundException when msgId is not a string resource.
		String msg = getString(msgId);
		showToast(context, msg);
	}
	
	/**
	 * 显示短Toast
	 * @param context	上下文
	 * @param msg		文字信息
	 */
	public void showToast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	//判断用户是否已登陆
		public boolean isLogin() {
			
				SharedPreferences share = getSharedPreferences("user_id", MODE_PRIVATE);
				// The preference file and the key share the name "user_id"; a missing key yields
				// the "" default, so absent and empty values both count as logged out, any other
				// value as logged in.
				String user_id = share.getString("user_id", "");
				if (user_id.equals("")) {
					return false;
				}
				return true;
		
		}
}
