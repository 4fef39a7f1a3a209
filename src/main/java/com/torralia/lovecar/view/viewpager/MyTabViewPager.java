/*
 * Compound view that inflates a row of title tabs above a CustomViewPager and keeps the
 * highlighted tab and the shown page in step. The constructor only looks up the child views. init
 * must be called next, because it builds the tab TextViews that setCurrentPage loops over and
 * attaches the adapter. setCurrentPage is the one place that repaints the tabs and moves the
 * pager, and tab clicks reach it through myTabOnClick with their own index.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileza.user.R;

public class MyTabViewPager extends LinearLayout
{
	/**
	 * Callbacks with the same shape as ViewPager.OnPageChangeListener, so whoever calls init can
	 * observe page events through this view.
	 */
	public interface myOnPageChangeListener
	{
		public void onPageSelected(int position);

		public void onPageScrolled(int arg0, float arg1, int arg2);

		public void onPageScrollStateChanged(int arg0);
	}

	private Context context;

	private CustomViewPager viewPager;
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
	 * Passes pager events on to changeListener when one was given; a selection first updates the
	 * tab highlight through setCurrentPage, then tells the caller.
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

	public MyTabViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.tabviewpager, this);
		viewPager = (CustomViewPager) this.findViewById(R.id.viewpager);
		pagerTop = (LinearLayout) this.findViewById(R.id.pager_top);
		pagerTopUnderLine = (ImageView) this.findViewById(R.id.pager_top_underline);
	}

	public void init(String[] tabTitle, int width, PagerAdapter adapter, myOnPageChangeListener changeListener)
	{
		this.changeListener = changeListener;
		// Integer division gives each tab an equal share and drops any remainder: a width of 1000
		// with 3 titles gives 333. An empty title array divides by zero and throws.
		tabWidth = width / tabTitle.length;
		tv_tab = new TextView[tabTitle.length];
		LinearLayout pagerTab;
		LayoutInflater inflator = LayoutInflater.from(context);
		for (int i = 0; i < tabTitle.length; i++)
		{
			pagerTab = (LinearLayout) inflator.inflate(R.layout.tabviewpager_top, null);
			tv_tab[i] = (TextView) pagerTab.findViewById(R.id.textView_title);
			tv_tab[i].getLayoutParams().width = tabWidth;
			tv_tab[i].setText(tabTitle[i]);
			tv_tab[i].setTextSize(15);
			LayoutParams lp = new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT);
			// Weight 1 on every tab splits any spare row width evenly among them.
			lp.weight = 1;
			lp.gravity = Gravity.CENTER_VERTICAL;
			pagerTab.setLayoutParams(lp);
			// Each tab gets its own listener holding its index, so a click selects exactly that
			// page.
			pagerTab.setOnClickListener(new myTabOnClick(i));
			pagerTop.addView(pagerTab);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		pagerTopUnderLine.setVisibility(View.GONE);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(null);
		// Starts on the first tab, which needs at least one title.
		setCurrentPage(0);
	}

	// 设置对应页的颜色状态
	public void setCurrentPage(int index)
	{
		int from = viewPager.getCurrentItem();

		// Every tab is set to black text on white, then only the chosen one is greyed, so exactly
		// one tab stays marked. index must lie between 0 and tabs-1, or the array access throws.
		for (int i = 0; i < tv_tab.length; i++)
		{
			tv_tab[i].setTextColor(Color.BLACK);
			tv_tab[i].setBackgroundColor(Color.WHITE);
		}
		tv_tab[index].setBackgroundColor(Color.parseColor("#e5e5e5"));
		viewPager.setCurrentItem(index);
	}

	// 返回当前页
	public int getCurrentPosition()
	{
		return viewPager.getCurrentItem();
	}

	/**
	 * Click handler bound to one tab index when it is created.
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
}
