/*
 * Plain bean for the product summary on an order row: a picture, a name, the total price as an
 * int, the send time as text and the item count.
 */
package com.elvelio.order;

/**
 * 订单列表一行中展示的商品概要（get_my_order 的 item_view）
 */
public class MainOrderShopItem {

	private String itemImg;
	private String itemName;
	private int priceSum;
	private String sendTime;
	private int itemNum;

	public String getItemImg() {
		return itemImg;
	}

	public void setItemImg(String itemImg) {
		this.itemImg = itemImg;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getPriceSum() {
		return priceSum;
	}

	public void setPriceSum(int priceSum) {
		this.priceSum = priceSum;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}
}
