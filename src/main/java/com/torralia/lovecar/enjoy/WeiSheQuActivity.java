/*
 * Shows the question list fragment under two buttons; both open SendEnjoyOrQusActivity, with an
 * int extra telling it which form to show.
 */
package com.torralia.lovecar.enjoy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.brileza.user.R;

/**
 * 微社区：问答列表，我要分享 / 我要提问。
 */
public class WeiSheQuActivity extends FragmentActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weishequ);
		findViewById(R.id.text1).setOnClickListener(this);
		findViewById(R.id.text2).setOnClickListener(this);
		// Skipped on recreation because the fragment manager restores the existing fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.framelayout, new QuestionsFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Only text1 and text2 are registered with this listener, so any id other than text1 means
		// text2.
		Intent intent = new Intent(this, SendEnjoyOrQusActivity.class);
		// lable: 0 分享, 1 提问
		intent.putExtra("lable", v.getId() == R.id.text1 ? 0 : 1);
		startActivity(intent);
	}
}
