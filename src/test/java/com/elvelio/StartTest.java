/*
 * Robolectric tests of the app's start and its tab shell. Each test starts the local Backend with
 * fresh data and fixes the device position, both in setUp. Three tests launch GuideActivity
 * through launchToMain with the launcher intent and check the activity it starts next, the login
 * state it leaves on the application's user, and the update flag. The last test drives
 * MainActivity's five tab fragments through radio clicks and broadcasts, then checks with
 * assertVisibleTab that exactly one is shown.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.RadioButton;

import com.elvelio.util.GNWUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start from the launcher, and the tab shell. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.gps(30.2741, 120.1551);
	}

	/**
	 * The splash starts MainActivity asynchronously, so this idles until an activity has been
	 * started. peek leaves that activity queued, and getNext then removes and returns it.
	 */
	private Intent launchToMain() {
		Intent launcher = TestSupport.app().getPackageManager().getLaunchIntentForPackage("com.elvelio");
		Activity guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
		TestSupport.idleUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
		return shadowOf(guide).getNextStartedActivity();
	}

	@Test
	public void splashBuildsLoggedInUserAndOpensTabs() {
		// With a stored user id of "1" and a stored phone, the splash builds a logged-in user.
		GNWUtil.bundleUserId(TestSupport.app(), "1");
		GNWUtil.bundlePhone(TestSupport.app(), TestSupport.PHONE);
		Intent next = launchToMain();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		User user = TestSupport.app().getCurrentUser();
		assertTrue(user.isLogin());
		assertEquals(TestSupport.PHONE, user.getPhone());
		// The addresses come from a later request, so the test waits for them instead of checking
		// them at once.
		TestSupport.idleUntil(() -> user.getAddrs() != null && !user.getAddrs().isEmpty());
	}

	@Test
	public void startAnswerOfOldVersionSetsUpdateFlag() {
		// The start answer reports an update when the installed version code is 0. No id is stored
		// here, so the user stays logged out.
		shadowOf(TestSupport.app().getPackageManager()).getInternalMutablePackageInfo("com.elvelio").versionCode = 0;
		launchToMain();
		assertFalse(TestSupport.app().getCurrentUser().isLogin());
		TestSupport.idleUntil(() -> TestSupport.app().getNeedUpdate());
	}

	@Test
	public void splashGoesOnWhenPhoneStateIsRefusedOrTheStoredIdIsBlank() {
		// Neither a refused phone-state permission nor a blank stored id may stop the splash from
		// reaching MainActivity.
		shadowOf((TelephonyManager) TestSupport.app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		GNWUtil.bundleUserId(TestSupport.app(), "");
		assertEquals(MainActivity.class.getName(), launchToMain().getComponent().getClassName());
		assertFalse(TestSupport.app().getCurrentUser().isLogin());
	}

	@Test
	public void radioButtonsAndBroadcastsSwitchTabs() {
		TestSupport.user(false);
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// The order here matches the radio buttons, so an index names a tab: rb_wallet is 3,
		// rb_order is 2 and rb_user is 4.
		int[] tabs = { R.id.main_homepage, R.id.main_cart, R.id.main_order, R.id.main_wallet, R.id.main_user };
		assertVisibleTab(main, tabs, 0);
		main.findViewById(R.id.rb_wallet).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertVisibleTab(main, tabs, 3);
		main.sendBroadcast(new Intent(LocalBroadcastMsg.order_pay_over_toorder));
		shadowOf(main.getMainLooper()).idle();
		assertVisibleTab(main, tabs, 2);
		assertTrue(((RadioButton) main.findViewById(R.id.rb_order)).isChecked());
		main.sendBroadcast(new Intent(LocalBroadcastMsg.cart_place_order_touser));
		shadowOf(main.getMainLooper()).idle();
		assertVisibleTab(main, tabs, 4);
	}

	/**
	 * Fails unless the tab at shown is the only fragment that isn't hidden. The message "tab i"
	 * names the index that failed.
	 */
	private static void assertVisibleTab(FragmentActivity main, int[] tabs, int shown) {
		for (int i = 0; i < tabs.length; i++)
			assertEquals("tab " + i, i == shown, !main.getSupportFragmentManager().findFragmentById(tabs[i]).isHidden());
	}
}
