/*
 * Carries one shop's data for the listing, the shop page and favorites, plus what the cart and
 * checkout attach to it: cart totals, whether it can deliver, and the delivery period the user
 * picked. Money is held as int fen, so 1500 means 15 yuan. findItemBySIID is its only method
 * beyond getters and setters.
 */
package com.elvelio.homepage;

import com.elvelio.cartpage.DeliTimePeriod;

import java.util.List;

/**
 * 商铺：首页列表、商铺页、收藏、购物车和下单共用。金额单位为分。
 */
public class Shop {
	private int id;
	private String name;
	private String logo;
	private String[] imagesUrl;
	private double starNum;
	private double starLevel;
	private int peopleSum;
	private String saleMonth;
	private int minDeliverMoney;//起送金额，分
	private int deliverTime;//配送时间，分钟
	private int isOnlineOnly;
	private List<Item> items;
	private boolean collection;
	//购物车里的商铺信息
	private int cartSumPrice;
	private int cartFreeDeliMoneyRemain;
	private int cartItemType;//0：现货，1：预售
	private boolean canDeli;
	//下单时选择的配送时间
	private DeliTimePeriod selectDeliTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up in this shop.
	 */
	public String[] getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(String[] imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public double getStarNum() {
		return starNum;
	}

	public void setStarNum(double starNum) {
		this.starNum = starNum;
	}

	public double getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(double starLevel) {
		this.starLevel = starLevel;
	}

	public int getPeopleSum() {
		return peopleSum;
	}

	public void setPeopleSum(int peopleSum) {
		this.peopleSum = peopleSum;
	}

	public void setSaleMonth(String saleMonth) {
		this.saleMonth = saleMonth;
	}

	public int getMinDeliverMoney() {
		return minDeliverMoney;
	}

	public void setMinDeliverMoney(int minDeliverMoney) {
		this.minDeliverMoney = minDeliverMoney;
	}

	public int getDeliverTime() {
		return deliverTime;
	}

	public void setDeliverTime(int deliverTime) {
		this.deliverTime = deliverTime;
	}

	public int getIsOnlineOnly() {
		return isOnlineOnly;
	}

	public void setIsOnlineOnly(int isOnlineOnly) {
		this.isOnlineOnly = isOnlineOnly;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	/**
	 * 按商品id找购物车里的商品，没有则返回null
	 */
	public Item findItemBySIID(int siid) {
		// A linear scan that returns the first item whose siid matches; a null items list or no
		// match gives null, so callers must check. With items of siid 5, 7, 7, asking for 7
		// returns the second entry.
		if (items == null)
			return null;
		for (Item item : items) {
			if (item.getSiid() == siid)
				return item;
		}
		return null;
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public int getCartSumPrice() {
		return cartSumPrice;
	}

	public void setCartSumPrice(int cartSumPrice) {
		this.cartSumPrice = cartSumPrice;
	}

	public int getCartFreeDeliMoneyRemain() {
		return cartFreeDeliMoneyRemain;
	}

	public void setCartFreeDeliMoneyRemain(int cartFreeDeliMoneyRemain) {
		this.cartFreeDeliMoneyRemain = cartFreeDeliMoneyRemain;
	}

	public int getCartItemType() {
		return cartItemType;
	}

	public void setCartItemType(int cartItemType) {
		this.cartItemType = cartItemType;
	}

	public boolean isCanDeli() {
		return canDeli;
	}

	public void setCanDeli(boolean canDeli) {
		this.canDeli = canDeli;
	}

	public DeliTimePeriod getSelectDeliTime() {
		return selectDeliTime;
	}

	public void setSelectDeliTime(DeliTimePeriod selectDeliTime) {
		this.selectDeliTime = selectDeliTime;
	}
}
