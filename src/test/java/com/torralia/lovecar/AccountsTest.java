/*
 * Robolectric tests of the account flows, run through the app's real screens against the Backend
 * from App.backend: log in, unlocking a restricted account by SMS code, register, forgotten and
 * changed password, profile editing, log out, the update check and the push token. Private helpers
 * launch MainActivity on a chosen tab, reach the tab's embedded child activity, type and click,
 * read shared preferences, and poll with App.waitFor until an HTTP answer shows up in prefs, a
 * toast or the backend's store. Many tests check both what the screen does and the rows in
 * backend.store.
 */
package com.torralia.lovecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brileza.user.R;
import com.torralia.lovecar.ui.CheckLoginActivity;
import com.torralia.lovecar.ui.LoginActivity;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.ui.PersonalInfo;
import com.torralia.lovecar.ui.RegistActivity;
import com.torralia.lovecar.ui.UserActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// Fetched before each test so the helpers below can read its store tables.
		backend = App.backend();
	}

	// --- helpers ---

	private static MainActivity main(int tab) {
		// The currentTab extra picks the opening tab; tab 2 is the me tab, showing LoginActivity
		// when logged out and UserActivity when logged in, as login and meTab assert.
		MainActivity main = App.launch(MainActivity.class, new Intent().putExtra("currentTab", tab));
		return main;
	}

	private static Activity child(Activity main) {
		// Tab contents run as embedded activities, so a tab's views are looked up on this child,
		// not on MainActivity.
		return ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	private static void waitLoggedIn(final String id) {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Success is detected by user_id holding the expected id; the empty default keeps
				// the wait going until a value is written.
				return id.equals(prefs("user_id").getString("user_id", ""));
			}
		});
	}

	/** Waits until the app (after an HTTP answer) asks to start a screen, then opens it. */
	static Activity started() {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so App.next can still take it and build the
				// activity.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return App.next();
	}

	private JSONObject user(String phone) throws Exception {
		return backend.store.find("users", "phone", phone);
	}

	private String code(String phone, String purpose) throws Exception {
		// Returns the first stored code for the phone with the given purpose, or null while none
		// has been sent yet.
		for (JSONObject row : backend.store.where("sms_codes", "phone", phone)) {
			if (purpose.equals(row.getString("purpose"))) {
				return row.getString("code");
			}
		}
		return null;
	}

	private void waitCode(final String phone, final String purpose) {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return code(phone, purpose) != null;
			}
		});
	}

	/** The me tab logged out shows LoginActivity; type and press 登录. Returns the main screen. */
	private static Activity login(String phone, String password) {
		// Each call launches a new MainActivity, so two logins in one test use two separate
		// screens.
		Activity main = main(2);
		Activity login = child(main);
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.login_account, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.btn_login);
		return main;
	}

	private static Activity meTab() {
		// Writes the login prefs directly, skipping the login screen; waiting for the nickname
		// confirms UserActivity has received the profile.
		App.loggedIn("1", "13800000000");
		Activity user = child(main(2));
		assertTrue(user instanceof UserActivity);
		App.waitForText(user.getWindow().getDecorView(), "张先生");
		return user;
	}

	// --- jobs ---

	@Test
	public void logInStoresUserAndDefaultCarAndShowsMeTab() throws Exception {
		// This phone and password belong to the user with id 1, which the wait below requires.
		login("13800000000", "123456");
		waitLoggedIn("1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000000", prefs("user_id").getString("mobile", ""));
		assertEquals("京A12345", prefs("user_id").getString("license", ""));
		// Besides the user, the login answer fills the series and car_model prefs with the default
		// car.
		assertEquals("31", prefs("series").getString("cheXiId", ""));
		assertEquals("大众  速腾", prefs("car_model").getString("car", ""));
		Activity main = App.next();
		assertTrue(main instanceof MainActivity);
		((TabActivity) main).getTabHost().setCurrentTab(2);
		assertTrue(child(main) instanceof UserActivity);
	}

	@Test
	public void wrongPasswordIsRefused() {
		login("13800000000", "000000");
		App.waitToast("用户名或者密码错误");
		assertEquals("", prefs("user_id").getString("user_id", ""));
	}

	@Test
	public void loginWithoutNetworkTakesTheSpinnerDown() throws Exception {
		// offline points the HTTP proxy at port 1 where nothing listens; finally restores it so
		// later tests reach the backend even if the wait fails.
		String port = App.offline();
		try {
			login("13800000000", "123456");
			App.waitToast("网络异常！");
		} finally {
			App.online(port);
		}
		// The progress dialog opened for the request must be dismissed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loginForAddOilReturnsResult10() {
		// With isclick_addoil set, a successful login ends LoginActivity with result code 10.
		LoginActivity login = App.launch(LoginActivity.class, new Intent().putExtra("isclick_addoil", true));
		type(login, R.id.login_account, "13800000000");
		type(login, R.id.login_password, "123456");
		click(login, R.id.btn_login);
		waitLoggedIn("1");
		assertEquals(10, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
	}

	@Test
	public void restrictedAccountUnlocksBySmsThenLogsIn() throws Exception {
		// 13900000000 is a restricted account: its login answer opens CheckLoginActivity with the
		// phone as user_tel.
		Activity main = login("13900000000", "123456");
		Activity check = started();
		assertTrue(check instanceof CheckLoginActivity);
		assertEquals("13900000000", check.getIntent().getStringExtra("user_tel"));
		click(check, R.id.imageview_getcheckcode);
		waitCode("13900000000", "login");
		type(check, R.id.et_reg_code, code("13900000000", "login"));
		click(check, R.id.imageview_checkcode);
		final Activity checkScreen = check;
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return checkScreen.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		// isBlack 0 shows the unlock cleared the restriction in the store.
		assertEquals(0, user("13900000000").getInt("isBlack"));
		// Android hands the result to the tab's login screen (who = its tab id), which logs in again
		Method result = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
				Intent.class, ComponentCaller.class, String.class);
		result.setAccessible(true);
		// Request code 10 and RESULT_OK with the check screen's result intent; the wait for id 2
		// shows the second login succeeded.
		result.invoke(main, "2", 10, Activity.RESULT_OK, shadowOf(check).getResultIntent(), null, "result");
		waitLoggedIn("2");
	}

	@Test
	public void registerWithSmsCodeLogsIn() throws Exception {
		click(child(main(2)), R.id.btn_reg);
		Activity reg = App.next();
		assertTrue(reg instanceof RegistActivity);
		type(reg, R.id.et_reg_user, "13600000000");
		click(reg, R.id.reg_code_imageview);
		waitCode("13600000000", "register");
		type(reg, R.id.et_reg_code, code("13600000000", "register"));
		type(reg, R.id.et_reg_name, "赵先生");
		type(reg, R.id.et_reg_pwd, "abc123");
		click(reg, R.id.btn_reg_post);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Any user_id counts here, since the new id is known only from the store; the next
				// line compares the two.
				return prefs("user_id").contains("user_id");
			}
		});
		assertEquals(user("13600000000").getString("id"), prefs("user_id").getString("user_id", ""));
		assertEquals("赵先生", user("13600000000").getString("vip_name"));
		assertEquals("13600000000", prefs("user_id").getString("mobile", ""));
		assertTrue(App.next() instanceof MainActivity);
		// and the account works with login
		prefs("user_id").edit().clear().commit();
		// Prefs were cleared first, so the wait below sees the id written by this login, not by
		// registration.
		login("13600000000", "abc123");
		waitLoggedIn(String.valueOf(user("13600000000").getInt("id")));
	}

	@Test
	public void registerRefusesExistingPhoneAndEmptyNickname() throws Exception {
		click(child(main(2)), R.id.btn_reg);
		Activity reg = App.next();
		type(reg, R.id.et_reg_user, "13800000000");
		// The phone already belongs to user 1, so the exists toast is expected even with a code
		// that was never requested.
		type(reg, R.id.et_reg_code, "111111");
		type(reg, R.id.et_reg_name, "某人");
		type(reg, R.id.et_reg_pwd, "abc123");
		click(reg, R.id.btn_reg_post);
		App.waitToast("该用户已存在");
		type(reg, R.id.et_reg_user, "13600000000");
		type(reg, R.id.et_reg_name, "");
		click(reg, R.id.btn_reg_post);
		App.waitToast("请输入昵称");
		// a wrong code creates nobody
		type(reg, R.id.et_reg_name, "某人");
		click(reg, R.id.btn_reg_post);
		App.waitToast("验证码错误");
		assertEquals(null, user("13600000000"));
	}

	@Test
	public void forgottenPasswordIsReplacedAndOpensMeTab() throws Exception {
		click(child(main(2)), R.id.textViewForget);
		Activity forget = App.next();
		type(forget, R.id.editTextPhone, "13800000000");
		click(forget, R.id.buttonForgetPassword);
		App.waitToast("已发送新密码到您的手机，请注意查收");
		// The reset screen then asks for MainActivity on tab 2, checked from the intent without
		// building it.
		Intent next = App.nextIntent();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("currentTab", 0));
		String fresh = user("13800000000").getString("password");
		// The new password is read from the store and must differ from the old one, which login
		// then refuses.
		assertFalse("123456".equals(fresh));
		login("13800000000", "123456");
		App.waitToast("用户名或者密码错误");
		login("13800000000", fresh);
		waitLoggedIn("1");
	}

	@Test
	public void changePasswordFromMeTab() throws Exception {
		click(meTab(), R.id.ll_xiugai);
		Activity change = App.next();
		type(change, R.id.login_password, "654321");
		type(change, R.id.login_querenpassword, "654321");
		// Only the first submit runs offline and must give the network-error toast and a dismissed
		// dialog; the second must succeed.
		String port = App.offline();
		click(change, R.id.button_tijiao);
		App.online(port);
		App.waitToast("网络异常");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		click(change, R.id.button_tijiao);
		App.waitToast("密码修改成功");
		// The store holds the password as typed, so comparing with 654321 checks the change.
		assertEquals("654321", user("13800000000").getString("password"));
		assertEquals(2, App.nextIntent().getIntExtra("currentTab", 0));
		// Clearing prefs logs out, so login() finds LoginActivity on the me tab.
		prefs("user_id").edit().clear().commit();
		login("13800000000", "654321");
		waitLoggedIn("1");
	}

	@Test
	public void mePageShowsProfileAndOpensEachRow() {
		final Activity user = meTab();
		String shown = App.texts(user.getWindow().getDecorView());
		assertTrue(shown.contains("13800000000"));
		// The profile text must include the phone and the score with its 分 unit.
		assertTrue(shown.contains("166分"));
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The avatar arrives over the network; a BitmapDrawable appears only once it is
				// loaded.
				return ((ImageView) user.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable;
			}
		});
		// rows and screens are parallel arrays: each row id must open the class at the same index,
		// named relative to com.torralia.lovecar.
		int[] rows = { R.id.center_top, R.id.tv_responsed_fuwu, R.id.tv_responsed_order, R.id.ll_myorder, R.id.ll_myoilorder,
				R.id.ll_mycoupons, R.id.ll_mygift, R.id.ll_myscore, R.id.ll_myhistory, R.id.ll_myevaluation, R.id.ll_mycar,
				R.id.ll_xiugai, R.id.ll_mybaojia };
		String[] screens = { "ui.PersonalInfo", "DaiFuWuActivity", "ui.ResponseOrder", "ui.MyOrderActivity",
				"ui.MyOilOrdersActivity", "ui.MyCoupons", "ui.MyGift", "ui.MyScore", "ui.MyHistoryActivity", "ui.MyEvaluation",
				"ui.MyCar", "ChangePasswordActivity", "MyOfferActivity" };
		for (int i = 0; i < rows.length; i++) {
			click(user, rows[i]);
			// nextIntent takes each intent off the queue, so every click is checked against its
			// own start and none carries over.
			assertEquals("com.torralia.lovecar." + screens[i], App.nextIntent().getComponent().getClassName());
		}
	}

	@Test
	public void editProfileChangesInformation() throws Exception {
		click(meTab(), R.id.center_top);
		Activity info = App.next();
		assertTrue(info instanceof PersonalInfo);
		assertEquals("张先生", ((EditText) info.findViewById(R.id.et_nick_name)).getText().toString());
		assertEquals("北京市朝阳区建国路88号", ((EditText) info.findViewById(R.id.et_address)).getText().toString());
		type(info, R.id.et_nick_name, "张三");
		type(info, R.id.et_address, "北京市东城区王府井大街1号");
		click(info, R.id.rb_female);
		click(info, R.id.btn_finish);
		App.waitToast("个人信息已保存");
		JSONObject row = user("13800000000");
		assertEquals("张三", row.getString("vip_name"));
		// rb_female is stored as sex 2, and the untouched password stays 123456.
		assertEquals(2, row.getInt("sex"));
		assertEquals("123456", row.getString("password"));
		// Saving opens MainActivity on tab 2, whose child must show the new nickname.
		Activity main = App.next();
		assertEquals(2, main.getIntent().getIntExtra("currentTab", 0));
		App.waitForText(child(main).getWindow().getDecorView(), "张三");
	}

	@Test
	public void logOutShowsLoginAgain() {
		prefs("series").edit().putString("id", "1").commit();
		click(meTab(), R.id.ll_tuichu);
		assertEquals("", prefs("user_id").getString("user_id", ""));
		assertEquals("", prefs("series").getString("id", ""));
		Activity main = App.next();
		// Log out restarts MainActivity on tab 2, which shows LoginActivity again.
		assertEquals(2, ((TabActivity) main).getTabHost().getCurrentTab());
		assertTrue(child(main) instanceof LoginActivity);
	}

	@Test
	public void newerVersionOffersDownload() throws Exception {
		Activity user = meTab();
		// 1.10.0 is newer than the app's 1.2.1 as well.
		for (String newer : new String[] { "1.2.2", "1.10.0" }) {
			ShadowAlertDialog.reset();
			backend.store.settings().put("version", newer);
			click(user, R.id.ll_gengxin);
			App.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent view = App.nextIntent();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// Accepting the dialog opens the store's apk setting in a VIEW intent.
			assertEquals(backend.store.settings().getString("apk"), view.getDataString());
		}
	}

	@Test
	public void sameVersionSaysNoUpdate() {
		click(meTab(), R.id.ll_gengxin);
		App.waitToast("已是最新版本");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pushTokenIsSentWithTheLogin() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ixintui.action.RESULT")
				.putExtra("com.ixintui.COMMAND", "register").putExtra("com.ixintui.ADDITION", "token-42"));
		// The broadcast carries a push registration result; after the looper runs, the receiver
		// has saved the token in app_info.
		App.idle();
		assertEquals("token-42", prefs("app_info").getString("tokenid", ""));
		login("13800000000", "123456");
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The login request must carry the saved token, which the store then holds for
				// this user.
				return "token-42".equals(user("13800000000").getString("token"));
			}
		});
		assertNotNull(prefs("user_id").getString("user_id", null));
	}
}
