/*
 * Shows a drop-down panel under the header shortly after the screen opens; tapping the panel opens
 * car selection and closes this screen. onCreate schedules a TimerTask for 100 ms. That task runs
 * on the Timer's own thread, so it posts message 1 to mHandler, whose handleMessage runs on the
 * main thread and calls showPopupWindow.
 */
package com.torralia.lovecar.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brileza.user.R;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CarRepairSelectWindow extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_car_repair_select);
		
		Timer timer = new Timer();
		// The 100 ms delay means the popup is shown only after onCreate has returned.
		timer.schedule(new initPopupWindow(),100);
	}
	
	/**
	 * Created on the main thread when the activity is built, so its messages are handled there,
	 * where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showPopupWindow();
				break;
			}
		};
	};
	
	public void showPopupWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) 
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupwindow = mLayoutInflater.inflate(R.layout.window, null);
		
		final PopupWindow mPop = new PopupWindow(popupwindow, 
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
		
		View view = findViewById(R.id.rl_choose_header);
		// Anchored directly below rl_choose_header, with no offset, spanning the full width.
		mPop.showAsDropDown(view, 0, 0);

		LinearLayout layout_window = (LinearLayout) popupwindow
				.findViewById(R.id.layout_window);
		layout_window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPop.dismiss();

				Bundle bundle = new Bundle();
				bundle.putInt("key", 3);
				// Passes key 3 to XuanCheActivity; the popup is dismissed first and this screen is
				// finished afterwards.
				openActivity(XuanCheActivity.class, bundle);
				CarRepairSelectWindow.this.finish();
			}
		});
	}
	
	private class initPopupWindow extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	};
	
}
