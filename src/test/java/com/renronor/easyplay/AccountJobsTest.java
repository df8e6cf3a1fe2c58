/*
 * Drives the account screens end to end under Robolectric, against the BmobServer back end that
 * AppTestBase empties before each test. Each test builds screens, types into fields and taps
 * views, with tap running the main looper after each click. It then checks the latest toast, the
 * next started intent, which screens are finishing, and the rows BmobServer holds. The next screen
 * is always built from the intent the previous one started, so the navigation itself is tested.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.bmob.v3.BmobServer;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobGeoPoint;

import com.renronor.easyplay.bean.MyUser;

/**
 * Register, log in, forgotten password, the modify-password screen and the
 * settings screen, with the refusals the register, log-in and forgotten-password screens rest on.
 */
public class AccountJobsTest extends AppTestBase {

	/**
	 * idle() runs up to 500 ms of main-looper work, such as server answers and toasts, that the
	 * click posted, so the test asserts on settled state.
	 */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** The launcher screen, its setting tab shown. */
	private static MainActivity mainOnSettingTab() {
		// setup() takes the activity through create, start and resume, so its tab views exist
		// before the tap.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.id_tab_bottom_setting);
		return main;
	}

	private static View settingTab(MainActivity main) {
		// findFragmentByTag returns a fragment only once one with that tag has been added, so
		// callers first show the tab through mainOnSettingTab.
		return main.getFragmentManager().findFragmentByTag("tab_setting").getView();
	}

