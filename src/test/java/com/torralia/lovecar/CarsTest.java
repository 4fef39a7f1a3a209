/*
 * Tests choosing a car and managing a member's cars under Robolectric against the backend. Tests
 * start from one of MainActivity's tabs or launch an activity directly, wait for lists that load
 * asynchronously, click rows and buttons, then check what was written to shared preferences
 * ("series", "car_model", "car") or to the backend store tables. Where a click chains into another
 * screen, App.next() supplies that activity. App.nextIntent() is used instead where only the
 * intent matters. The "key" extra passed to XuanCheActivity differs by entry: 1 from maintenance
 * and 3 from repair.
 */
package com.torralia.lovecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.brileza.user.R;
import com.lanlenex.pickview.widget.WheelView;
import com.torralia.lovecar.ui.CarDetail;
import com.torralia.lovecar.ui.ChooseActivity;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.MenuActivity;
import com.torralia.lovecar.ui.MyCar;
import com.torralia.lovecar.ui.MyCarDetails;
import com.torralia.lovecar.ui.RepairMenu;
import com.torralia.lovecar.ui.XuanCheActivity;
import com.torralia.lovecar.ui.xuanche.CheTypeEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.Backend;

import com.sun.net.httpserver.HttpServer;

/** Car choice and my cars: the choose-a-car prompts, XuanCheActivity, MyCar, MyCarDetails, CarDetail. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

	/**
	 * Switches the tab and idles the looper so the tab's content is in place before it is
	 * returned.
	 */
	private static View tab(Activity main, int n) {
		((TabActivity) main).getTabHost().setCurrentTab(n);
		App.idle();
		return ((TabActivity) main).getTabHost().getCurrentView();
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE, the same preference files the app itself reads and writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** MyCar opened from the "Me" tab of a logged-in member, its list loaded. */
	private static MyCar myCars(int expected) {
		// Logs in member 1; the backend gives that member two cars in the tests that use this
		// helper.
		App.loggedIn("1", "13800000000");
		Activity main = App.launch(MainActivity.class, new Intent());
		// Tab 2 is the "Me" tab holding the my-cars entry.
		tab(main, 2).findViewById(R.id.ll_mycar).performClick();
		final MyCar myCar = (MyCar) App.next();
		// Returns only once the list holds the expected number of cars, so callers can bind rows
		// at once.
		waitCount((ListView) myCar.findViewById(R.id.list_maycar), expected);
		return myCar;
	}

	private static void waitCount(final ListView list, final int count) {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/**
	 * Matches the first group's name, not just a non-null adapter. Otherwise an adapter still
	 * showing the previous brand's series would pass.
	 */
	private static void waitSeries(final ExpandableListView models, final String first) {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return models.getExpandableListAdapter() != null
						&& first.equals(((CheTypeEntity) models.getExpandableListAdapter().getGroup(0)).getCar_type_name());
			}
		});
	}

	private static View row(ListView list, int position) {
		// Binds with no convertView, so each call inflates a new row.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void chooseMyCarFromTheMaintenancePrompt() throws Exception {
		App.backend();
		Activity main = App.launch(MainActivity.class, new Intent());
		// The maintenance image on the home tab, with no car chosen yet, opens ChooseActivity.
		tab(main, 0).findViewById(R.id.baoyangimageView).performClick();
		Activity choose = App.next();
		assertTrue(choose instanceof ChooseActivity);
		// The prompt popup appears asynchronously, so the test polls for it.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
			}
		});
		PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Clicking the prompt finishes ChooseActivity and starts XuanCheActivity with key 1.
		prompt.getContentView().findViewById(R.id.layout_window).performClick();
		assertTrue(choose.isFinishing());

		final XuanCheActivity xuanChe = (XuanCheActivity) App.next();
		assertEquals(1, xuanChe.getIntent().getIntExtra("key", 0));
		final ListView brands = (ListView) xuanChe.findViewById(R.id.listView_models);
		// The backend catalogue has four brands.
		waitCount(brands, 4);
		final ExpandableListView models = (ExpandableListView) xuanChe.findViewById(R.id.expandableListView_car);
		// First one brand, then another: the label starts again from the second brand.
		brands.performItemClick(null, 0, 0);
		waitSeries(models, "奥迪A4L");
		brands.performItemClick(null, 2, 2);
		waitSeries(models, "速腾");
		// Each series shows its own types (Car/type per series).
		assertEquals(2, models.getExpandableListAdapter().getGroupCount());
		assertEquals(1, models.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, models.getExpandableListAdapter().getChildrenCount(1));
		// Group 1 is expanded so its children get positions in the flattened list.
		models.expandGroup(1);
		App.idle();
		// Packs group 1, child 1 and converts that to a flat row. With group 0 collapsed, the rows
		// are group 0, group 1, child 0, child 1, so the flat position is 3.
		int flat = models.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
		models.performItemClick(null, flat, 0);

		// The three ids of the chosen brand, series and type are stored in the "series"
		// preferences.
		assertEquals("3", prefs("series").getString("id", ""));
		assertEquals("32", prefs("series").getString("cheXiId", ""));
		assertEquals("322", prefs("series").getString("chexingId", ""));
		// Brand and series are stored joined by two spaces.
		assertEquals("大众  帕萨特", prefs("car_model").getString("car", ""));
		assertTrue(prefs("car_model").getBoolean("isSelectOK", false));
		assertTrue(xuanChe.isFinishing());

		Activity menu = App.next();
		assertTrue(menu instanceof MenuActivity);
		String shown = App.texts(menu.getWindow().getDecorView());
		assertTrue(shown, shown.contains("大众") && shown.contains("帕萨特"));
		// The "change car" link leads back to the car picker.
		menu.findViewById(R.id.chexing_edit).performClick();
		// The change-car link starts XuanCheActivity again with key 1.
		Intent again = App.nextIntent();
		assertEquals(XuanCheActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(1, again.getIntExtra("key", 0));
	}

	@Test
	public void brandsWithoutSeriesOrWithUnreachableTypesStillList() throws Exception {
		// Adds a fifth catalogue row with no series below it, so the brand list grows to 5 and the
		// new brand sits at position 4.
		App.backend().store.insert("catalogue", new JSONObject().put("pid", 0).put("start_word", "H").put("car_type_name", "红旗"));
		XuanCheActivity xuanChe = App.launch(XuanCheActivity.class, new Intent().putExtra("key", 1));
		ListView brands = (ListView) xuanChe.findViewById(R.id.listView_models);
		waitCount(brands, 5);
		final ExpandableListView models = (ExpandableListView) xuanChe.findViewById(R.id.expandableListView_car);
		// A brand with no series yet: an empty list, and the loading dialog goes.
		brands.performItemClick(null, 4, 4);
		// Waits only for an adapter, because the expected result is zero groups.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return models.getExpandableListAdapter() != null;
			}
		});
		assertEquals(0, models.getExpandableListAdapter().getGroupCount());
		// The loading dialog must close even when nothing is listed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The types cannot be fetched (the server is unavailable): each series still shows, with no types.
		HttpServer down = App.answering(503, null);
		String port = App.proxyTo(down.getAddress().getPort());
		try {
			brands.performItemClick(null, 0, 0);
			waitSeries(models, "奥迪A4L");
		} finally {
			App.online(port);
			down.stop(0);
		}
		// Both series still show, and the second has no types.
		assertEquals(2, models.getExpandableListAdapter().getGroupCount());
		assertEquals(0, models.getExpandableListAdapter().getChildrenCount(1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myCarsSetDefaultAndDelete() throws Exception {
		// Kept so the store can be read after the app's requests.
		final Backend backend = App.backend();
		MyCar myCar = myCars(2);
		ListView list = (ListView) myCar.findViewById(R.id.list_maycar);
		// The default car comes first and shows no "set default" button.
		View first = row(list, 0), second = row(list, 1);
		assertTrue(App.texts(first).contains("大众  速腾"));
		// The default car's button is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.btn_default).getVisibility());
		assertTrue(App.texts(second).contains("京N88888"));
		// The default car's row, recycled for the other car, shows no mark and offers the button.
		View recycled = list.getAdapter().getView(1, row(list, 0), list);
		assertEquals(View.GONE, recycled.findViewById(R.id.image_select).getVisibility());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.btn_default).getVisibility());

		// Setting a default finishes this MyCar; a fresh MyCar is then expected from App.next().
		second.findViewById(R.id.btn_default).performClick();
		final MyCar listed = myCar;
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return listed.isFinishing();
			}
		});
		// The store keeps selected as the strings "1" and "0".
		assertEquals("1", backend.store.find("member_cars", "id", 2).getString("selected"));
		assertEquals("0", backend.store.find("member_cars", "id", 1).getString("selected"));

		// The fresh list has the new default first; deleting the other car removes it.
		myCar = (MyCar) App.next();
		list = (ListView) myCar.findViewById(R.id.list_maycar);
		waitCount(list, 2);
		assertTrue(App.texts(row(list, 0)).contains("奥迪  奥迪A4L"));
		// After the change, car 2 is first, so row 1 is car 1, whose deletion the store check
		// confirms.
		row(list, 1).findViewById(R.id.btn_delete).performClick();
		waitCount(list, 1);
		assertNull(backend.store.find("member_cars", "id", 1));
		// Member 1 keeps exactly the one remaining car.
		assertEquals(1, backend.store.where("member_cars", "mid", 1).size());
	}

	@Test
	public void editACarWithTheDatePickerAndInsurer() throws Exception {
		Backend backend = App.backend();
		MyCar myCar = myCars(2);
		ListView list = (ListView) myCar.findViewById(R.id.list_maycar);
		// Row 1 is car 2, as the id extra checked below shows.
		row(list, 1).findViewById(R.id.btn_edit).performClick();
		final MyCarDetails details = (MyCarDetails) App.next();
		assertEquals("2", details.getIntent().getStringExtra("id"));
		// The details load asynchronously; the plate appearing marks them as filled in.
		App.waitForText(details.getWindow().getDecorView(), "京N88888");
		assertEquals("奥迪 奥迪A4L", ((TextView) details.findViewById(R.id.edit_cartype)).getText().toString());

		((TextView) details.findViewById(R.id.edit_color)).setText("银色");
		TextView buyTime = (TextView) details.findViewById(R.id.edit_buytime);
		// The picker opens on today's year.
		buyTime.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.set).performClick();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertTrue(buyTime.getText().toString(), buyTime.getText().toString().startsWith(year + "-"));
		buyTime.performClick();
		// Wheel indices are offsets. Month index 2 gives 3, day index 9 gives 10, and year index
		// 12 gives 2012, so the text starts with 2012-3-10.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.year1)).setCurrentItem(12);
		((WheelView) picker.findViewById(R.id.month1)).setCurrentItem(2);
		((WheelView) picker.findViewById(R.id.day1)).setCurrentItem(9);
		picker.findViewById(R.id.set).performClick();
		assertTrue(buyTime.getText().toString(), buyTime.getText().toString().startsWith("2012-3-10"));

		final Spinner insurers = (Spinner) details.findViewById(R.id.spinner_carbaoxian);
		// The insurer spinner fills asynchronously with four choices.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return insurers.getAdapter() != null && insurers.getAdapter().getCount() == 4;
			}
		});
		// Index 2 is the insurer later found in safe_ompany.
		insurers.setSelection(2);
		App.idle();
		details.findViewById(R.id.button_sunmmit).performClick();
		// Saving opens no date picker.
		assertEquals(picker, ShadowAlertDialog.getLatestAlertDialog());
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return details.isFinishing();
			}
		});
		// Read only after the details screen finishes, by which time the save has reached the
		// store.
		JSONObject car = backend.store.find("member_cars", "id", 2);
		assertEquals("银色", car.getString("color"));
		assertEquals(buyTime.getText().toString(), car.getString("buy_time"));
		assertEquals("平安保险", car.getString("safe_ompany"));
		// What was not changed is not sent and stays.
		assertEquals("京N88888", car.getString("license_plate"));
		// Fields the form did not change keep their stored values.
		assertEquals("21000", car.getString("mileage"));
		// Saving also finishes the list that opened the details and starts a fresh MyCar.
		assertTrue(myCar.isFinishing());

		Activity fresh = App.next();
		assertTrue(fresh instanceof MyCar);
		ListView freshList = (ListView) fresh.findViewById(R.id.list_maycar);
		waitCount(freshList, 2);
		assertTrue(App.texts(row(freshList, 1)).contains("银色"));
	}

	@Test
	public void mileageAndBuyDateBeforeARepair() throws Exception {
		App.backend();
		// Marks a car as already chosen, so the repair entry goes straight to CarDetail instead of
		// the prompt seen in the last test.
		prefs("car_model").edit().putString("car", "大众  速腾").putBoolean("isSelectOK", true).commit();
		Activity main = App.launch(MainActivity.class, new Intent());
		tab(main, 0).findViewById(R.id.weixiu_imageView).performClick();
		Activity detail = App.next();
		assertTrue(detail instanceof CarDetail);
		((TextView) detail.findViewById(R.id.editText1)).setText("36000");
		((TextView) detail.findViewById(R.id.editText2)).setText("2012-05-18");
		detail.findViewById(R.id.btn_next).performClick();
		// Mileage and buy date are saved to the "car" preferences before moving on.
		assertEquals("36000", prefs("car").getString("mileage", ""));
		assertEquals("2012-05-18", prefs("car").getString("buyTime", ""));
		assertTrue(detail.isFinishing());
		// (RepairMenu itself is not created here: its Geocoder look-up waits out a long timeout under Robolectric.)
		assertEquals(RepairMenu.class.getName(), App.nextIntent().getComponent().getClassName());
	}

	@Test
	public void withoutACarTheRepairEntryAsksForOneFirst() throws Exception {
		App.backend();
		Activity main = App.launch(MainActivity.class, new Intent());
		tab(main, 0).findViewById(R.id.weixiu_imageView).performClick();
		// Consumes the activity the repair entry starts; the prompt popup comes from it.
		App.next();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
			}
		});
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_window).performClick();
		Intent pick = App.nextIntent();
		assertEquals(XuanCheActivity.class.getName(), pick.getComponent().getClassName());
		// Key 3 marks the repair entry.
		assertEquals(3, pick.getIntExtra("key", 0));
		// Nothing was picked, so isSelectOK stays false.
		assertFalse(prefs("car_model").getBoolean("isSelectOK", false));
	}
}
