/*
 * Robolectric tests for the shop page, the item page and its full-screen image viewer. They run
 * against the seeded server that setUp starts with the same GPS position, and each test picks a
 * logged-in or anonymous user itself. openShop waits until the shop name and grid table exist, and
 * cells, names and tapCell read the grid back cell by cell. Tests cover the sale-type tabs and
 * class popup that filter the grid, the collect toggle with its two-second guard, adding to the
 * cart with absolute quantities, and image paging. Cart and collection changes are checked by
 * opening a new page and reading the state back from the server.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvelio.homepage.Item;
import com.elvelio.homepage.ItemInfoActivity;
import com.elvelio.homepage.ItemInfoImgsActivity;
import com.elvelio.homepage.SearchItemListView;
import com.elvelio.homepage.ShopInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shop page, item page and full-screen images, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * No user is set here; each test calls TestSupport.user itself before it builds a screen.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.gps(30.2741, 120.1551);
	}

	/**
	 * Opens shop sid with a placeholder name. showItemType is only sent when it is given, so null
	 * leaves the page on its default tab.
	 */
	private static Activity openShop(int sid, Integer showItemType) {
		Intent i = new Intent(TestSupport.app(), ShopInfoActivity.class).putExtra("name", "x").putExtra("sid", sid);
		if (showItemType != null) i.putExtra("showItemType", showItemType);
		Activity shop = Robolectric.buildActivity(ShopInfoActivity.class, i).setup().visible().get();
		TextView name = (TextView) shop.findViewById(R.id.shopinfo_name);
		TestSupport.idleUntil(() -> name.getText().length() > 0 && shop.findViewById(R.id.shop_items_tb) != null);
		// After the name and the table appear, another 100 ms of idling passes before the grid is
		// read.
		TestSupport.idle(100);
		return shop;
	}

	/** Grid cells of the shop page, row by row. */
	private static List<View> cells(Activity shop) {
		List<View> cells = new ArrayList<View>();
		TableLayout tb = (TableLayout) shop.findViewById(R.id.shop_items_tb);
		// Walks rows top to bottom and cells left to right, so the list follows the grid's reading
		// order.
		for (int r = 0; r < tb.getChildCount(); r++) {
			TableRow row = (TableRow) tb.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) cells.add(row.getChildAt(c));
		}
		return cells;
	}

	private static List<String> names(Activity shop) {
		List<String> names = new ArrayList<String>();
		for (View cell : cells(shop)) names.add(((TextView) cell.findViewById(R.id.item_name)).getText().toString());
		return names;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the item page from the intent that a grid tap started and waits for the item name.
	 */
	private static Activity openItem(Intent fromShop) {
		Activity item = Robolectric.buildActivity(ItemInfoActivity.class, fromShop).setup().visible().get();
		TestSupport.idleUntil(() -> text(item, R.id.item_info_name).length() > 0);
		return item;
	}

	/** Taps the grid cell with this name and returns the intent it starts. */
	private static Intent tapCell(Activity shop, String name) {
		for (View cell : cells(shop))
			if (((TextView) cell.findViewById(R.id.item_name)).getText().toString().equals(name)) cell.performClick();
		// Returns null when no cell matched the name, because no activity was started.
		return shadowOf(shop).getNextStartedActivity();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void shopPageShowsSaleNowGridAndOpensAnItem() {
		TestSupport.user(true);
		Activity shop = openShop(1, null);
		assertEquals("鲜果坊", text(shop, R.id.shopinfo_name));
		// people_sum is the collector count, which collecting raises by one in
		// collectTogglesWithTwoSecondGuard.
		assertEquals("128", text(shop, R.id.shopinfo_people_sum));
		// star_level 4.5: four full stars and a half one
		ViewGroup stars = (ViewGroup) shop.findViewById(R.id.shop_star);
		assertEquals(5, stars.getChildCount());
		assertEquals(R.drawable.star_b, shadowOf(stars.getChildAt(4).getBackground()).getCreatedFromResId());
		assertEquals("收藏", text(shop, R.id.shopinfo_collection_desc));
		// The default tab shows the sale-now items in the order the server sends them.
		assertEquals(List.of("红富士苹果", "海南香蕉", "果切拼盘"), names(shop));
		// Cell 1 is the second item, priced 6.80.
		TextView price = (TextView) cells(shop).get(1).findViewById(R.id.item_price);
		assertEquals("￥6.80", price.getText().toString());

		Intent next = tapCell(shop, "海南香蕉");
		assertEquals(ItemInfoActivity.class.getName(), next.getComponent().getClassName());
		// The item travels as a Serializable extra, and 102 is the id of the tapped item.
		assertEquals(102, ((Item) next.getSerializableExtra("item")).getSiid());
		// The back control lives in the action bar's custom view.
		shop.getActionBar().getCustomView().findViewById(R.id.page_bk).performClick();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void typeTabsFilterTheGrid() {
		TestSupport.user(false);
		Activity shop = openShop(1, null);
		click(shop, R.id.shop_info_sale_prepare);
		assertEquals(List.of("智利车厘子"), names(shop));
		// The selected tab is drawn in the green block color.
		assertEquals(shop.getResources().getColor(R.color.global_block_color_green),
				((TextView) shop.findViewById(R.id.shop_info_sale_prepare)).getCurrentTextColor());
		click(shop, R.id.shop_info_sale_now);
		assertEquals(3, names(shop).size());

		// an online-only shop opens on the prepare tab
		assertEquals(List.of("新米预订"), names(openShop(2, 1)));
	}

	@Test
	public void classPopupFiltersTheGridAndRestoresTheWindow() {
		TestSupport.user(false);
		Activity shop = openShop(1, null);
		// Opening the class popup dims the window to alpha 0.7.
		click(shop, R.id.shopinfo_search);
		assertEquals(0.7f, shop.getWindow().getAttributes().alpha, 0.001);
		PopupWindow popup = shadowOf(TestSupport.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (SearchItemListView) popup.getContentView().findViewById(R.id.shop_info_search_list);
		// blank, 全部, 水果, 果切, blank
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(null, 3, 3);
		popup.getContentView().findViewById(R.id.ok).performClick();
		assertFalse(popup.isShowing());
		assertEquals(List.of("果切拼盘"), names(shop));
		WindowManager.LayoutParams lp = shop.getWindow().getAttributes();
		assertEquals(1.0f, lp.alpha, 0.001);
		// Closing also leaves neither FLAG_DIM_BEHIND nor FLAG_KEEP_SCREEN_ON set.
		assertEquals(0, lp.flags & (WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

		// class filter and type tab combine; blank rows cannot be picked, 全部 shows every class
		click(shop, R.id.shop_info_sale_prepare);
		// The class picked at position 3 has no prepare items, so the filter and the tab together
		// give an empty grid.
		assertTrue(names(shop).isEmpty());
		click(shop, R.id.shopinfo_search);
		popup = shadowOf(TestSupport.app()).getLatestPopupWindow();
		list = (SearchItemListView) popup.getContentView().findViewById(R.id.shop_info_search_list);
		// Position 4 is the trailing blank row. After confirming, the prepare tab shows its item
		// again, so the earlier class no longer filters.
		list.performItemClick(null, 4, 4);
		popup.getContentView().findViewById(R.id.ok).performClick();
		assertEquals(List.of("智利车厘子"), names(shop));
	}

	@Test
	public void classPopupWithoutAClassListOnlyCloses() {
		TestSupport.user(false);
		// a shop the server no longer knows: its class list never comes
		Intent i = new Intent(TestSupport.app(), ShopInfoActivity.class).putExtra("name", "x").putExtra("sid", 99);
		Activity shop = Robolectric.buildActivity(ShopInfoActivity.class, i).setup().visible().get();
		// Lets pending requests be answered before the popup opens, so no class list is on its
		// way.
		TestSupport.answered();
		click(shop, R.id.shopinfo_search);
		PopupWindow popup = shadowOf(TestSupport.app()).getLatestPopupWindow();
		// ok still closes the popup and restores full alpha when there is no list.
		popup.getContentView().findViewById(R.id.ok).performClick();
		assertFalse(popup.isShowing());
		assertEquals(1.0f, shop.getWindow().getAttributes().alpha, 0.001);
	}

	@Test
	public void collectTogglesWithTwoSecondGuard() {
		TestSupport.user(true);
		Activity shop = openShop(1, null);
		click(shop, R.id.shop_top_right);
		TestSupport.idleUntil(() -> text(shop, R.id.shopinfo_collection_desc).equals("已收藏"));
		// The count goes from 128 to 129.
		assertEquals("129", text(shop, R.id.shopinfo_people_sum));
		// A successful collect uses the custom toast view, whose text is in alterinfo.
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.alterinfo);
		assertEquals("收藏成功，可在首页优先显示", toast.getText().toString());
		// a second tap within 2 s is ignored
		click(shop, R.id.shop_top_right);
		// Idles without a condition, since nothing should change and the label should stay as it
		// is.
		TestSupport.idle(300);
		assertEquals("已收藏", text(shop, R.id.shopinfo_collection_desc));

		// a new page reads the collected state from the server and uncollects
		Activity again = openShop(1, null);
		// A new page shows the collected state it reads from the server.
		assertEquals("已收藏", text(again, R.id.shopinfo_collection_desc));
		click(again, R.id.shop_top_right);
		TestSupport.idleUntil(() -> text(again, R.id.shopinfo_collection_desc).equals("收藏"));
		// Uncollecting brings the count back to 128.
		assertEquals("128", text(again, R.id.shopinfo_people_sum));
	}

	@Test
	public void collectWhenNotLoggedInSendsToUserTab() {
		TestSupport.user(false);
		// MainActivity must exist so it can show the user tab when the shop page finishes.
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Activity shop = openShop(1, null);
		click(shop, R.id.shop_top_right);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(shop.isFinishing());
		// The user fragment becomes visible.
		TestSupport.idleUntil(() -> !main.getSupportFragmentManager().findFragmentById(R.id.main_user).isHidden());
	}

	@Test
	public void itemPageAddsToCartAndClosesShop() {
		TestSupport.user(true);
		// MainActivity is there to switch to the cart tab after the add.
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Activity shop = openShop(1, null);
		Activity item = openItem(tapCell(shop, "海南香蕉"));
		assertEquals("￥6.80", text(item, R.id.item_info_price));
		assertEquals("500g", text(item, R.id.item_info_unit));
		assertEquals("销量:40", text(item, R.id.item_sale_sum));
		assertEquals("自然熟", text(item, R.id.item_info_tuijian));
		assertEquals("加入购物车", text(item, R.id.item_info_add_tocart));
		// One tap on add raises the quantity from 1 to 2 before it is sent to the cart.
		click(item, R.id.item_info_add);
		click(item, R.id.item_info_add_tocart);
		TestSupport.idleUntil(item::isFinishing);
		// the cart tab shows and the shop page closes
		TestSupport.idleUntil(() -> shop.isFinishing() && !main.getSupportFragmentManager().findFragmentById(R.id.main_cart).isHidden());

		// the cart now holds 2 bananas
		Activity again = openItem(tapCell(openShop(1, null), "海南香蕉"));
		// The number field starts from the cart quantity, now 2.
		assertEquals("2", text(again, R.id.item_info_number));
	}

	@Test
	public void quantityButtonsFollowTheCartNumberAndSendAbsoluteQuantity() {
		TestSupport.user(true);
		// seed cart: 2 apples
		Activity item = openItem(tapCell(openShop(1, null), "红富士苹果"));
		// The label and alpha show whether the number differs from the cart quantity: when they
		// are equal the label is faded, and when they differ it is at full alpha.
		TextView toCart = (TextView) item.findViewById(R.id.item_info_add_tocart);
		assertEquals("2", text(item, R.id.item_info_number));
		assertEquals("已在购物车", toCart.getText().toString());
		assertEquals(0.5f, toCart.getAlpha(), 0.001);
		// 2 becomes 3, which differs from the cart quantity, so the full label shows.
		click(item, R.id.item_info_add);
		assertEquals("修改购物车数量", toCart.getText().toString());
		assertEquals(1f, toCart.getAlpha(), 0.001);
		// 3 becomes 2 again, which matches the cart, so the faded label returns.
		click(item, R.id.item_info_reduce);
		assertEquals("已在购物车", toCart.getText().toString());
		assertEquals(0.5f, toCart.getAlpha(), 0.001);
		click(item, R.id.item_info_reduce);
		click(item, R.id.item_info_reduce);
		// Two more reduces go from 2 to 1, and the second leaves it at 1, so the number does not
		// drop below 1.
		assertEquals("1", text(item, R.id.item_info_number));
		// Sending 1 sets the cart to 1 rather than subtracting, as the reopened page shows.
		click(item, R.id.item_info_add_tocart);
		TestSupport.idleUntil(item::isFinishing);

		Activity again = openItem(tapCell(openShop(1, null), "红富士苹果"));
		assertEquals("1", text(again, R.id.item_info_number));
	}

	@Test
	public void addToCartAnsweredNotLoggedInLogsOut() {
		TestSupport.user(false);
		Activity item = openItem(tapCell(openShop(1, null), "海南香蕉"));
		// The server refuses an anonymous add. The page shows the login toast, broadcasts
		// login_success_to_usercenter and finishes.
		click(item, R.id.item_info_add_tocart);
		TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
		TextView alert = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.alterinfo);
		assertEquals("请先登录", alert.getText().toString());
		List<Intent> sent = shadowOf(TestSupport.app()).getBroadcastIntents();
		// Only the last broadcast sent by the app is checked.
		assertEquals(LocalBroadcastMsg.login_success_to_usercenter, sent.get(sent.size() - 1).getAction());
		TestSupport.idleUntil(item::isFinishing);
	}

	@Test
	public void imagePagerLightsDotsAndOpensFullScreenImages() {
		TestSupport.user(true);
		Activity item = openItem(tapCell(openShop(1, null), "红富士苹果"));
		ViewPager pager = (ViewPager) item.findViewById(R.id.ad_viewpager);
		ViewGroup dots = (ViewGroup) item.findViewById(R.id.ad_viewgroup);
		// Two images give two pages and two indicator dots.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// The current page's dot uses page_indicator_focused, and the other dots use
		// page_indicator.
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// setCurrentItem triggers the page change that moves the focused dot.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// Tapping a page opens the full-screen viewer with the same images.
		pager.getChildAt(0).performClick();
		Intent full = TestSupport.assertStarted(item, ItemInfoImgsActivity.class);
		Activity imgs = Robolectric.buildActivity(ItemInfoImgsActivity.class, full).setup().visible().get();
		ViewPager fullPager = (ViewPager) imgs.findViewById(R.id.ad_viewpager);
		assertEquals(2, fullPager.getAdapter().getCount());
		ImageView first = (ImageView) fullPager.getChildAt(0);
		// The images load asynchronously, so the test waits for a drawable before tapping.
		TestSupport.idleUntil(() -> first.getDrawable() != null);
		// Tapping a full-screen image closes the viewer.
		first.performClick();
		assertTrue(imgs.isFinishing());
		click(item, R.id.info_back);
		assertTrue(item.isFinishing());
	}
}
