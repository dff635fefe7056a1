/*
 * Shows one shop's page: it asks the server for the shop's name, rating, collector count,
 * collection flag and goods by the sid extra, then lays the goods out in a table grid filtered by
 * sale state and category. Two tabs switch between goods of item_type 0 and item_type 1, a popup
 * picks a category from a list fetched by a second request, and a header button collects or
 * uncollects the shop with a two-second tap guard. The filter state lives in the fields
 * isShowSaleNowItem and showClassId, and each filter change ends in setItemView, which rebuilds
 * the whole grid from the items field. A receiver registered in onCreate and unregistered in
 * onDestroy closes the page on add-to-cart or login-success broadcasts.
 */
package com.elvelio.homepage;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.User;
import com.elvelio.util.AppLog;
import com.elvelio.util.GNWUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺信息页面：显示店铺商品、收藏状态与商品分类搜索<br>
 */
public class ShopInfoActivity extends Activity {

	// 个人信息
	private User user;
	// 网络连接对象
	private ElvelioApplication appData;

	/**
	 * Kept so the anonymous click and response listeners can pass this activity to GNWUtil.Alert.
	 */
	private Activity act;

	/**
	 * True shows only goods whose item_type is 0, false only those whose item_type is 1; goods of
	 * any other type are never shown.
	 */
	private boolean isShowSaleNowItem;

	// 店铺信息
	private Shop shop;

	/**
	 * Held so the back-button listener can find the arrow image in the custom action bar view
	 * after setActionBar returns.
	 */
	private ActionBar bar;
	/**
	 * Kept so onDestroy can unregister the same receiver instance that onCreate registered.
	 */
	private MyReceiver myReceiver;
	// 当前显示商品分类id
	private int showClassId;
	// 商品搜索列表
	private List<ShopSearchItem> searchItemList;
	// 所有商品
	private List<Item> items;
	// 屏幕宽度
	private int MAX_WIDTH;
	// 每行显示个数
	private int itemPerLine;

	// 上一次收藏/取消收藏点击时间
	private long lastCollectClickTime = 0;

