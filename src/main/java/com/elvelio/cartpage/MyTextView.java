/*
 * TextView subclass that adds no behaviour; its three constructors only pass through, the
 * two-argument one being the one XML inflation calls.
 */
package com.elvelio.cartpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 配送时间列表(sublist_item)中的文字控件
 *
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
