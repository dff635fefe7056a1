/*
 * Data for one advert page: server id, image URL, target type with its parameter, and the
 * ImageView that AdvertShow creates and the pager adapter then shows.
 */
package com.elvelio.homepage;

import android.widget.ImageView;

/**
 * 广告：首页广告条的一页，也用作商品图片翻页的一页。
 * type说明广告点开后的去处，objInfo是去处的参数。
 */
public class Advert {
	//网页广告，objInfo为"标题$网址"
	public static final int TYPE_URL = 1;
	//商铺广告，objInfo为商铺id
	public static final int TYPE_SHOP = 2;

	private int id;
	private String imgUrl;
	private int type;
	private String objInfo;
	private ImageView imageView;

	public void setId(int id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getObjInfo() {
		return objInfo;
	}

	public void setObjInfo(String objInfo) {
		this.objInfo = objInfo;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
