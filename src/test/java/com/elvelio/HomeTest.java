/*
 * Exercises the home tab of MainActivity: the shop list and banner, pull to refresh, the title
 * showing the current address, the address dialog, and the map web page. Each test prepares the
 * server and a GPS fix at 武林广场, picks a logged-in or anonymous user, and builds the activity with
 * main(). Results are read from the view tree: shopNames gathers shop_name texts depth-first,
 * adverts lists banner pages, title reads the action bar, and alertText reads the latest dialog.
 * Connectivity and location providers are switched through Robolectric shadows.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelio.cartpage.AddressNewActivity;
import com.elvelio.cartpage.AddressNewSelectCommuActivity;
import com.elvelio.homepage.Advert;
import com.elvelio.homepage.ShopInfoActivity;
import com.elvelio.homepage.ShowAdUrlActivity;
import com.elvelio.util.GNWUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Home page, pull to refresh, choosing the delivery address, the web page viewer, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Compared with shopNames(...).toString(), so the brackets and the comma-and-space separators
	 * are part of the value.
	 */
	private static final String NEAR_SHOPS = "[晨光牛奶, 鲜果坊, 一品粮油店, 西溪菜场]";

	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.gps(30.2741, 120.1551);
	}

	@Test
	public void homeShowsServerAddressShopRowsAndBanner() {
		User user = TestSupport.user(true);
		FragmentActivity main = main();
		// Both the shop rows and the banner pages must be present before the address and title are
		// checked.
		TestSupport.idleUntil(() -> shopNames(main).size() == 4 && adverts(main).size() == 2);
		// The server's first address (uaid 1) becomes current and is saved as last position in its
		// toString form.
		assertEquals(1, user.getAddr().getUaid());
		assertEquals(user.getAddr().toString(), GNWUtil.getLastPosition(main));
		assertTrue(title(main).startsWith("送至 武林"));
		// the collected shop first, then by distance
		assertEquals(NEAR_SHOPS, shopNames(main).toString());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.ad_viewgroup)).getChildCount());
		// findViewById returns the first match in the tree, so this taps the top row, whose shop
		// has sid 3.
		main.findViewById(R.id.shop_img_line).performClick();
		Intent shop = TestSupport.assertStarted(main, ShopInfoActivity.class);
		assertEquals(3, shop.getIntExtra("sid", 0));
	}

	@Test
	public void advertTapsOpenWhatTheirTypeNames() {
		TestSupport.user(false);
		FragmentActivity main = main();
		TestSupport.idleUntil(() -> adverts(main).size() == 2);
		advertOfType(main, Advert.TYPE_URL).performClick();
		Intent url = TestSupport.assertStarted(main, ShowAdUrlActivity.class);
		// A URL advert passes its title and address joined by $ in a single extra.
		assertEquals("关于我们$http://127.0.0.1:18765/about.html", url.getStringExtra("advert_url"));
		advertOfType(main, Advert.TYPE_SHOP).performClick();
		Intent shop = TestSupport.assertStarted(main, ShopInfoActivity.class);
		assertEquals(1, shop.getIntExtra("sid", 0));
	}

	@Test
	public void pullToRefreshShowsNoNetworkThenReloadsShops() {
		TestSupport.user(false);
		FragmentActivity main = main();
		TestSupport.idleUntil(() -> shopNames(main).size() == 4);
		network(false);
		pull(main);
		// Without network the pull ends on the blank view with the no-network dialog; with network
		// back, a second pull reloads the four shops.
		TestSupport.idleUntil(() -> main.findViewById(R.id.main_homepage_blank_selectaddr) != null);
		assertEquals(main.getString(R.string.public_dialog_alert_no_network), alertText());
		network(true);
		pull(main);
		TestSupport.idleUntil(() -> shopNames(main).size() == 4);
	}

	@Test
	public void addressDialogSwitchesAddressAndHomeReloads() {
		User user = TestSupport.user(true);
		FragmentActivity main = main();
		TestSupport.idleUntil(() -> shopNames(main).size() == 4);
		main.getActionBar().getCustomView().findViewById(R.id.menu_top_string).performClick();
		LinearLayout rows = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.address_list);
		// A logged-in user's dialog lists the three saved addresses; picking one makes it current
		// and saves it.
		assertEquals(3, rows.getChildCount());
		rows.getChildAt(2).performClick();
		assertEquals(3, user.getAddr().getUaid());
		assertEquals(user.getAddr().toString(), GNWUtil.getLastPosition(main));
		// no shop delivers to the airport: the blank view, and a toast tells of the switch
		TestSupport.idleUntil(() -> main.findViewById(R.id.main_homepage_blank_selectaddr) != null);
		assertTrue(title(main).startsWith("送至 萧山"));
		assertEquals("已经切换到可配送\r\n至当前位置的店铺",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.alterinfo)).getText().toString());
	}

	@Test
	public void anonymousChoosesGpsCandidateOrOpensSearch() {
		User user = TestSupport.user(false);
		FragmentActivity main = main();
		TestSupport.idleUntil(() -> shopNames(main).size() == 4);
		main.getActionBar().getCustomView().findViewById(R.id.menu_top_string).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.address_list);
		TestSupport.idleUntil(() -> rows.getChildCount() == 2);
		assertEquals("武林广场", ((TextView) rows.getChildAt(0).findViewById(R.id.add_recname)).getText().toString());
		rows.getChildAt(1).performClick();
		assertEquals("杭州大厦", user.getAddr().getBaiduPoiName());
		assertEquals(user.getAddr().toString(), GNWUtil.getLastPosition(main));
		// about 100 m away: the title changes, the shops stay
		shadowOf(main.getMainLooper()).idle();
		assertTrue(title(main).startsWith("送至 杭州"));
		assertEquals(4, shopNames(main).size());
		main.getActionBar().getCustomView().findViewById(R.id.menu_top_string).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.address_add_one).performClick();
		Intent search = TestSupport.assertStarted(main, AddressNewSelectCommuActivity.class);
		// The home tab passes fromPage 0, while the cart passes 1.
		assertEquals(0, search.getIntExtra("fromPage", -1));
		// a community found on the search page becomes the address and the home reloads for it
		Activity page = Robolectric.buildActivity(AddressNewSelectCommuActivity.class, search).setup().get();
		((EditText) page.findViewById(R.id.add_addnew_commu_input)).setText("机场");
		page.findViewById(R.id.add_addnew_commu_search_bt).performClick();
		LinearLayout found = (LinearLayout) page.findViewById(R.id.community_list);
		TestSupport.idleUntil(() -> found.getChildCount() == 1 && found.getChildAt(0).findViewById(R.id.address_baidu_rst_name) != null);
		found.getChildAt(0).performClick();
		TestSupport.idleUntil(() -> main.findViewById(R.id.main_homepage_blank_selectaddr) != null);
		assertTrue(title(main).startsWith("送至 萧山"));
	}

	@Test
	public void notNearPopupOffersTheAddressDialog() {
		TestSupport.user(true);
		// An airport address is saved as last position before the activity starts, in the form
		// DeliveryAddr.init reads.
		DeliveryAddr airport = DeliveryAddr.init("3&a萧山国际机场&a杭州市萧山区&a30.2295&a120.434&a航站楼办公区&a李四&a13900000002");
		GNWUtil.saveLastPosition(TestSupport.app(), airport.toString());
		FragmentActivity main = main();
		TestSupport.idleUntil(() -> shadowOf(TestSupport.app()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(TestSupport.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// change_addr closes the popup and opens the address dialog; choosing another row reloads
		// the four shops.
		popup.getContentView().findViewById(R.id.change_addr).performClick();
		assertFalse(popup.isShowing());
		LinearLayout rows = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.address_list);
		rows.getChildAt(1).performClick();
		TestSupport.idleUntil(() -> shopNames(main).size() == 4);
		assertTrue(title(main).startsWith("送至 武林"));
	}

	@Test
	public void blankViewMapLinkOpensWebViewer() {
		TestSupport.user(false);
		// Moving the fix to the airport coordinates brings up the blank view with its map link.
		TestSupport.gps(30.2295, 120.434);
		FragmentActivity main = main();
		TestSupport.idleUntil(() -> main.findViewById(R.id.homepage_showmap) != null);
		main.findViewById(R.id.homepage_showmap).performClick();
		Intent map = shadowOf(main).getNextStartedActivity();
		Activity web = Robolectric.buildActivity(ShowAdUrlActivity.class, map).setup().get();
		assertEquals("配送范围", ((TextView) web.getActionBar().getCustomView().findViewById(R.id.shopinfo_name)).getText());
		// The viewer shows its title in the action bar and loads the page from the intent; its
		// back button finishes it.
		assertEquals("http://admin.shop.example/map.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.getActionBar().getCustomView().findViewById(R.id.page_bk).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void noGpsShowsNoLocationTitleBlankAndAlert() {
		TestSupport.user(false);
		LocationManager lm = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
		// With both providers off there is no fix at all.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		FragmentActivity main = main();
		shadowOf(main.getMainLooper()).idle();
		assertEquals("无法定位", title(main));
		assertNotNull(main.findViewById(R.id.main_homepage_blank_selectaddr));
		assertEquals(main.getString(R.string.public_dialog_alert_no_gps), alertText());
	}

	@Test
	public void updateAlertShowsAndThePageStillLoads() {
		TestSupport.user(false);
		// The update dialog appears, yet the page still loads its shops.
		TestSupport.app().setNeedUpdate(true);
		FragmentActivity main = main();
		assertEquals(main.getString(R.string.app_needupdate), alertText());
		TestSupport.idleUntil(() -> shopNames(main).size() == 4);
	}

	@Test
	public void loggedInWithoutAddressTakesGpsCandidateOrOpensNewAddress() {
		User user = TestSupport.user(true);
		FragmentActivity main = main();
		TestSupport.idleUntil(() -> shopNames(main).size() == 4);
		ViewGroup info = (ViewGroup) main.findViewById(R.id.main_homepage_info_list);
		// Kept to detect by identity that the list was rebuilt after the tab switch.
		View rows = info.getChildAt(2);
		user.setAddr(null);
		switchTabAwayAndBack(main);
		// the first GPS candidate becomes the address and its shops are fetched anew
		TestSupport.idleUntil(() -> info.getChildAt(2) != rows && shopNames(main).size() == 4);
		assertEquals(0, user.getAddr().getUaid());
		assertEquals("武林广场", user.getAddr().getBaiduPoiName());
		assertEquals(user.getAddr().toString(), GNWUtil.getLastPosition(main));
		user.setAddr(null);
		// With no address again, the title opens the new-address form with fromPage 0 instead of
		// the dialog.
		main.getActionBar().getCustomView().findViewById(R.id.menu_top_string).performClick();
		Intent add = TestSupport.assertStarted(main, AddressNewActivity.class);
		assertEquals(0, add.getIntExtra("fromPage", -1));
	}

	@Test
	public void anonymousWithoutAddressShowsNoLocationAndBlank() {
		User user = TestSupport.user(false);
		FragmentActivity main = main();
		TestSupport.idleUntil(() -> shopNames(main).size() == 4);
		TestSupport.answered(); // the start loads the page twice: let the second answer land first
		user.setAddr(null);
		switchTabAwayAndBack(main);
		assertEquals("无法定位", title(main));
		assertNotNull(main.findViewById(R.id.main_homepage_blank_selectaddr));
		assertNull(user.getAddr());
	}

	private static FragmentActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
	}

	private static String title(Activity main) {
		return ((TextView) main.getActionBar().getCustomView().findViewById(R.id.menu_top_string)).getText().toString();
	}

	private static List<String> shopNames(Activity main) {
		List<String> names = new ArrayList<String>();
		collect(main.findViewById(R.id.main_homepage_info_list), names);
		return names;
	}

	private static void collect(View v, List<String> names) {
		if (v.getId() == R.id.shop_name) names.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), names);
	}

	/** The banner pages the pager holds (each page an advert's ImageView, tagged with its advert). */
	private static List<View> adverts(Activity main) {
		List<View> pages = new ArrayList<View>();
		ViewPager pager = (ViewPager) main.findViewById(R.id.ad_viewpager);
		// The pager can be absent before the banner exists; the list is then empty, so polling can
		// start early.
		for (int i = 0; pager != null && i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
		return pages;
	}

	private static View advertOfType(Activity main, int type) {
		for (View page : adverts(main))
			if (((Advert) page.getTag()).getType() == type) return page;
		throw new AssertionError("no advert of type " + type);
	}

	private static String alertText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_info)).getText().toString();
	}

	private static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Arguments are detailed state, type WIFI, subtype 0, availability and coarse state; both
		// states and availability follow on.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Drags the home list down past the refresh header and lets go, as a finger does. */
	private static void pull(Activity main) {
		View v = main.findViewById(R.id.pull_refresh_scrollview);
		// All events share one timestamp: DOWN at y 20, ten MOVEs from 60 to 420 in steps of 40,
		// then UP at 420, a 400 px drag.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 420; y += 40)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 420, 0));
	}

	private static void switchTabAwayAndBack(Activity main) {
		// Going to the cart tab and back shows the home fragment again, and idling runs the work
		// that triggers.
		main.findViewById(R.id.rb_cart).performClick();
		main.findViewById(R.id.rb_homepage).performClick();
		shadowOf(main.getMainLooper()).idle();
	}
}
