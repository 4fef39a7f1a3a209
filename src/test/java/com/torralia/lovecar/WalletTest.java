/*
 * Robolectric tests of the wallet entries under the me tab and of the fuel-card top-up, run
 * against the in-process Backend. The tests seed its store and afterwards read it to see what the
 * app wrote. setUp takes the backend and looks up the id of the member with phone 13800000000.
 * tab() logs that member in and launches MainActivity on a tab; open() clicks an entry of tab 2
 * and returns the activity that App.next() gives. Lists fill asynchronously, so the tests poll
 * through App.waitFor or waitForRows before they read an adapter.
 */
package com.torralia.lovecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyEntity;
import com.torralia.lovecar.ui.AddOilActivity;
import com.torralia.lovecar.ui.LoginActivity;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.MyOilOrdersActivity;
import com.torralia.lovecar.ui.SelMyOilGift;
import com.torralia.lovecar.ui.WebActivity;
import com.torralia.lovecar.util.SPUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Backend;

/** Coupons, gift vouchers, points, the fuel-card top-up and fuel-card orders. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * aWrongCardNumberIsRefused expects AddOilActivity to prefill this card number for the seeded
	 * member.
	 */
	private static final String CARD = "1000113100012345678";
	private Backend backend;
	private String userId;

	@Before
	public void setUp() throws Exception {
		backend = App.backend();
		// The id is kept as a String and parsed to an int where rows are inserted into the store.
		userId = backend.store.userByPhone("13800000000").getString("id");
	}

	private View tab(int index) {
		// The member is logged in before the launch, so tab 2 shows the member's screen rather
		// than the login.
		App.loggedIn(userId, "13800000000");
		Activity main = App.launch(MainActivity.class, new Intent().putExtra("currentTab", index));
		return ((TabActivity) main).getTabHost().getCurrentView();
	}

	private Activity open(int entry) {
		tab(2).findViewById(entry).performClick();
		return App.next();
	}

	private static void waitForRows(final AdapterView<?> list, final int count) {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the data arrives. The count must match exactly, so a
				// list that is still filling keeps the wait going.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	private static List<Integer> worths(AdapterView<?> list) {
		List<Integer> worths = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The worths come in adapter order, so the string comparisons below check the order as
			// well as the values.
			worths.add(((MyEntity) list.getAdapter().getItem(i)).getWorth());
		}
		return worths;
	}

	private static void click(AdapterView<?> list, int position) {
		// A new row view is built for the click, and the position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void giftVouchersAndPointsOfTheUser() throws Exception {
		AdapterView<?> gifts = (AdapterView<?>) open(R.id.ll_mygift).findViewById(R.id.gridView_mygifts);
		waitForRows(gifts, 2);
		assertEquals("[10, 20]", worths(gifts).toString());

		Activity score = open(R.id.ll_myscore);
		App.waitForText(score.getWindow().getDecorView(), "B20250410004");
		// The test waits for the order number first, because the points line shows up only with
		// the loaded records.
		assertTrue(App.texts(score.getWindow().getDecorView()).contains("+120"));
	}

	/** Needs myCoupon/available of the Shops module (merged build). */
	@Test
	public void couponsOfferOnlyTheUnusedOnes() throws Exception {
		// The three coupons are 30 unused, 15 used and 200 unused. The list must keep 30 and drop
		// the used 15, and the 200 one is there for the view-recycling check below.
		backend.store.insert("coupons", new JSONObject().put("user_id", Integer.parseInt(userId))
				.put("name", "保养券").put("worth", 30).put("star_date", "2025-01-01").put("end_date", "2030-12-31")
				.put("used", 0));
		backend.store.insert("coupons", new JSONObject().put("user_id", Integer.parseInt(userId))
				.put("name", "洗车券").put("worth", 15).put("star_date", "2025-01-01").put("end_date", "2030-12-31")
				.put("used", 1));
		backend.store.insert("coupons", new JSONObject().put("user_id", Integer.parseInt(userId))
				.put("name", "钣喷券").put("worth", 200).put("star_date", "2025-01-01").put("end_date", "2030-12-31")
				.put("used", 0));
		final AdapterView<?> coupons = (AdapterView<?>) open(R.id.ll_mycoupons).findViewById(R.id.gridView_mycoupons);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait is only for an adapter and not for a count, because the number of rows
				// is not asserted.
				return coupons.getAdapter() != null;
			}
		});
		assertTrue(worths(coupons).contains(30));
		assertTrue(!worths(coupons).contains(15));
		// The 200 coupon's cell, recycled for the 30 one, shows only the 30's range image.
		View cell = coupons.getAdapter().getView(worths(coupons).indexOf(30),
				coupons.getAdapter().getView(worths(coupons).indexOf(200), null, coupons), coupons);
		assertEquals(View.GONE, cell.findViewById(R.id.image_coupons_3).getVisibility());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.image_coupons_2).getVisibility());
	}

	@Test
	public void topUpAfterLoginWithAGiftVoucherCreatesAnUnpaidOrder() throws Exception {
		// MainActivity is launched while no one is logged in, so the fuel entry has to go through
		// the login first.
		Activity main = App.launch(MainActivity.class, new Intent());
		((TabActivity) main).getTabHost().getCurrentView().findViewById(R.id.addoil_imageView).performClick();
		final AddOilActivity addOil = (AddOilActivity) App.next();
		Intent login = App.nextIntent();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// AddOilActivity starts LoginActivity at once, marking the Intent with isclick_addoil.
		assertTrue(login.getBooleanExtra("isclick_addoil", false));
		App.loggedIn(userId, "13800000000");
		// This delivers the login's result back to AddOilActivity under the login Intent's request
		// code, with result code 10 and no data.
		shadowOf(addOil).receiveResult(login, 10, null);

		final AdapterView<?> options = (AdapterView<?>) addOil.findViewById(R.id.addoil_price_gridView);
		waitForRows(options, 4);
		// There are four price options; row 1 is the one that shows a ￥200 order price.
		click(options, 1);
		assertEquals("￥200", ((TextView) addOil.findViewById(R.id.order_price_textView)).getText().toString());
		((EditText) addOil.findViewById(R.id.jiayoukahao)).setText("1000113100098765432");
		((EditText) addOil.findViewById(R.id.jiayoukahao1)).setText("李雷");

		addOil.findViewById(R.id.text_select_oilgift).performClick();
		Intent select = App.nextIntent();
		// SelMyOilGift is launched by hand with the Intent AddOilActivity sent. Picking row 1 must
		// set result code 20, and that result and its Intent are then handed back to
		// AddOilActivity.
		SelMyOilGift gifts = App.launch(SelMyOilGift.class, select);
		AdapterView<?> list = (AdapterView<?>) gifts.findViewById(R.id.my_oil_gift_list);
		waitForRows(list, 2);
		click(list, 1);
		assertEquals(20, shadowOf(gifts).getResultCode());
		shadowOf(addOil).receiveResult(select, 20, shadowOf(gifts).getResultIntent());
		assertEquals("￥170.0", ((TextView) addOil.findViewById(R.id.text_real_paymount)).getText().toString());

		addOil.findViewById(R.id.order_btn).performClick();
		// AddOilActivity finishes only once the order has gone through, so the store is read after
		// that.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return addOil.isFinishing();
			}
		});
		Intent pay = App.nextIntent();
		assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
		// The test expects the new order at id 3. It stores pay_amount as "170", while the screen
		// shows "￥170.0".
		JSONObject order = backend.store.find("oil_orders", "id", 3);
		assertEquals(userId, order.getString("user_id"));
		assertEquals("170", order.getString("pay_amount"));
		assertEquals(0, order.getInt("status"));
		// The chosen gift voucher, row 1 of the list, is the oil_coupons row with id 2, and it is
		// now marked used.
		assertEquals(1, backend.store.find("oil_coupons", "id", 2).getInt("used"));
		// The card number and name are saved only after the order is placed; a refused number
		// leaves them unset.
		assertEquals("1000113100098765432", new SPUtil(RuntimeEnvironment.getApplication()).getCardCode());
		assertEquals("李雷", new SPUtil(RuntimeEnvironment.getApplication()).getCardName());

		// The payment page is fetched over HTTP. Viewing it must not change the order, which stays
		// at status 0.
		String page = get(pay.getStringExtra("url"));
		assertTrue(page, page.contains("170") && page.contains("未支付"));
		assertEquals(0, backend.store.find("oil_orders", "id", 3).getInt("status"));

		// another member on this phone sees his own (no) card, not the one remembered here
		App.loggedIn("3", "13700000000");
		AddOilActivity other = App.launch(AddOilActivity.class, new Intent());
		waitForRows((AdapterView<?>) other.findViewById(R.id.addoil_price_gridView), 4);
		assertEquals("", ((EditText) other.findViewById(R.id.jiayoukahao)).getText().toString());
		assertEquals("", ((EditText) other.findViewById(R.id.jiayoukahao1)).getText().toString());
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The "\\A" delimiter makes the whole stream one token. An empty body has no token, so the
		// method returns "".
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return body;
	}

	@Test
	public void aWrongCardNumberIsRefused() throws Exception {
		// The member is already logged in, so the fuel entry opens AddOilActivity directly, with
		// no login step.
		tab(0).findViewById(R.id.addoil_imageView).performClick();
		AddOilActivity addOil = (AddOilActivity) App.next();
		final EditText card = (EditText) addOil.findViewById(R.id.jiayoukahao);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return card.getText().toString().equals(CARD);
			}
		});
		// A five-digit number must be refused with the toast. The order count stays at the seeded
		// 2 and no card is saved.
		card.setText("12345");
		addOil.findViewById(R.id.order_btn).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "加油卡号不正确".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(2, backend.store.table("oil_orders").length());
		assertNull(new SPUtil(RuntimeEnvironment.getApplication()).getCardCode());
	}

	@Test
	public void fuelCardOrdersUnpaidAndPaidApartOpenTheDetailPage() throws Exception {
		// Order 2 is marked paid and an unpaid order of 500 is added. The first tab must list only
		// unpaid orders and the second only paid ones.
		backend.store.find("oil_orders", "id", 2).put("status", 1).put("pay_time", "2025-05-20 19:45");
		backend.store.insert("oil_orders", new JSONObject().put("user_id", Integer.parseInt(userId))
				.put("recharge_amount", "500").put("discount", "94").put("pay_amount", "470").put("status", 0)
				.put("create_time", "2025-06-01 10:00"));
		FragmentActivity orders = (FragmentActivity) open(R.id.ll_myoilorder);
		assertTrue(orders instanceof MyOilOrdersActivity);
		FragmentTabHost host = (FragmentTabHost) orders.findViewById(android.R.id.tabhost);
		View content = orders.findViewById(R.id.realtabcontent);
		App.waitForText(content, "充值金额：500元");
		assertTrue(App.texts(content).contains("待支付"));
		// The stored discount "94" is shown as "9.4折".
		assertTrue(App.texts(content).contains("9.4折"));
		assertTrue(!App.texts(content).contains("充值金额：100元"));

		host.setCurrentTab(1);
		App.waitForText(content, "充值金额：100元");
		assertTrue(App.texts(content).contains("充值金额：200元"));
		assertTrue(!App.texts(content).contains("充值金额：500元"));
		AdapterView<?> paid = (AdapterView<?>) content.findViewById(R.id.lv_myorder);
		// The first row of the paid tab is order 2, so the detail page's URL carries id=2.
		click(paid, 0);
		Intent detail = App.nextIntent();
		assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("url").contains("OilOrderDetail&id=2"));
		assertTrue(get(detail.getStringExtra("url")).contains("已支付"));
	}
}
