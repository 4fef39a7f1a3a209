/*
 * The pull-to-refresh row at the top of XListView. Its inflated container starts at height 0 and
 * the row's gravity is bottom, so raising the height through setVisibleHeight uncovers the content
 * from its lower edge as the list is dragged down. setState switches arrow, spinner and hint among
 * normal, ready and refreshing, and getContentHeight gives XListView the height that arms a
 * refresh.
 */
package com.torralia.lovecar.view.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brileza.user.R;

/**
 * XListView的下拉刷新头，可见高度随手指拉动变化
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		// 初始高度为0，拉动时才露出
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);

		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		// These lookups search this row, which already holds the container added above, so the
		// inner views are found.
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) findViewById(R.id.xlistview_header_time);
	}

	/** 内容的完整高度，拉过它松手即刷新 */
	public int getContentHeight() {
		// Measured with no limit in either direction, so the result is the content's natural
		// height even while the container shows none of it.
		mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mContent.getMeasuredHeight();
	}

	/** 内容可见或隐藏（禁止下拉刷新时隐藏） */
	public void setContentVisible(boolean visible) {
		// INVISIBLE keeps the content in layout, so its measured height from getContentHeight is
		// unaffected.
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setState(int state) {
		// Repeated calls with the current state return at once, so the many calls during a drag
		// don't reset the arrow and text each time.
		if (state == mState) {
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(180);
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	public void setTime(String time) {
		mTimeTextView.setText(time);
	}
}
