/*
 * A ListView of categories whose first and last rows are blank padding, so any real category can
 * reach the middle. A tap on a real row, or the row under the center when scrolling stops, becomes
 * the selection. select records it, has the SearchItemAdapter highlight it and scrolls it to the
 * center.
 */
package com.elvelio.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 店铺商品分类选择列表：首尾为空白行，点击或滚动停止时中间一行为选中分类
 */
public class SearchItemListView extends ListView {

	// 选中位置，默认第二行“全部”
	private int selectPos = 1;

	public SearchItemListView(Context context) {
		super(context);
		init();
	}

	public SearchItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchItemListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 点击选中分类
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 首尾空白行不可选
				if (position == 0 || position == getCount() - 1) {
					return;
				}
				select(position);
			}
		});

		// 滚动停止时选中中间一行
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// pointToPosition returns INVALID_POSITION (-1) when no row lies under the
					// center; the check below rejects that together with the two padding rows.
					int position = pointToPosition(getWidth() / 2, getHeight() / 2);
					if (position > 0 && position < getCount() - 1) {
						select(position);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 选中一行，并滚动到列表中间
	 * 
	 * @param position 选中位置
	 */
	private void select(int position) {
		selectPos = position;
		((SearchItemAdapter) getAdapter()).setSelectPos(position);

		// Every row is taken to be as tall as the first visible child; with no children the height
		// counts as 0.
		View row = getChildAt(0);
		int rowHeight = 0;
		if (row != null) {
			rowHeight = row.getHeight();
		}
		// Puts the row in the middle: in a 300px list with 60px rows the top offset is (300-60)/2
		// = 120, so the row spans 120 to 180.
		setSelectionFromTop(position, (getHeight() - rowHeight) / 2);
	}

	/**
	 * @return 选中分类在列表中的位置
	 */
	public int getSelectPos() {
		return selectPos;
	}
}
