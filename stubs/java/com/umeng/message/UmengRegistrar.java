// Stand-in for the Umeng push service's registrar: no push registration exists here, so the id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
