/*
 * Shows the shop list for the user's current delivery address and keeps the action-bar title in
 * step with that address. onActivityCreated reads the shared GPS helper, user object and update
 * flag from the application, then wires pull-to-refresh and the title tap. Nothing loads until the
 * fragment is shown (onHiddenChanged with false) or refreshed. Before isDataLoaded is set,
 * loadHomePage picks an address from the saved last position, GPS or the server's address list.
 * After that, reloadHomePageByAddress compares the user's last point with the chosen address. Both
 * paths end in showHomePageView, which requests shops and swaps in the shop layout or the blank
 * layout.
 */
package com.elvelio;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elvelio.cartpage.AddressNewActivity;
import com.elvelio.gps.BaiduGPS;
import com.elvelio.gps.GpsDeliveryAddrListener;
import com.elvelio.homepage.AddressDialogNologin;
import com.elvelio.homepage.AdvertShow;
import com.elvelio.homepage.ShopListShow;
import com.elvelio.homepage.ShowAdUrlActivity;
import com.elvelio.model.AppConnection;
import com.elvelio.util.GNWUtil;
import com.elvelio.util.PublicAlert;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomePage extends Fragment {
	/**
	 * Aspect ratio of the advert images, used to scale the advert frame's height to the screen
	 * width.
	 */
	private final int ad_img_width = 1024;
	private final int ad_img_height = 320;

	private LinearLayout main_homepage_info_list;
	private LinearLayout homepage_shop_list;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Set true only inside the homepage_shops response, even for an empty list. It chooses between
	 * first load and reload, and it gates the address-change toast.
	 */
	private boolean isDataLoaded;
	/**
	 * Shared application object: this fragment writes addr, lastLat and lastLng, and later
	 * distance checks read them back.
	 */
	private User user;
	/**
	 * Copied once from the application and cleared after its alert, so the update notice shows
	 * once per fragment instance.
	 */
	private boolean needUpdate;

	/**
	 * Both helpers are rebuilt by setShopExistView because they bind views that method recreates.
	 */
	private AdvertShow advertShow;
	private ShopListShow shopListShow;

	private BaiduGPS gps;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_homepage, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isDataLoaded = false;
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		gps = ((ElvelioApplication) getActivity().getApplication()).getGps();
		user = ((ElvelioApplication) getActivity().getApplication())
				.getCurrentUser();
		needUpdate = ((ElvelioApplication) getActivity().getApplication())
				.getNeedUpdate();
		mPullRefreshScrollView = (PullToRefreshScrollView) getView()
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The pull gesture defers to GetDataTask, whose onPostExecute runs the
						// load or reload on the UI thread and then ends the refresh indicator.
						new GetDataTask().execute();
					}
				});
		deliAddrActionBundle();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only becoming visible matters; the first showing loads, and later showings re-check
		// whether the address has moved.
		if (hidden == false) {
			if (!isDataLoaded) {
				loadHomePage();
			} else {
				reloadHomePageByAddress();
			}
		}
	}

	private void loadHomePage() {
		// The update alert does not stop loading; the GPS and address steps below still run.
		if (needUpdate) {
			setTitleAddress("");
			setShopBlankView();
			showUpdateAlertView();
			needUpdate = false;
		}

		// When openGps() returns false, the title shows the no-location text and the blank layout
		// offers manual address selection.
		if (!gps.openGps()) {
			setTitleAddress("");
			setShopBlankView();
			showNoGpsAlertView();
		} else {
			String addrInfo = GNWUtil.getLastPosition(getActivity());
			// The saved string is the toString() of an address stored by saveLastPosition; a null
			// result is treated as no saved address.
			DeliveryAddr addr = DeliveryAddr.init(addrInfo);
			if (addr == null) {
				// Anonymous first run: the first GPS candidate becomes the address. lastLat and
				// lastLng are set to that same point, so the next reload sees no change.
				if (!user.isLogin()) {
					gps.getCurrGpsDeliveryAddr(new GpsDeliveryAddrListener() {
						public void dealRst(List<DeliveryAddr> addrList) {
							if (addrList != null) {
								user.setAddr(addrList.get(0));
								user.setLastLat(user.getAddr().getBaiduPoiLat());
								user.setLastLng(user.getAddr().getBaiduPoiLng());
								GNWUtil.saveLastPosition(getActivity(),
										addrList.get(0).toString());
								showHomePageView();
							}
						}
					});
				} else {
					// Logged in with nothing saved: the server list's first entry is used, with
					// GPS as a fallback when the list is empty.
					getMyAddressList(false);
				}
			} else {
				// A saved address is shown at once; the background checks below may replace it
				// afterwards.
				user.setAddr(addr);
				user.setLastLat(addr.getBaiduPoiLat());
				user.setLastLng(addr.getBaiduPoiLng());
				showHomePageView();
				if (user.isLogin()) {
					// Passing true keeps the displayed address and only checks it against the GPS
					// position.
					getMyAddressList(true);
				} else {
					gps.getCurrGpsDeliveryAddr(new GpsDeliveryAddrListener() {
						public void dealRst(List<DeliveryAddr> addrList) {
							if (addrList != null) {
								GNWUtil.saveLastPosition(getActivity(),
										addrList.get(0).toString());
								// lastLat and lastLng are set to the old address before addr is
								// replaced, so the shop request carries both the previous point
								// and the new one.
								if (isAddressChange(gps.getLat(), gps.getLng(),
										user.getAddr().getBaiduPoiLat(),
										user.getAddr().getBaiduPoiLng())) {
									user.setLastLat(user.getAddr()
											.getBaiduPoiLat());
									user.setLastLng(user.getAddr()
											.getBaiduPoiLng());
									user.setAddr(addrList.get(0));
									showHomePageView();
									showAddressChangeAlert();
								} else {
									// Within the minimum distance only the title changes to the
									// new GPS name; the shop list already fetched stays.
									user.setAddr(addrList.get(0));
									setTitleAddress(user.getAddr()
											.getBaiduPoiName());
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Runs on later showings, after an address dialog reports a change, and on refresh once data
	 * is loaded. lastLat and lastLng hold the point the shop list was fetched for.
	 */
	private void reloadHomePageByAddress() {

		if (!GNWUtil.isNetworkConnected(getActivity())) {
			// Resetting lastLat makes the next reload compare the address against latitude 0
			// rather than the point last fetched for.
			user.setLastLat(0);
			setShopBlankView();
			showNoNetworkAlertView();
		} else {
			if (user.isLogin()) {
				if (user.getAddr() != null) {
					// Unlike the GPS path in loadHomePage, last is moved to the new address before
					// fetching, so last_lat and last_lng match lat and lng in the request.
					if (isAddressChange(user.getLastLat(), user.getLastLng(),
							user.getAddr().getBaiduPoiLat(), user.getAddr()
									.getBaiduPoiLng())) {
						user.setLastLat(user.getAddr().getBaiduPoiLat());
						user.setLastLng(user.getAddr().getBaiduPoiLng());
						showHomePageView();
						showAddressChangeAlert();
					} else {
						setTitleAddress(user.getAddr().getBaiduPoiName());
					}
				} else {
					// Logged in without an address: take the first GPS candidate, as a first run does.
					showFirstRunLoginUserNoAddr();
				}
			} else {
				// The null check short-circuits first, so isAddressChange never dereferences a
				// missing address.
				if (user.getAddr() != null
						&& isAddressChange(user.getLastLat(), user.getLastLng(),
								user.getAddr().getBaiduPoiLat(), user.getAddr()
										.getBaiduPoiLng())) {
					user.setLastLat(user.getAddr().getBaiduPoiLat());
					user.setLastLng(user.getAddr().getBaiduPoiLng());
					showHomePageView();
					showAddressChangeAlert();
				} else if (user.getAddr() != null) {
					setTitleAddress(user.getAddr().getBaiduPoiName());
				} else {
					// Anonymous with no address: blank layout, whose link opens the no-login
					// address dialog.
					setTitleAddress("");
					setShopBlankView();
				}
			}
		}
	}

	/**
	 * haveHisAddr is true when a saved address is already on screen and should be kept rather than
	 * replaced by the server's first entry.
	 */
	private void getMyAddressList(final boolean haveHisAddr) {
		final ElvelioApplication appData = (ElvelioApplication) getActivity()
				.getApplication();

		JSONObject cmd = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			cmd.put("cmd", "get_my_addr");
			data.put("uid", user.getUid());
			cmd.put("data", data);
		} catch (JSONException e) {
		}
		AppConnection appConn = appData.getAppConn();
		appConn.dealCmd("get_my_addr", cmd,
				new CmdRespListener() {
					public void dealResp(Object obj) {
						// The response is cast to a list of addresses; null and empty are handled
						// alike.
						List<DeliveryAddr> addresses = (List<DeliveryAddr>) obj;
						if (addresses == null || addresses.isEmpty()) {
							if (!haveHisAddr) {
								// With no saved address and no server address, the first GPS
								// candidate is used.
								showFirstRunLoginUserNoAddr();
							}
						} else {
							if (haveHisAddr) {
								user.setAddrs(addresses);
								if (isAddressChange(
										gps.getLat(),
										gps.getLng(),
										user.getAddr().getBaiduPoiLat(), user
												.getAddr().getBaiduPoiLng())) {
									// Only a popup is offered; the displayed address and shop list
									// are left as they are.
									showLoginAddrNotNear();
								}
							} else {
								// The first server address replaces everything, becomes the
								// persisted last position, and is fetched at once.
								user.setAddrs(addresses);
								user.setAddr(user.getAddrs().get(0));
								user.setLastLat(user.getAddr().getBaiduPoiLat());
								user.setLastLng(user.getAddr().getBaiduPoiLng());
								GNWUtil.saveLastPosition(getActivity(), user
										.getAddr().toString());
								showHomePageView();
								// The toast inside only appears if an earlier load already set
								// isDataLoaded, because the fetch above answers asynchronously.
								showAddressChangeAlert();
							}
						}
					}
				});
	}

	/**
	 * Requires user.getAddr() to be non-null; the title is set before the network check, so it is
	 * correct even offline.
	 */
	private void showHomePageView() {
		setTitleAddress(user.getAddr().getBaiduPoiName());
		if (!GNWUtil.isNetworkConnected(getActivity())) {
			setShopBlankView();
			showNoNetworkAlertView();
		} else {
			final ElvelioApplication appData = (ElvelioApplication) getActivity()
					.getApplication();
			AppConnection appConn = appData.getAppConn();
			JSONObject cmd = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				cmd.put("cmd", "homepage_shops");
				data.put("uid", appData.getCurrentUser().getUid());
				data.put("lng", appData.getCurrentUser().getAddr().getBaiduPoiLng());
				data.put("lat", appData.getCurrentUser().getAddr().getBaiduPoiLat());
				// last_lng and last_lat go with the current lng and lat, letting the request tell
				// the point previously fetched from the current one.
				data.put("last_lng", appData.getCurrentUser().getLastLng());
				data.put("last_lat", appData.getCurrentUser().getLastLat());
				data.put("province", "浙江");
				data.put("city", "杭州");
				data.put("area", appData.getCurrentUser().getAddr().getBaiduPoiName());
				data.put("addr", appData.getCurrentUser().getAddr().getBaiduPoiAddr());
				data.put("localtype", gps.getLocalType());
				if (appData.getCurrentUser().getAddr() != null) {
					data.put("uaid", appData.getCurrentUser().getAddr().getUaid());
				}
				cmd.put("data", data);
			} catch (JSONException e) {
			}
			appConn.dealCmd("homepage_shops", cmd,
					new CmdRespListener() {
						public void dealResp(Object obj) {

							// Setting the flag here, not when the request is sent, keeps later
							// showings on the first-load path until a response has arrived.
							isDataLoaded = true;
							List lobj = (List) obj;
							if (lobj.size() == 0) {
								setShopBlankView();
							} else {
								// setShopExistView must run first, because it creates advertShow,
								// shopListShow and the container they fill.
								setShopExistView();

								advertShow.init();
								shopListShow.setShopListView(obj);
							}
						}
					});
		}
	}

	/**
	 * Rebuilds the list area in order: the advert header, a spacer of homepage_shop_list_margintop
	 * height, then an empty vertical container for shop rows.
	 */
	private void setShopExistView() {

		main_homepage_info_list = (LinearLayout) getView().findViewById(
				R.id.main_homepage_info_list);
		main_homepage_info_list.removeAllViews();
		View layout = ((LayoutInflater) getView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.main_homepage_guanggao, null);
		main_homepage_info_list.addView(layout);

		ImageView img = new ImageView(getActivity());
		LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getActivity().getResources()
						.getDimensionPixelSize(
								R.dimen.homepage_shop_list_margintop));
		main_homepage_info_list.addView(img, lpimg);

		homepage_shop_list = new LinearLayout(getActivity());
		homepage_shop_list.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpshoplist = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		main_homepage_info_list.addView(homepage_shop_list, lpshoplist);

		FrameLayout ad = (FrameLayout) getView().findViewById(R.id.main_ad);
		WindowManager wm = (WindowManager) getView().getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int max_width = wm.getDefaultDisplay().getWidth();
		// Height follows the 1024:320 ratio with integer division; a 1080 px wide screen gives
		// 1080 * 320 / 1024 = 337.
		int ad_height = max_width * ad_img_height / ad_img_width;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ad_height);
		ad.setLayoutParams(lp);

		advertShow = new AdvertShow(
				(ElvelioApplication) getActivity().getApplication(),
				getView().getContext(),
				(ViewGroup) getView().findViewById(R.id.ad_viewgroup),
				(ViewPager) getView().findViewById(R.id.ad_viewpager));
		shopListShow = new ShopListShow(this,
				(ElvelioApplication) getActivity().getApplication(),
				homepage_shop_list, main_homepage_info_list);
	}

	/**
	 * Replaces the list area with the blank layout; its select-address link and the title tap both
	 * lead to showSelectAddrView.
	 */
	private void setShopBlankView() {

		main_homepage_info_list = (LinearLayout) getView().findViewById(
				R.id.main_homepage_info_list);
		main_homepage_info_list.removeAllViews();
		View layout = ((LayoutInflater) getView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.main_homepage_blank, null);
		main_homepage_info_list.addView(layout);

		TextView selectAddr = (TextView) layout
				.findViewById(R.id.main_homepage_blank_selectaddr);
		selectAddr.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showSelectAddrView();
			}
		});

		LinearLayout.LayoutParams lpshoplist = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpshoplist.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// measure(0, 0) passes an unspecified spec, giving the layout's natural height before it
		// is laid out; the margin below needs that height.
		layout.measure(0, 0);
		final WindowManager wm = (WindowManager) getView().getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		final int max_height = wm.getDefaultDisplay().getHeight();
		// The blank layout sits a quarter of the free height from the top; 1920 px of height and
		// a 400 px layout give 380.
		final int marginTop = (max_height - layout.getMeasuredHeight()) / 4;
		lpshoplist.topMargin = marginTop;
		layout.setLayoutParams(lpshoplist);
		TextView map = (TextView) layout.findViewById(R.id.homepage_showmap);
		map.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(getView().getContext(), ShowAdUrlActivity.class);
				// The extra packs a label and a URL into one string separated by '$'.
				intent.putExtra("advert_url", "配送范围$http://admin.shop.example/map.html");
				getView().getContext().startActivity(intent);
			}
		});
	}

	/**
	 * Shared GPS fallback for a logged-in user with no address; a null candidate list leaves the
	 * page unchanged.
	 */
	private void showFirstRunLoginUserNoAddr() {
		gps.getCurrGpsDeliveryAddr(new GpsDeliveryAddrListener() {
			public void dealRst(List<DeliveryAddr> addrList) {
				if (addrList != null) {
					user.setAddr(addrList.get(0));
					user.setLastLat(user.getAddr().getBaiduPoiLat());
					user.setLastLng(user.getAddr().getBaiduPoiLng());
					GNWUtil.saveLastPosition(getActivity(), addrList.get(0)
							.toString());
					showHomePageView();
				}
			}
		});

	}

	private void showLoginAddrNotNear() {
		// The window is dimmed to 0.7 while the popup is open; the overridden dismiss restores 1
		// on every close route.
		setWindowAlpha((float) 0.7);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Popup width is the screen width minus global_width_35 on each side; for example, 1080 px
		// with a 40 px margin gives 1000 px.
		int width = wm.getDefaultDisplay().getWidth()
				- getActivity().getResources().getDimensionPixelSize(
						R.dimen.global_width_35) * 2;

		View layout = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.address_notnear_alert, null);
		final PopupWindow addrSelectWindow = new PopupWindow(layout, width,
				LayoutParams.WRAP_CONTENT) {
			public void dismiss() {
				setWindowAlpha((float) 1);
				super.dismiss();
			}
		};

		TextView changeAddr = (TextView) layout.findViewById(R.id.change_addr);
		changeAddr.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Same branching as showSelectAddrView's logged-in case; the popup is dismissed
				// whichever way it goes.
				if (user.isLogin()) {
					if (user.getAddr() == null) {
						Intent intent = new Intent(getActivity(),
								AddressNewActivity.class);
						intent.putExtra("fromPage", 0);
						startActivity(intent);
					} else {
						AddressDialog
								.getDialog(
										getActivity(),
										(ElvelioApplication) getActivity()
												.getApplication(),
										new AddressVaryListener() {
											public void vary(boolean isVaried) {
												if (isVaried) {
													reloadHomePageByAddress();
												}
											}
										}, 0);
					}
				}
				addrSelectWindow.dismiss();
			}
		});
		TextView continueUse = (TextView) layout
				.findViewById(R.id.continue_use);
		continueUse.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				addrSelectWindow.dismiss();
			}
		});

		// A focusable popup with a background drawable lets outside touches and the back key close
		// it, which also runs the overridden dismiss.
		addrSelectWindow.setFocusable(true);
		addrSelectWindow.setOutsideTouchable(true);
		addrSelectWindow.setBackgroundDrawable(getDrawable());
		addrSelectWindow.update();
		// The action bar's custom view only supplies the window token; Gravity.CENTER places the
		// popup in the middle of the screen.
		addrSelectWindow.showAtLocation(getActivity().getActionBar()
				.getCustomView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Makes the action-bar title a second entry point to address selection, alongside the blank
	 * layout's link.
	 */
	private void deliAddrActionBundle() {
		ActionBar bar = getActivity().getActionBar();
		TextView nowTitle = (TextView) bar.getCustomView().findViewById(
				R.id.menu_top_string);
		nowTitle.setClickable(true);
		nowTitle.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showSelectAddrView();
			}
		});
	}

	/**
	 * Logged in without an address opens the new-address screen; otherwise one of the dialogs is
	 * shown, and it triggers a reload only when it reports isVaried.
	 */
	private void showSelectAddrView() {
		if (user.isLogin()) {
			if (user.getAddr() == null) {
				Intent intent = new Intent(getActivity(),
						AddressNewActivity.class);
				intent.putExtra("fromPage", 0);
				startActivity(intent);
			} else {
				AddressDialog.getDialog(getActivity(),
						(ElvelioApplication) getActivity().getApplication(),
						new AddressVaryListener() {
							public void vary(boolean isVaried) {
								if (isVaried) {
									reloadHomePageByAddress();
								}
							}
						}, 0);
			}
		} else {
			AddressDialogNologin.getDialog(getActivity(),
					(ElvelioApplication) getActivity().getApplication(),
					new AddressVaryListener() {
						public void vary(boolean isVaried) {
							if (isVaried) {
								reloadHomePageByAddress();
							}
						}
					}, 0);
		}
	}

	private void setTitleAddress(String addinfo) {
		ActionBar bar = getActivity().getActionBar();
		TextView nowAddr = (TextView) bar.getCustomView().findViewById(
				R.id.menu_top_string);
		nowAddr.setClickable(true);
		LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		titleLP.gravity = Gravity.LEFT;
		titleLP.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.homepage_title_marginleft);
		// addrMaxSize is then replaced by a width-based limit.
		int addrMaxSize = Integer.parseInt(getResources().getString(
				R.string.homepage_title_text_maxsize));
		WindowManager wm = (WindowManager) getView().getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		final int max_width = wm.getDefaultDisplay().getWidth();
		// One character per 100 px of screen width; on a 1080 px screen the limit is 10, so an
		// 11-character name becomes its first 10 characters plus "..".
		addrMaxSize = max_width / 100;
		if (addinfo.length() > addrMaxSize) {
			addinfo = addinfo.substring(0, addrMaxSize) + "..";
		}
		nowAddr.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		nowAddr.setLayoutParams(titleLP);
		nowAddr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.global_font_size_title_item));
		// An empty name, as passed on the no-GPS and no-address paths, shows the fixed no-location
		// text instead of the prefixed address.
		if (addinfo.isEmpty()) {
			nowAddr.setText("无法定位");
		} else {
			nowAddr.setText("送至 " + addinfo);
		}
	}

	/**
	 * Returns true only when the distance is strictly greater than the application's minimum; a
	 * distance exactly equal to it counts as unchanged. The threshold is read on every call.
	 */
	private boolean isAddressChange(double lat1, double lng1, double lat2,
			double lng2) {

		double distince = DistanceUtil.getDistance(new LatLng(lat1, lng1),
				new LatLng(lat2, lng2));

		return (distince > ((ElvelioApplication) getActivity()
				.getApplication()).getShopVaryMinDistance());
	}

	private void showAddressChangeAlert() {
		// On a first load this is still false when called, because the shop response sets it
		// later, so the toast only shows after an earlier load.
		if (isDataLoaded) {
			View alert = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.address_change_alert, null);
			alert.setAlpha((float) 0.5);
			TextView info = (TextView) alert.findViewById(R.id.alterinfo);
			info.setText("已经切换到可配送\r\n至当前位置的店铺");
			Toast toast = new Toast(getActivity());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(alert);
			toast.show();
		}
	}

	private void showNoNetworkAlertView() {
		PublicAlert
				.getDialogAlertOk(getActivity(), getActivity().getResources()
						.getString(R.string.public_dialog_alert_no_network),
						getActivity().getResources().getString(R.string.ok));
	}

	private void showNoGpsAlertView() {
		PublicAlert.getDialogAlertOk(getActivity(), getActivity()
				.getResources().getString(R.string.public_dialog_alert_no_gps),
				getActivity().getResources().getString(R.string.ok));
	}

	private void showUpdateAlertView() {
		PublicAlert.getDialogAlertOk(getActivity(), getActivity()
				.getResources().getString(R.string.app_needupdate),
				getActivity().getResources().getString(R.string.ok));
	}

	/**
	 * Changes the alpha of the whole activity window, not just this fragment's views.
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * A transparent oval whose only role is to give the popup a non-null background.
	 */
	private Drawable getDrawable() {

		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(
				getActivity().getResources().getColor(
						android.R.color.transparent));

		return bgdrawable;
	}

	/**
	 * doInBackground only logs and returns null; the reload runs in onPostExecute on the UI thread
	 * because it touches views.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, LinearLayout> {

		@Override
		protected LinearLayout doInBackground(Void... params) {
			Log.i("首页", "下拉刷新数据---");
			return null;
		}

		@Override
		protected void onPostExecute(LinearLayout result) {
			// Uses the same flag as onHiddenChanged, so a refresh before any shop response repeats
			// the first-load path.
			if (isDataLoaded) {
				reloadHomePageByAddress();
			} else {
				loadHomePage();
			}
			// The refresh indicator is closed right after the load or reload has been dispatched.
			mPullRefreshScrollView.onRefreshComplete();
			Log.i("首页", "下拉刷新数据---2");
			super.onPostExecute(result);
		}
	}

}
