/*
 * Drives the real-name certification screen the way a user would. Each field row is tapped, and
 * the editor that opens is filled and saved, with its result fed back. Each id photo goes through
 * a gallery pick and a crop, whose results are fed back too. The first test checks the _User row
 * written on submit and the switch to an under-review panel. The second walks the refusals for
 * name, id number and photo count.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bmob.v3.BmobServer;

/**
 * Real-name certification, its fields filled through Edite_Ce_Activity and its two id
 * photos picked and cropped; and the checks on name, id number and photos.
 */
public class CertificationJobTest extends AppTestBase {

	/**
	 * Stores u1 and logs in as alice first, so the screen opens for a logged-in user whose row is
	 * later read back as u1.
	 */
	private static Activity_RealnameCeti openLoggedIn() {
		put(user("u1", "alice", "pw1"));
		login("alice", "pw1");
		return Robolectric.buildActivity(Activity_RealnameCeti.class).setup().get();
	}

	/** Taps a field row, types into Edite_Ce_Activity, saves, and hands its result back. */
	private static void fill(Activity_RealnameCeti c, int rowId, String value) {
		c.findViewById(rowId).performClick();
		Intent i = nextStarted(c);
		Edite_Ce_Activity e = Robolectric.buildActivity(Edite_Ce_Activity.class, i).setup().get();
		((EditText) e.findViewById(R.id.et_edit)).setText(value);
		e.findViewById(R.id.tv_right).performClick();
		assertTrue(e.isFinishing());
		// Passes the editor's own result code and intent back under the intent the screen started,
		// which is how the typed value reaches the screen's field.
		shadowOf(c).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	/** Taps a photo, picks an image from the gallery and returns the cropped picture. */
	private static void photo(Activity_RealnameCeti c, int imageId) {
		c.findViewById(imageId).performClick();
		Intent pick = nextStarted(c);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted(c);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries the picture itself, a 30 by 20 bitmap, in the data extra.
		shadowOf(c).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
	}

	private static void submit(Activity_RealnameCeti c) {
		c.findViewById(R.id.btn_go_ceti).performClick();
		idle();
	}

	@Test
	public void certificationUploadsBothPhotosAndAwaitsReview() {
		Activity_RealnameCeti c = openLoggedIn();
		View root = c.getWindow().getDecorView();
		assertEquals("实名认证", text(root, R.id.tv_title));
		fill(c, R.id.ce_name_layout, "张三");
		fill(c, R.id.ce_idnum_layout, "110101199003071234");
		assertEquals("张三", text(root, R.id.ce_name));
		assertEquals("110101199003071234", text(root, R.id.ce_idnum));
		photo(c, R.id.iv_id1);
		photo(c, R.id.iv_id2);
		submit(c);

		Map<String, Object> row = BmobServer.row("_User", "u1");
		assertEquals("张三", row.get("realName"));
		assertEquals("110101199003071234", row.get("idnum"));
		assertEquals(1, ((Number) row.get("idVerified")).intValue());
		List<?> pics = (List<?>) row.get("idcPicList");
		assertEquals(2, pics.size());
		// Each stored picture entry is a Uri naming an existing file, so both photos were written
		// to disk before the row was saved.
		for (Object url : pics) {
			assertTrue(new File(Uri.parse((String) url).getPath()).isFile());
		}
		assertEquals(View.GONE, c.findViewById(R.id.sv).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.ly_being_audite_lay).getVisibility());
		assertEquals("认证资料审核中，请耐心等待", text(root, R.id.tv_be_text));
	}

	@Test
	public void certificationChecksNameIdAndTwoPhotos() {
		Activity_RealnameCeti c = openLoggedIn();
		submit(c);
		assertEquals(c.getString(R.string.toast_error_name_null), toast());
		// A seven-character name gets the same toast as an empty one; the six-character name below
		// is accepted.
		fill(c, R.id.ce_name_layout, "欧阳娜娜娜娜娜");
		submit(c);
		assertEquals(c.getString(R.string.toast_error_name_null), toast());

		fill(c, R.id.ce_name_layout, "欧阳娜娜娜娜");
		// A 17-digit id number is refused, while the 18-digit one that follows passes.
		fill(c, R.id.ce_idnum_layout, "11010119900307123");
		submit(c);
		assertEquals(c.getString(R.string.toast_error_id_null), toast());

		fill(c, R.id.ce_idnum_layout, "110101199003071234");
		photo(c, R.id.iv_id1);
		submit(c);
		assertEquals(c.getString(R.string.toast_error_pic_null), toast());
		// With only one photo, submit stops before anything is written: idVerified stays unset and
		// the form stays visible.
		assertEquals(null, BmobServer.row("_User", "u1").get("idVerified"));
		assertEquals(View.VISIBLE, c.findViewById(R.id.sv).getVisibility());
	}
}
