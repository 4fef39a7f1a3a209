/*
 * Base for fragment-hosting screens: onCreate removes the title bar and sets the fullscreen window
 * flag before any subclass content, then stores the display size in private static fields and logs
 * at debug level under the "lovecar" tag. Its openActivity overloads funnel into a class-based and
 * an action-based three-argument form, the showToast overloads use this activity as the context,
 * and the back key finishes the activity.
 */
package com.torralia.lovecar.ui.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.torralia.lovecar.util.LogUtil;

public class BaseFragmentActivity extends FragmentActivity {
	private static Toast toast;
	/**
	 * Static, so it is overwritten by the onCreate of any subclass and holds the size seen by the
	 * most recently created instance.
	 */
	private static int screenW; //屏幕宽
	private static int screenH; //屏幕高
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before a subclass's setContentView, since requestWindowFeature throws once
		// content exists.
		screenFullScreen();
		DisplayMetrics DM  = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(DM);
		screenW =  DM.widthPixels;
		screenH = DM.heightPixels;
		LogUtil.d("lovecar", getClass().getSimpleName()+"onCreate");
	}
	
	/**
	 * 设置屏幕全屏
	 */
	private void screenFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_FULLSCREEN also hides the status bar, which BaseActivity does not do; BaseActivity
		// only drops the title.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d("lovecar", getClass().getSimpleName()+"onDestroy");
	}
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.d("lovecar", getClass().getSimpleName()+"onPause");
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.d("lovecar", getClass().getSimpleName()+"onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("lovecar", getClass().getSimpleName()+"onResume");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.d("lovecar", getClass().getSimpleName()+"onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.d("lovecar", getClass().getSimpleName()+"onStop");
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
	 * 打开一个页面
	 * @param clz	跳转到的activity
	 * @param param	传送的参数
	 */
	public void openActivity(Class<?> clz, Bundle param){
		openActivity(clz, param, null);
	}
	
	/**
	 * 打开一个页面
	 * @param clz	跳转到的activity
	 * @param param	传送的参数
	 * @param data	uri
	 */
	public void openActivity(Class<?> clz, Bundle param, Uri data){
		Intent intent = new Intent();
		intent.setClass(this, clz);
		// Data is set before extras here, the reverse of BaseActivity; the two settings are
		// independent, so the resulting intent is the same.
		if(data != null)
			intent.setData(data);
		if(param != null)
			intent.putExtras(param);
		startActivity(intent);
	}
	
	/**
	 * 打开一个页面
	 * @param uri	页面地址
	 */
	public void openActivity(String uri){
		openActivity(uri, null, null);
	}
	
	/**
	 * 打开一个页面
	 * @param uri	页面地址
	 * @param param	传送的参数
	 */
	public void openActivity(String uri, Bundle param){
		openActivity(uri, param, null);
	}
	
	/**
	 * 打开一个页面
	 * @param uri	页面地址
	 * @param param	传送的参数
	 * @param data	uri
	 */
	public void openActivity(String uri, Bundle param, Uri data){
		Intent intent = new Intent();
		intent.setAction(uri);
		if(data!=null)
			intent.setData(data);
		if(param != null)
			intent.putExtras(param);
		startActivity(intent);
	}
	
	/**
	 * 显示短Toast
	 * @param msgId		文字信息id
	 */
	public void showToast(int msgId){
		String msg = getString(msgId);
		showToast(msg);
	}
	
	/**
	 * 显示短Toast
	 * @param msg		文字信息
	 */
	public void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event){
		// Switches on the event's own key code rather than the keyCode argument; for a delivered
		// key event both carry the same value.
		switch(event.getKeyCode()){
		case KeyEvent.KEYCODE_BACK:
			System.out.println("KeyEvent.KEYCODE_BACK");
			// finish() runs on key down, and the event then still goes to super.onKeyDown, so
			// default back handling continues after this.
			finish();
			break;
		}
		return super.onKeyDown(keyCode,event);
	}
}
