/*
 * Robolectric tests for placing an order from the cart and paying it, plus parsing of Alipay
 * result strings. They check screen totals, the delivery-time popup of each shop and the records
 * the server keeps in TestSupport.db(). setUp gives the signed-in user a delivery address with an
 * id and coordinates; one test removes it again. Helpers open the place-order and pay screens and
 * wait for their data, while openTimes and pickFirstTime drive one shop's time popup. seedUser
 * reads and edits the user's JSON record, which the server reads when it answers, so tests can set
 * the balance or check the cart and money after a submit.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelio.alipay.PayResult;
import com.elvelio.cartpage.PayOrderActivity;
import com.elvelio.cartpage.PlaceOrderActivity;
import com.elvelio.order.OrderInfoActivity;
import com.elvelio.order.OrderPayAgainActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Placing an order (delivery time per shop) and paying it; rules: no time chosen, not enough balance, Alipay result string. */
@RunWith(RobolectricTestRunner.class)
public class PlaceTest {
	/**
	 * The user gets address 1 with coordinates. submitWithoutAnAddressLeavesTheButtonUsable clears
	 * it again through the app's current user.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
		User user = TestSupport.user(true);
		DeliveryAddr addr = new DeliveryAddr();
		addr.setUaid(1);
		addr.setBaiduPoiLat(30.2741);
		addr.setBaiduPoiLng(120.1551);
		user.setAddr(addr);
	}

	/**
	 * The first user record in the server data. The tests rely on edits to this object being seen
	 * by the server, as the short-balance tests show.
	 */
	private static JSONObject seedUser() throws Exception {
		return TestSupport.db().getJSONArray("users").getJSONObject(0);
	}

	/**
	 * A first shop row is the sign that the cart answer has been drawn.
	 */
	private static Activity placeOrder() {
		Activity a = Robolectric.buildActivity(PlaceOrderActivity.class).setup().visible().get();
		LinearLayout shops = (LinearLayout) a.findViewById(R.id.place_order_shop_list);
		TestSupport.idleUntil(() -> shops.getChildCount() > 0);
		return a;
	}

	/** Taps a shop row's time line; answers with the delivery-time popup once delitime_get has come back. */
	private static PopupWindow openTimes(View shopRow) {
		// Remembers the latest popup before the tap, so an older popup still recorded by the
		// shadow is not taken for the new one.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shopRow.findViewById(R.id.place_order_select_time).performClick();
		TestSupport.idleUntil(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// The popup must be showing, not just created.
			return p != null && p != before && p.isShowing();
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks the first period shown for the first day and confirms. */
	private static void pickFirstTime(PopupWindow popup) {
		ListView periods = (ListView) popup.getContentView().findViewById(R.id.deli_time_select_period);
		// Selects the first visible period, then ok confirms the choice and closes the popup.
		int pos = periods.getFirstVisiblePosition();
		periods.performItemClick(null, pos, pos);
		popup.getContentView().findViewById(R.id.ok).performClick();
	}

	/**
	 * Opens the pay screen the way the pay-again path does, with an order id and an order shop id.
	 */
	private static Activity payOrder(int orderId, int orderShopIdFromOrderpay) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class);
		i.putExtra("order_id", orderId);
		i.putExtra("order_shop_id_from_orderpay", orderShopIdFromOrderpay);
		Activity a = Robolectric.buildActivity(PayOrderActivity.class, i).setup().visible().get();
		TextView need = (TextView) a.findViewById(R.id.pay_order_money_need);
		// The amount still needed is filled only after the order and the balance have loaded.
		TestSupport.idleUntil(() -> need.getText().length() > 0);
		return a;
	}

