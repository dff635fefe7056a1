/*
 * Holds one delivery address keyed by uaid: POI name, address and coordinates, room, and recipient
 * name and phone. It converts the address to and from a one-line string. toString joins the eight
 * fields with "&a" separators, and init parses that exact form back, so a string saved from
 * toString can be rebuilt later. Fields start as 0 or "" rather than null.
 */
package com.elvelio;

import java.io.Serializable;

public class DeliveryAddr implements Serializable {

	/**
	 * Stays 0 unless set; the address dialog treats only a positive uaid as a chosen address.
	 */
	private int uaid = 0;
	private String baiduPoiName = "";
	private String baiduPoiAddr = "";
	private double baiduPoiLat = 0;
	private double baiduPoiLng = 0;
	private String roomInfo = "";
	private String recName = "";
	private String recPhone = "";


	@Override
	public String toString() {
		// E.g. uaid 5, name "X", lat 1.5 gives "5&aX&a...&a1.5&a..."; the "a" after each "&" keeps
		// empty trailing fields from being dropped when init splits.
		String info = "";
		info += uaid;
		info += "&a" + baiduPoiName;
		info += "&a" + baiduPoiAddr;
		info += "&a" + baiduPoiLat;
		info += "&a" + baiduPoiLng;
		info += "&a" + roomInfo;
		info += "&a" + recName;
		info += "&a" + recPhone;
		return info;
	}

	public static DeliveryAddr init(String addInfo) {
		if (addInfo == null)
			return null;
		// A "&" inside any field changes the piece count, so such a string yields null.
		String tmp[] = addInfo.split("&");
		if (tmp.length != 8)
			return null;

		DeliveryAddr deliveryAddr = new DeliveryAddr();
		try {
			int index = 0;
			deliveryAddr.setUaid(Integer.parseInt(tmp[index++]));
			// replaceFirst strips the separator's "a", which is always the first "a" in each
			// piece, so later letters in the text survive.
			deliveryAddr.setBaiduPoiName(tmp[index++].replaceFirst("a", ""));
			deliveryAddr.setBaiduPoiAddr(tmp[index++].replaceFirst("a", ""));
			deliveryAddr.setBaiduPoiLat(Double.parseDouble(tmp[index++]
					.replaceFirst("a", "")));
			deliveryAddr.setBaiduPoiLng(Double.parseDouble(tmp[index++]
					.replaceFirst("a", "")));
			deliveryAddr.setRoomInfo(tmp[index++].replaceFirst("a", ""));
			deliveryAddr.setRecName(tmp[index++].replaceFirst("a", ""));
			deliveryAddr.setRecPhone(tmp[index++].replaceFirst("a", ""));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return deliveryAddr;
	}

	public int getUaid() {
		return uaid;
	}

	public void setUaid(int uaid) {
		this.uaid = uaid;
	}

	public String getRecName() {
		return recName;
	}

	public void setRecName(String recName) {
		this.recName = recName;
	}

	public String getRecPhone() {
		return recPhone;
	}

	public void setRecPhone(String recPhone) {
		this.recPhone = recPhone;
	}

	public String getRoomInfo() {
		return roomInfo;
	}

	public void setRoomInfo(String roomInfo) {
		this.roomInfo = roomInfo;
	}


	public String getBaiduPoiName() {
		return baiduPoiName;
	}

	public void setBaiduPoiName(String baiduPoiName) {
		this.baiduPoiName = baiduPoiName;
	}

	public String getBaiduPoiAddr() {
		return baiduPoiAddr;
	}

	public void setBaiduPoiAddr(String baiduPoiAddr) {
		this.baiduPoiAddr = baiduPoiAddr;
	}

	public double getBaiduPoiLat() {
		return baiduPoiLat;
	}

	public void setBaiduPoiLat(double baiduPoiLat) {
		this.baiduPoiLat = baiduPoiLat;
	}

	public double getBaiduPoiLng() {
		return baiduPoiLng;
	}

	public void setBaiduPoiLng(double baiduPoiLng) {
		this.baiduPoiLng = baiduPoiLng;
	}
}
