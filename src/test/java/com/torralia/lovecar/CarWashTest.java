/*
 * Drives the car-wash screens under Robolectric against the backend started by App.backend(). Each
 * test reaches CleanPriceList either through MainActivity's car-wash entry or by launching it
 * directly, waits for the current tab's shop list to fill, and then checks row texts, dialogs,
 * toasts, map overlays or the intents that clicks start. The position the app locates comes from
 * the lovecar.city and lovecar.address system properties. Those properties live for the whole JVM,
 * so every test that changes one restores it afterwards.
 */
package com.torralia.lovecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.brileza.user.R;
import com.torralia.lovecar.model.entity.CleanContent;
import com.torralia.lovecar.model.entity.XiCheEntity;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.adapter.CleanPriceListAdapter;
import com.torralia.lovecar.ui.tabhost.CleanPriceList;
import com.torralia.lovecar.ui.tabhost.MyMapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/** Car wash: CleanPriceList and its tabs, MyMapActivity, MyMapDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class CarWashTest {

	/**
	 * Runs after every test, including a failing one. Without it, the test that switches to
	 * Shanghai would leave that city set for all later tests in the same JVM.
	 */
	@After
	public void backToBeijing() {
		System.setProperty("lovecar.city", "北京市");
	}

	/** CleanPriceList opened from the home page's car-wash entry. */
	private static CleanPriceList carWash() throws Exception {
		// Starts the backend before anything is launched, so the activity's first requests find
		// it.
		App.backend();
		// The home tab's car-wash image is expected to start CleanPriceList; if it started
		// anything else, the cast on the return line would throw ClassCastException.
		Activity main = App.launch(MainActivity.class, new Intent());
		((TabActivity) main).getTabHost().getCurrentView().findViewById(R.id.xiche_imageView).performClick();
		return (CleanPriceList) App.next();
	}

	/** The list of the current tab once it holds count shops. */
	private static ListView shops(CleanPriceList carWash, final int count) {
		// Looks the list up inside the current tab's view, so callers must switch tab before
		// calling this; each tab has its own lv_dlist.
		final ListView list = (ListView) carWash.getTabHost().getCurrentView().findViewById(R.id.lv_dlist);
		// Waits for the exact count, not just for an adapter. This way a list that is set but
		// still short is not accepted.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	private static String row(ListView list, int position) {
		// Binds a fresh row with no convertView, so its text comes only from that position's shop.
		return App.texts(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void browseShopsNearMeByVehicleClass() throws Exception {
		CleanPriceList carWash = carWash();
		App.idle();
		// The located address shows in et_address only after the main looper has run, hence the
		// idle call just above.
		assertEquals("北京市东城区东长安街1号", ((TextView) carWash.findViewById(R.id.et_address)).getText().toString());

		// Sedan: every shop, nearest first, with the distance from my position and its sedan prices.
		ListView sedan = shops(carWash, 3);
		// Row 0 is the nearest sedan shop: its name, a 1.7km distance and a ￥20 sedan price.
		String first = row(sedan, 0);
		assertTrue(first, first.contains("蓝星汽车美容") && first.contains("1.7km") && first.contains("￥20"));
		assertTrue(row(sedan, 1).contains("速洁洗车中心"));
		String last = row(sedan, 2);
		assertTrue(last, last.contains("洁驰洗车(国贸店)") && last.contains("￥25") && last.contains("￥45"));

		// MPV: only the shops that wash MPVs, with their MPV prices.
		carWash.getTabHost().setCurrentTab(2);
		// The MPV tab holds 2 of the 3 shops the sedan tab lists.
		ListView mpv = shops(carWash, 2);
		String near = row(mpv, 0);
		assertTrue(near, near.contains("速洁洗车中心") && near.contains("￥50") && near.contains("￥80"));
		assertTrue(row(mpv, 1).contains("洁驰洗车(国贸店)") && row(mpv, 1).contains("￥40"));
	}

	private static ImageView pic(View row) {
		return (ImageView) row.findViewById(R.id.iv_pic);
	}

	@Test
	public void aRecycledShopRowShowsOnlyItsOwnShop() throws Exception {
		CleanPriceList carWash = carWash();
		// Waiting for all three sedan rows makes sure the adapter items exist before they are
		// reused below.
		ListView sedan = shops(carWash, 3);
		// 蓝星汽车美容: 保 badge and map icon; 洁驰洗车(国贸店): both badges; then a shop of no known distance.
		XiCheEntity far = new XiCheEntity("109", 109, "城郊洗车", "", "", "北京市通州区", 0, 0, "010-60000109", 0, "",
				Backend.image("xiche109"), "4.0", new ArrayList<CleanContent>());
		// The shops again, in a list built as the tabs build theirs: it starts no more image threads.
		int threads = App.imageThreads();
		CleanPriceListAdapter rows = new CleanPriceListAdapter(carWash,
				Arrays.asList((XiCheEntity) sedan.getAdapter().getItem(0), (XiCheEntity) sedan.getAdapter().getItem(2), far));
		// Building the adapter alone must leave the image-thread count unchanged.
		assertEquals(threads, App.imageThreads());

		// One row bound to each shop in turn while the pictures of the first two are on their way.
		Bitmap farPicture = App.picture(pic(rows.getView(2, null, sedan)));
		// A separate row for shop 1 whose picture load is still running; the test waits on it
		// further down.
		View late = rows.getView(1, null, sedan);
		// One convertView is passed through positions 0, 1 and 2: first the shop with the 保 badge
		// and map icon, then the one with both badges, then the far shop. The checks below prove
		// nothing from the earlier bindings is left: both badges are GONE, there is no map icon
		// and the distance text is empty.
		View row = rows.getView(2, rows.getView(1, rows.getView(0, null, sedan), sedan), sedan);
		assertEquals(View.GONE, row.findViewById(R.id.imageView_bao).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_pei).getVisibility());
		assertNull(((ImageView) row.findViewById(R.id.imageButton1)).getDrawable());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
		// Lets shop 1's picture finish loading. The reused row must still show the far shop's
		// bitmap, not one that arrived afterwards for an earlier binding.
		App.picture(pic(late));
		assertSame(farPicture, App.picture(pic(row)));
	}

	@Test
	public void outsideBeijingTheListSaysThereIsNoService() throws Exception {
		// Moves the located city out of Beijing; backToBeijing restores it after the test.
		System.setProperty("lovecar.city", "上海市");
		CleanPriceList carWash = carWash();
		App.idle();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("您所在的城市尚未开通服务！", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
		// Nothing was asked, so nothing is listed.
		assertNull(((ListView) carWash.getTabHost().getCurrentView().findViewById(R.id.lv_dlist)).getAdapter());
	}

	@Test
	public void aFailedListClosesItsLoadingAndSaysSo() throws Exception {
		App.backend();
		// The value offline() returns is handed back to online() in the finally block. That keeps
		// later tests online even if an assertion here fails.
		String port = App.offline();
		try {
			CleanPriceList carWash = App.launch(CleanPriceList.class, new Intent());
			final List<AlertDialog> loading = new ArrayList<AlertDialog>();
			// Visits all three tabs. After each switch, the latest alert dialog is that tab's
			// loading dialog, so the list ends up holding three.
			for (int tab = 0; tab < 3; tab++) {
				carWash.getTabHost().setCurrentTab(tab);
				loading.add(ShadowAlertDialog.getLatestAlertDialog());
			}
			// Done only when all three loading dialogs have closed.
			App.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !loading.get(0).isShowing() && !loading.get(1).isShowing() && !loading.get(2).isShowing();
				}
			});
			// Each failed tab shows its own network-error toast: three in all.
			assertEquals(3, ShadowToast.shownToastCount());
			assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
		} finally {
			App.online(port);
		}
	}

	@Test
	public void leavingTheListStopsLocating() throws Exception {
		App.backend();
		// Uses an ActivityController instead of App.launch, so the test can drive pause, stop and
		// destroy itself.
		ActivityController<CleanPriceList> controller = Robolectric.buildActivity(CleanPriceList.class, new Intent()).setup();
		App.idle();
		TextView address = (TextView) controller.get().findViewById(R.id.et_address);
		assertEquals("北京市东城区东长安街1号", address.getText().toString());
		// After destroy, the address property is changed and the clock is advanced. The old text
		// must stay, showing that no location update reached the destroyed activity.
		controller.pause().stop().destroy();
		String here = System.getProperty("lovecar.address");
		System.setProperty("lovecar.address", "北京市西城区西直门内大街12号");
		try {
			// idleFor runs every main-looper task due within the next 6 seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertEquals("北京市东城区东长安街1号", address.getText().toString());
		} finally {
			// Restores the address even if the assertion fails, since the property outlives the
			// test.
			System.setProperty("lovecar.address", here);
		}
	}

	@Test
	public void seeTheShopsOfTheChosenClassOnAMap() throws Exception {
		CleanPriceList carWash = carWash();
		carWash.getTabHost().setCurrentTab(2);
		App.idle();
		carWash.findViewById(R.id.imageView1).performClick();
		Activity map = App.next();
		assertTrue(map instanceof MyMapActivity);
		// The extra is the tab index plus one, as a string: tab 2 gives "3" here, and tab 1 gives
		// "2" in seeAShopAndCallIt.
		assertEquals("3", map.getIntent().getStringExtra("choise"));
		final MapView mapView = (MapView) map.findViewById(R.id.map_View);
		// The overlays arrive asynchronously; the test waits for both before it reads the map
		// centre.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mapView.getOverlays().size() == 2;
			}
		});
		// The map centres on the nearest shop; tapping its mark shows its name and address.
		assertEquals(39930000, mapView.getCenter().getLatitudeE6(), 1);
		TextView pop = (TextView) map.findViewById(R.id.textView_map);
		assertEquals(View.GONE, pop.getVisibility());
		// The map is centred on the nearest shop, so a tap at the view's centre lands on that
		// shop's mark.
		tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("速洁洗车中心\n北京市西城区西直门内大街12号", pop.getText().toString());
		// Tapping far from any mark hides it again.
		tap(mapView, 1, 1);
		assertEquals(View.GONE, pop.getVisibility());
	}

	/**
	 * A DOWN followed by an UP at the same time and point, with no MOVE in between, which the view
	 * handles as a tap.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void seeAShopAndCallIt() throws Exception {
		CleanPriceList carWash = carWash();
		carWash.getTabHost().setCurrentTab(1);
		// The SUV tab lists all three shops. Row 0 there is shop 102, checked through the xicheId
		// extra.
		ListView suv = shops(carWash, 3);
		suv.performItemClick(null, 0, 0);
		Activity detail = App.next();
		assertEquals(MyMapDetailActivity.class, detail.getClass());
		assertEquals("102", detail.getIntent().getStringExtra("xicheId"));
		assertEquals("2", detail.getIntent().getStringExtra("choise"));
		View screen = detail.getWindow().getDecorView();
		// The detail screen loads its shop asynchronously, so the test waits for the name before
		// reading other texts.
		App.waitForText(screen, "蓝星汽车美容");
		String shown = App.texts(screen);
		assertTrue(shown, shown.contains("北京市东城区东单北大街88号") && shown.contains("010-65120102"));
		// Only the SUV price is shown; the sedan ￥20 must be absent.
		assertTrue(shown, shown.contains("SUV 普通洗车") && shown.contains("￥30") && !shown.contains("￥20"));

		detail.findViewById(R.id.button_tel).performClick();
		// nextIntent only reads the dial intent, so no dialer activity is created.
		Intent call = App.nextIntent();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-65120102", call.getDataString());
	}
}