	@Test
	public void placeOrderShowsShopsTakesATimePerShopAndOpensPay() throws Exception {
		Activity a = placeOrder();
		assertEquals("￥162.90", ((TextView) a.findViewById(R.id.place_order_price_sum)).getText().toString());
		assertEquals("￥12.00", ((TextView) a.findViewById(R.id.place_order_deli_price_sum)).getText().toString());
		LinearLayout shops = (LinearLayout) a.findViewById(R.id.place_order_shop_list);
		// four deliverable cart groups (鲜果坊 twice: now and prepare), each followed by a divider
		assertEquals(8, shops.getChildCount());
		View first = shops.getChildAt(0);
		assertEquals("鲜果坊", ((TextView) first.findViewById(R.id.place_order_item_shop_name)).getText().toString());
		// Child 2 is the same shop's second group, marked as prepare.
		assertEquals(View.VISIBLE, shops.getChildAt(2).findViewById(R.id.place_order_item_shop_prepare).getVisibility());
		// Steps by two so that only shop rows are visited.
		for (int i = 0; i < shops.getChildCount(); i += 2) {
			PopupWindow popup = openTimes(shops.getChildAt(i));
			// The window dims to alpha 0.8 while a popup is open and returns to 1.0 once the popup
			// closes.
			assertEquals(0.8f, a.getWindow().getAttributes().alpha, 0.001f);
			pickFirstTime(popup);
			assertFalse(popup.isShowing());
			assertEquals(1.0f, a.getWindow().getAttributes().alpha, 0.001f);
			String chosen = ((TextView) shops.getChildAt(i).findViewById(R.id.place_order_delitime)).getText().toString();
			// The chosen time reads as a day word followed by an hour range.
			assertTrue(chosen, chosen.matches("(今天|明天) \\d\\d:00 - \\d\\d:00"));
		}
		a.findViewById(R.id.place_order_bottom).performClick();
		// Submit creates the order on the server before it starts the pay screen, hence the wait.
		TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = TestSupport.assertStarted(a, PayOrderActivity.class);
		int orderId = pay.getIntExtra("order_id", -1);
		// The new order id is above 1003, so it is not one of the seeded orders.
		assertTrue(orderId > 1003);
		// A new order has no order_shop_id_from_orderpay extra, unlike the pay-again path.
		assertFalse(pay.hasExtra("order_shop_id_from_orderpay"));
		// The server empties the cart once the order exists.
		assertEquals(0, seedUser().getJSONArray("cart").length());
		// the pay page's broadcast closes the place-order page
		a.sendBroadcast(new Intent(LocalBroadcastMsg.order_pay_over_toorder));
		// Idles the main looper so the receiver runs before finishing is checked.
		shadowOf(a.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void submitWithoutAnAddressLeavesTheButtonUsable() {
		// This test sets a GPS position, which this file's setUp does not, and then removes the
		// address.
		TestSupport.gps(30.2741, 120.1551);
		TestSupport.app().getCurrentUser().setAddr(null);
		Activity a = placeOrder();
		LinearLayout shops = (LinearLayout) a.findViewById(R.id.place_order_shop_list);
		for (int i = 0; i < shops.getChildCount(); i += 2)
			pickFirstTime(openTimes(shops.getChildAt(i)));
		View submit = a.findViewById(R.id.place_order_bottom);
		// Without an address the submit has no visible effect: the button stays clickable and no
		// activity is started.
		submit.performClick();
		assertTrue(submit.isClickable());
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void submitRefusedWhileAShopHasNoTime() throws Exception {
		Activity a = placeOrder();
		LinearLayout shops = (LinearLayout) a.findViewById(R.id.place_order_shop_list);
		pickFirstTime(openTimes(shops.getChildAt(0)));
		// closing the second shop's popup with cancel chooses nothing
		PopupWindow popup = openTimes(shops.getChildAt(2));
		// Cancel closes the popup without choosing, and the dim is still undone.
		popup.getContentView().findViewById(R.id.cancel).performClick();
		assertEquals(1.0f, a.getWindow().getAttributes().alpha, 0.001f);
		assertEquals("", ((TextView) shops.getChildAt(2).findViewById(R.id.place_order_delitime)).getText().toString());
		a.findViewById(R.id.place_order_bottom).performClick();
		TestSupport.idle(300);
		// With one shop lacking a time, submit shows the time prompt and starts nothing.
		assertEquals(a.getString(R.string.place_order_delitime_please), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).peekNextStartedActivity());
		// The cart keeps its four entries, so no order was made.
		assertEquals(4, seedUser().getJSONArray("cart").length());
	}

	@Test
	public void balancePayBroadcastsAndOrdersTabOpensThePaidOrder() throws Exception {
		// MainActivity is built first so that it is there to react to the payment and open the
		// paid order.
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Activity pay = payOrder(1001, 2001);
		assertEquals("￥30.60", ((TextView) pay.findViewById(R.id.pay_order_price_sum)).getText().toString());
		assertEquals("￥200.00", ((TextView) pay.findViewById(R.id.pay_order_account_remain)).getText().toString());
		// The total of 3060 is against a balance of 20000, so nothing more is needed and the
		// amount shows as 0.00 rather than a negative number.
		assertEquals("￥0.00", ((TextView) pay.findViewById(R.id.pay_order_money_need)).getText().toString());
		pay.findViewById(R.id.pay_order_bottom).performClick();
		TestSupport.idleUntil(pay::isFinishing);
		assertEquals(pay.getString(R.string.pay_order_pay_submit_ok), ShadowToast.getTextOfLatestToast());
		// The balance drops by exactly the order total: 20000 - 3060 = 16940.
		assertEquals(20000 - 3060, seedUser().getInt("money"));
		TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent opened = TestSupport.assertStarted(main, OrderInfoActivity.class);
		assertEquals(2001, opened.getIntExtra("order_shop_id", -1));
		// is_from_pay 1 marks that the detail screen was opened after a payment.
		assertEquals(1, opened.getIntExtra("is_from_pay", 0));
	}

	@Test
	public void balancePayRefusedWhenBalanceIsShort() throws Exception {
		// A balance of 1000 against 3060 leaves 3060 - 1000 = 2060 to pay, shown as 20.60.
		seedUser().put("money", 1000);
		Activity pay = payOrder(1001, 2001);
		assertEquals("￥20.60", ((TextView) pay.findViewById(R.id.pay_order_money_need)).getText().toString());
		pay.findViewById(R.id.pay_order_bottom).performClick();
		TestSupport.idle(300);
		assertEquals(pay.getString(R.string.pay_order_pay_money_notenough), ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		// The button is usable again and the balance is untouched.
		assertTrue(pay.findViewById(R.id.pay_order_bottom).isClickable());
		assertEquals(1000, seedUser().getInt("money"));
	}

	@Test
	public void alipayAnswersUnpaidIsReportedAndOrderStaysUnpaid() throws Exception {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		seedUser().put("money", 1000);
		Activity pay = payOrder(1001, 2001);
		// Chooses Alipay before submitting. In this setup the answer carries status 6001, so a
		// failure toast shows and the screen finishes.
		pay.findViewById(R.id.pay_order_alipay_line).performClick();
		pay.findViewById(R.id.pay_order_bottom).performClick();
		TestSupport.idleUntil(pay::isFinishing);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		TestSupport.idleUntil(() -> {
			try {
				// Waits until the first payment record on the server has result_status 6001; any
				// exception while it is missing counts as not yet.
				return TestSupport.db().getJSONArray("payments").getJSONObject(0).getString("result_status").equals("6001");
			} catch (Exception e) {
				return false;
			}
		});
		JSONObject order = TestSupport.db().getJSONArray("orders").getJSONObject(0).getJSONArray("shops").getJSONObject(0);
		assertEquals(2001, order.getInt("order_shop_id"));
		// The order shop keeps status 1, the unpaid code, and the money is unchanged.
		assertEquals(1, order.getInt("status"));
		assertEquals(1000, seedUser().getInt("money"));
		// the orders tab sends the unpaid order to the pay-again screen
		TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent opened = TestSupport.assertStarted(main, OrderPayAgainActivity.class);
		assertEquals(2001, opened.getIntExtra("order_shop_id", -1));
	}

	@Test
	public void payResultParsesTheAlipayResultString() {
		// Each field is the text between the braces after its key, taken whole, so the quotes, &
		// and = inside result stay as they are.
		PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};result={partner=\"2088\"&out_trade_no=\"PAY1\"&success=\"true\"&sign=\"a=b\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("处理成功", paid.getMemo());
		assertEquals("partner=\"2088\"&out_trade_no=\"PAY1\"&success=\"true\"&sign=\"a=b\"", paid.getResult());
		PayResult cancelled = new PayResult("resultStatus={6001};memo={操作已经取消。};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		// Empty braces give an empty string.
		assertEquals("", cancelled.getResult());
		// Keys may come in any order, and a missing key gives null.
		PayResult partial = new PayResult("memo={网络连接出错};resultStatus={6002}");
		assertEquals("6002", partial.getResultStatus());
		assertEquals("网络连接出错", partial.getMemo());
		assertNull(partial.getResult());
		// A null input gives null fields instead of an exception.
		assertNull(new PayResult(null).getResultStatus());
	}
}
