/*
 * Holds one product's data as the shop listing, product detail and cart views use it. It is a
 * plain bean whose setters store values unchecked, except setImgDes, which splits one server
 * string into an array. In the order-detail path, OrderInfoShow fills only name, cartImg,
 * salePrice and cartNumber from each get_order_info entry, and Shop.findItemBySIID matches
 * products by siid.
 */
package com.elvelio.homepage;

import java.io.Serializable;

/**
 * 商品信息：店铺商品、商品详情与购物车中的商品
 */
public class Item implements Serializable {

	/**
	 * Fixed so serialized instances stay compatible across builds of the class.
	 */
	private static final long serialVersionUID = 1L;

	// 店铺id
	private int sid;
	// 商品id
	private int siid;
	// 商品名称
	private String name;
	// 商品类型：0现货 1预售
	private int itemType;
	// 商品单位
	private String unit;
	// 商品图片列表，服务器以$分隔
	private String[] imgDes = new String[0];
	// 首页显示的主图
	private String imgMain;
	// 售价（分）
	private int salePrice;
	// 商品描述
	private String desc;
	// 商品分类id
	private int classId;
	// 销量
	private int shopSaleNumber;
	// 购物车id
	private int cartId;
	// 购物车中的数量
	private int cartNumber;
	// 购物车中显示的图片
	private String cartImg;

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getSiid() {
		return siid;
	}

	public void setSiid(int siid) {
		this.siid = siid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * imgDes starts as a zero-length array, so this returns an array rather than null even before
	 * setImgDes runs; the stored array itself is returned, not a copy.
	 */
	public String[] getImgDes() {
		return imgDes;
	}

	/**
	 * 图片地址以$分隔，如 "a.png$b.png"
	 */
	public void setImgDes(String imgDes) {
		// The $ is escaped because split takes a regex, where a bare $ means end of input;
		// trailing empty pieces are dropped, so "a.png$b.png$" also yields two entries.
		this.imgDes = imgDes.split("\\$");
	}

	public void setImgMain(String imgMain) {
		this.imgMain = imgMain;
	}

	public int getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(int salePrice) {
		this.salePrice = salePrice;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getShopSaleNumber() {
		return shopSaleNumber;
	}

	public void setShopSaleNumber(int shopSaleNumber) {
		this.shopSaleNumber = shopSaleNumber;
	}

	public void setCartId(int cartId) {
		this.cartId = cartId;
	}

	public int getCartNumber() {
		return cartNumber;
	}

	public void setCartNumber(int cartNumber) {
		this.cartNumber = cartNumber;
	}

	public String getCartImg() {
		return cartImg;
	}

	public void setCartImg(String cartImg) {
		this.cartImg = cartImg;
	}
}
