/*
 * Tests build Lily with infoScreen and drive Activity_UpdatePersonal_info and the editor screens
 * its rows start. open taps a row and builds whatever activity the started intent names. save taps
 * the title's right text and idles. column reads the stored _User row "u1" to check what was
 * actually written. The info field keeps the controller, so a test can pause, restart or recreate
 * the same screen and make it reload. The avatar tests follow the camera or gallery intent into a
 * crop and then into the upload of the returned bitmap.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.bmob.v3.BmobServer;

import com.renronor.easyplay.bean.MyUser;

/** Personal info and its editors, the avatar change, and the editors' rules. */
public class ProfileEditJobsTest extends AppTestBase {

	/**
	 * The signature is 22 characters long, comma included, so its counter reads "22/30".
	 */
	private static final String SIGN = "当我第一次知道要写签名的时候，其实我是拒绝的";
	/**
	 * The order here matches the order of the expected value lists that fields is compared
	 * against.
	 */
	private static final int[] FIELDS = { R.id.user_info_nick_name, R.id.user_info_gender, R.id.user_info_birthday,
			R.id.user_info_signature, R.id.user_info_phone, R.id.user_info_location, R.id.user_info_address,
			R.id.user_info_name, R.id.user_info_height, R.id.user_info_weight, R.id.user_info_bwh };

	/**
	 * The controller is kept so tests can cycle the lifecycle of this same screen after the
	 * editors finish.
	 */
	private ActivityController<Activity_UpdatePersonal_info> info;

	/** Lily, logged in, on her personal info screen. */
	private Activity infoScreen() {
		// The object id "u1" is the row that column reads.
		MyUser u = user("u1", "lily", "pw");
		u.setNickName("小丽");
		u.setSex(1);
		u.setBirthday("1995-10-10");
		u.setPersonalitySign(SIGN);
		u.setMobilePhoneNumber("13800000000");
		u.setLocAddress("北京");
		u.setReceiveAddress("朝阳区");
		u.setRealName("李丽");
		u.setHeight("170");
		u.setWeight("50");
		u.setBwh("86|60|88");
		put(u);
		login("lily", "pw");
		info = Robolectric.buildActivity(Activity_UpdatePersonal_info.class).setup();
		return info.get();
	}

	private static List<String> fields(Activity a) {
		List<String> out = new ArrayList<String>();
		for (int id : FIELDS) {
			out.add(text(a.getWindow().getDecorView(), id));
		}
		return out;
	}

	/** Taps a row of the info screen and opens the editor it starts. */
	@SuppressWarnings("unchecked")
	private static Activity open(Activity from, int row) throws Exception {
		from.findViewById(row).performClick();
		Intent i = nextStarted(from);
		// The editor class is loaded by the name in the started intent's component, so the test
		// follows whichever screen the row really starts.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i)
				.setup().get();
	}

	private static Activity save(Activity editor) {
		// The right title text is the save action. The editor is returned so callers can check
		// isFinishing: a valid save closes it and a rejected one does not.
		editor.findViewById(R.id.tv_right).performClick();
		idle();
		return editor;
	}

	/** Taps the avatar row, then the popup's button for a camera shot or a gallery pick; gives the intent sent. */
	private static Intent avatarFrom(Activity a, int button) {
		a.findViewById(R.id.user_info_avatar_layout).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The button id picks the popup's camera entry or its gallery entry.
		pop.getContentView().findViewById(button).performClick();
		return nextStarted(a);
	}

	private static Object column(String key) {
		return BmobServer.row("_User", "u1").get(key);
	}