	/** The screen the login screen opens through the link with that id. */
	private static <T extends Activity> T fromLogin(int linkId, Class<T> cls) {
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		tap(login, linkId);
		Intent i = nextStarted(login);
		// Checking the class before building the screen makes a wrong link fail here, naming both
		// classes.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** A user as sign-up makes one: with a phone and star level 1. */
	private static MyUser withPhone(MyUser u, String phone) {
		u.setMobilePhoneNumber(phone);
		u.setStarLevel(1);
		return u;
	}

	// 1
	@Test
	public void registerSignsUpWithTheSmsCodeAndCloses() {
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		tap(login, R.id.newUser);
		Activity_Register reg = Robolectric.buildActivity(Activity_Register.class, nextStarted(login)).setup().get();
		type(reg, R.id.et_username, "xiaoming");
		type(reg, R.id.et_tel_num, "13800000001");
		type(reg, R.id.et_pass, "secret");
		type(reg, R.id.et_pass_again, "secret");
		tap(reg, R.id.btn_get_capt_code);
		// The code is read from BmobServer for that number, as a user would read it off the phone,
		// so the test works whatever code the server generated.
		type(reg, R.id.captcha_code, BmobServer.smsCode("13800000001"));

		tap(reg, R.id.btn_commit);
		assertEquals("注册成功", toast());
		assertTrue(reg.isFinishing());
		assertTrue(login.isFinishing());
		MyUser me = BmobUser.getCurrentUser(reg, MyUser.class);
		Map<String, Object> row = BmobServer.row("_User", me.getObjectId());
		assertEquals("xiaoming", row.get("username"));
		assertEquals("13800000001", row.get("mobilePhoneNumber"));
		// Matched by pattern because the six digits vary; only the prefix and digit count are
		// fixed.
		assertTrue(((String) row.get("nickName")).matches("星秀\\d{6}"));
		assertEquals(1, ((Number) row.get("starLevel")).intValue());
	}

	@Test
	public void registerRefusesEmptyOrTakenNameAndWrongCode() {
		// Another user already holds "taken", so the second commit must reach the duplicate-name
		// check.
		put(user("u1", "taken", "pw"));
		Activity_Register reg = Robolectric.buildActivity(Activity_Register.class).setup().get();
		type(reg, R.id.et_tel_num, "13800000002");
		type(reg, R.id.et_pass, "secret");
		type(reg, R.id.et_pass_again, "secret");
		tap(reg, R.id.btn_get_capt_code);
		// the code reaches the phone only, never the screen
		assertEquals("", text(reg.getWindow().getDecorView(), R.id.captcha_code));

		tap(reg, R.id.btn_commit);
		// Each later commit fixes one field, so the checks answer in turn: empty name, taken name,
		// then wrong code.
		assertEquals(reg.getString(R.string.toast_error_username_null), toast());

		type(reg, R.id.et_username, "taken");
		tap(reg, R.id.btn_commit);
		assertEquals("用户名已存在!", toast());

		type(reg, R.id.et_username, "fresh");
		type(reg, R.id.captcha_code, "not-the-code");
		tap(reg, R.id.btn_commit);
		assertEquals(reg.getString(R.string.toast_error_code_null), toast());
		assertFalse(reg.isFinishing());
		// With no current user after all three refusals, none of them signed up.
		assertNull(BmobUser.getCurrentUser(reg, MyUser.class));
	}

	// 2
	@Test
	public void logInOpensMainAndStoresLocationAndContacts() {
		put(user("u1", "alice", "pw1"));
		put(user("u2", "bob", "pw2"));
		// Login must load this link into MyApplication's contact list, keyed by username, as the
		// last assertion reads it.
		BmobServer.addContact("u1", "u2");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		here.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		// Simulates a GPS fix; after login the user's location column must hold these exact
		// coordinates.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle();

		MainActivity main = mainOnSettingTab();
		settingTab(main).findViewById(R.id.login).performClick();
		Intent i = nextStarted(main);
		assertEquals(Activity_login.class.getName(), i.getComponent().getClassName());
		Activity_login login = Robolectric.buildActivity(Activity_login.class, i).setup().get();
		type(login, R.id.et_username, "alice");
		type(login, R.id.password, "pw1");
		tap(login, R.id.loginBtn);

		Intent next = nextStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		BmobGeoPoint p = (BmobGeoPoint) BmobServer.row("_User", "u1").get("location");
		// The 1e-9 tolerance allows only floating-point noise from the round trip.
		assertEquals(31.23, p.getLatitude(), 1e-9);
		assertEquals(121.47, p.getLongitude(), 1e-9);
		assertEquals("u2", MyApplication.getInstance().getContactList().get("bob").getObjectId());
		// The started main screen must set up without finishing, i.e. it accepts the logged-in
		// user.
		assertFalse(Robolectric.buildActivity(MainActivity.class, next).setup().get().isFinishing());
	}

	@Test
	public void logInRefusesWrongPasswordAndBlankName() {
		put(user("u1", "alice", "pw1"));
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		// Only the password is typed, so the blank-name check must answer before any server call.
		type(login, R.id.password, "pw1");
		tap(login, R.id.loginBtn);
		assertEquals(login.getString(R.string.toast_error_phone_null), toast());

		type(login, R.id.et_username, "alice");
		type(login, R.id.password, "wrong");
		tap(login, R.id.loginBtn);
		assertEquals("检查网络,确认用户名和密码都正确!", toast());
		// A refused login starts no screen, so nextStarted gives null.
		assertNull(nextStarted(login));
		assertNull(BmobUser.getCurrentUser(login, MyUser.class));
	}

	// 3
	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		// withPhone gives the account the number the reset SMS goes to.
		put(withPhone(user("u1", "alice", "old"), "13800000003"));
		Activity_ForgetPwd f = fromLogin(R.id.forgetPassword, Activity_ForgetPwd.class);
		assertEquals("找回密码", text(f.getWindow().getDecorView(), R.id.tv_title));
		type(f, R.id.et_user_phone, "13800000003");
		tap(f, R.id.btn_get_captcha_code);
		type(f, R.id.et_captcha_code, BmobServer.smsCode("13800000003"));
		type(f, R.id.et_pass, "new");
		tap(f, R.id.btn_commit);

		assertEquals("密码重置成功", toast());
		assertTrue(f.isFinishing());
		// login() throws an AssertionError on failure, so passing this line proves the new
		// password works.
		login("alice", "new");
		assertEquals("u1", BmobUser.getCurrentUser(f, MyUser.class).getObjectId());
	}