	/**
	 * Builds the page, reads the sale-state and shop id extras, and sends the shop_info request
	 * whose response fills the shop and items fields. It also wires the tabs, fetches the category
	 * list and wires the collect button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below must run before setContentView, because Android refuses
		// feature requests once content is set. setActionBar and every findViewById lookup after
		// it need that content view.
		super.onCreate(savedInstanceState);
		// 启用ActionBar
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		// 设置页面
		setContentView(R.layout.shop_info);
		Log.i("ShopInfoActivity", "onCreate");

		// 设置头部图标信息
		setActionBar();

		// 当前显示的商品种类
		showClassId = 0;

		// Only 0 selects the on-sale tab; any other value, including a missing extra, which yields
		// the default 0, is tested as written, so 1 or 2 both select the other tab.
		int itemType = getIntent().getIntExtra("showItemType", 0);

		if (itemType == 0) {
			isShowSaleNowItem = true;
		} else {
			isShowSaleNowItem = false;
		}
		// 设置商品类型文字颜色
		setItemTypeNowColor();

		Log.i("ShopInfoActivity", "显示类别：" + showClassId);

		// 获取网络连接对象
		appData = (ElvelioApplication) this.getApplication();

		// 数据初始化
		act = this;
		user = ((ElvelioApplication) getApplication()).getCurrentUser();
		// Listens for the add-to-cart and login-success actions; MyReceiver finishes the page on
		// either one.
		IntentFilter it = new IntentFilter();
		it.addAction(LocalBroadcastMsg.item_info_click_tocart);
		it.addAction(LocalBroadcastMsg.login_success_to_usercenter);
		myReceiver = new MyReceiver();
		this.registerReceiver(myReceiver, it);

		Intent intent = getIntent();
		shop = new Shop();
		// A missing sid extra gives shop id 0, which is then sent in both the shop_info and
		// shop_info_search_list requests.
		shop.setId(intent.getIntExtra("sid", 0));

		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "shop_info");

			// The uid goes in so the server can report whether this user has already collected the
			// shop, read back as the collection field.
			data.put("uid", ((ElvelioApplication) getApplication()).getCurrentUser().getUid());
			data.put("sid", shop.getId());

			// A JSON failure here is swallowed, so the request would be sent with a partly built
			// cmd.
			cmd.put("data", data);
		} catch (Exception e) {

		}

		// 手机显示设置
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

		// 获取宽度
		MAX_WIDTH = wm.getDefaultDisplay().getWidth();

		// The string resource must hold a positive integer: parseInt throws on non-numeric text,
		// and setItemView divides by this value. It and MAX_WIDTH are set before the request below
		// because its response calls setItemView.
		itemPerLine = Integer.parseInt(getResources().getString(R.string.shop_item_num_perline));

		// 向服务器发送请求，获取店铺信息
		appData.getAppConn().dealCmd("shop_info", cmd, new CmdRespListener() {
			@Override
			public void dealResp(Object obj) {
				// 处理反回内容
				try {
					// 获取数据
					JSONObject result = ((JSONObject) obj).getJSONObject("result");

					// 存储商户信息
					shop.setName(result.getString("name"));
					// These reads throw if a key is missing, which skips the rest of the parsing
					// but still reaches setItemView below.
					shop.setPeopleSum(result.getInt("people_sum"));
					shop.setStarNum(result.getDouble("star_level"));
					// Any nonzero collection value counts as collected.
					if (result.getInt("collection") == 0) {
						shop.setCollection(false);
					} else {
						shop.setCollection(true);
					}

					// 显示商户星级和收藏人数
					showShopStarAndPeople();
					// 是否已经收藏显示
					setShopCollectionView();

					// 获取商品列表
					JSONArray itemsJson = result.getJSONArray("items");
					// The list is created before the loop, so a parse error on item 3 leaves items
					// 0 to 2 in it and they are still shown.
					items = new ArrayList<Item>();
					for (int i = 0; i < itemsJson.length(); i++) {
						Item item = new Item();
						item.setSid(shop.getId());
						item.setName(itemsJson.getJSONObject(i).getString("name"));
						item.setItemType(itemsJson.getJSONObject(i).getInt("item_type"));
						item.setSiid(itemsJson.getJSONObject(i).getInt("siid"));
						item.setUnit(itemsJson.getJSONObject(i).getString("unit"));
						item.setImgDes(itemsJson.getJSONObject(i).getString("img_desc"));
						item.setSalePrice(itemsJson.getJSONObject(i).getInt("price"));
						item.setDesc(itemsJson.getJSONObject(i).getString("desc"));
						item.setClassId(itemsJson.getJSONObject(i).getInt("class_id"));
						items.add(item);
					}

				} catch (Exception e) {
					// Errors are only printed; the grid is rebuilt from whatever items holds. If
					// the failure came before the list was created, items stays null and
					// setItemView shows an empty grid.
					e.printStackTrace();
				}

				// 设置商品显示
				setItemView();
			}
		});

		// 商品种类点击变化
		bundleItemTypeChange();

		// 设置店铺商品查询列表
		setItemSearchList();

		// Wires the collect button last. Its handler reads shop.isCollection(), which stays false
		// until the shop_info response arrives.
		collectionBundle();
	}

	/**
	 * 设置店铺收藏人数
	 */
	private void setShopPeopleSum() {
		// Refreshes only the count. showShopStarAndPeople also writes this field, together with
		// the stars and the name.
		TextView sum = (TextView) this.findViewById(R.id.shopinfo_people_sum);
		sum.setText("" + shop.getPeopleSum());
	}

	/**
	 * 设置商品分类文字颜色
	 */
	private void setItemTypeNowColor() {
		TextView saleNow = (TextView) this.findViewById(R.id.shop_info_sale_now);
		TextView salePrepare = (TextView) this.findViewById(R.id.shop_info_sale_prepare);
		// Green marks the active tab and black the inactive one; the tab listeners repeat these
		// same color pairs.
		if (isShowSaleNowItem) {
			saleNow.setTextColor(getResources().getColor(R.color.global_block_color_green));
			salePrepare.setTextColor(getResources().getColor(R.color.global_font_color_black_11));
		} else {
			saleNow.setTextColor(getResources().getColor(R.color.global_font_color_black_11));
			salePrepare.setTextColor(getResources().getColor(R.color.global_block_color_green));
		}
	}

