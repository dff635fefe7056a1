/*
 * Data holder for the cart and order-confirmation pages: several price totals, all in fen, plus
 * the items grouped by shop. findShopBySid picks out one shop group from that list.
 */
package com.elvelio.cartpage;

import com.elvelio.homepage.Shop;

import java.util.List;

/**
 * 购物车（cart_get）以及下单页（placeorder_get）的数据。金额单位为分。
 */
public class Cart {
	private int sumPrice;//购物车总价
	private List<Shop> shops;//按店铺分组的商品
	private int itemPriceSum;//商品总价
	private int deliPriceSum;//配送费
	private int youhuiPriceSum;//优惠
	private int allPriceSum;//应付总价

	public Cart(){
	}

	public int getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(int sumPrice) {
		this.sumPrice = sumPrice;
	}

	public List<Shop> getShops() {
		return shops;
	}

	public void setShops(List<Shop> shops) {
		this.shops = shops;
	}

	/**
	 * 按店铺id和商品类型（0现售，1预订）查找店铺，没有则返回null
	 */
	public Shop findShopBySid(int sid, int itemType){
		// With no shop list set yet, the lookup returns null instead of throwing.
		if(shops == null)
			return null;
		// A shop id can appear twice, once for ready-to-sell items and once for preorders, so both
		// id and type must match. The first match in list order is returned.
		for(int i=0; i<shops.size(); i++){
			if(shops.get(i).getId() == sid && shops.get(i).getCartItemType() == itemType)
				return shops.get(i);
		}
		return null;
	}

	public int getItemPriceSum() {
		return itemPriceSum;
	}

	public void setItemPriceSum(int itemPriceSum) {
		this.itemPriceSum = itemPriceSum;
	}

	public int getDeliPriceSum() {
		return deliPriceSum;
	}

	public void setDeliPriceSum(int deliPriceSum) {
		this.deliPriceSum = deliPriceSum;
	}

	public int getYouhuiPriceSum() {
		return youhuiPriceSum;
	}

	public void setYouhuiPriceSum(int youhuiPriceSum) {
		this.youhuiPriceSum = youhuiPriceSum;
	}

	public int getAllPriceSum() {
		return allPriceSum;
	}

	public void setAllPriceSum(int allPriceSum) {
		this.allPriceSum = allPriceSum;
	}
}
