/*
 * Maps a command name to a newly created GNWService decoder. getGNWService walks an if-else chain
 * that compares the name case-insensitively with the GNWService constants. It picks the matching
 * fully qualified class name from the fields below, then loads and instantiates that class by
 * reflection. Only advert, homepage shops, address, shop info, item, cart add and start have their
 * own classes. Every other command shares CartGetCmd, which returns the response unchanged. No
 * state is kept between calls.
 */
package com.elvelio.service;

/*
 * Description: 接口访问服务简单工厂类
 */
public class GNWProtocolFactory {
	/**
	 * Class names are plain strings resolved at run time, so the compiler does not catch a renamed
	 * or moved decoder class. Class.forName then fails and getGNWService returns null.
	 */
	private static final String GET_ADVERT = "com.elvelio.service.AdvertCmd";
	private static final String GET_SHOUYE_SHOPS  = "com.elvelio.service.ShopCmd";
	private static final String SERVICE_get_my_addr = "com.elvelio.service.GetMyAddrCmd";
	private static final String SERVICE_shop_info = "com.elvelio.service.GetShopInfoCmd";
	private static final String SERVICE_item_get = "com.elvelio.service.ItemGetCmd";

	/**
	 * This field and most of those below point at CartGetCmd, so those commands get the raw
	 * response JSONObject back from decode.
	 */
	private static final String SERVICE_cart_get = "com.elvelio.service.CartGetCmd";
	/**
	 * This is the same class as cart_get. Sharing it works because each call creates its own
	 * instance and CartGetCmd keeps no state.
	 */
	private static final String SERVICE_cart_del_invalidshop = "com.elvelio.service.CartGetCmd";
	/**
	 * The only cart command with its own decoder class, CartAddCmd.
	 */
	private static final String SERVICE_cart_add = "com.elvelio.service.CartAddCmd";
	private static final String SERVICE_address_modify = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_address_addnew = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_placeorder_get = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_delitime_get = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_login_sendcode = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_login_submit = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_search_office = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_placeorder_submit = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_my_order = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_order_info= "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_shop_info_search_list = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_collect_shop = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_del_collect_shop = "com.elvelio.service.CartGetCmd";
	/**
	 * Delivery status, review and repair commands also use CartGetCmd, so their callers parse the
	 * raw JSON themselves.
	 */
	private static final String SERVICE_get_order_deli_status = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_order_info_submit = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_order_issue_submit = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_order_issue = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_order_shop_delete = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_my_money = "com.elvelio.service.CartGetCmd";
	
	/**
	 * Wallet and payment commands, which decode through CartGetCmd like the rest of this block.
	 */
	private static final String SERVICE_recharge_card_scan = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_my_accounts = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_alipay_sign_orderinfo = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_pay_order_submit  = "com.elvelio.service.CartGetCmd";
	
	private static final String SERVICE_alipay_rst_app_notify = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_my_collect_shops = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_pay_order = "com.elvelio.service.CartGetCmd";

	/**
	 * The start command's decoder, AppStartCmd, also returns the response unchanged.
	 */
	private static final String APPSTART = "com.elvelio.service.AppStartCmd";	
	private static final String SERVICE_order_shop_sign = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_user_change_phone = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_order_shop_reject = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_app_cfg = "com.elvelio.service.CartGetCmd";
	
	private static final String SERVICE_get_order_reject_status = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_order_bonus_desc = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_order_bonus_money = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_get_my_bonus = "com.elvelio.service.CartGetCmd";
	private static final String SERVICE_logout = "com.elvelio.service.CartGetCmd";
	
