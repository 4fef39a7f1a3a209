/*
 * Compound view that pairs a row of title tabs with a ViewPager and an underline that slides
 * beneath the selected tab. The constructor only looks up the child views. init must follow: it
 * builds the tab TextViews, sizes the underline to one tab and registers pageChangeListener on the
 * pager. Tab clicks and page selections both end in setCurrentPage, which repaints the tabs, moves
 * the pager and animates the underline from the old page's slot to the new one.
 */
package com.torralia.lovecar.view.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileza.user.R;

public class TabViewPager extends LinearLayout
{
	private Context context;

	private ViewPager viewPager;
	private LinearLayout pagerTop;
	private TextView[] tv_tab;
	private ImageView pagerTopUnderLine;
	private myOnPageChangeListener changeListener;
	private int tabWidth;

	private OnClickListener clickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

		}
	};
	/**
	 * Relays pager events to the caller's listener when one was given; a selection first syncs the
	 * tabs and underline through setCurrentPage.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			setCurrentPage(position);
			if (changeListener != null)
			{
				changeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			if (changeListener != null)
			{
				changeListener.onPageScrolled(arg0, arg1, arg2);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
			if (changeListener != null)
			{
				changeListener.onPageScrollStateChanged(arg0);
			}
		}
	};

	public TabViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.tabviewpager, this);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		pagerTop = (LinearLayout) this.findViewById(R.id.pager_top);
		pagerTopUnderLine = (ImageView) this
				.findViewById(R.id.pager_top_underline);
	}

	public void init(String[] tabTitle, int width, PagerAdapter adapter,
			myOnPageChangeListener changeListener)
	{
		this.changeListener = changeListener;
		// Integer division gives equal tab widths and drops the remainder, for example 720 across
		// 3 titles gives 240. An empty title array divides by zero and throws.
		tabWidth = width / tabTitle.length;
		tv_tab = new TextView[tabTitle.length];
		LinearLayout pagerTab;
		LayoutInflater inflator = LayoutInflater.from(context);
		for (int i = 0; i < tabTitle.length; i++)
		{
			pagerTab = (LinearLayout) inflator.inflate(
					R.layout.tabviewpager_top, null);
			tv_tab[i] = (TextView) pagerTab.findViewById(R.id.textView_title);
			tv_tab[i].getLayoutParams().width = tabWidth;
			tv_tab[i].setText(tabTitle[i]);
			LayoutParams lp = new LayoutParams(tabWidth,
					LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			lp.gravity = Gravity.CENTER_VERTICAL;
			pagerTab.setLayoutParams(lp);
			pagerTab.setOnClickListener(new myTabOnClick(i));
			pagerTop.addView(pagerTab);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tabWidth,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		// FrameLayout params one tab wide and pinned to the bottom edge give the underline its
		// size and base position before any animation shifts it.
		pagerTopUnderLine.setLayoutParams(lp);
		viewPager.setAdapter(adapter);
		// Without this registration, swipes would neither repaint the tabs nor reach
		// changeListener.
		viewPager.setOnPageChangeListener(pageChangeListener);
		setCurrentPage(0);
	}

	// 设置对应页的颜色状态
	public void setCurrentPage(int index)
	{
		// Read before setCurrentItem below, so it holds the page being left and becomes the
		// underline's starting slot.
		int from = viewPager.getCurrentItem();

		// Every tab is reset to black on white so only the chosen one keeps the grey background.
		// An index outside 0 to tabs-1 throws on the array.
		for (int i = 0; i < tv_tab.length; i++)
		{
			tv_tab[i].setTextColor(Color.BLACK);
			tv_tab[i].setBackgroundColor(Color.WHITE);
		}
		tv_tab[index].setBackgroundColor(Color.parseColor("#e5e5e5"));
		viewPager.setCurrentItem(index);
		// 下划线动画
		TranslateAnimation ta = new UnderLineTransAnimation(from * tabWidth, index * tabWidth, 0, 0);
		pagerTopUnderLine.startAnimation(ta);
	}

	// 返回当前页
	public int getCurrentPosition()
	{
		return viewPager.getCurrentItem();
	}
	
	//下划线平移动画
	private class UnderLineTransAnimation extends TranslateAnimation
	{

		public UnderLineTransAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta)
		{
			super(fromXDelta, toXDelta, fromYDelta, toYDelta);			
			// Keeps the underline at its end offset once the animation stops; without it the view
			// would jump back to its laid-out position.
			setFillAfter(true);
		}
		
	}

	/**
	 * Click handler that remembers its tab's index and selects that page.
	 */
	private class myTabOnClick implements OnClickListener
	{
		private int position;

		public myTabOnClick(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			setCurrentPage(position);
		}
	}

	/**
	 * Callbacks shaped like ViewPager.OnPageChangeListener, so whoever calls init can observe page
	 * events.
	 */
	public interface myOnPageChangeListener
	{
		public void onPageSelected(int position);

		public void onPageScrolled(int arg0, float arg1, int arg2);

		public void onPageScrollStateChanged(int arg0);
	}
}
