/*
 * Starts the app the way the launcher does: it asks the package manager for the launch intent,
 * builds whatever activity that intent names, and checks the star tab it lands on. The test checks
 * the title, the six icon cells, the visible gallery and its six indicator dots.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: the launcher intent opens MainActivity on the star tab. Run alone, it prints
 * what the first screen shows (see README).
 */
public class StartTest extends AppTestBase {

	@SuppressWarnings("unchecked")
	@Test
	public void launcherOpensStarTab() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent's component, so the test follows whatever the
		// launch intent names and does not name MainActivity itself.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup();
		idle();
		Activity a = c.get();
		assertEquals(MainActivity.class, a.getClass());
		View root = a.findViewById(R.id.id_content);
		// Prints every text on the first screen to standard output.
		System.out.println("First screen (" + cls.getSimpleName() + "): " + shownTexts(a.getWindow().getDecorView()));
		assertEquals(a.getString(R.string.app_name), text(root, R.id.tv_title));
		assertEquals(6, ((GridView) root.findViewById(R.id.gridView_star_top)).getAdapter().getCount());
		assertEquals(View.VISIBLE, root.findViewById(R.id.adgallery).getVisibility());
		assertEquals(6, ((LinearLayout) root.findViewById(R.id.ovalLayout1)).getChildCount());
	}
}
