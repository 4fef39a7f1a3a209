/*
 * Runs the maintenance and beauty screens end to end under Robolectric against the backend from
 * App.backend(). Before each test a car is chosen in the car picker, so every later screen works
 * for that car. The tests then go from the home page through a service category into a four-tab
 * offer list, and on to an offer's reservation page, the shop page or map, and the booking or
 * quote forms. The helpers build on each other in a fixed order: fromHome or smallService opens a
 * list, offers waits for its data, and reservation and fillOrder start from there. Assertions read
 * both the widgets and the backend's store tables, so the seeded data fixes every expected count,
 * price and order.
 */
package com.torralia.lovecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.brileza.user.R;
import com.lanlenex.pickview.widget.WheelView;
import com.torralia.lovecar.model.entity.Price;
import com.torralia.lovecar.ui.CarBeautyActivity;
import com.torralia.lovecar.ui.CleanoutActivity;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.MainPageActivity;
import com.torralia.lovecar.ui.MapActivity;
import com.torralia.lovecar.ui.MenuActivity;
import com.torralia.lovecar.ui.MerchantsDetails;
import com.torralia.lovecar.ui.NoRepairActivity;
import com.torralia.lovecar.ui.ResponseOrder;
import com.torralia.lovecar.ui.RestsActivity;
import com.torralia.lovecar.ui.SelectPartsActivity;
import com.torralia.lovecar.ui.XuanCheActivity;
import com.torralia.lovecar.ui.adapter.PriceListAdapter;
import com.torralia.lovecar.ui.tabhost.PriceListActivity;
import com.torralia.lovecar.ui.xuanche.CheTypeEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.Backend;