	/**
	 * 商品种类点击变化
	 */
	private void bundleItemTypeChange() {
		TextView saleNow = (TextView) this.findViewById(R.id.shop_info_sale_now);
		TextView salePrepare = (TextView) this.findViewById(R.id.shop_info_sale_prepare);
		saleNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the tab that is already active does nothing, so the grid is not rebuilt
				// needlessly.
				if (!isShowSaleNowItem) {
					isShowSaleNowItem = true;
					saleNow.setTextColor(getResources().getColor(R.color.global_block_color_green));
					salePrepare.setTextColor(getResources().getColor(R.color.global_font_color_black_11));
					setItemView();
				}
			}
		});

		salePrepare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isShowSaleNowItem) {
					isShowSaleNowItem = false;
					saleNow.setTextColor(getResources().getColor(R.color.global_font_color_black_11));
					salePrepare.setTextColor(getResources().getColor(R.color.global_block_color_green));
					setItemView();
				}
			}
		});
	}

	/**
	 * 设置头部图标信息
	 */
	private void setActionBar() {
		// DISPLAY_SHOW_CUSTOM alone hides the default title and icon, leaving only the inflated
		// action_bar_shopinfo layout.
		bar = this.getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_shopinfo);
		LinearLayout bk = (LinearLayout) bar.getCustomView().findViewById(R.id.page_bk);

		// 点击事件：返回上一页面
		bk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("商品详情", "点击返回");

				// The arrow switches to its off image just before finish, so the pressed look
				// shows only while the page closes.
				ImageView back = (ImageView) bar.getCustomView().findViewById(R.id.page_bk_arrow);
				back.setImageResource(R.drawable.title_btn_back_off);

				// 取消当前页面
				finish();
			}
		});

		// 店铺中的商品搜索
		LinearLayout search = (LinearLayout) this.findViewById(R.id.shopinfo_search);
		// The search bar lives in the page content, not in the action bar, so it is looked up on
		// the activity.
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("产品搜索点击", "" + System.currentTimeMillis());
				showItemSearchView();
			}
		});
	}

	/**
	 * 显示店铺收藏变化提示，已收藏/未收藏
	 * 
	 * @param info 提示信息
	 */
	private void showCollectionChangeAlert(String info) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The address_change_alert layout is reused only for its alterinfo text view; inflating
		// with a null parent is fine because it becomes a toast view.
		View alert = inflater.inflate(R.layout.address_change_alert, null);

		// 修改提示信息
		TextView tv = (TextView) alert.findViewById(R.id.alterinfo);
		tv.setText(info);

		// A toast built by hand with setView shows the custom layout instead of the default text
		// style, centered by the gravity set below.
		Toast toast = new Toast(this);

		// 位置居中
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

		toast.setView(alert);

		// 显示提示
		toast.show();
	}

	/**
	 * 设置店铺星级与已收藏人数
	 */
	private void showShopStarAndPeople() {
		// The stars are rebuilt from scratch on each call, so removeAllViews keeps repeated calls
		// from stacking icons.
		LinearLayout shopStar = (LinearLayout) this.findViewById(R.id.shop_star);

		// 清空星级显示
		shopStar.removeAllViews();

		// 总的星级
		double starNum = shop.getStarNum();
		// 每个星星显示参数
		LinearLayout.LayoutParams starLay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		starLay.leftMargin = 2;

		// 显示实心星星
		for (int i = 0; i < (int) starNum; i++) {
			ImageView star = new ImageView(this);
			star.setBackgroundResource(R.drawable.star);
			shopStar.addView(star, starLay);
		}

		// 如果不足5星，显示空心五星
		if (starNum < 5) {
			// Comparing the truncated value with the double tells whole ratings from fractional
			// ones: 3 == 3.0 is true, 3 == 3.5 is false.
			int starInt = (int) starNum;

			// 恰好整数，显示空心五星
			if (starInt == starNum) {
				// 显示空心五星
				for (int i = 0; i < 5 - starNum; i++) {
					ImageView star = new ImageView(this);
					star.setBackgroundResource(R.drawable.star_n);
					shopStar.addView(star, starLay);
				}
			}
			// 不足整数显示半颗星
			else {
				ImageView star = new ImageView(this);
				star.setBackgroundResource(R.drawable.star_b);
				shopStar.addView(star, starLay);

				// 四星以下显示空心
				if (starInt < 4) {
					// 显示空心五星
					for (int i = 0; i < 4 - starInt; i++) {
						ImageView star_n = new ImageView(this);
						star_n.setBackgroundResource(R.drawable.star_n);
						shopStar.addView(star_n, starLay);
					}
				}
			}

		}

		// Shares the shopinfo_people_sum field with setShopPeopleSum, so the count shown is
		// whichever call ran last.
		TextView peopleSum = (TextView) this.findViewById(R.id.shopinfo_people_sum);
		peopleSum.setText("" + shop.getPeopleSum());

		TextView shopName = (TextView) this.findViewById(R.id.shopinfo_name);
		shopName.setText(shop.getName());

	}

	/**
	 * 设置收藏显示
	 */
	private void setShopCollectionView() {
		ImageView collect = (ImageView) this.findViewById(R.id.shopinfo_collection_img);
		LinearLayout lay = (LinearLayout) this.findViewById(R.id.shop_top_right);
		TextView tv = (TextView) this.findViewById(R.id.shopinfo_collection_desc);
		ImageView iv = (ImageView) this.findViewById(R.id.shopinfo_collection_img);

		// Collected shows the selected icon, a selected border and red text; not collected shows
		// the normal icon, border and white text. collect and iv point to the same view.
		if (shop.isCollection()) {
			collect.setImageResource(R.drawable.icon_collect_selected);
			lay.setBackgroundResource(R.drawable.bk_shopinfo_collection_selected_border);
			tv.setText(getResources().getString(R.string.shop_collection_selected));
			tv.setTextColor(getResources().getColor(R.color.global_font_color_red));
			iv.setImageResource(R.drawable.icon_collect_selected);

		} else {
			collect.setImageResource(R.drawable.icon_collect_normal);
			lay.setBackgroundResource(R.drawable.bk_shopinfo_collection_border);
			tv.setText(getResources().getString(R.string.shop_collection));
			tv.setTextColor(getResources().getColor(R.color.white));
			iv.setImageResource(R.drawable.icon_collect_normal);
		}
	}

	/**
	 * 店铺收藏点击事件
	 */
	private void collectionBundle() {
		// The whole top-right block is the button, and setShopCollectionView restyles the same
		// block.
		LinearLayout collect = (LinearLayout) this.findViewById(R.id.shop_top_right);
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 当前时间与上一次点击时间相差2秒以上才响应
				if ((System.currentTimeMillis() - lastCollectClickTime) < 2000L) {
					// lastCollectClickTime starts at 0, so the first tap always passes. Taps at
					// 10,000 ms and 11,500 ms make the second one return here. Because the time is
					// stored only for accepted taps, a third tap at 12,100 ms is accepted.
					return;
				}
				// 更新最新点击时间
				lastCollectClickTime = System.currentTimeMillis();
				// 判断非注册用户，提示请登录
				if (!user.isLogin()) {
					// 购物车默认将用户跳转到个人中心页面：发送广播触发本页面销毁
					Intent intent = new Intent(LocalBroadcastMsg.cart_place_order_touser);

					// A guest is sent away instead of being asked for the uid and phone_code the
					// request needs. The toast uses the application context because finish follows
					// right away.
					sendBroadcast(intent);

					Log.i("广播", "店铺收藏发送要求登录");
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.main_cart_login_please), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Disabling the block keeps a second request from going out while one is in
					// flight; both the response handler and the send failure below turn it back
					// on.
					collect.setClickable(false);
					// 向服务器发送需求
					try {
						String cmdName = "";
						// The command follows the current local flag, so a collected shop sends
						// del_collect_shop and an uncollected one sends collect_shop.
						if (shop.isCollection()) {
							cmdName = "del_collect_shop";
						} else {
							cmdName = "collect_shop";
						}
						JSONObject cmd = new JSONObject();
						cmd.put("cmd", cmdName);
						JSONObject data = new JSONObject();
						data.put("uid", user.getUid());
						data.put("phone_code", user.getPhoneCode());
						data.put("sid", shop.getId());
						cmd.put("data", data);
						appData.getAppConn().dealCmd(cmdName, cmd, new CmdRespListener() {
							@Override
							public void dealResp(Object obj) {
								// 返回信息解析
								try {
									JSONObject status = ((JSONObject) obj).getJSONObject("status");
									// 成功
									if (status.getInt("code") == 1001) {

										// The server returns the new collector total, which
										// replaces the local count instead of adding or
										// subtracting 1.
										JSONObject result = ((JSONObject) obj).getJSONObject("result");
										shop.setPeopleSum(result.getInt("people_sum"));
										// 之前已收藏
										if (shop.isCollection()) {
											showCollectionChangeAlert("取消收藏成功");
											shop.setCollection(false);
										} else {
											showCollectionChangeAlert("收藏成功，可在首页优先显示");
											shop.setCollection(true);
										}
										// 修改是否已经收藏显示
										setShopCollectionView();
										setShopPeopleSum();
									} else {
										// On failure the server's msg text is shown and nothing
										// local changes.
										GNWUtil.Alert(act, status.getString("msg"));
									}
								} catch (Exception e) {

								}
								// This sits after the try, so a reply that fails to parse still
								// makes the button clickable again.
								collect.setClickable(true);
							}
						});
					} catch (Exception e) {
						// Reached if building the JSON or sending throws; no response will come to
						// re-enable the button, so it is done here.
						collect.setClickable(true);
					}
				}
			}
		});
	}

	/**
	 * 设置商品搜索列表
	 */
	private void setItemSearchList() {
		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "shop_info_search_list");

			data.put("sid", shop.getId());

			cmd.put("data", data);

			// Fired once from onCreate. The list is not refreshed later, so the popup always shows
			// the categories from this one reply.
			appData.getAppConn().dealCmd("shop_info_search_list", cmd, new CmdRespListener() {
				@Override
				public void dealResp(Object obj) {
					try {
						// 判断返回结果
						JSONObject status = ((JSONObject) obj).getJSONObject("status");
						// 成功
						if (status.getInt("code") == 1001) {
							JSONObject result = ((JSONObject) obj).getJSONObject("result");

							// Any earlier list is emptied before a new one replaces the field.
							if (searchItemList != null) {
								searchItemList.clear();
							}
							// searchItemList stays null until the first successful response.
							// showItemSearchView passes it to the adapter as is, and its OK then
							// only closes the popup.
							searchItemList = new ArrayList<ShopSearchItem>();

							// 获取搜索列表
							JSONArray itemListJson = result.getJSONArray("search_list");

							// Each server entry becomes a ShopSearchItem with its class id, search
							// character and class name, in server order.
							for (int i = 0; i < itemListJson.length(); i++) {
								JSONObject itemJson = itemListJson.getJSONObject(i);
								ShopSearchItem searchItem = new ShopSearchItem();
								searchItem.setClassId(itemJson.getInt("class_id"));
								searchItem.setSearchChar(itemJson.getString("search_char"));
								searchItem.setClassName(itemJson.getString("class_name"));

								searchItemList.add(searchItem);
							}
							// 添加默认查询所有选项
							ShopSearchItem searchItem = new ShopSearchItem();
							searchItem.setClassId(0);
							searchItem.setClassName("全部");
							searchItem.setSearchChar("");
							// The 全部 entry uses class id 0, which setItemView treats as no
							// category filter.
							searchItemList.add(0, searchItem);

							// 添加空白项
							ShopSearchItem kongbai = new ShopSearchItem();
							kongbai.setClassId(-1);
							kongbai.setClassName("");
							kongbai.setSearchChar("");
							// One blank object, class id -1, is put both at the head and at the
							// tail. With 2 server classes the final order is blank, 全部, class A,
							// class B, blank, 5 entries.
							searchItemList.add(0, kongbai);
							kongbai.setClassId(-1);
							kongbai.setClassName("");
							kongbai.setSearchChar("");
							searchItemList.add(kongbai);

						}
					} catch (Exception e) {

					}
				}
			});

		} catch (Exception e) {

		}
	}

	private Drawable getDrawable() {
		// Gives the popup a background that draws nothing, so only the inflated layout is visible.
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
		return bgdrawable;
	}

	/**
	 * 设置页面透明度 0.0为完全透明 1.0为完全不透明
	 * 
	 * @param alpha 透明度
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = alpha;
		// Any value other than exactly 1.0 also dims what lies behind the window; 1.0 clears the
		// dim flag, so each 0.7 call is undone by a later 1.0 call.
		if (alpha != 1.0f) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		// Changes to the attributes take effect only once they are written back here.
		this.getWindow().setAttributes(lp);
	}

	/**
	 * 显示商品列表搜索弹窗
	 */
	private void showItemSearchView() {
		// 设置窗口透明度
		setWindowAlpha(0.7f);

		// Each call builds a new popup, adapter and list view, so nothing carries over from the
		// last time it was open.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// 加载商品搜索弹窗页面
		final View layout = inflater.inflate(R.layout.shop_item_search_list, null);

		// 刷新列表信息
		final SearchItemAdapter searchAdapter = new SearchItemAdapter(this, searchItemList);
		// SearchItemListView is the layout's own list class; its getSelectPos value is used below
		// as an index into searchItemList.
		final SearchItemListView searchListView = (SearchItemListView) layout.findViewById(R.id.shop_info_search_list);
		searchListView.setAdapter(searchAdapter);

		// 弹窗控件
		final PopupWindow classSelectWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				(this.getResources().getDimensionPixelSize(R.dimen.deli_time_select_dialog_item_height)) * 4) {
			// Overriding dismiss restores the alpha on every way out, including an outside touch
			// or back press, not only the OK button.
			@Override
			public void dismiss() {
				super.dismiss();
				// 本页面窗口透明度恢复
				setWindowAlpha(1.0f);
			}

		};
		// 设置外部可点击
		classSelectWindow.setOutsideTouchable(true);
		// Focus lets the popup take the back key and outside touches, so they close it through the
		// overridden dismiss.
		classSelectWindow.setFocusable(true);
		// 设置弹窗背景
		classSelectWindow.setBackgroundDrawable(this.getDrawable());
		classSelectWindow.setAnimationStyle(R.style.popupAnimation);

		// 点击确定，关闭弹窗，获取选项信息
		LinearLayout ok = (LinearLayout) layout.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A null list, before the search-list reply has arrived, skips the filter change.
				// Choosing a blank entry sets showClassId to -1, which setItemView applies as a
				// class filter like any other id.
				if (searchItemList != null) {
					// 获取选中的商品分类
					Log.i("产品搜索", "选中位置：" + searchItemList.get(searchListView.getSelectPos()).getClassName());
					// 重新加载商品页面
					showClassId = searchItemList.get(searchListView.getSelectPos()).getClassId();
					setItemView();
				}

				// 关闭搜索弹窗
				classSelectWindow.dismiss();
				// 本页面窗口透明度恢复
				setWindowAlpha(1.0f);
			}
		});

		classSelectWindow.update();
		// The grid table is only the anchor view for the window token; gravity puts the popup at
		// the bottom, across the full width.
		classSelectWindow.showAtLocation((View) this.findViewById(R.id.shop_items_tb), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * 生成单个商品页面
	 * 
	 * @param item
	 * @return
	 */
	private View getOneItemView(final Item item, int imgHeight) {
		// Builds one grid cell. imgHeight, worked out by setItemView, sets both sides of the
		// square image.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView = inflater.inflate(R.layout.shop_info_class, null);

		// 商品名称
		TextView tv = (TextView) itemView.findViewById(R.id.item_name);
		tv.setText(item.getName());

		// 商品单位
		TextView unitView = (TextView) itemView.findViewById(R.id.item_unit);
		unitView.setText(item.getUnit());

		// 商品价格
		TextView priceView = (TextView) itemView.findViewById(R.id.item_price);
		priceView.setText(GNWUtil.getPriceText(item.getSalePrice()));

		// 商品图片
		final ImageView image = (ImageView) itemView.findViewById(R.id.item_img_desc);

		// A square box of imgHeight pixels matches the image size requested below, so the loaded
		// bitmap fills it without stretching.
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(imgHeight, imgHeight);

		// 设置边距
		imageLP.setMargins(getResources().getDimensionPixelSize(R.dimen.shop_info_item_img_margin), getResources().getDimensionPixelSize(R.dimen.shop_info_item_price_marginbottom), getResources()
				.getDimensionPixelSize(R.dimen.shop_info_item_img_margin), getResources().getDimensionPixelSize(R.dimen.shop_info_item_price_marginbottom));

		// 垂直水平居中
		imageLP.gravity = Gravity.CENTER;

		image.setLayoutParams(imageLP);

		// 图片加载前填充背景色
		image.setBackgroundResource(R.color.shop_info_item_background);

		// Only the first entry of the item's image list is loaded, so the list must hold at least
		// one element. Until the bitmap arrives the placeholder color fills the box.
		appData.getAppConn().dealUrlImgCmd(item.getImgDes()[0], imgHeight, imgHeight, new CmdRespListener() {

			@Override
			public void dealResp(Object obj) {
				// 填充显示信息
				image.setImageBitmap((Bitmap) obj);
				// 透明背景
				image.setBackgroundResource(R.color.transparent);

			}
		});

		// 设置点击跳转到商品详情事件
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The whole Item goes to the details page as a Serializable under the "item" key.
				Intent intent = new Intent(ShopInfoActivity.this, ItemInfoActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				// 传递商品信息
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		return itemView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.i("ShopInfoActivity onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLog.i("ShopInfoActivity onStop");
	}

	/**
	 * 页面带参数退出
	 */
	@Override
	public void finish() {
		// Before finishing, this activity's own onActivityResult is called with request code 111,
		// result code 1 and no data.
		this.onActivityResult(111, 1, null);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.i("ShopInfoActivity onStop");
		// Balances the registerReceiver call in onCreate.
		this.unregisterReceiver(myReceiver);
	}

	/**
	 * 商品显示
	 */
	private void setItemView() {

		// 一行商品列表
		TableRow tr = null;

		// 重新设置图片高度
		int imgHeight = (MAX_WIDTH - itemPerLine * 2 * getResources().getDimensionPixelSize(R.dimen.shop_info_item_img_margin)) / itemPerLine;

		// 设置商品参数
		TableRow.LayoutParams trParams = new TableRow.LayoutParams(MAX_WIDTH / itemPerLine,
				getResources().getDimensionPixelSize(R.dimen.shop_info_item_desc_height) + imgHeight + getResources().getDimensionPixelSize(R.dimen.shop_info_item_price_marginbottom) * 2);
		trParams.leftMargin = 2;

		// 商品列表显示
		TableLayout table = (TableLayout) this.findViewById(R.id.shop_items_tb);
		// 表格参数
		TableLayout.LayoutParams tbParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

		tbParams.bottomMargin = 2;

		// The grid is cleared first, so each call shows only the goods that pass the current
		// filters.
		table.removeAllViews();

		int num = 0;

		// A null items field, before the shop_info reply or after an early parse failure, just
		// skips the loop.
		for (int index = 0; items != null && index < items.size(); index++) {
			// 按类别显示
			if (showClassId != 0 && items.get(index).getClassId() != showClassId) {
				continue;
			}
			// 按商品状态显示
			if (isShowSaleNowItem && items.get(index).getItemType() != 0) {
				continue;
			}
			if (!isShowSaleNowItem && items.get(index).getItemType() != 1) {
				continue;
			}

			// 创建一个商品控件
			View v = getOneItemView(items.get(index), imgHeight);

			// 重新开启一行
			if ((num % itemPerLine) == 0) {
				// 重新开启一行
				tr = new TableRow(ShopInfoActivity.this);

				// A new row starts at every count that divides evenly by itemPerLine. With 3 per
				// line, shown items 0, 3 and 6 each open a row. Skipped items do not advance num,
				// so the rows stay full.
				tbParams.leftMargin = 0;

				// 添加一行
				table.addView(tr, tbParams);
			} else {
				tbParams.leftMargin = 2;
			}

			// tr is never null here, because the first item that passes the filters has num 0 and
			// opens a row.
			tr.addView(v, trParams);
			num++;
		}

		// 重新滚到顶部
		ScrollView sv = (ScrollView) this.findViewById(R.id.shop_info_item_scroll);
		// Every rebuild returns to the top of the scroll view, so switching tab or category does
		// not leave the user partway down the old grid.
		sv.scrollTo(0, 0);
	}

	/**
	 * 接收广播 接收加入购物车及登录成功广播，并关闭页面
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each of the two registered actions closes the page; any other action falls through
			// and is ignored.
			if (intent.getAction().equals(LocalBroadcastMsg.item_info_click_tocart)) {
				Log.i("广播", "店铺接收广播");
				// 关闭店铺选择页面
				ShopInfoActivity.this.finish();
			} else if (intent.getAction().equals(LocalBroadcastMsg.login_success_to_usercenter)) {
				// 其他登录最终跳转的页面
				ShopInfoActivity.this.finish();
			}
		}
	}
}