	/**
	 * info must be non-null, because each branch calls equalsIgnoreCase on it. Every call returns
	 * a new instance, or null when info matches no command or the class cannot be loaded or
	 * created.
	 */
	public static GNWService getGNWService(String info) {
		
		// Stays null unless a branch matches and the class is created.
		GNWService service = null;
		String clzService = null;

		// The comparison ignores case, so "START" or "Homepage_Advert" select the same classes as
		// "start" and "homepage_advert". The first matching branch wins.
		if(info.equalsIgnoreCase(GNWService.CMD_APPSTART)) {
			clzService = APPSTART;
		} else if(info.equalsIgnoreCase(GNWService.CMD_GETADVERT)) {
			clzService = GET_ADVERT;
		} else if(info.equalsIgnoreCase(GNWService.CMD_GETSHOUYE_SHOPS)) {
			clzService = GET_SHOUYE_SHOPS;
		} else if(info.equalsIgnoreCase(GNWService.CMD_get_my_addr)) {
			clzService = SERVICE_get_my_addr;
		} else if(info.equalsIgnoreCase(GNWService.CMD_shop_info)) {
			clzService = SERVICE_shop_info;
		} else if(info.equalsIgnoreCase(GNWService.CMD_collect_shop)) {
			clzService = SERVICE_collect_shop;
		} else if(info.equalsIgnoreCase(GNWService.CMD_del_collect_shop)) {
			clzService = SERVICE_del_collect_shop;
		} else if(info.equalsIgnoreCase(GNWService.CMD_shop_info_search_list)) {
			clzService = SERVICE_shop_info_search_list;
		} else if(info.equalsIgnoreCase(GNWService.CMD_cart_add)) {
			clzService = SERVICE_cart_add;
		} else if(info.equalsIgnoreCase(GNWService.CMD_cart_get)) {
			clzService = SERVICE_cart_get;
		} else if(info.equalsIgnoreCase(GNWService.CMD_item_get)) {
			clzService = SERVICE_item_get;
		} else if(info.equalsIgnoreCase(GNWService.CMD_placeorder_get)) {
			clzService = SERVICE_placeorder_get;
		} else if(info.equalsIgnoreCase(GNWService.CMD_delitime_get)) {
			clzService = SERVICE_delitime_get;
		} else if(info.equalsIgnoreCase(GNWService.CMD_login_sendcode)) {
			clzService = SERVICE_login_sendcode;
		} else if(info.equalsIgnoreCase(GNWService.CMD_login_submit)) {
			clzService = SERVICE_login_submit;
		} else if(info.equalsIgnoreCase(GNWService.CMD_address_addnew)) {
			clzService = SERVICE_address_addnew;
		} else if(info.equalsIgnoreCase(GNWService.CMD_address_modify)) {
			clzService = SERVICE_address_modify;
		} else if(info.equalsIgnoreCase(GNWService.CMD_search_office)) {
			clzService = SERVICE_search_office;
		} else if(info.equalsIgnoreCase(GNWService.CMD_placeorder_submit)) {
			clzService = SERVICE_placeorder_submit;
		} else if(info.equalsIgnoreCase(GNWService.CMD_get_my_order)) {
			clzService = SERVICE_get_my_order;
		} else if(info.equalsIgnoreCase(GNWService.CMD_pay_order)) {
			clzService = SERVICE_pay_order;
		} else if(info.equalsIgnoreCase(GNWService.CMD_pay_order_submit)) {
			clzService = SERVICE_pay_order_submit;
		} else if(info.equalsIgnoreCase(GNWService.CMD_order_shop_delete)) {
			clzService = SERVICE_order_shop_delete;
		} else if(info.equalsIgnoreCase(GNWService.CMD_cart_del_invalidshop)) {
			clzService = SERVICE_cart_del_invalidshop;
		} else if(info.equalsIgnoreCase(GNWService.CMD_get_order_info)) {
			clzService = SERVICE_get_order_info;
		} else if(info.equalsIgnoreCase(GNWService.CMD_get_order_deli_status)) {
			clzService = SERVICE_get_order_deli_status;
		} else if(info.equalsIgnoreCase(GNWService.CMD_order_info_submit)) {
			clzService = SERVICE_order_info_submit;
		} else if(info.equalsIgnoreCase(GNWService.CMD_order_issue_submit)) {
			clzService = SERVICE_order_issue_submit;
		}  else if(info.equalsIgnoreCase(GNWService.CMD_get_order_issue)) {
			clzService = SERVICE_get_order_issue;
		} else if(info.equalsIgnoreCase(GNWService.CMD_get_my_money)) {
			clzService = SERVICE_get_my_money;
		} else if(info.equalsIgnoreCase(GNWService.CMD_recharge_card_scan)) {
			clzService = SERVICE_recharge_card_scan;
		} else if(info.equalsIgnoreCase(GNWService.CMD_get_my_accounts)) {
			clzService = SERVICE_get_my_accounts;
		} else if(info.equalsIgnoreCase(GNWService.CMD_get_alipay_sign_orderinfo)) {
			clzService = SERVICE_get_alipay_sign_orderinfo;
		} else if(info.equalsIgnoreCase(GNWService.CMD_alipay_rst_app_notify)) {
			clzService = SERVICE_alipay_rst_app_notify;
		} else if(info.equalsIgnoreCase(GNWService.CMD_get_my_collect_shops)) {
			clzService = SERVICE_get_my_collect_shops;
		} else if(info.equalsIgnoreCase(GNWService.CMD_order_shop_sign)) {
			clzService = SERVICE_order_shop_sign;
		} else if(info.equalsIgnoreCase(GNWService.CMD_user_change_phone)) {
			clzService = SERVICE_user_change_phone;
		} else if(info.equalsIgnoreCase(GNWService.CMD_order_shop_reject)) {
			clzService = SERVICE_order_shop_reject;
		}  else if(info.equalsIgnoreCase(GNWService.CMD_get_app_cfg)) {
			clzService = SERVICE_get_app_cfg;
		}  else if(info.equalsIgnoreCase(GNWService.CMD_get_order_reject_status)) {
			clzService = SERVICE_get_order_reject_status;
		}  else if(info.equalsIgnoreCase(GNWService.CMD_get_order_bonus_desc)) {
			clzService = SERVICE_get_order_bonus_desc;
		}  else if(info.equalsIgnoreCase(GNWService.CMD_get_order_bonus_money)) {
			clzService = SERVICE_get_order_bonus_money;
		}  else if(info.equalsIgnoreCase(GNWService.CMD_get_my_bonus)) {
			clzService = SERVICE_get_my_bonus;
		}  else if(info.equalsIgnoreCase(GNWService.CMD_logout)) {
			// This is the last branch. A name that matches none of the constants falls through
			// with clzService still null.
			clzService = SERVICE_logout;
		}
		
		
		// Reflection runs only for a matched name. A new command needs a GNWService constant, a
		// class-name field and a branch above, or it reaches this point with null.
		if (clzService != null) {
			try {
				// A mistyped or moved class name throws ClassNotFoundException here, and the catch
				// leaves service null.
				Class<?> clz = Class.forName(clzService);
				// newInstance needs a public no-argument constructor. The cast throws
				// ClassCastException if the class does not extend GNWService, and either failure
				// also leaves service null.
				service = (GNWService) clz.newInstance();
			} catch (Exception e) {
			}
		}

		// Callers get null both for an unknown command and for a reflection failure, and cannot
		// tell the two apart from this value.
		return service;
	}
}
