// Stand-in for the support library's FragmentTabHost (support-v4 r7 has none): a TabHost whose
// tabs show fragments. Each tab's own content is an empty placeholder; the fragment of the
// current tab is shown in the container given to setup(), and the one of the tab left is
// detached.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost {
	private Context mContext;
	private FragmentManager mManager;
	private int mContainerId;
	private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	// Index of the tab whose fragment is shown, -1 before the first.
	private int mShownTab = -1;

	// What a tab shows: its fragment class and arguments, and the fragment once made.
	private static class TabInfo {
		String tag;
		Class<?> clss;
		Bundle args;
		Fragment fragment;
	}

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		mContext = context;
		mManager = manager;
		mContainerId = containerId;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(mContext);
			}
		});
		TabInfo info = new TabInfo();
		info.tag = tabSpec.getTag();
		info.clss = clss;
		info.args = args;
		// Kept before the tab is added: adding the first tab makes it the current one.
		mTabs.add(info);
		addTab(tabSpec);
		if (getCurrentTab() != mTabs.size() - 1) {
			// A fragment the manager brought back from saved state stays hidden until its tab
			// is chosen.
			info.fragment = mManager.findFragmentByTag(info.tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				mManager.beginTransaction().detach(info.fragment).commit();
			}
		}
	}

	@Override
	public void setCurrentTab(int index) {
		super.setCurrentTab(index);
		int current = getCurrentTab();
		if (current == mShownTab) {
			return;
		}
		FragmentTransaction ft = mManager.beginTransaction();
		if (mShownTab >= 0 && mTabs.get(mShownTab).fragment != null) {
			ft.detach(mTabs.get(mShownTab).fragment);
		}
		TabInfo info = mTabs.get(current);
		if (info.fragment == null) {
			// A fragment the manager brought back from saved state.
			info.fragment = mManager.findFragmentByTag(info.tag);
		}
		if (info.fragment == null) {
			info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
			ft.add(mContainerId, info.fragment, info.tag);
		} else {
			ft.attach(info.fragment);
		}
		ft.commit();
		mShownTab = current;
	}
}
