/*
 * Robolectric tests that start MainActivity, a TabActivity, and check which child activity each
 * tab hosts and which Intent each home-page entry sends. The main() helper launches MainActivity
 * with a "currentTab" extra. child() reads the activity that the LocalActivityManager shows in the
 * current tab, which works because the TabShadows hand back the real tab classes. tap() launches a
 * fresh MainActivity on tab 0, clicks one view of its home page and returns App.nextIntent(). The
 * tests check the Intent that comes back and the static MainPageActivity.state.
 */
package com.torralia.lovecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;

import com.brileza.user.R;
import com.torralia.lovecar.enjoy.WeiSheQuActivity;
import com.torralia.lovecar.ui.AddOilActivity;
import com.torralia.lovecar.ui.CarBeautyActivity;
import com.torralia.lovecar.ui.CarDetail;
import com.torralia.lovecar.ui.CarRepairSelectWindow;
import com.torralia.lovecar.ui.ChooseActivity;
import com.torralia.lovecar.ui.LoginActivity;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.MainPageActivity;
import com.torralia.lovecar.ui.MenuActivity;
import com.torralia.lovecar.ui.SelectCarActivity;
import com.torralia.lovecar.ui.UserActivity;
import com.torralia.lovecar.ui.tabhost.CleanPriceList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher, its three tabs and the home page's entries. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test. The Backend it returns is not kept here, unlike in WalletTest,
		// which reads its store.
		App.backend();
	}

	/**
	 * The tests show tab 0 as the home page, tab 1 as the community tab and tab 2 as the login or
	 * user screen.
	 */
	private static TabActivity main(int currentTab) {
		return App.launch(MainActivity.class, new Intent().putExtra("currentTab", currentTab));
	}

	private static Activity child(TabActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void startsOnTheHomeTabWithEveryService() {
		// No "currentTab" extra is given here, so the test expects MainActivity to fall back to
		// the home page.
		TabActivity main = App.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(child(main) instanceof MainPageActivity);
		String shown = App.texts(main.getTabHost().getCurrentView());
		for (String entry : new String[] { "加油卡充值", "保养", "美容装饰", "维修", "洗车" }) {
			// The entry text is passed as the assertion message, so a failure names the missing
			// service.
			assertTrue(entry, shown.contains(entry));
		}
	}

	@Test
	public void meTabFollowsTheLoginEachTimeItIsShown() {
		TabActivity main = main(2);
		assertTrue(child(main) instanceof LoginActivity);
		assertNotNull(child(main).findViewById(R.id.login_account));
		// The test switches to tab 1 and back after logging in, so tab 2 must decide again, each
		// time it is shown, whether to host LoginActivity or UserActivity.
		main.getTabHost().setCurrentTab(1);
		assertTrue(child(main) instanceof WeiSheQuActivity);
		App.loggedIn("1", "13800000000");
		main.getTabHost().setCurrentTab(0);
		main.getTabHost().setCurrentTab(2);
		assertTrue(child(main) instanceof UserActivity);
	}

	@Test
	public void communityTabOpensShareAndQuestion() {
		App.loggedIn("1", "13800000000");
		Activity community = child(main(1));
		community.findViewById(R.id.text1).performClick();
		// The -1 default makes a missing "lable" extra fail instead of passing as 0.
		assertEquals(0, App.nextIntent().getIntExtra("lable", -1));
		community.findViewById(R.id.text2).performClick();
		assertEquals(1, App.nextIntent().getIntExtra("lable", -1));
	}

	private static Intent tap(int id) {
		// Each call launches a new MainActivity, so every tap in a test starts from a fresh home
		// page.
		child(main(0)).findViewById(id).performClick();
		return App.nextIntent();
	}

	private static void opens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void homeEntriesWithoutACarAskForOne() {
		// With no car chosen, these entries ask for a car and leave a state value behind:
		// maintenance gives 0, beauty gives 3 and repair gives 2.
		opens(ChooseActivity.class, tap(R.id.baoyangimageView));
		assertEquals(0, MainPageActivity.state);
		opens(SelectCarActivity.class, tap(R.id.zhuangshi_imageView));
		assertEquals(3, MainPageActivity.state);
		opens(CarRepairSelectWindow.class, tap(R.id.weixiu_imageView));
		assertEquals(2, MainPageActivity.state);
		opens(CleanPriceList.class, tap(R.id.xiche_imageView));
		opens(AddOilActivity.class, tap(R.id.addoil_imageView));
		Intent banner = tap(R.id.top_pager_rl);
		opens(MenuActivity.class, banner);
		assertEquals("guanggao", banner.getStringExtra("guanggao"));
	}

	@Test
	public void homeEntriesWithACarGoToTheService() {
		// The car_model preferences are written before tap() launches MainActivity, so the home
		// page finds a chosen car.
		RuntimeEnvironment.getApplication().getSharedPreferences("car_model", 0).edit()
				.putBoolean("isSelectOK", true).putString("car", "奥迪  A4L").commit();
		Intent maintenance = tap(R.id.baoyangimageView);
		opens(MenuActivity.class, maintenance);
		assertEquals("奥迪  A4L", maintenance.getStringExtra("car"));
		opens(CarBeautyActivity.class, tap(R.id.zhuangshi_imageView));
		opens(CarDetail.class, tap(R.id.weixiu_imageView));
		assertEquals(2, MainPageActivity.state);
	}

	@Test
	public void exitAppClosesTheMainScreenLeftBehindOnly() {
		// This activity is set up, then paused and stopped, while the one launched next stays
		// resumed. Only the stopped one should finish on the "ExitApp" broadcast once App.idle()
		// has run the pending work.
		MainActivity stale = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().pause().stop().get();
		MainActivity fresh = (MainActivity) main(2);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ExitApp"));
		App.idle();
		assertTrue(stale.isFinishing());
		assertFalse(fresh.isFinishing());
	}
}
