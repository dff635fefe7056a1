/*
 * Robolectric tests of the wallet tab, the user tab, SMS login, logout and the collected-shops
 * screen, each run against a freshly reset local Backend. Each test puts a logged-in or anonymous
 * user on the application through TestSupport.user and then waits on the main looper with
 * idleUntil. It waits because server answers are delivered asynchronously. The helpers cover the
 * shared steps: openTab shows a MainActivity tab, scanCard feeds camera frames to CaptureActivity,
 * and submitCode fills and submits the login form. Screens are built directly from the intents the
 * previous screen started, so each test follows the app's own navigation.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.homepage.ShopInfoActivity;
import com.elvelio.homepage.ShowAdUrlActivity;
import com.elvelio.user.AddressMgrActivity;
import com.elvelio.user.LoginActivity;
import com.elvelio.user.LogoutActivity;
import com.elvelio.user.UserShopCollectionActivity;
import com.elvelio.util.GNWUtil;
import com.elvelio.wallet.AccountListActivity;
import com.elvelio.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** Wallet, user tab, login, logout, collected shops, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.gps(30.2741, 120.1551);
	}

	@Test
	public void walletBalanceScannedCardAndAccountHistory() throws Exception {
		TestSupport.user(true);
		FragmentActivity main = openTab(R.id.rb_wallet);
		TextView remain = (TextView) main.findViewById(R.id.main_wallet_remain);
		// The wallet answer arrives in the background. The test expects ￥200.00 for user 1 before
		// any recharge.
		TestSupport.idleUntil(() -> "￥200.00".equals(remain.getText().toString()));
		main.findViewById(R.id.main_wallet_scan_line).performClick();
		Intent scan = TestSupport.assertStarted(main, CaptureActivity.class);
		// A successful 50.00 card raises the balance from 200.00 to 250.00, and the text check
		// below waits for exactly that.
		scanCard(scan, "ELV-CARD-5000-A1");
		TestSupport.idleUntil(() -> "￥250.00".equals(remain.getText().toString()));
		// The success form shows the money line, the credited amount and the button 完成. The
		// refusal test below checks the other form.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("充值成功，到账50.00元", text(dialog.findViewById(R.id.recharge_over_desc)));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.recharge_money_line).getVisibility());
		assertEquals("￥50.00", text(dialog.findViewById(R.id.recharge_money)));
		assertEquals("完成", text(dialog.findViewById(R.id.recharge_over_ok)));

		main.findViewById(R.id.main_wallet_account).performClick();
		// The accounts screen is built from the intent the wallet started, so it gets the same
		// extras.
		Activity accounts = Robolectric.buildActivity(AccountListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		LinearLayout months = (LinearLayout) accounts.findViewById(R.id.user_accounts_list);
		TestSupport.idleUntil(() -> months.getChildCount() > 0);
		// Month groups run newest first. The first row of the first group is therefore the card
		// recharge just made, at +￥50.00.
		View newest = ((LinearLayout) months.getChildAt(0).findViewById(R.id.user_account_month_list)).getChildAt(0);
		assertEquals("充值卡充值", text(newest.findViewById(R.id.user_account_one_name)));
		assertEquals("+￥50.00", text(newest.findViewById(R.id.user_account_one_money)));
		// The last month group holds the oldest entry, a +￥300.00 credit.
		View last = months.getChildAt(months.getChildCount() - 1);
		assertEquals("2026年11月", text(last.findViewById(R.id.user_account_month_no)));
		View oldest = ((LinearLayout) last.findViewById(R.id.user_account_month_list)).getChildAt(0);
		assertEquals("+￥300.00", text(oldest.findViewById(R.id.user_account_one_money)));
	}

	@Test
	public void refusedCardsShowTheFailureFormAndKeepTheBalance() {
		TestSupport.user(true);
		FragmentActivity main = openTab(R.id.rb_wallet);
		TextView remain = (TextView) main.findViewById(R.id.main_wallet_remain);
		TestSupport.idleUntil(() -> "￥200.00".equals(remain.getText().toString()));
		// used card: the server refuses with 4007; expired card: 1001 with recharge_rst_code 1
		String[][] cards = { { "ELV-CARD-1000-C3", "充值卡无效或已被使用" }, { "ELV-CARD-3000-D4", "充值卡已过期（有效期至2025-12-31）" } };
		for (String[] card : cards) {
			// The scan result is broadcast straight to the wallet, so no camera is needed here.
			main.sendBroadcast(new Intent(LocalBroadcastMsg.scan_barrqcode_result_back).putExtra("scan_result", card[0]));
			// The condition also matches this card's own failure text, so a dialog left from the
			// previous card can't satisfy the wait.
			TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& card[1].equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.recharge_over_desc))));
			Dialog dialog = ShadowDialog.getLatestDialog();
			// On refusal the money line is INVISIBLE and the button reads 确定. Clicking it closes
			// the dialog.
			assertEquals(View.INVISIBLE, dialog.findViewById(R.id.recharge_money_line).getVisibility());
			assertEquals("确定", text(dialog.findViewById(R.id.recharge_over_ok)));
			dialog.findViewById(R.id.recharge_over_ok).performClick();
			assertFalse(dialog.isShowing());
		}
		// After both refusals the balance is still the ￥200.00 it started at.
		assertEquals("￥200.00", text(remain));
	}

	@Test
	public void userTabFollowsLoginAndOpensItsEntries() {
		User anonymous = TestSupport.user(false);
		FragmentActivity main = openTab(R.id.rb_user);
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.main_user_linear);
		// While anonymous, row 0 reads 登录. Row 2 opens LoginActivity instead of the collection
		// screen and shows the toast 请先登录.
		assertEquals("登录", text(rows.getChildAt(0)));
		rows.getChildAt(2).performClick();
		TestSupport.assertStarted(main, LoginActivity.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// A new logged-in user is put on the application, and the broadcast makes the user tab
		// redraw. idle(50) gives the receiver time to run.
		TestSupport.user(true);
		main.sendBroadcast(new Intent(LocalBroadcastMsg.login_success_to_usercenter));
		TestSupport.idle(50);
		assertEquals(TestSupport.PHONE, text(rows.getChildAt(0)));
		// Once logged in, rows 0 to 4 open logout, address management, collected shops, the bonus
		// dialog and the about page.
		rows.getChildAt(0).performClick();
		TestSupport.assertStarted(main, LogoutActivity.class);
		rows.getChildAt(1).performClick();
		TestSupport.assertStarted(main, AddressMgrActivity.class);
		rows.getChildAt(2).performClick();
		TestSupport.assertStarted(main, UserShopCollectionActivity.class);
		rows.getChildAt(3).performClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		LinearLayout bonus = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.user_bonus_list);
		assertEquals("￥5.00", text(bonus.getChildAt(0).findViewById(R.id.money)));
		assertEquals("新用户红包", text(bonus.getChildAt(0).findViewById(R.id.use_limit)));
		assertEquals("有效期至2027-01-31", text(bonus.getChildAt(0).findViewById(R.id.invalid_time)));
		// The about URL is fetched asynchronously, so row 4 is clicked only once it is set.
		TestSupport.idleUntil(() -> TestSupport.app().getAppAboutUrl() != null);
		rows.getChildAt(4).performClick();
		Intent about = TestSupport.assertStarted(main, ShowAdUrlActivity.class);
		assertTrue(TestSupport.app().getAppAboutUrl().matches("http://127\\.0\\.0\\.1:\\d+/about\\.html"));
		// The page title and the URL reach ShowAdUrlActivity as one extra, joined by '$'.
		assertEquals("关于我们$" + TestSupport.app().getAppAboutUrl(), about.getStringExtra("advert_url"));
		// Logging in put a different User on the application, so the first object is still logged
		// out.
		assertFalse(anonymous.isLogin());
	}

	@Test
	public void loginBySmsCodeThenChangeTheBoundPhone() {
		User user = TestSupport.user(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A null wrong code makes submitCode submit the code the Backend recorded for this phone.
		submitCode(login, TestSupport.PHONE, null);
		TestSupport.idleUntil(login::isFinishing);
		assertEquals(1, user.getUid());
		assertEquals("1", GNWUtil.getBundleUserId(login));
		assertEquals(TestSupport.PHONE, GNWUtil.getBundlePhone(login));
		assertTrue(TestSupport.broadcastSent(LocalBroadcastMsg.login_success_to_usercenter));
		// After login the address list is loaded with user 1's three addresses. The first one
		// becomes the current address.
		TestSupport.idleUntil(() -> user.getAddrs() != null && user.getAddrs().size() == 3);
		assertEquals(user.getAddrs().get(0), user.getAddr());

		// The isChangePhone extra turns LoginActivity into the phone-change form. The uid stays 1,
		// while the user and storage take the new number.
		Intent changeIntent = new Intent().putExtra("isChangePhone", true);
		LoginActivity change = Robolectric.buildActivity(LoginActivity.class, changeIntent).setup().get();
		assertEquals("确认更换", text(change.findViewById(R.id.login_submit)));
		submitCode(change, "13900000009", null);
		TestSupport.idleUntil(change::isFinishing);
		assertEquals(1, user.getUid());
		assertEquals("13900000009", user.getPhone());
		assertEquals("13900000009", GNWUtil.getBundlePhone(change));
	}

	@Test
	public void sendCodeAndSubmitEnableOnlyAtFullLength() {
		TestSupport.user(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.login_phone);
		EditText code = (EditText) login.findViewById(R.id.login_identify_code);
		TextView send = (TextView) login.findViewById(R.id.login_send_code);
		TextView submit = (TextView) login.findViewById(R.id.login_submit);
		// The send button enables only at 11 digits: 10 digits leave it off and PHONE turns it on.
		// Submit enables only at a 4-character code, not at 3.
		phone.setText("1380000000");
		assertFalse(send.isClickable());
		phone.setText(TestSupport.PHONE);
		assertTrue(send.isClickable());
		code.setText("123");
		assertFalse(submit.isClickable());
		code.setText("1234");
		assertTrue(submit.isClickable());
		// Once clicked, send disables itself and shows a countdown such as "59s".
		send.performClick();
		assertFalse(send.isClickable());
		TestSupport.idleUntil(() -> text(send).matches("\\d+s"));
		login.finish();
	}

	@Test
	public void wrongCodeIsRefusedAndTheUserStaysLoggedOut() {
		User user = TestSupport.user(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submitCode(login, TestSupport.PHONE, "wrong");
		// The refusal comes as a toast with a custom view, so the text is read from its alterinfo
		// view.
		TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null
				&& "验证码错误".equals(text(ShadowToast.getLatestToast().getView().findViewById(R.id.alterinfo))));
		assertFalse(user.isLogin());
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.login_send_code).isClickable());
		assertNull(GNWUtil.getBundleUserId(login));
		login.finish();
	}

	@Test
	public void logoutReturnsToTheUserTabLoggedOut() {
		User user = TestSupport.user(true);
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Log out only once the home tab shows its shops and the start's second home load has been
		// answered too: an answer landing after logout would find no address.
		ViewGroup info = (ViewGroup) main.findViewById(R.id.main_homepage_info_list);
		TestSupport.idleUntil(() -> info.getChildCount() > 0);
		// The home tab may still be loading. This also waits until the connection's executor has
		// no running or queued request.
		TestSupport.answered();
		LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
		assertEquals(TestSupport.PHONE, text(logout.findViewById(R.id.user_loginout_phone)));
		// The phone link opens the login form in change-phone mode.
		logout.findViewById(R.id.user_logout_phone_link).performClick();
		assertTrue(TestSupport.assertStarted(logout, LoginActivity.class).getBooleanExtra("isChangePhone", false));
		// Logout clears the login flag and the stored id before the screen finishes. The main
		// activity then shows the user tab with 登录 in row 0.
		logout.findViewById(R.id.user_logout_bt).performClick();
		assertFalse(user.isLogin());
		assertNull(GNWUtil.getBundleUserId(logout));
		TestSupport.idleUntil(logout::isFinishing);
		TestSupport.idle(50);
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.main_user).isHidden());
		assertEquals("登录", text(((LinearLayout) main.findViewById(R.id.main_user_linear)).getChildAt(0)));
	}

	@Test
	public void collectedShopsOpenTheirShop() {
		TestSupport.user(true);
		Activity collection = Robolectric.buildActivity(UserShopCollectionActivity.class).setup().get();
		LinearLayout shops = (LinearLayout) collection.findViewById(R.id.user_shop_list);
		// The test expects user 1 to have exactly one collected shop.
		TestSupport.idleUntil(() -> shops.getChildCount() == 1);
		View row = shops.getChildAt(0);
		assertEquals("晨光牛奶", text(row.findViewById(R.id.user_collection_shop_name)));
		// star_level 3.5: three full stars, a half one and an empty one
		LinearLayout stars = (LinearLayout) row.findViewById(R.id.shop_star);
		int[] icons = {R.drawable.star, R.drawable.star, R.drawable.star, R.drawable.star_b, R.drawable.star_n};
		assertEquals(icons.length, stars.getChildCount());
		for (int i = 0; i < icons.length; i++)
			assertEquals(icons[i], shadowOf(stars.getChildAt(i).getBackground()).getCreatedFromResId());
		row.performClick();
		// Tapping the row opens the shop page with that shop's sid, which is 3 here.
		assertEquals(3, TestSupport.assertStarted(collection, ShopInfoActivity.class).getIntExtra("sid", 0));
	}

	@Test
	public void collectionScreenLetsGoOfItsReceiverOnce() {
		TestSupport.user(true);
		// closed by the add-to-cart broadcast, then by back
		ActivityController<UserShopCollectionActivity> closed = Robolectric.buildActivity(UserShopCollectionActivity.class).setup();
		TestSupport.app().sendBroadcast(new Intent(LocalBroadcastMsg.item_info_click_tocart));
		shadowOf(Looper.getMainLooper()).idle();
		closed.get().getActionBar().getCustomView().findViewById(R.id.page_bk).performClick();
		closed.pause().stop().destroy();
		// destroyed and made again without finish, as on rotation
		Robolectric.buildActivity(UserShopCollectionActivity.class).setup().recreate();
		TestSupport.answered();
		// Only the recreated instance should still hold a receiver for this action. So exactly one
		// receiver whose class is nested in UserShopCollectionActivity is expected.
		int n = 0;
		for (BroadcastReceiver r : shadowOf(TestSupport.app()).getReceiversForIntent(new Intent(LocalBroadcastMsg.item_info_click_tocart)))
			if (r.getClass().getEnclosingClass() == UserShopCollectionActivity.class) n++;
		assertEquals(1, n);
	}

	/**
	 * Builds a visible MainActivity, taps the given radio button and idles 50 ms so that the tab
	 * can start its first load.
	 */
	private static FragmentActivity openTab(int radio) {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(radio).performClick();
		TestSupport.idle(50);
		return main;
	}

	/** Opens the scanner and feeds it a blank preview frame (kept scanning), then one showing the card's QR code. */
	private static void scanCard(Intent intent, String cardKey) throws Exception {
		// Granting CAMERA before the build lets CaptureActivity open the camera it is fed from
		// below.
		shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// The frame is sized for the camera's default NV21 preview at 640×480. That is 307200 luma
		// bytes plus half as many chroma bytes, 460800 in all. Filling it with 128 gives a flat
		// grey picture with no code in it.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(capture.isFinishing());
		// The QR image is written only into the luma plane, with dark modules as 0 and light ones
		// as 255, and the chroma keeps its 128. Decoding it makes the capture screen finish.
		BitMatrix qr = new QRCodeWriter().encode(cardKey, BarcodeFormat.QR_CODE, 640, 480);
		for (int y = 0; y < 480; y++)
			for (int x = 0; x < 640; x++)
				frame[y * 640 + x] = qr.get(x, y) ? 0 : (byte) 255;
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
	}

	/** Types the phone, asks for a code and submits the stand-in's code (or the given wrong one). */
	private static void submitCode(LoginActivity login, String phone, String wrongCode) {
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		login.findViewById(R.id.login_send_code).performClick();
		// The code is sent asynchronously, so this waits until the Backend has recorded one for
		// this phone.
		TestSupport.idleUntil(() -> Backend.lastSmsCode(phone) != null);
		((EditText) login.findViewById(R.id.login_identify_code)).setText(wrongCode == null ? Backend.lastSmsCode(phone) : wrongCode);
		login.findViewById(R.id.login_submit).performClick();
	}

	/**
	 * Fails with a ClassCastException if the view isn't a TextView.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
