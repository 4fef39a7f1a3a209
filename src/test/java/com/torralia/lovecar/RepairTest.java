/*
 * Walks the repair flow with Robolectric. The steps are the home page's repair entry, car details,
 * the kind of repair on RepairMenu, damage with photos on RepairReason, the submit screen, the
 * member's requests, the quotes tabs of RepairPriceList, the shop's page and the booking form.
 * setUp stores a chosen car (宝马 3系) in the car_model preferences. tearDown puts the lovecar.city
 * system property back to 北京市 after a test moves it elsewhere. Helpers build on one another: shop
 * calls priceList, which calls myOffers, which logs in member 1 with seeded request 1. Tests edit
 * the backend store before opening a screen to reach a case, and check results through
 * preferences, started intents, toasts and store rows.
 */
package com.torralia.lovecar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brileza.user.R;
import com.lanlenex.pickview.widget.WheelView;
import com.torralia.lovecar.model.entity.Price;
import com.torralia.lovecar.ui.FillOrderRepair;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.MapActivity;
import com.torralia.lovecar.ui.NoRepairActivity;
import com.torralia.lovecar.ui.RepairMenu;
import com.torralia.lovecar.ui.RepairMerchantsDetails;
import com.torralia.lovecar.ui.RepairReason;
import com.torralia.lovecar.ui.ResponseOrder;
import com.torralia.lovecar.ui.SelectPartsActivity;
import com.torralia.lovecar.ui.WaitingOrder;
import com.torralia.lovecar.ui.adapter.RepairPriceListAdapter;
import com.torralia.lovecar.ui.tabhost.RepairPriceList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Repair;

