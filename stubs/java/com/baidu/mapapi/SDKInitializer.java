// Stand-in for the Baidu map SDK (a device/location service that can't be had here): initialisation does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
