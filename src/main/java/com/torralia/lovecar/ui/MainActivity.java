/*
 * Hosts the three main tabs in a TabActivity and picks the starting tab from the int extra
 * currentTab. The third tab's Intent, meIntent, points to UserActivity or LoginActivity depending
 * on the login state. checkMeTab retargets that Intent whenever the activity resumes or the tab
 * changes. A receiver for the ExitApp broadcast finishes this instance only while it is not in the
 * foreground, which the resumed flag tracks.
 */
package com.torralia.lovecar.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.enjoy.WeiSheQuActivity;
import com.torralia.lovecar.model.biz.UserManager;

/**
 * 主界面：首页、微社区、我的 三个选项卡。
 * Intent 附加 int "currentTab" 选择显示的选项卡。
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements OnTabChangeListener {

	/**
	 * Tag of the account tab, used both when adding it and when destroying its embedded activity.
	 */
	private static final String ME = "2";
	private TabHost mTabHost;
	/** 我的：登录后是 UserActivity，否则 LoginActivity */
	private Intent meIntent;
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mTabHost = getTabHost();
		meIntent = new Intent(this, meClass());
		addTab("0", "首页", R.drawable.tab_home_btn, new Intent(this, MainPageActivity.class));
		addTab("1", "微社区", R.drawable.shapweishequ, new Intent(this, WeiSheQuActivity.class));
		addTab(ME, "我的", R.drawable.huida, meIntent);
		mTabHost.setOnTabChangedListener(this);
		// Falls back to 0, the home tab, when the extra is absent.
		mTabHost.setCurrentTab(getIntent().getIntExtra("currentTab", 0));
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, filter);
	}

	private void addTab(String tag, String title, int icon, Intent content) {
		View indicator = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		((ImageView) indicator.findViewById(R.id.iv_tab_a)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.tv_tab_a)).setText(title);
		TabSpec spec = mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(content);
		mTabHost.addTab(spec);
	}

	private Class<?> meClass() {
		return UserManager.getInstance(this).isLogin(this) ? UserActivity.class : LoginActivity.class;
	}

	/** 登录状态变了：下次显示“我的”时重新打开对应的界面 */
	private void checkMeTab() {
		Class<?> me = meClass();
		// Acts only when the login state no longer matches the class meIntent opens, and only
		// while the account tab is not showing. That way the screen the user is looking at is
		// never torn down, and the switch waits for a later tab change or resume.
		if (!me.getName().equals(meIntent.getComponent().getClassName())
				&& !ME.equals(mTabHost.getCurrentTabTag())) {
			// Destroying the embedded activity first means the next visit builds the tab from the
			// updated meIntent instead of reusing the old screen.
			getLocalActivityManager().destroyActivity(ME, true);
			meIntent.setClass(this, me);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		checkMeTab();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver reads resumed to spare the instance in the foreground.
		resumed = true;
		checkMeTab();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	/** 其他界面打开新的主界面后发送 "ExitApp"，关闭旧的（在后台的那个） */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Skips the foreground instance, so only a copy left in the background closes.
			if (!resumed) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(broadcastReceiver);
	}
}
