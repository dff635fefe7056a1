/*
 * Single-method callback that receives the candidate delivery addresses found near the current
 * location.
 */
package com.elvelio.gps;

import com.elvelio.DeliveryAddr;

import java.util.List;

/**
 * 定位得到的候选收货地址回调。定位或地址解析失败时addrList为null，不会是空列表。
 */
public interface GpsDeliveryAddrListener {
	public void dealRst(List<DeliveryAddr> addrList);
}
