/*
 * Connects a ViewPager to a list of adverts. The constructor fills the dot container with one dot
 * per advert and gives the pager an adapter that shows each advert's prebuilt ImageView. It then
 * registers itself so the highlighted dot follows the selected page. Every advert must already
 * carry its ImageView, because instantiateItem adds that view directly.
 */
package com.elvelio.homepage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelio.R;

import java.util.List;

/**
 * 图片翻页：每个广告的图片为一页，下方圆点指示当前页
 */
public class AdvertPageChangeListener implements ViewPager.OnPageChangeListener {

	// 页面圆点
	private ImageView[] indicators;

	/**
	 * 构造时完成全部设置：翻页内容、圆点与翻页监听
	 * 
	 * @param ctx 页面
	 * @param group 圆点容器
	 * @param viewPager 翻页控件
	 * @param adverts 广告列表，每个广告已设置ImageView
	 */
	public AdvertPageChangeListener(Context ctx, ViewGroup group, ViewPager viewPager, final List<Advert> adverts) {
		// 圆点
		group.removeAllViews();
		// The group was cleared above, so the dots are rebuilt from scratch and never stack up
		// over repeated calls.
		indicators = new ImageView[adverts.size()];
		for (int i = 0; i < adverts.size(); i++) {
			ImageView dot = new ImageView(ctx);
			LinearLayout.LayoutParams dotLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels, not dp.
			dotLP.leftMargin = 5;
			dotLP.rightMargin = 5;
			dot.setLayoutParams(dotLP);
			indicators[i] = dot;
			group.addView(dot);
		}
		// Page 0 starts highlighted; with no adverts the loop does nothing.
		showIndicator(0);

		// 每页显示一个广告图片
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adverts.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				// The page key is the view itself, as returned by instantiateItem.
				return view == obj;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same view instance is reused for a position; destroyItem detaches it, since
				// addView fails on a view that already has a parent.
				ImageView iv = adverts.get(position).getImageView();
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object obj) {
				container.removeView((View) obj);
			}
		});
		// This replaces any listener previously set on the pager.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 点亮当前页的圆点
	 * 
	 * @param position 当前页
	 */
	private void showIndicator(int position) {
		for (int i = 0; i < indicators.length; i++) {
			if (i == position) {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i].setBackgroundResource(R.drawable.page_indicator);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		showIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
