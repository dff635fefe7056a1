// Stand-in for the Umeng push service (an outside service that can't be had here): enabling does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) instance = new PushAgent();
		return instance;
	}

	public void enable() {
	}
}