/** Repair: kind of repair, the damage, the request, my requests, quotes, the shop, the booking. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = App.backend();
		// With this car stored and marked as chosen, RepairMenu's car label reads 宝马 3系.
		RuntimeEnvironment.getApplication().getSharedPreferences("car_model", 0).edit()
				.putString("car", "宝马 3系").putBoolean("isSelectOK", true).commit();
	}

	@After
	public void tearDown() {
		// A system property outlives the test, so the city is reset after each one, including the
		// one that sets 上海市.
		System.setProperty("lovecar.city", "北京市");
	}

	private static void click(Activity a, int id) {
		// Idling lets work posted by the click run before the test inspects the screen or the next
		// intent.
		a.findViewById(id).performClick();
		App.idle();
	}

	/** Runs the main looper for a second, so HTTP answers that show nothing have arrived. */
	private static void settle() throws InterruptedException {
		// Fifty rounds of 20 ms, about a second of looper time.
		for (int i = 0; i < 50; i++) {
			App.idle();
			Thread.sleep(20);
		}
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** Home page → repair entry → car details → RepairMenu. */
	private RepairMenu repairMenu() {
		// Launched with no currentTab extra, the current tab is the home page, which holds the
		// repair entry.
		TabActivity main = App.launch(MainActivity.class, new Intent());
		main.getTabHost().getCurrentView().findViewById(R.id.weixiu_imageView).performClick();
		Activity carDetail = App.next();
		((EditText) carDetail.findViewById(R.id.editText1)).setText("30000");
		((EditText) carDetail.findViewById(R.id.editText2)).setText("2012-5-1");
		click(carDetail, R.id.btn_next);
		return (RepairMenu) App.next();
	}

	/** RepairMenu → scratch → RepairReason with a cause, insurance yes, a photo from the picker and one from the camera. */
	private RepairReason describe(File photo) throws Exception {
		RepairMenu menu = repairMenu();
		click(menu, R.id.ll_wggc);
		RepairReason reason = (RepairReason) App.next();
		((EditText) reason.findViewById(R.id.et_reason)).setText("右后门凹陷");
		click(reason, R.id.tv_yes);
		((EditText) reason.findViewById(R.id.et_user_mobile)).setText("13900000002");
		click(reason, R.id.btn_native_pic);
		// The picker must ask ACTION_PICK on external images; the photo file's Uri is returned as
		// the chosen image.
		Intent pick = shadowOf(reason).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(reason).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		click(reason, R.id.btn_camera);
		Intent camera = shadowOf(reason).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries a 32×24 bitmap in its "data" extra, so the second photo is a
		// bitmap with no file.
		shadowOf(reason).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)));
		return reason;
	}

	private static File photo() throws Exception {
		// A 40×30 PNG in the cache directory; its bytes are later compared with the copy the app
		// sends on.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "damage.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Logged in as member 1 (seeded request 1 with three bids): me tab → 我的报价. */
	private MyOfferActivity myOffers() {
		// Member 1 owns seeded request 1, the request with three bids.
		App.loggedIn("1", "13800000000");
		TabActivity main = App.launch(MainActivity.class, new Intent());
		main.getTabHost().setCurrentTab(2);
		App.idle();
		main.getTabHost().getCurrentView().findViewById(R.id.ll_mybaojia).performClick();
		final MyOfferActivity offers = (MyOfferActivity) App.next();
		App.waitForText(offers.findViewById(R.id.listView_myoffer), "左前门刮蹭");
		return offers;
	}

	private RepairPriceList priceList() {
		MyOfferActivity offers = myOffers();
		ListView list = (ListView) offers.findViewById(R.id.listView_myoffer);
		// The first row is clicked through its laid-out child view; the wait in myOffers means the
		// row exists.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return (RepairPriceList) App.next();
	}

	private RepairMerchantsDetails shop() {
		RepairPriceList prices = priceList();
		View tab = prices.getTabHost().getCurrentView();
		App.waitForText(tab, "京华汽修厂");
		ListView list = (ListView) tab.findViewById(R.id.xlistview);
		// A null view is enough for this click; the wait on 钣金修复 shows the chosen shop's quote
		// items have loaded.
		list.performItemClick(null, 1, 1);
		final RepairMerchantsDetails shop = (RepairMerchantsDetails) App.next();
		App.waitForText(shop.findViewById(R.id.baojia), "钣金修复");
		return shop;
	}

	@Test
	public void chooseTheKindOfRepair() {
		RepairMenu menu = repairMenu();
		assertEquals("宝马 3系", ((TextView) menu.findViewById(R.id.tv_select)).getText().toString());
		assertEquals("30000", prefs("car").getString("mileage", ""));
		click(menu, R.id.ll_wggc);
		assertEquals(RepairReason.class.getName(), App.nextIntent().getComponent().getClassName());
		// Each kind stores its own serviceId: 外观刮蹭 47, 其他维修 49 and 更换配件 48. Only the parts kind
		// leads to SelectPartsActivity and sets wx_state.
		assertEquals("47", prefs("car").getString("serviceId", ""));
		click(menu, R.id.ll_qtwx);
		assertEquals(RepairReason.class.getName(), App.nextIntent().getComponent().getClassName());
		assertEquals("49", prefs("car").getString("serviceId", ""));
		click(menu, R.id.ll_ghpj);
		assertEquals(SelectPartsActivity.class.getName(), App.nextIntent().getComponent().getClassName());
		assertEquals("48", prefs("car").getString("serviceId", ""));
		assertEquals(RepairMenu.STATE_GENGHUAN, RepairMenu.wx_state);
	}

	@Test
	public void theRepairMenuStopsLocatingOnceClosed() {
		// Setting up the menu writes a latitude to the address preferences.
		ActivityController<RepairMenu> menu = Robolectric.buildActivity(RepairMenu.class).setup();
		assertTrue(prefs("address").getString("lat", "").length() > 0);
		menu.pause().stop().destroy();
		prefs("address").edit().clear().commit();
		// After the menu is destroyed and the preferences cleared, six seconds of looper time pass
		// with no latitude written again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("", prefs("address").getString("lat", ""));
	}

	@Test
	public void backLeavesTheWaitingScreen() {
		WaitingOrder waiting = App.launch(WaitingOrder.class, new Intent().putExtra("buwei", "右后门"));
		waiting.onBackPressed();
		assertTrue(waiting.isFinishing());
		// Back on the waiting screen finishes it and starts MainActivity.
		assertEquals(MainActivity.class.getName(), App.nextIntent().getComponent().getClassName());
	}

	@Test
	public void noPartsToChooseLeavesTheScreenUsable() throws Exception {
		JSONArray categories = backend.store.table("categories");
		// Walking backwards lets remove(i) shift only entries already checked. This drops every
		// category whose pid is 48, the parts kind's id.
		for (int i = categories.length() - 1; i >= 0; i--) {
			if (categories.getJSONObject(i).getInt("pid") == 48) {
				categories.remove(i);
			}
		}
		App.loggedIn("1", "13800000000");
		click(repairMenu(), R.id.ll_ghpj);
		App.next();
		// With no parts to list, the loading dialog must still close.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void aPartsEnquiryGetsQuotes() throws Exception {
		App.loggedIn("1", "13800000000");
		click(repairMenu(), R.id.ll_ghpj);
		SelectPartsActivity parts = (SelectPartsActivity) App.next();
		App.waitForText(parts.findViewById(R.id.weixiu), "刹车片");
		((AdapterView<?>) parts.findViewById(R.id.weixiu).findViewById(0)).performItemClick(null, 0, 0);
		NoRepairActivity ask = (NoRepairActivity) App.next();
		((EditText) ask.findViewById(R.id.et_name)).setText("张先生");
		((EditText) ask.findViewById(R.id.textView_description)).setText("前刹车片磨损");
		click(ask, R.id.tijiao);
		// Submitting starts the request list once the backend answers, so the test waits for that
		// intent and launches it.
		MyOfferActivity offers = App.launch(MyOfferActivity.class, App.awaitNextIntent());
		ListView list = (ListView) offers.findViewById(R.id.listView_myoffer);
		App.waitForText(list, "前刹车片磨损");
		// The new request, id 2, stores the chosen part's category as classify_id 35.
		assertEquals("35", backend.store.find("repair_requests", "id", 2).getString("classify_id"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		RepairPriceList prices = (RepairPriceList) App.next();
		App.waitForText(prices.getTabHost().getCurrentView(), "京华汽修厂");
	}

	@Test
	public void outsideBeijingEachKindShowsTheNotice() {
		System.setProperty("lovecar.city", "上海市");
		RepairMenu menu = repairMenu();
		click(menu, R.id.ll_wggc);
		// Outside the served city the kind shows a notice and starts nothing; no serviceId is
		// stored either.
		assertEquals("您所在的城市尚未开通服务！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(App.nextIntent());
		assertEquals("", prefs("car").getString("serviceId", ""));
	}

	@Test
	public void describeTheDamage() throws Exception {
		File photo = photo();
		RepairReason reason = describe(photo);
		// Two photos in the grid: the picked file and the camera bitmap.
		assertEquals(2, ((GridView) reason.findViewById(R.id.gv_takephoto)).getAdapter().getCount());
		click(reason, R.id.btn_reason_next);
		Intent next = App.nextIntent();
		assertEquals(ReairDetailSubmitActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<String> images = next.getStringArrayListExtra("image");
		assertEquals(2, images.size());
		// The first path's bytes equal the picked file, so the app hands on its own copy; the
		// camera bitmap is written to a non-empty file.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(images.get(0)).toPath()));
		assertTrue(new File(images.get(1)).length() > 0);
		assertTrue(next.getStringArrayListExtra("voice").isEmpty());
		assertEquals("13900000002", next.getStringExtra("mobile"));
		// No recording was made, and the position extra is empty for this kind.
		assertEquals("", next.getStringExtra("position"));
		assertEquals("右后门凹陷", prefs("car").getString("cause", ""));
		// The cause and the insurance answer (是, from tv_yes) are kept in the car preferences.
		assertEquals("是", prefs("car").getString("insurance", ""));
	}

	@Test
	public void theDamageNeedsACauseAndAMobile() throws Exception {
		click(repairMenu(), R.id.ll_qtwx);
		RepairReason reason = (RepairReason) App.next();
		// An empty cause is refused first; a five-digit mobile is refused next, and no screen
		// starts.
		click(reason, R.id.btn_reason_next);
		assertEquals("请描述车辆故障", ShadowToast.getTextOfLatestToast());
		((EditText) reason.findViewById(R.id.et_reason)).setText("发动机异响");
		((EditText) reason.findViewById(R.id.et_user_mobile)).setText("12345");
		click(reason, R.id.btn_reason_next);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(App.nextIntent());
	}

	@Test
	public void sendTheRequest() throws Exception {
		File photo = photo();
		RepairReason reason = describe(photo);
		click(reason, R.id.btn_reason_next);
		final Activity submit = App.next();
		assertTrue(App.texts(submit.getWindow().getDecorView()).contains("右后门凹陷"));
		click(submit, R.id.btn_affirm);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return submit.isFinishing();
			}
		});
		MyOfferActivity offers = (MyOfferActivity) App.next();
		App.waitForText(offers.findViewById(R.id.listView_myoffer), "右后门凹陷");
		JSONObject row = backend.store.find("repair_requests", "id", 2);
		// The request belongs to the member with the form's mobile, and the app keeps that
		// member's id in the user_id preferences.
		JSONObject user = backend.store.find("users", "phone", "13900000002");
		assertEquals(user.getInt("id"), row.getInt("user_id"));
		assertEquals(String.valueOf(user.getInt("id")), prefs("user_id").getString("user_id", ""));
		assertEquals("47", row.getString("classify_id"));
		assertEquals("是", row.getString("insurance"));
		assertEquals("30000", row.getString("mileage"));
		// both photos are sent and stored
		assertEquals(2, row.getJSONArray("image").length());
		// The first uploaded file must equal the picked photo byte for byte; the second, the
		// camera shot, must be non-empty.
		assertArrayEquals(Files.readAllBytes(photo.toPath()),
				Files.readAllBytes(new File(Repair.UPLOADS, row.getJSONArray("image").getString(0)).toPath()));
		assertTrue(new File(Repair.UPLOADS, row.getJSONArray("image").getString(1)).length() > 0);
		// The backend answers the new request with three bids, the first quoting 750.
		List<JSONObject> bids = backend.store.where("bids", "oid", 2);
		assertEquals(3, bids.size());
		assertEquals("750", bids.get(0).getString("quotation"));
	}

	@Test
	public void aRecordingShowsItsSecondsAndIsSent() throws Exception {
		click(describe(photo()), R.id.btn_reason_next);
		Intent next = App.nextIntent();
		File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
		// Three bytes are enough, because the player's shadow reports a duration of 65000 ms for
		// this path, which the screen shows as 65 seconds.
		Files.write(voice.toPath(), new byte[] { 1, 2, 3 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(voice.getPath())),
				new ShadowMediaPlayer.MediaInfo(65000, 0));
		next.putStringArrayListExtra("voice", new ArrayList<String>(Arrays.asList(voice.getPath())));
		final Activity submit = App.launch(ReairDetailSubmitActivity.class, next);
		assertEquals("65", ((TextView) submit.findViewById(R.id.tv1)).getText().toString());
		// Playing the recording must not change its seconds label.
		click(submit, R.id.voice1);
		assertEquals("65", ((TextView) submit.findViewById(R.id.tv1)).getText().toString());
		click(submit, R.id.btn_affirm);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return submit.isFinishing();
			}
		});
		assertEquals(1, backend.store.find("repair_requests", "id", 2).getJSONArray("voice").length());
	}

	@Test
	public void aRequestThatFailsStaysAndSaysSo() throws Exception {
		click(describe(photo()), R.id.btn_reason_next);
		Activity submit = App.next();
		// offline returns the backend's port, which online restores once the click has failed.
		String port = App.offline();
		click(submit, R.id.btn_affirm);
		App.online(port);
		App.waitToast("网络异常");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowToast.reset();
		backend.store.table("users").put("broken"); // the server answers with an error
		click(submit, R.id.btn_affirm);
		App.waitToast("服务器错误");
		// In both failures the progress dialog closes and the submit screen stays open.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(submit.isFinishing());
	}

	@Test
	public void myRepairRequests() {
		MyOfferActivity offers = myOffers();
		ListView list = (ListView) offers.findViewById(R.id.listView_myoffer);
		assertTrue(App.texts(list).contains("外观刮蹭"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = App.nextIntent();
		assertEquals(RepairPriceList.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
	}

	@Test
	public void leavingMyRequestsBeforeTheyArrive() throws Exception {
		App.loggedIn("1", "13800000000");
		// the backend answers once the screen is gone
		synchronized (backend.store) {
			Robolectric.buildActivity(MyOfferActivity.class).setup().pause().stop().destroy();
		}
		// Letting the late answer arrive after the screen is destroyed; the test passes if nothing
		// throws. The same is then done with a failed request.
		settle();
		String port = App.offline();
		Robolectric.buildActivity(MyOfferActivity.class).setup().pause().stop().destroy();
		settle();
		App.online(port);
	}

	@Test
	public void aBookedRequestOpensNoQuotes() throws Exception {
		// Status 1 marks request 1 as booked: its row shows the imageView_qiqueren mark, and
		// clicking it starts nothing.
		backend.store.find("repair_requests", "id", 1).put("status", 1);
		MyOfferActivity offers = myOffers();
		ListView list = (ListView) offers.findViewById(R.id.listView_myoffer);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageView_qiqueren).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(App.nextIntent());
	}

	@Test
	public void compareQuotes() {
		final RepairPriceList prices = priceList();
		App.waitForText(prices.findViewById(R.id.tv_gujia1), "780");
		// Each tab orders the same three shops differently; the test waits until a tab lists all
		// three before comparing.
		String[][] orders = { { "京华汽修厂", "东城快修", "朝阳汽车维修中心" }, { "东城快修", "京华汽修厂", "朝阳汽车维修中心" },
				{ "朝阳汽车维修中心", "京华汽修厂", "东城快修" } };
		for (int tab = 0; tab < 3; tab++) {
			prices.getTabHost().setCurrentTab(tab);
			final ListView list = (ListView) prices.getTabHost().getCurrentView().findViewById(R.id.xlistview);
			App.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return names(list).size() == 3;
				}
			});
			assertEquals(Arrays.asList(orders[tab]), names(list));
		}
	}

	private static ImageView pic(View row) {
		return (ImageView) row.findViewById(R.id.iv_pic);
	}

	@Test
	public void aRecycledQuoteRowShowsOnlyItsOwnShop() {
		RepairPriceList prices = priceList();
		final ListView list = (ListView) prices.getTabHost().getCurrentView().findViewById(R.id.xlistview);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(list).size() == 3;
			}
		});
		ArrayList<Price> quotes = new ArrayList<Price>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The list's adapter can hold items that are not Price; only quotes are collected.
			if (list.getAdapter().getItem(i) instanceof Price) {
				quotes.add((Price) list.getAdapter().getItem(i));
			}
		}
		// The quotes again, in a list built as each tab builds its own: it starts no more image threads.
		int threads = App.imageThreads();
		RepairPriceListAdapter rows = new RepairPriceListAdapter(prices);
		rows.appendData(quotes, true);
		assertEquals(threads, App.imageThreads());

		// 京华汽修厂 (0) has both badges, 东城快修 (1) only 保; the row of the first is recycled for the
		// second while the first's picture is on its way.
		Bitmap dongcheng = App.picture(pic(rows.getView(1, null, list)));
		View late = rows.getView(0, null, list);
		// Row 0's view is reused for row 1, while the separate view late still waits for 京华汽修厂's
		// picture.
		View row = rows.getView(1, rows.getView(0, null, list), list);
		// The 赔 badge must be hidden again on the reused view, since 东城快修 has only 保.
		assertEquals(View.GONE, row.findViewById(R.id.iv_pei).getVisibility());
		App.picture(pic(late));
		// After the late picture lands, the reused row must still hold 东城快修's bitmap.
		assertSame(dongcheng, App.picture(pic(row)));
	}

	/** The shops a quote list shows, top down. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Price) {
				names.add(((Price) list.getAdapter().getItem(i)).getName());
			}
		}
		return names;
	}

	@Test
	public void aRequestWithoutQuotesOffersTheEnquiry() throws Exception {
		// Request 1 is copied as id 2 with its own category and description; no bid points at id
		// 2, so its quotes are empty.
		backend.store.table("repair_requests").put(new JSONObject(backend.store.find("repair_requests", "id", 1)
				.toString()).put("id", 2).put("classify_id", "52").put("description", "无人报价"));
		App.loggedIn("1", "13800000000");
		TabActivity main = App.launch(MainActivity.class, new Intent());
		main.getTabHost().setCurrentTab(2);
		App.idle();
		main.getTabHost().getCurrentView().findViewById(R.id.ll_mybaojia).performClick();
		MyOfferActivity offers = (MyOfferActivity) App.next();
		ListView list = (ListView) offers.findViewById(R.id.listView_myoffer);
		App.waitForText(list, "无人报价");
		list.performItemClick(list.getChildAt(0), 0, 0);
		App.next();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// An empty quote list ends in a dialog inviting an enquiry; its positive button
				// opens NoRepairActivity.
				return dialog != null && dialog.isShowing()
						&& "暂无商家服务报价，请填写".equals(shadowOf(dialog).getMessage().toString());
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(NoRepairActivity.class.getName(), App.nextIntent().getComponent().getClassName());
	}

	@Test
	public void seeTheRepairShop() {
		RepairMerchantsDetails shop = shop();
		String quote = App.texts(shop.findViewById(R.id.baojia));
		// Each quote item shows as a name line then a price line, and 300 + 450 gives the total of
		// 750.
		assertTrue(quote, quote.contains("钣金修复\n300\n喷漆\n450"));
		App.waitForText(shop.findViewById(R.id.textView_heji), "750");
		click(shop, R.id.iv_sellerpic);
		Intent photo = App.nextIntent();
		assertEquals(PhotoShowActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(201, photo.getIntExtra("sid", 0));
		final ImageView shown = (ImageView) App.launch(PhotoShowActivity.class, photo).findViewById(R.id.image_photoshow);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A drawable not created from a resource means the downloaded shop photo replaced
				// any placeholder.
				return shown.getDrawable() != null && shadowOf(shown.getDrawable()).getCreatedFromResId() == -1;
			}
		});
		// Opening the photo with the backend unreachable must toast 网络异常 and close its dialog.
		String port = App.offline();
		App.launch(PhotoShowActivity.class, photo);
		App.online(port);
		App.waitToast("网络异常");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		click(shop, R.id.buttonMap);
		Intent map = App.nextIntent();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(201, map.getIntExtra("sid", 0));
		click(shop, R.id.imgbtn_tel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Intent.ACTION_DIAL, App.nextIntent().getAction());
	}

	@Test
	public void aQuoteWithJiaoAndAReviewWithoutScore() throws Exception {
		// With the first item at 299.5, the total becomes 299.5 + 450 = 749.5. The added review
		// has an empty average and must still show its text.
		backend.store.find("bids", "id", 1).getJSONArray("items").getJSONObject(0).put("deal_price", "299.5");
		backend.store.table("reviews").put(new JSONObject(backend.store.find("reviews", "id", 3).toString())
				.put("id", 5).put("sid", 201).put("average", "").put("info", "还没打分"));
		RepairMerchantsDetails shop = shop();
		App.waitForText(shop.findViewById(R.id.textView_heji), "749.5");
		App.waitForText(shop.findViewById(R.id.realtabcontent), "还没打分");
		click(shop, R.id.btn_ok);
		FillOrderRepair fill = (FillOrderRepair) App.next();
		App.waitForText(fill.findViewById(R.id.textView_heji), "749.5");
	}

	/** The shop's booking form with a name, a plate and a booking time next year; returns the year. */
	private int fillBooking(FillOrderRepair fill) {
		((EditText) fill.findViewById(R.id.et_name)).setText("张三");
		((EditText) fill.findViewById(R.id.et_license)).setText("京A12345");
		click(fill, R.id.iv_select_time);
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		// Next year keeps the booking time in the future whenever the test runs; the wheel item is
		// the year's offset from 2000.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((WheelView) time.findViewById(R.id.year1)).setCurrentItem(year - 2000);
		time.findViewById(R.id.set).performClick();
		return year;
	}

	/** Submits the booking form and waits for the toast; the progress dialog is closed by then. */
	private static void submitAndSee(FillOrderRepair fill, final String toast) {
		// Posting asks for confirmation, and the positive button sends the booking.
		click(fill, R.id.btn_post);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The latest dialog is the progress dialog, which must be closed once the toast appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aBookingThatFailsSaysSo() throws Exception {
		click(shop(), R.id.btn_ok);
		FillOrderRepair fill = (FillOrderRepair) App.next();
		fillBooking(fill);
		backend.store.find("repair_requests", "id", 1).put("status", 1);
		// Marking request 1 as booked first makes the server refuse with 该询价单已下单; the next attempt
		// is offline and ends in 网络异常.
		submitAndSee(fill, "该询价单已下单");
		String port = App.offline();
		submitAndSee(fill, "网络异常");
		App.online(port);
		assertFalse(fill.isFinishing());
	}

	@Test
	public void bookTheRepair() throws Exception {
		RepairMerchantsDetails shop = shop();
		click(shop, R.id.btn_ok);
		final FillOrderRepair fill = (FillOrderRepair) App.next();
		assertEquals(201, fill.getIntent().getIntExtra("sid", 0));
		App.waitForText(fill.findViewById(R.id.tv_service_price), "750");
		// the chosen shop's quote: its items and their total
		App.waitForText(fill.findViewById(R.id.textView_heji), "750");
		assertTrue(App.texts(fill.findViewById(R.id.baojia)).contains("钣金修复\n300\n喷漆\n450"));
		int year = fillBooking(fill);
		// The new order is appended, so it sits at index before once the table has grown by one.
		final int before = backend.store.table("orders").length();
		click(fill, R.id.btn_post);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return backend.store.table("orders").length() == before + 1;
			}
		});
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fill.isFinishing();
			}
		});
		// A successful booking finishes the form and opens the awaiting-response list.
		assertEquals(ResponseOrder.class.getName(), App.nextIntent().getComponent().getClassName());
		JSONObject order = backend.store.table("orders").getJSONObject(before);
		// The stored order is a repair (genre 2), unconfirmed, for shop 201 at 750. The phone
		// comes from the login, not the form.
		assertEquals(2, order.getInt("genre"));
		assertEquals("未确认", order.getString("status"));
		assertEquals(201, order.getInt("sid"));
		assertEquals("750", order.getString("amount_payable"));
		assertEquals("张三", order.getString("person"));
		assertEquals("13800000000", order.getString("phone"));
		assertEquals("京A12345", order.getString("license_plate"));
		assertTrue(order.getString("booked_time").startsWith(year + "-"));
		// Request 1 is marked booked, so a second booking on it would be refused.
		assertEquals(1, backend.store.find("repair_requests", "id", 1).getInt("status"));
	}
}
