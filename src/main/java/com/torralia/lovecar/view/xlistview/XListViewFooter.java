/*
 * The load-more row at the end of XListView: a hint text or a progress bar chosen by setState,
 * inside a content view whose bottom margin XListView uses to record how far the list was pulled
 * up. hide and show only toggle that content view, so the row itself stays in the list. The state
 * constants match the values XListView passes in.
 */
package com.torralia.lovecar.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileza.user.R;

/**
 * XListView的加载更多尾，上拉时底边距变大
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private View mContent;
	private View mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mContent = layout.findViewById(R.id.xlistview_footer_content);
		mProgressBar = layout.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) layout.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		switch (state) {
		case STATE_READY:
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			mHintView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			break;
		// Any value other than READY or LOADING, NORMAL included, shows the normal hint with the
		// spinner hidden.
		default:
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}

	public void setBottomMargin(int height) {
		// Negative margins become 0, so dragging back past the start leaves the row at rest
		// instead of failing or shrinking it.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.bottomMargin = height;
		mContent.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		mContent.setVisibility(View.GONE);
	}

	public void show() {
		mContent.setVisibility(View.VISIBLE);
	}
}
