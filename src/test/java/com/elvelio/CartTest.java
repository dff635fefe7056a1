/*
 * Exercises the cart tab of MainActivity and the address screens it leads to. setUp prepares the
 * server and a GPS fix at the coordinates wulin() uses. Helpers build DeliveryAddr values for user
 * 1, make one current on the User and in the saved last position, open the cart tab and wait for
 * its shop list, and read view texts by id. Navigation is checked through the intent each tap
 * starts, with fromPage 1 marking the cart as origin. Results that depend on server answers are
 * awaited by polling the views with TestSupport.idleUntil.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelio.cartpage.AddressNewActivity;
import com.elvelio.cartpage.AddressNewSelectCommuActivity;
import com.elvelio.cartpage.PlaceOrderActivity;
import com.elvelio.homepage.Item;
import com.elvelio.homepage.ItemInfoActivity;
import com.elvelio.homepage.ShopInfoActivity;
import com.elvelio.user.AddressMgrActivity;
import com.elvelio.user.LoginActivity;
import com.elvelio.util.GNWUtil;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Cart tab and addresses (new / edit, community search, address manager). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	@Before
	public void setUp() {
		TestSupport.server();
		// Same coordinates as wulin(), so the GPS position and the default test address coincide.
		TestSupport.gps(30.2741, 120.1551);
	}

	/** An address with user 1's phone and the given fields. */
	private static DeliveryAddr addr(int uaid, String name, String poi, String room, double lat, double lng) {
		// Sets every field the cart and address screens read, with the poi address built as 杭州市下城区
		// followed by the poi name.
		DeliveryAddr a = new DeliveryAddr();
		a.setUaid(uaid);
		a.setRecName(name);
		a.setRecPhone(TestSupport.PHONE);
		a.setBaiduPoiName(poi);
		a.setBaiduPoiAddr("杭州市下城区" + poi);
		a.setRoomInfo(room);
		a.setBaiduPoiLat(lat);
		a.setBaiduPoiLng(lng);
		return a;
	}

	/** Makes addr the user's current address, saved as the app saves a chosen one (the home tab reads it back). */
	private static void use(User user, DeliveryAddr addr) {
		user.setAddr(addr);
		// Both writes keep the user object and the saved string in agreement; toString() yields
		// the form that DeliveryAddr.init parses back, which
		// communityScreenListsGpsCandidatesAndSetsAnonymousAddress relies on.
		GNWUtil.saveLastPosition(TestSupport.app(), addr.toString());
	}

	private static DeliveryAddr wulin() {
		return addr(1, "张三", "武林广场", "3幢502室", 30.2741, 120.1551);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Opens the tab shell on the cart tab and waits until the cart list has been drawn. */
	private static FragmentActivity openCart() {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.rb_cart).performClick();
		LinearLayout list = (LinearLayout) main.findViewById(R.id.cart_shop_list);
		// The rows appear only after a server answer, so reading the list straight after the click
		// could find it empty.
		TestSupport.idleUntil(() -> list.getChildCount() > 0);
		return main;
	}

	private static String res(int id) {
		return TestSupport.app().getString(id);
	}

	// ---- cart tab ----

	@Test
	public void cartTabListsShopsWithTotalsAndOpensShopItemAndCheckout() {
		use(TestSupport.user(true), wulin());
		FragmentActivity main = openCart();
		LinearLayout list = (LinearLayout) main.findViewById(R.id.cart_shop_list);
		// 鲜果坊 sale-now 2×12.80, 鲜果坊 pre-order 98.00, 晨光牛奶 3×6.50, 西溪菜场 2×3.90
		assertEquals(4, list.getChildCount());
		// Amounts are in hundredths, as 2×12.80 against 1280 shows: 2×1280 + 9800 + 3×650 + 2×390
		// = 2560 + 9800 + 1950 + 780 = 15090.
		assertEquals(GNWUtil.getPriceText(15090), text(main, R.id.main_cart_sumprice));
		View fruit = list.getChildAt(0);
		assertEquals("鲜果坊", text(fruit, R.id.cart_shop_name));
		// 鲜果坊's sale-now row comes to 2560 against a free-delivery threshold of 3000, so the row
		// shows 3000 − 2560 = 440 still missing.
		assertEquals("满" + GNWUtil.getPriceText(3000) + "元免邮", text(fruit, R.id.cart_shop_deli_desc));
		assertEquals("还差" + GNWUtil.getPriceText(440) + "元去凑单", text(fruit, R.id.cart_shop_deli_free));
		assertEquals("2", text(fruit, R.id.cart_shop_item_number));
		View prepare = list.getChildAt(1);
		// The pre-order row of the same shop hides the delivery-fee block and shows the pre-order
		// marker instead.
		assertEquals(View.GONE, prepare.findViewById(R.id.cart_deli_money_block).getVisibility());
		assertEquals(View.VISIBLE, prepare.findViewById(R.id.cart_shop_item_preare).getVisibility());
		// INVISIBLE while every shop can deliver;
		// undeliverableShopBeforeDeliverableOneShowsNoticeAndCanBeRemoved expects VISIBLE once one
		// cannot.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_cart_notinclude_invaliditem).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.cart_rec_info).getVisibility());
		assertEquals("张三", text(main, R.id.cart_user_name));
		// The receiver line joins the poi name and the room with a 送至： prefix.
		assertEquals("送至：武林广场3幢502室", text(main, R.id.cart_user_addr));

		// The shop name opens the shop page for sid 1 with showItemType 0.
		fruit.findViewById(R.id.cart_shop_name_block).performClick();
		Intent shop = TestSupport.assertStarted(main, ShopInfoActivity.class);
		assertEquals(1, shop.getIntExtra("sid", -1));
		assertEquals(0, shop.getIntExtra("showItemType", -1));
		prepare.findViewById(R.id.cart_deli_money_block).performClick();
		fruit.findViewById(R.id.cart_deli_money_block).performClick();
		assertEquals(1, TestSupport.assertStarted(main, ShopInfoActivity.class).getIntExtra("sid", -1));
		fruit.findViewById(R.id.cart_item_img).performClick();
		// The item image passes the Item itself as a serializable extra; siid 101 is the apple
		// item that refusedCountChangeIsUndoneAndTheButtonWorksAgain removes from the server.
		assertEquals(101, ((Item) TestSupport.assertStarted(main, ItemInfoActivity.class).getSerializableExtra("item")).getSiid());

		main.findViewById(R.id.main_cart_submit).performClick();
		// Logged in and with a current address, checkout opens the order page;
		// checkoutAndAddressBlockFollowLoginAndAddressState covers the other states.
		TestSupport.assertStarted(main, PlaceOrderActivity.class);
	}

	@Test
	public void plusAndMinusSendNewCountAndReducingToZeroDeletesAfterConfirm() {
		use(TestSupport.user(true), wulin());
		FragmentActivity main = openCart();
		LinearLayout list = (LinearLayout) main.findViewById(R.id.cart_shop_list);
		View fruit = list.getChildAt(0);
		// The shown count changes at once on tap, while the total follows only after the server
		// answer, hence the poll on the total: 15090 + 1280 for one more apple.
		fruit.findViewById(R.id.cart_shop_item_add).performClick();
		assertEquals("3", text(fruit, R.id.cart_shop_item_number));
		TestSupport.idleUntil(() -> text(main, R.id.main_cart_sumprice).equals(GNWUtil.getPriceText(15090 + 1280)));
		// 3×1280 = 3840 reaches the 3000 threshold, so the delivery-fee block goes; one fewer
		// brings it back at 2560.
		assertEquals(View.GONE, fruit.findViewById(R.id.cart_deli_money_block).getVisibility());
		fruit.findViewById(R.id.cart_shop_item_reduce).performClick();
		assertEquals("2", text(fruit, R.id.cart_shop_item_number));
		TestSupport.idleUntil(() -> text(main, R.id.main_cart_sumprice).equals(GNWUtil.getPriceText(15090)));
		assertEquals(View.VISIBLE, fruit.findViewById(R.id.cart_deli_money_block).getVisibility());

		// the pre-order cherries (1 in the cart): reducing asks first, cancel keeps them
		View prepare = list.getChildAt(1);
		View cartView = main.getSupportFragmentManager().findFragmentById(R.id.main_cart).getView();
		// At a count of 1, reduce does not send a count of 0 directly: a popup asks first, and the
		// cart fragment's view is dimmed to alpha 0.7 while it shows.
		prepare.findViewById(R.id.cart_shop_item_reduce).performClick();
		PopupWindow ask = shadowOf(TestSupport.app()).getLatestPopupWindow();
		assertEquals("确认要删除产品", text(ask.getContentView(), R.id.alert_info));
		assertEquals(0.7f, cartView.getAlpha(), 0.01);
		ask.getContentView().findViewById(R.id.cancel).performClick();
		// Idling lets the dismissal finish before the alpha and the unchanged count are checked.
		TestSupport.idle(300);
		assertEquals(1f, cartView.getAlpha(), 0.01);
		assertEquals("1", text(prepare, R.id.cart_shop_item_number));
		assertEquals(View.VISIBLE, prepare.getVisibility());

		prepare.findViewById(R.id.cart_shop_item_reduce).performClick();
		ask = shadowOf(TestSupport.app()).getLatestPopupWindow();
		ask.getContentView().findViewById(R.id.ok).performClick();
		// Confirming hides the row instead of removing it from the list, and its 9800 leaves the
		// total: 15090 − 9800 = 5290.
		TestSupport.idleUntil(() -> prepare.getVisibility() == View.GONE);
		assertEquals(GNWUtil.getPriceText(15090 - 9800), text(main, R.id.main_cart_sumprice));
	}

	@Test
	public void refusedCountChangeIsUndoneAndTheButtonWorksAgain() throws Exception {
		use(TestSupport.user(true), wulin());
		FragmentActivity main = openCart();
		View fruit = ((LinearLayout) main.findViewById(R.id.cart_shop_list)).getChildAt(0);
		// the shop stops selling the apples in the cart (siid 101), so the server refuses their new count
		TestSupport.db().getJSONArray("shops").getJSONObject(0).getJSONArray("items").remove(0);
		// Each button is tried from a count of 2: the tap changes the shown count at once, the
		// test waits until the button is clickable again, and by then the refused change has been
		// set back to 2, so the second button starts from the same state as the first.
		for (int id : new int[] { R.id.cart_shop_item_add, R.id.cart_shop_item_reduce }) {
			View button = fruit.findViewById(id);
			button.performClick();
			assertNotEquals("2", text(fruit, R.id.cart_shop_item_number));
			TestSupport.idleUntil(button::isClickable);
			assertEquals("2", text(fruit, R.id.cart_shop_item_number));
		}
	}

	@Test
	public void cartTabLetsGoOfItsBroadcastReceiverWithItsView() {
		TestSupport.user(false);
		int before = cartReceivers();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for pending answers so that the count is read with the tab fully set up.
		TestSupport.answered();
		// Starting the shell adds exactly one FragmentCart receiver, and destroying the activity
		// must remove it again; otherwise each activity instance would leave one behind.
		assertEquals(before + 1, cartReceivers());
		main.pause().stop().destroy();
		assertEquals(before, cartReceivers());
	}

	/** Receivers of the cart tab that the app's LocalBroadcastManager holds. */
	private static int cartReceivers() {
		// mReceivers is a private field of the support LocalBroadcastManager, read by reflection;
		// its keys are the registered receivers.
		Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(TestSupport.app()), "mReceivers");
		int n = 0;
		for (BroadcastReceiver r : receivers.keySet())
			if (r.getClass().getEnclosingClass() == FragmentCart.class) n++;
		return n;
	}

	@Test
	public void undeliverableShopBeforeDeliverableOneShowsNoticeAndCanBeRemoved() throws Exception {
		User user = TestSupport.user(true);
		// 西湖文化广场: 西溪菜场 (about 3 km away) can't deliver there
		use(user, addr(2, "张三", "西湖文化广场", "1单元1201室", 30.2800, 120.1630));
		// a deliverable shop after the undeliverable one
		JSONObject cmd = new JSONObject().put("cmd", "cart_add").put("data",
				new JSONObject().put("uid", 1).put("sid", 2).put("siid", 201).put("number", 1));
		boolean[] added = new boolean[1];
		// dealCmd sends cart_add through the app's connection; the callback only flags that an
		// answer came, and polling that flag before opening the cart makes sure the extra row is
		// there.
		TestSupport.app().getAppConn().dealCmd("cart_add", cmd, obj -> added[0] = true);
		TestSupport.idleUntil(() -> added[0]);

		FragmentActivity main = openCart();
		LinearLayout list = (LinearLayout) main.findViewById(R.id.cart_shop_list);
		// The four rows of the server data plus the new shop 2 row make five, with 西溪菜场 fourth and
		// the deliverable row after it.
		assertEquals(5, list.getChildCount());
		View vegetables = list.getChildAt(3);
		assertEquals("西溪菜场", text(vegetables, R.id.cart_shop_name));
		// The undeliverable row is drawn half transparent and gets a delete button, which the
		// deliverable row after it keeps GONE.
		assertEquals(0.5f, vegetables.getAlpha(), 0.01);
		assertEquals(View.VISIBLE, vegetables.findViewById(R.id.cart_shop_invalid_del).getVisibility());
		assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.cart_shop_invalid_del).getVisibility());
		// The notice beside the total turns VISIBLE, and the total drops 西溪菜场's 2×390 while adding
		// the new row: 2560 + 9800 + 1950 + 5990.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_cart_notinclude_invaliditem).getVisibility());
		// the total leaves the undeliverable shop out
		assertEquals(GNWUtil.getPriceText(2560 + 9800 + 1950 + 5990), text(main, R.id.main_cart_sumprice));

		vegetables.findViewById(R.id.cart_shop_invalid_del).performClick();
		// Deleting removes the row from the list rather than hiding it, so the count drops from 5
		// to 4 and the notice goes back to INVISIBLE.
		TestSupport.idleUntil(() -> list.getChildCount() == 4);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_cart_notinclude_invaliditem).getVisibility());
	}

	@Test
	public void checkoutAndAddressBlockFollowLoginAndAddressState() {
		User user = TestSupport.user(false);
		// uaid 0 with an empty name and room is an address picked without a login; the name field
		// then shows the poi name instead.
		use(user, addr(0, "", "武林广场", "", 30.2741, 120.1551));
		FragmentActivity main = openCart();
		// anonymous: empty cart, login first, address picked on the community screen
		assertEquals("武林广场", text(main, R.id.cart_user_name));
		main.findViewById(R.id.main_cart_submit).performClick();
		// Anonymous checkout opens login with fromPage 1 and a toast asking to log in; the address
		// block goes to the community search, not the address form.
		assertEquals(1, TestSupport.assertStarted(main, LoginActivity.class).getIntExtra("fromPage", -1));
		assertEquals(res(R.string.main_cart_login_please), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.cart_rec_info).performClick();
		assertEquals(1, TestSupport.assertStarted(main, AddressNewSelectCommuActivity.class).getIntExtra("fromPage", -1));
		main.findViewById(R.id.cart_blank_tohomepage).performClick();
		// The empty-cart button switches to the home fragment, and the poll waits until that
		// fragment is no longer hidden.
		TestSupport.idleUntil(() -> !main.getSupportFragmentManager().findFragmentById(R.id.main_homepage).isHidden());

		// logged in without a saved address: set one first
		user.setUid(1);
		main.findViewById(R.id.main_cart_submit).performClick();
		assertEquals(res(R.string.main_cart_address_set), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.cart_rec_info).performClick();
		assertEquals(1, TestSupport.assertStarted(main, AddressNewActivity.class).getIntExtra("fromPage", -1));

		// logged in with a saved address: the address manager
		user.setAddr(wulin());
		// With a saved address, the same block opens the address manager.
		main.findViewById(R.id.cart_rec_info).performClick();
		assertEquals(1, TestSupport.assertStarted(main, AddressMgrActivity.class).getIntExtra("fromPage", -1));
	}

	// ---- addresses ----

	private static Intent intent(Class<?> c, int fromPage) {
		return new Intent(TestSupport.app(), c).putExtra("fromPage", fromPage);
	}

	@Test
	public void newAddressSearchesCommunityAndSavesToServer() {
		User user = TestSupport.user(true);
		AddressNewActivity act = Robolectric.buildActivity(AddressNewActivity.class, intent(AddressNewActivity.class, 1)).setup().get();
		// The phone field is prefilled from the logged-in user.
		assertEquals(TestSupport.PHONE, text(act, R.id.add_addnew_recphone));
		((EditText) act.findViewById(R.id.add_addnew_recname)).setText("王五");
		act.findViewById(R.id.add_addnew_recaddr).performClick();
		Intent pick = TestSupport.assertStarted(act, AddressNewSelectCommuActivity.class);

		AddressNewSelectCommuActivity sel = Robolectric.buildActivity(AddressNewSelectCommuActivity.class, pick).setup().get();
		LinearLayout found = (LinearLayout) sel.findViewById(R.id.community_list);
		// Waits for the initial candidates before searching, so the later count of 1 belongs to
		// the search result and not to the first list.
		TestSupport.idleUntil(() -> found.getChildCount() > 0);
		((EditText) sel.findViewById(R.id.add_addnew_commu_input)).setText("西溪");
		sel.findViewById(R.id.add_addnew_commu_search_bt).performClick();
		TestSupport.idleUntil(() -> found.getChildCount() == 1 && text(found, R.id.address_baidu_rst_name).equals("浙江大学西溪校区"));
		found.getChildAt(0).performClick();
		// Picking a result finishes the search screen; the choice reaches the form asynchronously,
		// hence the poll on its address text.
		assertTrue(sel.isFinishing());
		TestSupport.idleUntil(() -> text(act, R.id.add_addnew_recaddr).equals("浙江大学西溪校区"));

		((EditText) act.findViewById(R.id.add_addnew_roominfo)).setText("2幢301室");
		act.findViewById(R.id.add_addnew_save).performClick();
		TestSupport.idleUntil(act::isFinishing);
		// The saved address comes back from the server with uaid 4 and the picked community's
		// latitude, and becomes the user's current address.
		assertEquals(4, user.getAddr().getUaid());
		assertEquals("浙江大学西溪校区", user.getAddr().getBaiduPoiName());
		assertEquals(30.276, user.getAddr().getBaiduPoiLat(), 1e-6);
		assertEquals(1, user.getAddrs().size());
		// Saving also sends a refresh_tocart local broadcast.
		assertTrue(TestSupport.broadcastSent(LocalBroadcastMsg.refresh_tocart));
	}

	@Test
	public void addressFieldsAreCheckedInOrderAndHintsClearOnFocus() {
		TestSupport.user(true);
		AddressNewActivity act = Robolectric.buildActivity(AddressNewActivity.class, intent(AddressNewActivity.class, 1)).setup().visible().get();
		EditText name = (EditText) act.findViewById(R.id.add_addnew_recname);
		EditText phone = (EditText) act.findViewById(R.id.add_addnew_recphone);
		EditText room = (EditText) act.findViewById(R.id.add_addnew_roominfo);
		View save = act.findViewById(R.id.add_addnew_save);
		// Save checks the fields in a fixed order and toasts only the first failure: name, then
		// phone, then address, then room; each step fixes one field to reach the next check.
		save.performClick();
		assertEquals(res(R.string.add_addnew_recname_tag), ShadowToast.getTextOfLatestToast());
		name.setText("王五");
		// Ten digits: this number is refused, while TestSupport.PHONE is accepted.
		phone.setText("1380000000");
		save.performClick();
		assertEquals(res(R.string.add_addnew_recphone_tag), ShadowToast.getTextOfLatestToast());
		phone.setText(TestSupport.PHONE);
		save.performClick();
		assertEquals(res(R.string.add_addnew_recaddr_tag), ShadowToast.getTextOfLatestToast());
		Intent back = new Intent(LocalBroadcastMsg.select_addr_add_back).putExtra("DeliveryAddr", addr(0, "", "武林银泰", "", 30.2725, 120.161));
		// The address can also arrive as a select_addr_add_back broadcast carrying a DeliveryAddr,
		// the message the community screen sends after a pick.
		act.sendBroadcast(back);
		TestSupport.idleUntil(() -> text(act, R.id.add_addnew_recaddr).equals("武林银泰"));
		// A one-character room is still refused, and the screen stays open.
		room.setText("1");
		save.performClick();
		assertEquals(res(R.string.add_addnew_roominfo_tag), ShadowToast.getTextOfLatestToast());
		assertTrue(!act.isFinishing());

		// A field's hint is cleared while it has focus and restored when focus moves away.
		room.requestFocus();
		assertEquals("", room.getHint().toString());
		name.requestFocus();
		assertEquals(res(R.string.add_addnew_roominfo_tag), room.getHint().toString());
		assertEquals("", name.getHint().toString());
	}

	@Test
	public void communityScreenListsGpsCandidatesAndSetsAnonymousAddress() {
		User user = TestSupport.user(false);
		AddressNewSelectCommuActivity sel = Robolectric.buildActivity(AddressNewSelectCommuActivity.class,
				intent(AddressNewSelectCommuActivity.class, 1)).setup().get();
		LinearLayout found = (LinearLayout) sel.findViewById(R.id.community_list);
		// Two GPS candidates appear near the fix, 杭州大厦 second.
		TestSupport.idleUntil(() -> found.getChildCount() == 2);
		assertEquals("杭州大厦", text(found.getChildAt(1), R.id.address_baidu_rst_name));
		((EditText) sel.findViewById(R.id.add_addnew_commu_input)).setText("没有这个小区");
		sel.findViewById(R.id.add_addnew_commu_search_bt).performClick();
		// A search without hits shows a single row that has no result name.
		TestSupport.idleUntil(() -> found.getChildCount() == 1 && found.findViewById(R.id.address_baidu_rst_name) == null);

		((EditText) sel.findViewById(R.id.add_addnew_commu_input)).setText("");
		sel.findViewById(R.id.add_addnew_commu_search_bt).performClick();
		// An empty input searches again and lists named results.
		TestSupport.idleUntil(() -> found.findViewById(R.id.address_baidu_rst_name) != null);
		found.getChildAt(1).performClick();
		assertTrue(sel.isFinishing());
		// An anonymous pick sets the user's address and saves it as last position, so
		// DeliveryAddr.init reads the same poi back, and sends both refresh_tocart and
		// select_addr_add_back.
		assertEquals("杭州大厦", user.getAddr().getBaiduPoiName());
		assertEquals("杭州大厦", DeliveryAddr.init(GNWUtil.getLastPosition(TestSupport.app())).getBaiduPoiName());
		assertTrue(TestSupport.broadcastSent(LocalBroadcastMsg.refresh_tocart));
		assertTrue(TestSupport.broadcastSent(LocalBroadcastMsg.select_addr_add_back));
	}

	@Test
	public void addressManagerListsAddressesAddsAndPicksCurrent() {
		User user = TestSupport.user(true);
		use(user, wulin());
		AddressMgrActivity mgr = Robolectric.buildActivity(AddressMgrActivity.class, intent(AddressMgrActivity.class, 1)).setup().get();
		LinearLayout rows = (LinearLayout) mgr.findViewById(R.id.address_list);
		// The manager loads the user's three addresses from the server into the user object as
		// well as the list.
		TestSupport.idleUntil(() -> rows.getChildCount() == 3);
		assertEquals(3, user.getAddrs().size());
		assertEquals("萧山国际机场航站楼办公区", text(rows.getChildAt(2), R.id.add_address));
		int green = mgr.getResources().getColor(R.color.global_font_color_green);
		// The current address (uaid 1, first row) has its name in green, and the other rows do
		// not.
		assertEquals(green, ((TextView) rows.getChildAt(0).findViewById(R.id.add_recname)).getCurrentTextColor());
		assertTrue(green != ((TextView) rows.getChildAt(1).findViewById(R.id.add_recname)).getCurrentTextColor());

		mgr.findViewById(R.id.address_manager_add).performClick();
		Intent add = TestSupport.assertStarted(mgr, AddressNewActivity.class);
		assertEquals(1, add.getIntExtra("fromPage", -1));
		// Adding passes no baidduPoiAddr extra; editing passes the address under that key.
		assertNull(add.getSerializableExtra("baidduPoiAddr"));

		// Outside edit mode, a tap makes that row the current address, sends refresh_tocart and
		// closes the manager.
		rows.getChildAt(2).performClick();
		assertEquals(3, user.getAddr().getUaid());
		assertTrue(TestSupport.broadcastSent(LocalBroadcastMsg.refresh_tocart));
		assertTrue(mgr.isFinishing());
	}

	@Test
	public void addressManagerEditsThroughAddressScreen() {
		User user = TestSupport.user(true);
		use(user, wulin());
		ActivityController<AddressMgrActivity> ctl = Robolectric.buildActivity(AddressMgrActivity.class, intent(AddressMgrActivity.class, 1)).setup();
		AddressMgrActivity mgr = ctl.get();
		LinearLayout rows = (LinearLayout) mgr.findViewById(R.id.address_list);
		TestSupport.idleUntil(() -> rows.getChildCount() == 3);
		// The edit button toggles to 完成 and puts the rows into edit mode, where a tap opens the
		// form with that row's address instead of choosing it.
		mgr.findViewById(R.id.address_edit_btn_text).performClick();
		assertEquals("完成", text(mgr, R.id.address_edit_btn_text));
		rows.getChildAt(1).performClick();
		Intent edit = TestSupport.assertStarted(mgr, AddressNewActivity.class);
		assertEquals(2, ((DeliveryAddr) edit.getSerializableExtra("baidduPoiAddr")).getUaid());
		assertTrue(!mgr.isFinishing());

		AddressNewActivity act = Robolectric.buildActivity(AddressNewActivity.class, edit).setup().get();
		// Given an address, the form shows the modify title and the prefilled poi name.
		assertEquals(res(R.string.address_manager_modify), text(act, R.id.add_addnew_name_id));
		assertEquals("西湖文化广场", text(act, R.id.add_addnew_recaddr));
		((EditText) act.findViewById(R.id.add_addnew_roominfo)).setText("2单元808室");
		act.findViewById(R.id.add_addnew_save).performClick();
		TestSupport.idleUntil(act::isFinishing);
		assertEquals(2, user.getAddr().getUaid());
		assertEquals("2单元808室", user.getAddrs().get(1).getRoomInfo());

		// back on the manager, the list is read again from the server
		ctl.pause().resume();
		// The row text joins poi name and room, so the new room appears as 西湖文化广场2单元808室.
		TestSupport.idleUntil(() -> rows.getChildCount() == 3 && text(rows.getChildAt(1), R.id.add_address).equals("西湖文化广场2单元808室"));
	}
}