/** Maintenance and beauty: choose a service, compare offers, see the offer and the shop, book, ask for a quote. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

	/**
	 * Tests read and write the store behind this backend directly, both to seed extra offers and
	 * to check the rows that submits wrote.
	 */
	private Backend backend;

	/**
	 * Runs before each test so every screen launched later sees a selected car. Brand, series and
	 * model are clicked in that order because each list fills only after the previous choice.
	 */
	@Before
	public void setUp() throws Exception {
		backend = App.backend();
		// a car chosen in the app's car picker: 宝马, 宝马3系, 320Li (catalogue ids 2/21/211)
		XuanCheActivity xuanChe = App.launch(XuanCheActivity.class, new Intent().putExtra("key", 0));
		// The brand list is clicked only once it holds its four entries; clicking earlier would
		// hit an empty adapter.
		final ListView brands = (ListView) xuanChe.findViewById(R.id.listView_models);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return brands.getAdapter().getCount() == 4;
			}
		});
		// Selects the brand at position 1, with id 1. performItemClick needs no row view, so null
		// is passed.
		brands.performItemClick(null, 1, 1);
		final ExpandableListView models = (ExpandableListView) xuanChe.findViewById(R.id.expandableListView_car);
		// Waits until the series list belongs to the chosen brand, checked through the name of
		// group 0, so an empty or stale list is never clicked.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return models.getExpandableListAdapter() != null && models.getExpandableListAdapter().getGroupCount() > 0
						&& "宝马3系".equals(((CheTypeEntity) models.getExpandableListAdapter().getGroup(0)).getCar_type_name());
			}
		});
		// The group must be expanded, and the looper drained, before its children have flat list
		// positions.
		models.expandGroup(0);
		App.idle();
		// Packs group 0, child 0 and converts it to the ListView's flat index, which also counts
		// the group header. This chooses the first model of the first series.
		models.performItemClick(null, models.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
	}

	/** The home page's button, clicked; returns the screen it opens. */
	private static Activity fromHome(int button) {
		// MainActivity is a TabActivity, so the button is looked up in the current tab's view
		// rather than in the activity's own layout.
		Activity main = App.launch(MainActivity.class, new Intent());
		((TabActivity) main).getTabHost().getCurrentView().findViewById(button).performClick();
		return App.next();
	}

	/** Waits for the toast; the progress dialog is closed by then. */
	private static void see(final String toast) {
		App.waitToast(toast);
		// getLatestDialog must return a dialog here, so each caller expects a progress dialog to
		// have been shown before the toast.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static View root(Activity activity) {
		// Uses the decor view so that text searches cover everything the window shows, title bar
		// included.
		return activity.getWindow().getDecorView();
	}

	/** Clicks item `position` of the category grid `group` once the grids are there; returns the offer list. */
	private static TabActivity pickCategory(Activity screen, int layout, int group, int position, String shown) {
		// The category grids fill from the network, so the caller's category label is awaited
		// before the grid is read.
		App.waitForText(root(screen), shown);
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(layout).findViewById(group);
		// Builds a real row view from the adapter so the click carries one, and passes the
		// position as the id as well.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return (TabActivity) App.next();
	}

	private static View tab(TabActivity list) {
		// Each tab has its own content view; the helpers always read the list of the tab currently
		// shown.
		return list.getTabHost().getCurrentView();
	}

	/** The offers the current tab shows once they arrive. */
	private static List<Price> offers(final TabActivity list) {
		// Polls until the current tab shows at least one offer, so on a tab with no offers this
		// condition never becomes true.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(list).size() > 0;
			}
		});
		return shown(list);
	}

	private static List<Price> shown(TabActivity list) {
		// The list carries header and footer views, so its adapter is a HeaderViewListAdapter
		// wrapping the PriceListAdapter that holds the data. The data is read afresh on each call.
		ListView lv = (ListView) tab(list).findViewById(R.id.listview);
		return ((PriceListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getData();
	}

	private static TabActivity smallService() {
		// The small-service entry on the maintenance menu opens the offer list directly, with no
		// category grid in between.
		Activity menu = fromHome(R.id.baoyangimageView);
		menu.findViewById(R.id.xiaobaoyang_relativelayout).performClick();
		return (TabActivity) App.next();
	}

	/** The nearest small-service offer, opened. */
	private static Activity reservation() {
		TabActivity list = smallService();
		// Waits for the offers before clicking, because the rows do not exist until the data
		// arrives.
		offers(list);
		ListView lv = (ListView) tab(list).findViewById(R.id.listview);
		// Index 1 rather than 0, because index 0 of the wrapped adapter is the header. This opens
		// the first offer of the default tab, which sorts by gap.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Activity reservation = App.next();
		// The oil filter text appears only once the offer's details have loaded.
		App.waitForText(root(reservation), "机油滤清器");
		return reservation;
	}

	@Test
	public void chooseMaintenanceServiceListsItsOffers() {
		Activity menu = fromHome(R.id.baoyangimageView);
		// Once the air-conditioner cleaning label shows, the category grids have loaded.
		App.waitForText(root(menu), "空调清洗");
		String texts = App.texts(root(menu));
		// The menu shows the brand and series chosen in setUp.
		assertTrue(texts, texts.contains("宝马") && texts.contains("3系") && texts.contains("更换油液"));
		TabActivity list = pickCategory(menu, R.id.qita, 0, 1, "空调清洗");
		List<Price> offers = offers(list);
		assertEquals(2, offers.size());
		assertEquals("空调系统清洗", offers.get(0).getLabel());
		App.waitForText(tab(list), "东直门车艺坊");
	}

	@Test
	public void bannerOpensCleaningServices() {
		// The banner goes through MenuActivity, which then starts the cleaning screen, so two
		// screens open in turn.
		Activity menu = fromHome(R.id.top_pager_rl);
		assertEquals("com.torralia.lovecar.ui.MenuActivity", menu.getClass().getName());
		Activity cleanout = App.next();
		TabActivity list = pickCategory(cleanout, R.id.qita, 1, 0, "更换刹车油");
		List<Price> offers = offers(list);
		assertEquals(2, offers.size());
		assertEquals("刹车油更换", offers.get(0).getLabel());
	}

	@Test
	public void otherServicesListTheirKinds() {
		Activity rests = App.launch(RestsActivity.class, new Intent());
		App.waitForText(root(rests), "玻璃修复");
	}

	@Test
	public void serviceMenusSayWhenTheNetworkFails() throws Exception {
		Activity main = App.launch(MainActivity.class, new Intent());
		// The port returned here is handed back to App.online at the end of the test.
		String port = App.offline();
		((TabActivity) main).getTabHost().getCurrentView().findViewById(R.id.baoyangimageView).performClick();
		App.next();
		see("网络异常");
		// Toasts are reset between screens so that each see() waits for a new toast, not the one
		// already shown.
		ShadowToast.reset();
		App.launch(CleanoutActivity.class, new Intent());
		see("网络异常");
		ShadowToast.reset();
		App.launch(CarBeautyActivity.class, new Intent());
		see("网络异常");
		App.online(port);
	}

	@Test
	public void chooseBeautyService() {
		Activity beauty = fromHome(R.id.zhuangshi_imageView);
		TabActivity list = pickCategory(beauty, R.id.meirong, 0, 0, "打蜡");
		// The list screen names the service family in its title.
		assertEquals("汽车美容", ((TextView) list.findViewById(R.id.tv_head_title)).getText().toString());
		List<Price> offers = offers(list);
		assertEquals(3, offers.size());
		assertEquals("精洗打蜡", offers.get(0).getLabel());
	}

	@Test
	public void compareOffersByGapPriceSalesAndScore() {
		final TabActivity list = smallService();
		List<Price> byGap = offers(list);
		App.waitForText(root(list), "北京市东城区东长安街1号");
		// 4S estimate: the list prices of the 13 offers for this car on average
		assertEquals("325", ((TextView) list.findViewById(R.id.tv_gujia1)).getText().toString());
		// The first page holds ten offers.
		assertEquals(10, byGap.size());
		assertEquals("京华汽车养护中心", byGap.get(0).getName());
		// The default tab sorts by gap ascending; each value is parsed as a double before
		// comparing.
		for (int i = 1; i < byGap.size(); i++) {
			assertTrue(Double.parseDouble(byGap.get(i - 1).getGap()) <= Double.parseDouble(byGap.get(i).getGap()));
		}
		// the next page: the other three, the one for this car among them, none for another car
		ListView lv = (ListView) tab(list).findViewById(R.id.listview);
		// The last row of the adapter is the footer; clicking it loads the next page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		App.idle();
		assertEquals(13, shown(list).size());
		StringBuilder labels = new StringBuilder();
		for (Price p : shown(list)) {
			labels.append(p.getLabel());
		}
		assertTrue(labels.toString().contains("宝马专享小保养"));
		assertFalse(labels.toString().contains("奥迪专享小保养"));

		// Tabs 1 to 3 sort by deal price, sales and composite score. Each tab loads its own list,
		// so offers() waits again after every switch.
		list.getTabHost().setCurrentTab(1);
		assertEquals("220", offers(list).get(0).getDeal_price());
		list.getTabHost().setCurrentTab(2);
		assertEquals("150", offers(list).get(0).getHas_sold());
		list.getTabHost().setCurrentTab(3);
		assertEquals("4.9", offers(list).get(0).getCompositeScore());
	}

	/** Pulls the current tab's list down past its header, as a finger does. */
	private static void pullDown(TabActivity list) {
		ListView lv = (ListView) tab(list).findViewById(R.id.listview);
		// All three events share one timestamp. The finger goes down at y 10, drags to y 600 in a
		// single move and lifts there, a gesture the list reads as a pull past its header.
		long now = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	@Test
	public void pullDownShowsTheNextOffersInTurn() throws Exception {
		// 12 more small-service offers: 25 for this car
		for (int i = 1; i <= 12; i++) {
			// Each copy rebuilds goods 1 to 12 from its JSON string, so the stored row is left
			// unchanged, and gives the copy id 101 to 112.
			backend.store.table("goods").put(new JSONObject(backend.store.find("goods", "id", i).toString()).put("id", 100 + i));
		}
		TabActivity list = smallService();
		// Every tab pages in tens: 10 offers at first, 20 after one pull, then 25 after the
		// second, since the last page holds the remaining 5.
		for (int tab = 0; tab < 4; tab++) {
			list.getTabHost().setCurrentTab(tab);
			assertEquals(10, offers(list).size());
			pullDown(list);
			assertEquals(20, shown(list).size());
			pullDown(list);
			List<Price> all = shown(list);
			assertEquals(25, all.size());
			// Set.add returns false on a repeat, so an offer shown on two pages fails the test and
			// is named by its id.
			Set<Integer> ids = new HashSet<Integer>();
			for (int i = 0; i < all.size(); i++) {
				assertTrue("tab " + tab + " repeats offer " + all.get(i).getId(), ids.add(all.get(i).getId()));
				// each tab's order: nearest, cheapest, most sold, best rated
				if (i > 0) {
					assertTrue("tab " + tab + " out of order at " + i, key(all.get(i - 1), tab) <= key(all.get(i), tab));
				}
			}
		}
	}

	private static double key(Price p, int tab) {
		// Maps each tab to an ascending sort key. Sales and score are negated so that their
		// descending order also passes the <= check; for example, 150 sold gives the key -150.
		String[] keys = { p.getGap(), p.getDeal_price(), "-" + p.getHas_sold(), "-" + p.getCompositeScore() };
		return Double.parseDouble(keys[tab]);
	}

	@Test
	public void theEstimateFollowsTheFirstFix() {
		// last located outside Beijing; now the first fix is in Beijing
		PriceListActivity.currentCity = "上海市";
		TabActivity list = smallService();
		// The estimate must end up at 325, the Beijing value, which shows that the first location
		// reported replaces the stored city.
		App.waitForText(list.findViewById(R.id.tv_gujia1), "325");
	}

	@Test
	public void aPartWithoutOffersAsksForThatPart() {
		// These static fields steer PriceListActivity: state 0 with by_state 4 gives a part list,
		// and myChang 35 is the part id sent with the enquiry. The finally block resets them
		// because they outlive the test.
		MainPageActivity.state = 0;
		MenuActivity.by_state = 4;
		SelectPartsActivity.myChang = 35;
		try {
			TabActivity list = App.launch(PriceListActivity.class, new Intent());
			// A tab with no offers shows its own prompt, so after visiting tab n there are n
			// prompts.
			for (int tab = 0; tab < 4; tab++) {
				list.getTabHost().setCurrentTab(tab);
				prompts(tab + 1);
			}
			// Each of the four prompts must lead to the enquiry screen with part id 35 and the
			// part-replacement service.
			for (AlertDialog prompt : prompts(4)) {
				prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				Intent ask = App.nextIntent();
				assertEquals(NoRepairActivity.class.getName(), ask.getComponent().getClassName());
				assertEquals("35", ask.getStringExtra("id"));
				assertEquals("更换配件", ask.getStringExtra("fuwu"));
			}
			// a repair list with no offers asks for the repair service
			MainPageActivity.state = 2;
			App.launch(PriceListActivity.class, new Intent());
			prompts(5).get(4).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent ask = App.nextIntent();
			assertEquals("35", ask.getStringExtra("id"));
			assertEquals("维修服务", ask.getStringExtra("fuwu"));
		} finally {
			MainPageActivity.state = 0;
			MenuActivity.by_state = 0;
			SelectPartsActivity.myChang = 0;
		}
	}

	/** The prompts shown so far, once there are count. */
	private static List<AlertDialog> prompts(final int count) {
		final List<AlertDialog> prompts = new ArrayList<AlertDialog>();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is rebuilt on every poll from all dialogs shown so far, keeping only
				// AlertDialogs. Earlier prompts therefore stay in it, and count is a total, not a
				// number of new prompts.
				prompts.clear();
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog instanceof AlertDialog) {
						prompts.add((AlertDialog) dialog);
					}
				}
				// Uses >= so that extra prompts do not keep the wait from ending.
				return prompts.size() >= count;
			}
		});
		return prompts;
	}

	private static ImageView pic(View row) {
		return (ImageView) row.findViewById(R.id.iv_pic);
	}

	@Test
	public void aRecycledOfferRowShowsOnlyItsOwnShop() {
		TabActivity list = smallService();
		ListView lv = (ListView) tab(list).findViewById(R.id.listview);
		// The offers again, in a list built as each tab builds its own: it starts no more image threads.
		int threads = App.imageThreads();
		PriceListAdapter rows = new PriceListAdapter(list);
		rows.appendData(new ArrayList<Price>(offers(list)), true);
		assertEquals(threads, App.imageThreads());

		// 京华汽车养护中心 (0) has both badges, 前门汽车服务中心 (5) none; the row of the first is recycled
		// for the second while the first's picture is on its way.
		assertEquals("前门汽车服务中心", rows.getItem(5).getName());
		// The picture that the offer at position 5 loads into a fresh row is kept as the expected
		// bitmap.
		Bitmap qianmen = App.picture(pic(rows.getView(5, null, lv)));
		// A row for offer 0 whose picture load is left unfinished.
		View late = rows.getView(0, null, lv);
		// Another row for offer 0 is passed as convertView for position 5, the way a list recycles
		// rows. The badges that offer 0 showed must be hidden again.
		View row = rows.getView(5, rows.getView(0, null, lv), lv);
		assertEquals(View.GONE, row.findViewById(R.id.iv_bao).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_pei).getVisibility());
		App.picture(pic(late));
		// Offer 0's late load finishes after the recycling, yet the recycled row must still hold
		// the very same Bitmap as position 5.
		assertSame(qianmen, App.picture(pic(row)));
	}

	@Test
	public void noOfferAsksTheShopsForAQuote() throws Exception {
		Activity menu = fromHome(R.id.baoyangimageView);
		// The second item of the second grid is coolant replacement, which has no offers, so the
		// list asks whether to request a quote.
		TabActivity list = pickCategory(menu, R.id.qita, 1, 1, "更换防冻液");
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity ask = App.next();
		assertTrue(ask instanceof NoRepairActivity);
		// The enquiry screen names the service it was opened for.
		assertTrue(App.texts(root(ask)).contains("更换防冻液"));
		((EditText) ask.findViewById(R.id.et_name)).setText("王先生");
		((EditText) ask.findViewById(R.id.et_phone)).setText("13900000001");
		((EditText) ask.findViewById(R.id.textView_description)).setText("想换长效防冻液");
		((EditText) ask.findViewById(R.id.et_km)).setText("32000");
		// Counts the rows before submitting, so the new request is the row at index before.
		final int before = backend.store.table("repair_requests").length();
		ask.findViewById(R.id.tijiao).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return backend.store.table("repair_requests").length() == before + 1;
			}
		});
		JSONObject request = backend.store.table("repair_requests").getJSONObject(before);
		// Brand 2 is the brand id of the car chosen in setUp.
		assertEquals("34", request.getString("classify_id"));
		assertEquals("13900000001", request.getString("phone"));
		assertEquals("2", request.getString("brand"));
		assertEquals("32000", request.getString("mileage"));
		assertTrue(request.getString("description").contains("想换长效防冻液"));
		// The request is tied to the member whose phone number was submitted.
		assertEquals(backend.store.userByPhone("13900000001").getInt("id"), request.getInt("user_id"));
		// After a successful submit the app moves on to the member's offers screen.
		assertEquals("com.torralia.lovecar.MyOfferActivity", App.awaitNextIntent().getComponent().getClassName());
	}

	@Test
	public void noOfferEnquiryNeedsADescription() throws Exception {
		// Launched directly, with the extras that the prompt would pass.
		Activity ask = App.launch(NoRepairActivity.class, new Intent().putExtra("id", "34").putExtra("fuwu", "更换防冻液"));
		((EditText) ask.findViewById(R.id.et_name)).setText("王先生");
		((EditText) ask.findViewById(R.id.et_phone)).setText("13900000001");
		int before = backend.store.table("repair_requests").length();
		ask.findViewById(R.id.tijiao).performClick();
		App.idle();
		// With no description the form only shows a toast, and the store gains no row.
		assertEquals("请描述您的需求", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.store.table("repair_requests").length());
	}

	@Test
	public void seeAnOffer() {
		Activity reservation = reservation();
		// The booking notice and the package load separately, so each is awaited on its own.
		App.waitForText(root(reservation), "请在预约时间前10分钟到店；如需改期，请提前与商家电话联系。");
		App.waitForText(root(reservation), "常规保养套餐");
		String texts = App.texts(root(reservation));
		assertTrue(texts, texts.contains("京华汽车养护中心") && texts.contains("原价:￥320") && texts.contains("￥268")
				&& texts.contains("嘉实多") && texts.contains("4.5分"));
	}

	@Test
	public void seeTheShop() {
		Activity reservation = reservation();
		// The business row opens the shop details.
		reservation.findViewById(R.id.rl_business).performClick();
		final Activity shop = App.next();
		assertTrue(shop instanceof MerchantsDetails);
		App.waitForText(root(shop), "010-65550101");
		App.waitForText(root(shop), "师傅很专业，保养做得仔细");
		String texts = App.texts(root(shop));
		assertTrue(texts, texts.contains("京华汽车养护中心") && texts.contains("北京市东城区东四北大街12号")
				&& texts.contains("08:00-20:00") && texts.contains("汽车保养与美容") && texts.contains("0.5km"));
		// The shop page must not show the offer's own sections.
		assertFalse(texts.contains("报价明细") || texts.contains("立即预约"));
		((android.widget.TabHost) shop.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Tab 1 of the shop page lists its offers.
		App.waitForText(root(shop), "常规保养套餐");
		shop.findViewById(R.id.iv_sellerpic).performClick();
		Intent photo = App.nextIntent();
		assertEquals(PhotoShowActivity.class.getName(), photo.getComponent().getClassName());
		// The photo screen receives the shop's id, 1, as sid.
		assertEquals(1, photo.getIntExtra("sid", 0));
		shop.findViewById(R.id.location_relativelayout).performClick();
		assertEquals(MapActivity.class.getName(), App.nextIntent().getComponent().getClassName());
	}

	@Test
	public void seeTheShopOnAMap() {
		Activity reservation = reservation();
		reservation.findViewById(R.id.toMap).performClick();
		Activity map = App.next();
		App.waitForText(root(map), "京华汽车养护中心");
		String texts = App.texts(root(map));
		assertTrue(texts, texts.contains("010-65550101") && texts.contains("4.5分")
				&& texts.contains("北京市东城区东四北大街12号") && texts.contains("0.5km"));
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// The latitude is in millionths of a degree; the single overlay is the shop's marker.
		assertEquals(39912700, mapView.getCenter().getLatitudeE6());
		assertEquals(1, mapView.getOverlays().size());
	}

	/** The booking form for the nearest small service, for member 13800000000, coupons loaded. */
	private Activity fillOrder() throws Exception {
		JSONObject member = backend.store.userByPhone("13800000000");
		// Logs in as the seeded member, so the coupons and order belong to that member.
		App.loggedIn(member.getString("id"), "13800000000");
		// the buy date an earlier booking saved
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0).edit().putString("buyTime", "2012-5-18")
				.commit();
		Activity reservation = reservation();
		// The reserve button opens the booking form.
		reservation.findViewById(R.id.btn_imreserve).performClick();
		final Activity form = App.next();
		// Waits for both loads the form makes: the coupon spinner's adapter and a service price of
		// 268, the offer's deal price.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Spinner coupons = (Spinner) form.findViewById(R.id.spinner_youhui);
				return coupons.getAdapter() != null && "268".equals(text(form, R.id.tv_service_price));
			}
		});
		return form;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void bookAMaintenanceOrderWithACoupon() throws Exception {
		final Activity form = fillOrder();
		Spinner coupons = (Spinner) form.findViewById(R.id.spinner_youhui);
		// the placeholder and the two coupons neither used nor expired
		assertEquals(3, coupons.getAdapter().getCount());
		coupons.setSelection(1);
		App.idle();
		// The first coupon brings 268 down to 248, that is 20 off.
		assertEquals("248", text(form, R.id.tv_actual_price));

		bookNextYear(form);
		((EditText) form.findViewById(R.id.et_km)).setText("15000");
		int before = backend.store.table("orders").length();
		form.findViewById(R.id.btn_post).performClick();
		// Submitting asks for confirmation; the positive button sends the order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The form closing is the sign that the order was accepted.
				return form.isFinishing();
			}
		});
		assertEquals(before + 1, backend.store.table("orders").length());
		JSONObject order = backend.store.table("orders").getJSONObject(before);
		assertEquals(1, order.getInt("user_id"));
		assertEquals(1, order.getInt("sid"));
		assertEquals(4, order.getInt("classify_id"));
		assertEquals("小保养", order.getString("service_category"));
		// amount_payable keeps the price before the coupon, and price keeps the price after it.
		assertEquals("268", order.getString("amount_payable"));
		assertEquals("248", order.getString("price"));
		assertEquals("未确认", order.getString("status"));
		assertEquals("李四", order.getString("person"));
		assertEquals("京A12345", order.getString("license_plate"));
		assertEquals(text(form, R.id.tv_selected_time), order.getString("booked_time"));
		assertEquals("2", order.getString("brand"));
		// The buy date comes from the saved preference set in fillOrder, and it is still stored
		// afterwards.
		assertEquals("2012-5-18", order.getString("buy_time"));
		assertEquals("2012-5-18", RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0)
				.getString("buyTime", ""));
		// The coupon that was chosen is now marked as used.
		assertEquals(1, backend.store.find("coupons", "id", 1).getInt("used"));
		// The car the order names is now one of the member's cars.
		JSONObject car = backend.store.find("member_cars", "type", 211);
		assertEquals(1, car.getInt("mid"));
		assertEquals("京A12345", car.getString("license_plate"));
		Intent next = App.nextIntent();
		assertNotNull(next);
		assertEquals(ResponseOrder.class.getName(), next.getComponent().getClassName());
	}

	/** Books a time next year for 李四, 京A12345. */
	private static void bookNextYear(Activity form) {
		// The time dialog is the latest AlertDialog right after the click.
		form.findViewById(R.id.iv_select_time).performClick();
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) time.findViewById(R.id.year1)).setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) + 1 - 2000);
		time.findViewById(R.id.set).performClick();
		((EditText) form.findViewById(R.id.et_name)).setText("李四");
		((EditText) form.findViewById(R.id.et_license)).setText("京A12345");
	}

	@Test
	public void aBookingThatFailsSaysSo() throws Exception {
		Activity form = fillOrder();
		((Spinner) form.findViewById(R.id.spinner_youhui)).setSelection(1);
		bookNextYear(form);
		// the coupon is spent elsewhere meanwhile
		backend.store.find("coupons", "id", 1).put("used", 1);
		form.findViewById(R.id.btn_post).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The backend refuses the spent coupon, and the form says so in a toast.
		see("优惠券不可用");
		String port = App.offline();
		// With the network down the same submit shows a network error. After both failures the
		// form stays open.
		form.findViewById(R.id.btn_post).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		see("网络异常");
		App.online(port);
		assertFalse(form.isFinishing());
	}

	@Test
	public void bookingWithoutANameSendsNothing() throws Exception {
		Activity form = fillOrder();
		// Picks a time and enters a plate but leaves the name empty.
		form.findViewById(R.id.iv_select_time).performClick();
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) time.findViewById(R.id.year1)).setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) + 1 - 2000);
		time.findViewById(R.id.set).performClick();
		((EditText) form.findViewById(R.id.et_license)).setText("京A12345");
		int before = backend.store.table("orders").length();
		form.findViewById(R.id.btn_post).performClick();
		App.idle();
		// Without a name the form shows a toast and writes no order.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.store.table("orders").length());
	}
}