	@Test
	public void personalInfoShowsEveryFieldAndItsEditorsSave() throws Exception {
		Activity a = infoScreen();
		// Stored values are formatted for display: sex 1 shows "女", height "170" gets "cm", weight
		// gets "kg", and each bwh part gets "cm".
		assertEquals(Arrays.asList("小丽", "女", "1995-10-10", SIGN, "13800000000", "北京", "朝阳区", "李丽", "170cm",
				"50kg", "86cm|60cm|88cm"), fields(a));

		Activity e = open(a, R.id.user_info_nick_name_layout);
		assertEquals("小丽", text(e.getWindow().getDecorView(), R.id.username_edit));
		type(e, R.id.username_edit, "小美");
		assertTrue(save(e).isFinishing());
		e = open(a, R.id.user_info_gender_layout);
		e.findViewById(R.id.male_check).performClick();
		assertTrue(save(e).isFinishing());
		e = open(a, R.id.user_info_birthday_layout);
		e.findViewById(R.id.tv_birthday).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so (2000, 0, 2) is shown as "2000-01-02".
		d.updateDate(2000, 0, 2);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(save(e).isFinishing());
		e = open(a, R.id.user_info_signature_layout);
		// This signature has exactly 15 characters, the fewest the signature editor accepts.
		type(e, R.id.signature_edit, "我的新签名一共有十五个字呢好的");
		assertTrue(save(e).isFinishing());
		e = open(a, R.id.user_info_height_layout);
		type(e, R.id.et1, "172");
		assertTrue(save(e).isFinishing());
		e = open(a, R.id.user_info_weight_layout);
		type(e, R.id.et1, "52");
		assertTrue(save(e).isFinishing());
		e = open(a, R.id.user_info_bwh_layout);
		type(e, R.id.et1, "88");
		type(e, R.id.et2, "61");
		type(e, R.id.et3, "90");
		assertTrue(save(e).isFinishing());

		// Cycling through stop and restart makes the info screen show the saved values again.
		info.pause().stop().restart().resume();
		assertEquals(Arrays.asList("小美", "男", "2000-01-02", "我的新签名一共有十五个字呢好的", "13800000000", "北京", "朝阳区",
				"李丽", "172cm", "52kg", "88cm|61cm|90cm"), fields(a));
		// Choosing male stores sex as 2, while the 1 seeded earlier showed as "女".
		assertEquals(2, column("sex"));
	}

	@Test
	public void avatarFromCameraOrGalleryIsCroppedUploadedAndSetOnBothUsers() throws Exception {
		Activity a = infoScreen();
		Intent camera = avatarFrom(a, R.id.item_popupwindows_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data intent. The crop has to use the EXTRA_OUTPUT URI the
		// screen handed to the camera.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

		Intent pick = avatarFrom(a, R.id.item_popupwindows_Photo);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A gallery pick returns its URI as the data, and the crop is started on that URI.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		crop = nextStarted(a);
		assertEquals(picked, crop.getData());
		// The crop result carries the bitmap under "data". Its upload must set the same file URL
		// on both headPic and avatar.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(220, 220, Bitmap.Config.ARGB_8888)));
		idle();

		String url = (String) column("headPic");
		assertTrue(url, new File(URI.create(url)).isFile());
		assertEquals(url, column("avatar"));
		assertEquals("头像更新成功！", toast());
	}

	@Test
	public void aShotSurvivesTheScreenBeingRecreatedAndACropWithoutABitmapUploadsNothing() throws Exception {
		Activity a = infoScreen();
		Intent camera = avatarFrom(a, R.id.item_popupwindows_camera);
		// The screen is recreated between the shot and its result, and the crop must still target
		// the same output URI.
		a = info.recreate().get();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted(a);
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

		// A crop result without a "data" bitmap leaves headPic unset.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		idle();
		assertNull(column("headPic"));
	}

	@Test
	public void signatureNeedsFifteenCharacters() throws Exception {
		Activity e = open(infoScreen(), R.id.user_info_signature_layout);
		// The counter shows length/30, which is "22/30" for the seeded signature.
		assertEquals(SIGN.length() + "/30", text(e.getWindow().getDecorView(), R.id.signature_counter));
		type(e, R.id.signature_edit, "十四个字的签名还差一个字才行");
		// With 14 characters the save is refused. The editor stays open, the counter updates and
		// the stored signature is unchanged.
		assertFalse(save(e).isFinishing());
		assertEquals(e.getString(R.string.nullsignture), toast());
		assertEquals("14/30", text(e.getWindow().getDecorView(), R.id.signature_counter));
		assertEquals(SIGN, column("personalitySign"));
		type(e, R.id.signature_edit, "十五个字的签名刚好够了可以保存");
		assertTrue(save(e).isFinishing());
		assertEquals("十五个字的签名刚好够了可以保存", column("personalitySign"));
	}

	@Test
	public void bwhIsJoinedWithBarsAndSplitForShowing() throws Exception {
		Activity a = infoScreen();
		Activity e = open(a, R.id.user_info_bwh_layout);
		assertEquals(e.getString(R.string.editbwh), text(e.getWindow().getDecorView(), R.id.tv_title));
		type(e, R.id.et1, "100");
		type(e, R.id.et2, "58");
		// Leaving the third field empty blocks the save with the nullname toast.
		assertFalse(save(e).isFinishing());
		assertEquals(e.getString(R.string.nullname), toast());
		type(e, R.id.et3, "9");
		assertTrue(save(e).isFinishing());
		// The three parts are joined with bars and stored without units. A single digit such as 9
		// is accepted.
		assertEquals("100|58|9", column("bwh"));
		info.pause().resume();
		assertEquals("100cm|58cm|9cm", text(a.getWindow().getDecorView(), R.id.user_info_bwh));
	}
}
