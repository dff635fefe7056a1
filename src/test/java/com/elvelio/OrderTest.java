/*
 * Robolectric tests that drive the orders tab of MainActivity and each order screen against the
 * seeded server that TestSupport prepares, then check views, started intents, toasts and popups.
 * Every test begins with setUp, which starts the server, sets the GPS position and signs a user
 * in. Screens are opened through open, which passes sid 1 and an order shop id, and the tests wait
 * for asynchronous loads with TestSupport.idleUntil on a filled text or a finishing flag. Some
 * tests change server state by signing, rejecting or reporting an issue, then reopen a screen to
 * read that state back.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelio.cartpage.PayOrderActivity;
import com.elvelio.order.BonusMoneyActivity;
import com.elvelio.order.OrderDeliStatusActivity;
import com.elvelio.order.OrderInfoActivity;
import com.elvelio.order.OrderPayAgainActivity;
import com.elvelio.order.OrderRejectActivity;
import com.elvelio.order.OrderRejectInfoActivity;
import com.elvelio.order.OrderShopIssueActivity;
import com.elvelio.order.OrderShopIssueShowActivity;
import com.elvelio.order.OrderWaitRecActivity;
import com.elvelio.util.GNWUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The orders tab and the order screens, against the backend stand-in's seeded orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	// Seeded order shop ids of user 1, named by their status.
	private static final int UNPAID = 2001, WAIT_REC = 2002, RECEIVED = 2003, DELIVERING = 2005, REJECT_DONE = 2008;

	/**
	 * Every test starts with a new server, the same GPS position and a logged-in user, in that
	 * order. A test that needs an anonymous user calls TestSupport.user(false) after this and
	 * before it builds any activity.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.gps(30.2741, 120.1551);
		TestSupport.user(true);
	}

	/**
	 * Builds the screen with the extras the order screens read: sid is always 1 and order_shop_id
	 * is the given id. setup() runs create, start and resume, but the server answer may not have
	 * come back yet. Callers therefore use filled before they read data views.
	 */
	private static <T extends Activity> T open(Class<T> c, int orderShopId) {
		Intent intent = new Intent(TestSupport.app(), c).putExtra("sid", 1).putExtra("order_shop_id", orderShopId);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Reads the text of a TextView found below any view. The cast fails if the id names a view
	 * that is not a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The activity form searches from the window's decor view, which holds the content view.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The order screens fill these texts from a server answer. An empty text means the answer has
	 * not been applied, so a non-empty one is the signal that the screen has loaded.
	 */
	private static void filled(Activity a, int id) {
		TestSupport.idleUntil(() -> text(a, id).length() > 0);
	}

	/**
	 * Resolves a color resource to its int value, so it can be compared with getCurrentTextColor
	 * or with a ColorDrawable's color.
	 */
	private static int color(int res) {
		return TestSupport.app().getResources().getColor(res);
	}

	/**
	 * Switches to the orders tab by clicking its radio button, then waits until the list holds
	 * exactly rows children. The wait is only satisfied at that exact count, so a larger or
	 * smaller list keeps it waiting.
	 */
	private static LinearLayout orderTab(FragmentActivity main, int rows) {
		main.findViewById(R.id.rb_order).performClick();
		LinearLayout list = (LinearLayout) main.findViewById(R.id.order_shop_list);
		TestSupport.idleUntil(() -> list.getChildCount() == rows);
		return list;
	}

	@Test
	public void orderTabListsOrderShopsWithDateHeaders() {
		// visible() attaches the window, so clicks and layout behave as they do on a shown screen.
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// There is one row per order shop of user 1, ids 2001 to 2008, in the order that
		// rowTapRoutesByStatusCode checks.
		LinearLayout list = orderTab(main, 8);
		View first = list.getChildAt(0);
		assertEquals("2026-12-16", text(first, R.id.order_create_time));
		assertEquals("待付款", text(first, R.id.order_shop_status));
		// The unpaid status is drawn in the red font color.
		assertEquals(color(R.color.global_font_color_red), ((TextView) first.findViewById(R.id.order_shop_status)).getCurrentTextColor());
		assertEquals("共2件商品", text(first, R.id.order_shop_item_num));
		// Two items at 1280 plus 500 give 2 * 1280 + 500 = 3060. The value is compared through
		// GNWUtil.getPriceText, so the price format is not spelled out here.
		assertEquals(GNWUtil.getPriceText(2 * 1280 + 500), text(first, R.id.order_shop_price_sum));
		// the next order's first shop gets a header, its second shop (same date) none
		assertEquals("2026-12-15", text(list.getChildAt(1), R.id.order_create_time));
		// A second shop of the same order keeps an empty date text rather than repeating the
		// header.
		assertEquals("", text(list.getChildAt(2), R.id.order_create_time));
		// Row 5 begins an order with an earlier date, so it shows a header again.
		assertEquals("2026-12-10", text(list.getChildAt(5), R.id.order_create_time));
	}

	@Test
	public void orderTabOfAnonymousUserIsBlank() {
		// Replaces the logged-in user from setUp before MainActivity is built.
		TestSupport.user(false);
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// With no orders, the list holds a single placeholder row whose second child is the
		// message text.
		LinearLayout list = orderTab(main, 1);
		assertEquals("您还没有订单", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText().toString());
	}

	@Test
	public void orderTabOutlivesItsViewBeingDestroyedAndMadeAgain() {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		FragmentManager fm = main.getSupportFragmentManager();
		// Keeps a reference to the orders fragment so its state can still be read after its view
		// is gone.
		Fragment orders = fm.findFragmentById(R.id.main_order);
		// the view goes before the order list comes back
		main.findViewById(R.id.rb_order).performClick();
		// Applies the tab switch now, so the detach below runs on a fragment that has already
		// asked for its list.
		fm.executePendingTransactions();
		// Detaching destroys the fragment's view while the list request may still be pending.
		fm.beginTransaction().detach(orders).commit();
		fm.executePendingTransactions();
		// Lets the pending answer arrive with no view present; the fragment must still store the
		// shops it received.
		TestSupport.answered();
		// Reads the private shops field by reflection, since no view exists to show it.
		assertFalse(((List<?>) ReflectionHelpers.getField(orders, "shops")).isEmpty());
		// made again and destroyed once more while the tab stays attached
		fm.beginTransaction().attach(orders).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().detach(orders).commit();
		fm.executePendingTransactions();
		assertTrue(orders.isDetached());
	}

	@Test
	public void rowTapRoutesByStatusCode() {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		LinearLayout list = orderTab(main, 8);
		// Drops the activities recorded during loading, so each getNextStartedActivity below
		// returns the one started by a row tap.
		shadowOf(main).clearNextStartedActivities();
		// rows: 1 unpaid, 5 awaiting, 6 received, 7 issue, 3 delivering, 20, 21, 22 rejected
		Class<?>[] expected = { OrderPayAgainActivity.class, OrderWaitRecActivity.class, OrderShopIssueActivity.class,
				OrderInfoActivity.class, OrderInfoActivity.class, OrderRejectInfoActivity.class, OrderRejectInfoActivity.class,
				OrderRejectInfoActivity.class };
		// Row i holds order shop 2001 + i, and its tap passes that id on.
		int[] ids = { 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008 };
		for (int i = 0; i < expected.length; i++) {
			list.getChildAt(i).findViewById(R.id.order_shop_link_toorderinfo).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			// The row index in the message shows which status mapping failed.
			assertEquals("row " + i, expected[i].getName(), next.getComponent().getClassName());
			assertEquals(ids[i], next.getIntExtra("order_shop_id", -1));
		}
		// the issue text: a link to the issue only for code 7, shown without action for 6, gone otherwise
		TextView issue7 = (TextView) list.getChildAt(3).findViewById(R.id.order_shop_issue);
		assertEquals(TestSupport.app().getString(R.string.main_order_issue_view), issue7.getText().toString());
		// On status 7 the issue text is a link that starts the issue viewer.
		issue7.performClick();
		TestSupport.assertStarted(main, OrderShopIssueShowActivity.class);
		// Status 6 shows the same text visibly but with no click listener.
		assertFalse(list.getChildAt(2).findViewById(R.id.order_shop_issue).hasOnClickListeners());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.order_shop_issue).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.order_shop_issue).getVisibility());
	}

	@Test
	public void unpaidOrderShowsDetailsPaysAgainAndCancels() {
		// Unpaid order shop 2001 opens the pay-again screen, which loads the order detail before
		// it shows the total.
		OrderPayAgainActivity a = open(OrderPayAgainActivity.class, UNPAID);
		filled(a, R.id.order_info_sum_pay);
		assertEquals("E202612161001", text(a, R.id.order_info_ordernum));
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.order_info_shop_item_list)).getChildCount());
		// The total is 3060, the same 2 * 1280 + 500 as in the list row.
		assertEquals(GNWUtil.getPriceText(3060), text(a, R.id.order_info_sum_pay));

		// Submit hands the order to PayOrderActivity with both the order id 1001 and the order
		// shop id.
		a.findViewById(R.id.place_order_payagain_submit).performClick();
		Intent pay = TestSupport.assertStarted(a, PayOrderActivity.class);
		assertEquals(1001, pay.getIntExtra("order_id", -1));
		assertEquals(UNPAID, pay.getIntExtra("order_shop_id", -1));

		// Cancel asks for confirmation in a popup window. Its ok button deletes the order, after
		// which the screen finishes and a toast confirms the deletion.
		a.findViewById(R.id.place_order_payagain_cancel).performClick();
		PopupWindow alert = shadowOf(TestSupport.app()).getLatestPopupWindow();
		alert.getContentView().findViewById(R.id.ok).performClick();
		TestSupport.idleUntil(a::isFinishing);
		assertEquals(TestSupport.app().getString(R.string.order_payagain_del_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payAgainClosesWhenThePayResultIsBroadcast() {
		OrderPayAgainActivity a = open(OrderPayAgainActivity.class, UNPAID);
		// The screen listens for this action; sending it through the application reaches the
		// screen's receiver.
		TestSupport.app().sendBroadcast(new Intent(LocalBroadcastMsg.order_pay_over_toorder));
		// A short idle lets the main looper deliver the broadcast before finishing is checked.
		TestSupport.idle(50);
		assertTrue(a.isFinishing());
	}

	@Test
	public void orderDetailsCommentBonusAndDeliveryLink() {
		OrderInfoActivity a = open(OrderInfoActivity.class, DELIVERING);
		filled(a, R.id.order_info_sum_pay);
		assertEquals("配送中", text(a, R.id.order_info_status));

		((EditText) a.findViewById(R.id.order_shop_issue_info)).setText("送得很快");
		a.findViewById(R.id.place_order_submit).performClick();
		TestSupport.idleUntil(() -> "评价已提交".equals(ShadowToast.getTextOfLatestToast()));

		// The bonus flag is visible for this order. A tap opens a dialog describing the bonus;
		// taking the bonus hides the flag and starts BonusMoneyActivity.
		ImageView flag = (ImageView) a.findViewById(R.id.order_info_bonus_flag);
		assertEquals(View.VISIBLE, flag.getVisibility());
		flag.performClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.bonus_desc)).getText().toString().contains("红包"));
		dialog.findViewById(R.id.get_bonus_bt).performClick();
		TestSupport.idleUntil(() -> flag.getVisibility() == View.GONE);
		Intent bonus = TestSupport.assertStarted(a, BonusMoneyActivity.class);
		// The started intent is fed to a new activity to check that it carries the amount 150,
		// shown as a price.
		BonusMoneyActivity b = Robolectric.buildActivity(BonusMoneyActivity.class, bonus).setup().get();
		assertEquals(GNWUtil.getPriceText(150), text(b, R.id.bonus_money));

		// The order number link leads to the delivery status screen of the same order shop.
		a.findViewById(R.id.order_info_ordernum_link).performClick();
		Intent deli = TestSupport.assertStarted(a, OrderDeliStatusActivity.class);
		assertEquals(DELIVERING, deli.getIntExtra("order_shop_id", -1));
	}

	@Test
	public void deliveryStepsTurnGreenOnlyAfterEveryEarlierStep() {
		// delivering: steps 1 and 2 done, step 3 not yet
		OrderDeliStatusActivity a = open(OrderDeliStatusActivity.class, DELIVERING);
		// The shop name comes in the same answer as the steps, so a filled name means the step
		// colors are already set.
		filled(a, R.id.order_deli_status_shop_name);
		int green = color(R.color.global_font_color_green);
		// Step names are green up to the last finished step: step 2's name is green, while step
		// 3's is not.
		assertEquals(green, ((TextView) a.findViewById(R.id.order_deli_status_2_name)).getCurrentTextColor());
		// Step 1's description is green, but step 2's is not while step 3 is still open.
		assertEquals(green, ((TextView) a.findViewById(R.id.order_deli_status_1_desc)).getCurrentTextColor());
		assertNotEquals(green, ((TextView) a.findViewById(R.id.order_deli_status_2_desc)).getCurrentTextColor());
		assertNotEquals(green, ((TextView) a.findViewById(R.id.order_deli_status_3_name)).getCurrentTextColor());
		// A step that has not been reached has no description text.
		assertEquals("", text(a, R.id.order_deli_status_3_desc));
		// getCreatedFromResId tells which resource the drawable was built from; a finished step's
		// circle comes from bk_order_deli_status_over.
		assertEquals(R.drawable.bk_order_deli_status_over,
				shadowOf(((ImageView) a.findViewById(R.id.order_deli_status_2_circle)).getDrawable()).getCreatedFromResId());
		// The split line after step 1 is green, and the one after step 2 is not.
		assertEquals(color(R.color.global_block_color_green),
				((ColorDrawable) a.findViewById(R.id.order_deli_status_1_split).getBackground()).getColor());
		assertNotEquals(color(R.color.global_block_color_green),
				((ColorDrawable) a.findViewById(R.id.order_deli_status_2_split).getBackground()).getColor());

		// awaiting receipt: all three steps done
		OrderDeliStatusActivity b = open(OrderDeliStatusActivity.class, WAIT_REC);
		// For an order awaiting receipt, the third description is filled, so waiting on it covers
		// the whole answer.
		filled(b, R.id.order_deli_status_3_desc);
		assertEquals(green, ((TextView) b.findViewById(R.id.order_deli_status_3_name)).getCurrentTextColor());
		assertEquals(green, ((TextView) b.findViewById(R.id.order_deli_status_3_desc)).getCurrentTextColor());
	}

	@Test
	public void rejectOpensRejectScreenWithTheOrderMoneyAndClosesBoth() {
		OrderWaitRecActivity wait = open(OrderWaitRecActivity.class, WAIT_REC);
		filled(wait, R.id.order_info_sum_pay);
		wait.findViewById(R.id.order_rec_wait_reject_bt).performClick();
		Intent reject = TestSupport.assertStarted(wait, OrderRejectActivity.class);
		// Reject passes the order money in the intent: 2 * 650 + 300 = 1600.
		assertEquals(2 * 650 + 300, reject.getIntExtra("money", 0));

		// The reject screen is built from that intent and shows the 1600 as a price.
		OrderRejectActivity r = Robolectric.buildActivity(OrderRejectActivity.class, reject).setup().get();
		assertEquals(GNWUtil.getPriceText(1600), text(r, R.id.order_reject_money));
		((EditText) r.findViewById(R.id.order_reject_reason_ed)).setText("牛奶包装破了");
		r.findViewById(R.id.order_reject_submit).performClick();
		// Submitting finishes both the reject screen and the awaiting screen that started it.
		TestSupport.idleUntil(() -> r.isFinishing() && wait.isFinishing());

		// Reopening the reject info for the same order shop reads the reason back from the server.
		OrderRejectInfoActivity info = open(OrderRejectInfoActivity.class, WAIT_REC);
		filled(info, R.id.order_reject_status_reason);
		assertEquals("牛奶包装破了", text(info, R.id.order_reject_status_reason));
	}

	@Test
	public void signSucceedsOnlyForAnOrderAwaitingReceipt() {
		OrderWaitRecActivity wait = open(OrderWaitRecActivity.class, WAIT_REC);
		filled(wait, R.id.order_info_sum_pay);
		wait.findViewById(R.id.order_rec_wait_sign_bt).performClick();
		// The screen finishes once the server accepts the signature.
		TestSupport.idleUntil(wait::isFinishing);

		// signing again: the order is no longer awaiting receipt
		OrderWaitRecActivity again = open(OrderWaitRecActivity.class, WAIT_REC);
		// This second screen has the same id, but the order is no longer awaiting receipt. The
		// server refuses, the failure toast appears and the screen stays open.
		filled(again, R.id.order_info_sum_pay);
		again.findViewById(R.id.order_rec_wait_sign_bt).performClick();
		String fail = TestSupport.app().getString(R.string.order_rec_wait_sign_fail);
		TestSupport.idleUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void emptyRejectReasonAndEmptyIssueTextAreRefused() {
		// Built directly with the extras the reject screen reads, without going through the
		// awaiting screen.
		OrderRejectActivity r = Robolectric.buildActivity(OrderRejectActivity.class,
				new Intent(TestSupport.app(), OrderRejectActivity.class).putExtra("order_shop_id", WAIT_REC).putExtra("money", 1600))
				.setup().get();
		r.findViewById(R.id.order_reject_submit).performClick();
		// A fixed idle gives a refusal time to show; since nothing is expected to finish, there is
		// no condition to wait on.
		TestSupport.idle(300);
		// This refusal uses a custom toast view, whose alterinfo text holds the message instead of
		// a plain toast text.
		assertEquals("这里到底填什么", text(ShadowToast.getLatestToast().getView(), R.id.alterinfo));
		assertFalse(r.isFinishing());

		OrderShopIssueActivity issue = open(OrderShopIssueActivity.class, RECEIVED);
		// The issue screen refuses an empty description with a plain toast.
		issue.findViewById(R.id.order_shop_issue_submit).performClick();
		TestSupport.idle(300);
		assertEquals(TestSupport.app().getString(R.string.order_shop_issue_content_blank), ShadowToast.getTextOfLatestToast());
		assertFalse(issue.isFinishing());
	}

	@Test
	public void rejectProgressShowsMoneyReasonAndSteps() {
		OrderRejectInfoActivity a = open(OrderRejectInfoActivity.class, REJECT_DONE);
		filled(a, R.id.order_reject_status_money);
		// The refund of 8990 and the stored reason come from the seeded rejected order.
		assertEquals(GNWUtil.getPriceText(8990), text(a, R.id.order_reject_status_money));
		assertEquals("送错商品", text(a, R.id.order_reject_status_reason));
		// When step 3 is green the rejection is complete, and the in-handling button is gone.
		assertEquals(color(R.color.global_font_color_green),
				((TextView) a.findViewById(R.id.order_reject_status_3_name)).getCurrentTextColor());
		assertEquals(View.GONE, a.findViewById(R.id.order_reject_inhanding_bt).getVisibility());
	}

	@Test
	public void reportAnIssueThenViewIt() {
		OrderShopIssueActivity a = open(OrderShopIssueActivity.class, RECEIVED);
		// Tapping option 3's line switches its image to the checked drawable.
		a.findViewById(R.id.order_issue_option_3_line).performClick();
		assertEquals(R.drawable.order_issue_option_3_checked,
				shadowOf(((ImageView) a.findViewById(R.id.order_issue_option_3_img)).getDrawable()).getCreatedFromResId());
		((EditText) a.findViewById(R.id.order_shop_issue_info)).setText("少送了一份");
		a.findViewById(R.id.order_shop_issue_submit).performClick();
		TestSupport.idleUntil(a::isFinishing);

		// The show screen reads back both the text and the chosen option for the same order shop.
		OrderShopIssueShowActivity show = open(OrderShopIssueShowActivity.class, RECEIVED);
		filled(show, R.id.order_shop_issue_info);
		assertEquals("少送了一份", text(show, R.id.order_shop_issue_info));
		assertEquals(R.drawable.order_issue_option_3_checked,
				shadowOf(((ImageView) show.findViewById(R.id.order_issue_option_3_img)).getDrawable()).getCreatedFromResId());
	}
}
