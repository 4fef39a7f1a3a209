/*
 * Drives the app's order, history and review screens under Robolectric against a backend whose
 * store the tests read and edit directly. setUp logs in the seeded member with phone 13800000000.
 * Each test then opens an entry on the "me" tab, takes the activity that entry started with
 * App.next, and waits for text that arrives over HTTP. It then checks both what the screen shows
 * and the rows the backend stored. Some tests edit store rows before opening a screen to reach a
 * case: a refresh that fails, a seller to insert, a member with no finished orders. The helpers
 * wait on the main looper before acting, because lists fill asynchronously.
 */
package com.torralia.lovecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.brileza.user.R;
import com.sun.net.httpserver.HttpServer;
import com.torralia.lovecar.model.entity.MyOrder;
import com.torralia.lovecar.model.entity.MyResponseOrderEntity;
import com.torralia.lovecar.ui.EvaluationActivity;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.MyEvaluation;
import com.torralia.lovecar.ui.MyHistoryActivity;
import com.torralia.lovecar.ui.MyOrderActivity;
import com.torralia.lovecar.ui.MyOrderUndone;
import com.torralia.lovecar.ui.ResponseOrder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;

/** Orders, history and reviews, from the "me" tab of a logged-in member with seeded orders in each state. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Fetched again in every setUp; edits to its store change what later HTTP answers in the same
	 * test return.
	 */
	private Backend backend;
	private String userId;

	@Before
	public void setUp() throws Exception {
		backend = App.backend();
		// The member is found by phone rather than by a fixed id, and App.loggedIn is given both
		// the id and the phone.
		userId = backend.store.userByPhone("13800000000").getString("id");
		App.loggedIn(userId, "13800000000");
	}

	/** The "me" tab's view tree (UserActivity when logged in). */
	private View me() {
		// Each call launches a fresh MainActivity, so the tab reflects the login current at that
		// moment, for example after a test switches to member 3.
		Activity main = App.launch(MainActivity.class, new Intent().putExtra("currentTab", 2));
		return ((TabActivity) main).getTabHost().getCurrentView();
	}

	/**
	 * Clicks an entry on a fresh "me" tab and returns the activity that the click started.
	 */
	private Activity open(int entry) {
		me().findViewById(entry).performClick();
		return App.next();
	}

	/**
	 * Rows come from an HTTP answer, so this waits until the adapter exists and holds more than
	 * position rows; for position 0 it needs at least one. The row view is built from the adapter,
	 * not read from the list's children, and position doubles as the id.
	 */
	private static void clickRow(final ListView list, final int position) {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > position;
			}
		});
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Idles after switching tabs so the chosen tab's fragment is in place before its content
	 * container is returned.
	 */
	private View tab(FragmentActivity activity, int index) {
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		host.setCurrentTab(index);
		App.idle();
		return activity.findViewById(R.id.realtabcontent);
	}

	/**
	 * Tests call put on the returned object and expect later server answers to reflect the change.
	 */
	private JSONObject order(int id) throws Exception {
		return backend.store.find("orders", "id", id);
	}

	@Test
	public void awaitingResponseListsNewOrdersAndOpensTheDetail() throws Exception {
		// Only the two unconfirmed orders may be listed; the confirmed 空调管路清洗 order must not be.
		Activity list = open(R.id.tv_responsed_order);
		assertTrue(list instanceof ResponseOrder);
		View root = list.getWindow().getDecorView();
		App.waitForText(root, "机油机滤更换");
		assertTrue(App.texts(root).contains("左前门补漆"));
		assertFalse(App.texts(root).contains("空调管路清洗"));

		// The detail loads by order number, then must show the time slot, car brand, model and
		// address label.
		clickRow((ListView) list.findViewById(R.id.list_resonseOrder), 0);
		Activity detail = App.next();
		App.waitForText(detail.getWindow().getDecorView(), "B20250601001");
		String shown = App.texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("上午到店") && shown.contains("大众") && shown.contains("速腾")
				&& shown.contains("服务地址"));
	}

	@Test
	public void awaitingResponseKeepsItsListWhenARefreshFails() throws Exception {
		// The click only records the intent; building the activity through a controller lets the
		// test drive its lifecycle.
		me().findViewById(R.id.tv_responsed_order).performClick();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(ResponseOrder.class,
				App.nextIntent()).setup();
		App.waitForText(controller.get().getWindow().getDecorView(), "机油机滤更换");
		// a row the server can't list: it answers with a failure
		order(1).put("id", "B1");
		// Stopping and restarting makes the screen ask again. The answer now fails because order
		// 1's id was changed.
		controller.pause().stop().restart().start().resume();
		// Fifty rounds of 20 ms is about a second of looper time; a failure shows no text to wait
		// for.
		for (int i = 0; i < 50; i++) {
			App.idle();
			Thread.sleep(20);
		}
		clickRow((ListView) controller.get().findViewById(R.id.list_resonseOrder), 0);
		// Row 0 still opens the detail, so the list loaded earlier survived the failed refresh.
		assertEquals(MyOrderUndone.class.getName(), App.nextIntent().getComponent().getClassName());
	}

	@Test
	public void awaitingServiceCancelLeavesTheListOnReturn() throws Exception {
		// This entry lists only the confirmed order; its screen is built by controller so it can
		// be stopped and restarted around the detail.
		me().findViewById(R.id.tv_responsed_fuwu).performClick();
		Intent intent = App.nextIntent();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(DaiFuWuActivity.class, intent)
				.setup();
		View root = controller.get().getWindow().getDecorView();
		App.waitForText(root, "空调管路清洗");
		assertFalse(App.texts(root).contains("机油机滤更换"));

		clickRow((ListView) controller.get().findViewById(R.id.lv_myorder2), 0);
		// Stopping the list before the detail opens matches a real back stack, so the later
		// restart is what makes the list refresh.
		controller.pause().stop();
		final MyOrderUndone detail = (MyOrderUndone) App.next();
		cancel(detail);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return detail.isFinishing();
			}
		});
		// The cancellation reaches the backend as order 2's status and shows a success toast.
		assertEquals("已取消", order(2).getString("status"));
		assertEquals("成功取消订单", ShadowToast.getTextOfLatestToast());

		// Back on the list, the refresh must drop the cancelled order and leave no rows.
		controller.restart().start().resume();
		final ListView rows = (ListView) controller.get().findViewById(R.id.lv_myorder2);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 0;
			}
		});
	}

	/**
	 * The detail sets the cancel button's listener only after its data loads, hence the wait. The
	 * confirmation is accepted through the dialog's negative button.
	 */
	private void cancel(MyOrderUndone detail) {
		final View button = detail.findViewById(R.id.buttonQuxiao);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.hasOnClickListeners();
			}
		});
		button.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void myOrdersTabsAndCancelReopensTheScreen() throws Exception {
		me().findViewById(R.id.ll_myorder).performClick();
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class,
				App.nextIntent()).setup();
		MyOrderActivity orders = controller.get();
		// Tab 0 lists unconfirmed orders and tab 1 confirmed ones; each tab's text is checked
		// against the other tab's order.
		View unconfirmed = tab(orders, 0);
		App.waitForText(unconfirmed, "机油机滤更换");
		assertTrue(App.texts(unconfirmed).contains("左前门补漆"));
		View confirmed = tab(orders, 1);
		App.waitForText(confirmed, "空调管路清洗");
		assertFalse(App.texts(confirmed).contains("机油机滤更换"));

		clickRow((ListView) confirmed.findViewById(R.id.lv_myorder2), 0);
		controller.pause().stop();
		final MyOrderUndone detail = (MyOrderUndone) App.next();
		cancel(detail);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return detail.isFinishing();
			}
		});
		assertEquals("已取消", order(2).getString("status"));
		// After a cancel, the detail starts MyOrderActivity anew and the old instance finishes,
		// instead of the old list being refreshed.
		Intent reopened = App.nextIntent();
		assertEquals(MyOrderActivity.class.getName(), reopened.getComponent().getClassName());
		assertTrue(orders.isFinishing());
	}

	/** Whether the row's category icon is the given drawable. */
	private static boolean icon(View row, int drawable) {
		// Drawables from one resource are separate objects but share a constant state, so the
		// states are compared.
		ImageView icon = (ImageView) row.findViewById(R.id.iv_service_category);
		return icon.getDrawable().getConstantState().equals(row.getContext().getDrawable(drawable).getConstantState());
	}

	@Test
	public void aRecycledOrderRowShowsItsOwnCategoryIcon() throws Exception {
		// 机油机滤更换 booked as a parts change (its own icon); 左前门补漆 (外观刮蹭) has the default icon.
		order(1).put("service_category", "更换配件");
		// The store edit is in place before the list loads, so the first order now carries its own
		// category.
		MyOrderActivity orders = (MyOrderActivity) open(R.id.ll_myorder);
		ListView unconfirmed = (ListView) tab(orders, 0).findViewById(R.id.lv_myorder2);
		App.waitForText(unconfirmed, "左前门补漆");
		Adapter rows = unconfirmed.getAdapter();
		// The test does not fix the row order, so parts is 0 when the first row is the 更换配件 order
		// and 1 otherwise; the other row is 1 - parts.
		int parts = "更换配件".equals(((MyOrder) rows.getItem(0)).getService_category()) ? 0 : 1;
		assertTrue(icon(rows.getView(parts, null, unconfirmed), R.drawable.iv_repair));
		// Passing the parts row's view as convertView acts out recycling: the adapter must reset
		// the icon to iv_baoyang, not keep iv_repair.
		assertTrue(icon(rows.getView(1 - parts, rows.getView(parts, null, unconfirmed), unconfirmed), R.drawable.iv_baoyang));

		// The same recycling check on the awaiting-response list, whose rows are
		// MyResponseOrderEntity.
		ListView waiting = (ListView) open(R.id.tv_responsed_order).findViewById(R.id.list_resonseOrder);
		App.waitForText(waiting, "左前门补漆");
		rows = waiting.getAdapter();
		parts = "更换配件".equals(((MyResponseOrderEntity) rows.getItem(0)).getService_category()) ? 0 : 1;
		assertTrue(icon(rows.getView(parts, null, waiting), R.drawable.iv_repair));
		assertTrue(icon(rows.getView(1 - parts, rows.getView(parts, null, waiting), waiting), R.drawable.iv_baoyang));
	}

	@Test
	public void orderDetailDialsTheShop() throws Exception {
		// If seller 2 is absent, one is inserted and order 2 pointed at it, so the detail has a
		// shop name and telephone to show.
		JSONObject seller = backend.store.find("sellers", "id", 2);
		if (seller == null) {
			seller = backend.store.insert("sellers", new JSONObject().put("name", "安驰汽车养护中心")
					.put("telephone", "010-62345678"));
			order(2).put("sid", seller.getInt("id"));
		}
		MyOrderActivity orders = (MyOrderActivity) open(R.id.ll_myorder);
		View confirmed = tab(orders, 1);
		clickRow((ListView) confirmed.findViewById(R.id.lv_myorder2), 0);
		Activity detail = App.next();
		View root = detail.getWindow().getDecorView();
		App.waitForText(root, seller.getString("name"));
		assertTrue(App.texts(root).contains("B20250602002"));
		assertTrue(App.texts(root).contains("已确认"));

		// The phone icon asks first; its positive button starts ACTION_DIAL with "tel:" plus the
		// number, for example tel:010-62345678 for the inserted seller.
		detail.findViewById(R.id.imageView_tel).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = App.nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + seller.getString("telephone"), dial.getData().toString());
	}

	@Test
	public void historyListsFinishedOrdersWhichCannotBeCancelled() throws Exception {
		// History lists only finished orders; the unconfirmed 机油机滤更换 order must be absent.
		Activity history = open(R.id.ll_myhistory);
		assertTrue(history instanceof MyHistoryActivity);
		View root = history.getWindow().getDecorView();
		App.waitForText(root, "前保险杠更换");
		assertTrue(App.texts(root).contains("常规保养套餐"));
		assertFalse(App.texts(root).contains("机油机滤更换"));

		clickRow((ListView) history.findViewById(R.id.lv_myorder2), 0);
		Activity detail = App.next();
		App.waitForText(detail.getWindow().getDecorView(), "R20250520003");
		// A finished order's detail hides the cancel button.
		assertEquals(View.GONE, detail.findViewById(R.id.buttonQuxiao).getVisibility());

		// a member with no finished orders: the message, and the loading dialog closes
		App.loggedIn("3", "13700000000");
		open(R.id.ll_myhistory);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "暂无历史记录".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The latest dialog is the loading dialog; it must close even though the list is empty.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the history with the app's HTTP sent to the port, and waits until its loading dialog closes. */
	private void historyVia(int port) {
		// The main screen opens before the proxy change, so only the history request goes to the
		// given port.
		View me = me();
		// proxyTo returns the backend's port, which App.online puts back once the dialog has
		// closed.
		String backendPort = App.proxyTo(port);
		me.findViewById(R.id.ll_myhistory).performClick();
		App.next();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		App.online(backendPort);
	}

	@Test
	public void historyThatIsEmptyOrFailsClosesItsDialog() throws Exception {
		// A stub answering success with an empty ListInfo; the dialog must still close. Port 1
		// then yields a connection failure, which ends in the 网络异常 toast.
		HttpServer empty = App.answering(200, "{\"Result\":{\"Status\":\"Success\",\"ListInfo\":[]}}");
		historyVia(empty.getAddress().getPort());
		empty.stop(0);
		historyVia(1);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewsToWriteAndWrittenWithTheShopsReply() throws Exception {
		MyEvaluation evaluation = (MyEvaluation) open(R.id.ll_myevaluation);
		// Tab 0 lists finished orders not yet reviewed, and tab 1 the written reviews together
		// with the shop's reply.
		View toWrite = tab(evaluation, 0);
		App.waitForText(toWrite, "前保险杠更换");
		assertFalse(App.texts(toWrite).contains("常规保养套餐"));
		View written = tab(evaluation, 1);
		App.waitForText(written, "保养很仔细，师傅很专业");
		assertTrue(App.texts(written).contains("感谢您的光临，欢迎再来"));

		// reviews of no order name their own shop
		App.loggedIn("3", "13700000000");
		written = tab((MyEvaluation) open(R.id.ll_myevaluation), 1);
		App.waitForText(written, "打蜡效果不错");
		assertTrue(App.texts(written).contains("朝阳门汽修快保"));
	}

	/**
	 * Opens the first order awaiting a review; the part name 前保险杠（原厂件） shows that the order's
	 * details have loaded.
	 */
	private EvaluationActivity writeReview() {
		MyEvaluation evaluation = (MyEvaluation) open(R.id.ll_myevaluation);
		View toWrite = tab(evaluation, 0);
		clickRow((ListView) toWrite.findViewById(R.id.lv_my_evaluation), 0);
		EvaluationActivity review = (EvaluationActivity) App.next();
		App.waitForText(review.getWindow().getDecorView(), "前保险杠（原厂件）");
		return review;
	}

	@Test
	public void writingAReviewMovesTheOrderToWrittenAndToTheShopsReviews() throws Exception {
		EvaluationActivity review = writeReview();
		((RatingBar) review.findViewById(R.id.ratingBar_attitude)).setRating(5);
		((RatingBar) review.findViewById(R.id.ratingBar_describe)).setRating(4);
		((RatingBar) review.findViewById(R.id.ratingBar_environment)).setRating(4);
		((EditText) review.findViewById(R.id.editText_evaluation)).setText("保险杠换得很快，颜色一致");
		// Submitting with all three ratings set must finish the screen once the backend has
		// accepted it.
		review.findViewById(R.id.button_submit).performClick();
		final EvaluationActivity screen = review;
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// The order's appraise flag becomes 1, which moves it out of the "to write" tab.
		assertEquals(1, order(3).getInt("appraise"));
		JSONObject stored = backend.store.find("reviews", "oid", 3);
		assertNotNull(stored);
		assertEquals("保险杠换得很快，颜色一致", stored.getString("info"));
		assertEquals(order(3).getString("sid"), stored.getString("sid"));
		// The average of 5, 4 and 4 is 13 / 3 = 4.333…, stored with one decimal as "4.3".
		assertEquals("4.3", stored.getString("average"));

		MyEvaluation again = (MyEvaluation) open(R.id.ll_myevaluation);
		View written = tab(again, 1);
		App.waitForText(written, "保险杠换得很快，颜色一致");
		// The "to write" tab must end up empty, since order 3 was the only one awaiting a review.
		final ListView toWrite = (ListView) tab(again, 0).findViewById(R.id.lv_my_evaluation);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toWrite.getAdapter() != null && toWrite.getAdapter().getCount() == 0;
			}
		});
	}

	@Test
	public void aReviewWithoutRatingsIsRefused() throws Exception {
		EvaluationActivity review = writeReview();
		((RatingBar) review.findViewById(R.id.ratingBar_attitude)).setRating(5);
		((EditText) review.findViewById(R.id.editText_evaluation)).setText("还行");
		// Describe and environment stay unrated at 0, so submitting must be refused with a toast.
		review.findViewById(R.id.button_submit).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "请为每一项打分".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(review.isFinishing());
		// Nothing reaches the backend: appraise stays 0 and no review row exists for order 3.
		assertEquals(0, order(3).getInt("appraise"));
		assertEquals(null, backend.store.find("reviews", "oid", 3));
	}
}
