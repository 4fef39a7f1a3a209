/*
 * Opens a car-selection screen and, shortly after, drops a popup below its header; tapping the
 * popup opens XuanCheActivity with key 2 and closes this screen. A Timer fires on its own thread
 * after 100 ms and only posts message 1 to mHandler, which shows the popup on the main thread,
 * where view work is allowed.
 */
package com.torralia.lovecar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brileza.user.R;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SelectCarActivity extends BaseActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car);

		// 延迟弹出窗口，等待界面布局完成
		Timer timer = new Timer();
		TimerTask task = new initPopupWindow();
		// The 100 ms delay gives the header time to be laid out before it serves as the popup
		// anchor.
		timer.schedule(task, 100L);
	}
	/**
	 * Created during construction on the main thread, so its messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				showPopupWindow();
				break;
			}
			}
		}
	};

	public void showPopupWindow() {
		// 一个自定义的布局，作为显示的内容
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupwindow = inflater.inflate(R.layout.window, null);
				// 创建PopupWindow对象
				final PopupWindow mPop = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// 在标题栏下方显示
				View view=findViewById(R.id.rl_choose_header);
				mPop.showAsDropDown(view, 0, 0);

				// 点击弹出窗口中选项出来，后面不在弹出窗口
				LinearLayout layout_window=(LinearLayout)popupwindow.findViewById(R.id.layout_window);
				layout_window.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPop.dismiss();
						Bundle bundle = new Bundle();
						bundle.putInt("key", 2);
						openActivity(XuanCheActivity.class,bundle);
						// Finishing here removes this screen from the back stack once the next one
						// is open.
						SelectCarActivity.this.finish();
						
					}
				});
				
			}

	private class initPopupWindow extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}

	}

}
