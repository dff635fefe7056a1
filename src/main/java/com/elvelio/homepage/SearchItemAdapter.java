/*
 * Supplies the rows of a shop's category list: each row shows a letter and a category name, and
 * the row at selectPos is drawn green while the others are black. SearchItemListView drives the
 * highlight through setSelectPos, which redraws the visible rows.
 */
package com.elvelio.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelio.R;

import java.util.List;

/**
 * 店铺商品分类列表：每行显示检索字母与分类名称，选中行高亮
 */
public class SearchItemAdapter extends BaseAdapter {

	private Context ctx;
	// 分类列表，服务器返回前为null
	private List<ShopSearchItem> searchItemList;
	// 选中位置，默认第二行“全部”
	private int selectPos = 1;

	/**
	 * Keeps the caller's list reference; a null list makes getCount report zero rows.
	 */
	public SearchItemAdapter(Context ctx, List<ShopSearchItem> searchItemList) {
		this.ctx = ctx;
		this.searchItemList = searchItemList;
	}

	/**
	 * 设置选中位置并刷新显示
	 * 
	 * @param selectPos 选中位置
	 */
	public void setSelectPos(int selectPos) {
		this.selectPos = selectPos;
		// Without this the previously chosen row would stay green, because colors are set only in
		// getView.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (searchItemList == null) {
			return 0;
		}
		return searchItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id, so the position serves as one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.shop_item_search, parent, false);
		}
		ShopSearchItem searchItem = searchItemList.get(position);

		// 检索字母
		TextView searchChar = (TextView) convertView.findViewById(R.id.shop_item_search_char);
		searchChar.setText(searchItem.getSearchChar());

		// 分类名称，选中为绿色
		TextView className = (TextView) convertView.findViewById(R.id.shop_item_search_name);
		className.setText(searchItem.getClassName());
		// Both branches set a color because a recycled convertView keeps whatever color its
		// previous row had.
		if (position == selectPos) {
			className.setTextColor(ctx.getResources().getColor(R.color.global_font_color_green));
		} else {
			className.setTextColor(ctx.getResources().getColor(R.color.global_font_color_black_11));
		}

		return convertView;
	}
}