	@Test
	public void forgottenPasswordRefusesEmptyOrWrongCode() {
		put(withPhone(user("u1", "alice", "old"), "13800000003"));
		Activity_ForgetPwd f = Robolectric.buildActivity(Activity_ForgetPwd.class).setup().get();
		// A seven-digit number makes the SMS request fail; only the toast's prefix is checked
		// because the error code comes from the server.
		type(f, R.id.et_user_phone, "1380000");
		tap(f, R.id.btn_get_captcha_code);
		assertTrue(toast(), toast().startsWith("错误码："));
		type(f, R.id.et_user_phone, "13800000003");
		tap(f, R.id.btn_get_captcha_code);
		type(f, R.id.et_pass, "new");
		tap(f, R.id.btn_commit);
		// A code was requested but the field left empty, so the empty-code check answers.
		assertEquals(f.getString(R.string.toast_error_code_null), toast());

		String code = BmobServer.smsCode("13800000003");
		// Picks a value that differs from the real code whatever it is, so the wrong-code path is
		// always hit.
		type(f, R.id.et_captcha_code, code.equals("000000") ? "111111" : "000000");
		tap(f, R.id.btn_commit);

		assertTrue(toast(), toast().startsWith("错误码："));
		assertFalse(f.isFinishing());
		// The stored password is still the old one after both refusals.
		assertEquals("old", BmobServer.row("_User", "u1").get("password"));
	}

	// 4
	@Test
	public void modifyPasswordScreenOpensFromSettingsWithItsTitle() {
		MainActivity main = mainOnSettingTab();
		// The setting tab's layout_exit view opens Activity_Setting, which the last test also
		// asserts.
		settingTab(main).findViewById(R.id.layout_exit).performClick();
		Activity_Setting s = Robolectric.buildActivity(Activity_Setting.class, nextStarted(main)).setup().get();
		tap(s, R.id.set_password_layout);
		Intent i = nextStarted(s);
		assertEquals(Activity_Modify_Pwd.class.getName(), i.getComponent().getClassName());
		Activity_Modify_Pwd m = Robolectric.buildActivity(Activity_Modify_Pwd.class, i).setup().get();
		assertEquals("修改密码", text(m.getWindow().getDecorView(), R.id.tv_title));
		// The header's left button closes the screen.
		tap(m, R.id.btn_head_left);
		assertTrue(m.isFinishing());
	}

	// 5
	@Test
	public void settingsShowPhoneAndLogOutClosesEveryScreen() {
		put(withPhone(user("u1", "alice", "pw1"), "13800000004"));
		put(user("u2", "bob", "pw2"));
		BmobServer.addContact("u1", "u2");
		login("alice", "pw1");
		MainActivity main = mainOnSettingTab();
		// what the login screen does after logging in
		main.updateUserInfos();
		idle();
		// The list is filled before logout, so its emptiness afterwards shows that logging out
		// cleared it.
		assertFalse(MyApplication.getInstance().getContactList().isEmpty());
		settingTab(main).findViewById(R.id.layout_exit).performClick();
		Intent i = nextStarted(main);
		assertEquals(Activity_Setting.class.getName(), i.getComponent().getClassName());
		Activity_Setting s = Robolectric.buildActivity(Activity_Setting.class, i).setup().get();
		// The phone shown is the one withPhone stored.
		assertEquals("13800000004", text(s.getWindow().getDecorView(), R.id.set_phonenum));

		tap(s, R.id.set_exit_layout);
		assertNull(BmobUser.getCurrentUser(s, MyUser.class));
		assertTrue(MyApplication.getInstance().getContactList().isEmpty());
		assertTrue(s.isFinishing());
		// Logging out finishes the main screen beneath settings as well.
		assertTrue(main.isFinishing());
	}
}
