/*
 * Holds one shop's entry in the user's order list: ids, logo, shop name, creation time, the status
 * as both display text and a numeric code, and a product summary. It is a plain bean with no
 * checks, and items holds a single MainOrderShopItem, not a list.
 */
package com.elvelio.order;

/**
 * 订单列表中的一个店铺订单（get_my_order 的 order_shops 一项）
 */
public class MainOrderShop {

	private int id;
	private int sid;
	private String logoUrl;
	private String shopName;
	private String createTime;
	private String orderStatus;
	private int orderStatusCode;
	private int itemType;
	private MainOrderShopItem items;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getOrderStatusCode() {
		return orderStatusCode;
	}

	public void setOrderStatusCode(int orderStatusCode) {
		this.orderStatusCode = orderStatusCode;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public MainOrderShopItem getItems() {
		return items;
	}

	public void setItems(MainOrderShopItem items) {
		this.items = items;
	}
}
