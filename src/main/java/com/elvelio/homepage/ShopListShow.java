/*
 * Builds the home page's list of shop rows. setShopListView takes a list of Shop objects, clears
 * the container passed to the constructor and appends one row per shop, each made by
 * getOneShopView. A row shows the shop's name, an online-only badge, its logo, a five-slot star
 * rating with its level number, its delivery terms and item images sized to share the screen
 * width, up to a count set in a resource. Images are fetched asynchronously through the
 * application's AppConnection and set when its callback fires. Tapping the image line, the logo or
 * the item strip opens ShopInfoActivity for that shop.
 */
package com.elvelio.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.R;
import com.elvelio.model.AppConnection;

import java.util.List;

public class ShopListShow {
	private Fragment     owner;
	private ElvelioApplication  appData;
	private LinearLayout shopList;
	private LinearLayout shopWrap;
	
	private List<Shop>  shops;
	
	private Context ctx;

	
	/**
	 * Keeps the fragment used to start activities and the application whose context and
	 * AppConnection serve every row. shopList must be a LinearLayout because it is cast to one.
	 */
	public ShopListShow(Fragment owner,ElvelioApplication   gnwapp,View    shopList,LinearLayout  shopWrap){
		this.owner=owner;
		this.shopList=(LinearLayout)shopList;
		this.shopWrap=shopWrap;
		appData=gnwapp;
		this.ctx=gnwapp.getApplicationContext();
	}

	/**
	 * The argument is cast unchecked, so it must be a List of Shop. Clearing first means each call
	 * replaces the rows rather than adding to them, and an empty list leaves the container empty.
	 */
	public  void  setShopListView(Object obj) {
		shops=(List<Shop>)obj;
		shopList.removeAllViews();
		
		if (shops.size() == 0) {
			return;
		}
		for (int i = 0; i < shops.size(); i++) {
			Shop shop = shops.get(i);
			View v=getOneShopView(shop);
			shopList.addView(v);
		}
	}
	
	private   View   getOneShopView(Shop  shop){
		// Captured as final, along with the name and id below, so the click listeners can still
		// read them after this method returns.
		final int isShopOnlineOnly=shop.getIsOnlineOnly();
		// The item count per row is a string resource parsed as an integer, so a non-numeric value
		// there throws NumberFormatException.
		final int shopItemMaxNum=Integer.parseInt(ctx.getResources().getString(R.string.home_page_shopitem_maxnum)); 
		final int oneItemWidth;
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);  
		int itemLeft=ctx.getResources().getDimensionPixelSize(R.dimen.homepage_shop_item_img_marginleft);
		// Takes the width left after the two outer margins and the gaps between items and splits
		// it evenly. E.g. a 1080-px screen, a 30-px outer margin, a 20-px gap and 4 items give
		// (1080 - 60 - 60) / 4 = 240 px per square item.
		oneItemWidth=(wm.getDefaultDisplay().getWidth()-ctx.getResources().getDimensionPixelSize(R.dimen.global_img_marginleft)*2-((shopItemMaxNum-1)*itemLeft))/shopItemMaxNum;
		LinearLayout.LayoutParams  itemLay=new LinearLayout.LayoutParams(oneItemWidth,oneItemWidth);

		LayoutInflater inflater = (LayoutInflater) ctx   
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View   shopView = inflater.inflate(R.layout.main_homepage_shop,  
                null); 
		
		TextView  shopNameTV=(TextView)shopView.findViewById(R.id.shop_name);
		final String shopName=shop.getName();
		final int    shopId=shop.getId();
		shopNameTV.setText(shop.getName());
		shopNameTV.setClickable(false);
		LinearLayout   shop_img_line=(LinearLayout)shopView.findViewById(R.id.shop_img_line);
		// This listener and the ones on the logo and item strip build the same intent: the shop
		// name under name, the id under sid, and showItemType 1 only for online-only shops.
		shop_img_line.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 商家详情页
				Intent i = new Intent(owner.getActivity(),  ShopInfoActivity.class);
				i.putExtra("name", shopName);
				i.putExtra("sid", shopId);
				if(isShopOnlineOnly==1){
					i.putExtra("showItemType", 1);
				}
				owner.startActivity(i);
				owner.getActivity().overridePendingTransition(
						R.anim.in_from_right, R.anim.out_from_left);
			}
		});
		
		LinearLayout  layout=(LinearLayout)shopView.findViewById(R.id.shop_name_line);
		// INVISIBLE rather than GONE keeps the badge's space, so the name line lays out the same
		// either way.
		if(shop.getIsOnlineOnly()==1){
			ImageView   iv=(ImageView)shopView.findViewById(R.id.shop_salewebonly);
			iv.setVisibility(View.VISIBLE);
		}else{
			ImageView   iv=(ImageView)shopView.findViewById(R.id.shop_salewebonly);
			iv.setVisibility(View.INVISIBLE);
		}
		
		final ImageView  shop_logo =(ImageView)shopView.findViewById(R.id.shop_logo);
		shop_logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 商家详情页
				Intent i = new Intent(owner.getActivity(),  ShopInfoActivity.class);
				i.putExtra("name", shopName);
				i.putExtra("sid", shopId);
				if(isShopOnlineOnly==1){
					i.putExtra("showItemType", 1);
				}
				// Unlike the other two taps, the logo starts the activity for a result with
				// request code 0, so the fragment's onActivityResult is called on return.
				owner.startActivityForResult(i, 0);
				owner.getActivity().overridePendingTransition(
						R.anim.in_from_right, R.anim.out_from_left);
			}
		});
		
		AppConnection    appConn=appData.getAppConn();
		// The logo is requested as a square at the shop image height, and the callback sets the
		// returned bitmap on the captured logo view.
		appConn.dealUrlImgCmd(shop.getLogo(),ctx.getResources().getDimensionPixelSize(R.dimen.homepage_shop_img_height),ctx.getResources().getDimensionPixelSize(R.dimen.homepage_shop_img_height), new CmdRespListener() {
			
			@Override
			public void dealResp(Object obj) {
				shop_logo.setImageBitmap((Bitmap)obj);
			}
		});
		
		 
		LinearLayout  shopStar=(LinearLayout)shopView.findViewById(R.id.shop_star);
		shopStar.removeAllViews();
		double starNum=shop.getStarNum();
		LinearLayout.LayoutParams   starLay=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One shared params object serves every star, each placed 2 px from its neighbour.
		starLay.leftMargin=2;
		int i=0;
		// full stars only for the whole part; a fraction gets a half star below
		for(;i<(int)starNum;i++){
			ImageView  star=new ImageView(ctx);
			star.setBackgroundResource(R.drawable.star);
			 	
			shopStar.addView(star,starLay);
		}
		
		// Pads the row up to five slots. E.g. 3.5 gives three full stars above; then starInt 3
		// differs from 3.5, so one half star and 4 - 3 = 1 empty star follow. 4.0 adds one empty
		// star, and 5 or more adds nothing.
		if(starNum<5){
			int     starInt=(int)starNum;
			if(starInt==starNum){
				for(i=0;i<(5-starNum);i++){
					ImageView  star=new ImageView(ctx);
					star.setBackgroundResource(R.drawable.star_n);
					
					shopStar.addView(star,starLay);
				}
			}else{
				ImageView  star=new ImageView(ctx);
				star.setBackgroundResource(R.drawable.star_b);
				shopStar.addView(star,starLay);
				
				// With 4.x the half star already fills the fifth slot, so no empty star follows.
				if(starInt<4){
					for(i=0;i<(4-starInt);i++){
						ImageView  star1=new ImageView(ctx);
						star1.setBackgroundResource(R.drawable.star_n);
						
						shopStar.addView(star1,starLay);
					}
				}
			}
			
		}
		
		// The numeric star level is appended after the stars in the same row, 10 px to their
		// right.
		TextView  starLevel=new TextView(ctx);
		LinearLayout.LayoutParams   starLevelLay=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		starLevelLay.leftMargin=10;

		starLevel.setTextColor(ctx.getResources().getColor(R.color.homepage_shop_people));
		starLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.menu_name_font_size));
		starLevel.setText(String.valueOf(shop.getStarLevel()));
		shopStar.addView(starLevel,starLevelLay);
		
		TextView  tv=(TextView)shopView.findViewById(R.id.shop_sale_info);
		
		// The minimum order amount is divided by 100 before display and shown next to the delivery
		// time in minutes.
		tv.setText((shop.getMinDeliverMoney()/100)+"元起送 /"+shop.getDeliverTime()+"分钟");
		
		//加入商家页面的菜单列表
		LinearLayout shopItems=(LinearLayout)shopView.findViewById(R.id.shop_items);
		// Cleared so that the strip holds only the images added below.
		shopItems.removeAllViews();
		shopItems.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 商家详情页
				Intent i = new Intent(owner.getActivity(), ShopInfoActivity.class);
				i.putExtra("name",shopName);
				i.putExtra("sid", shopId);
				if (isShopOnlineOnly==1){
					i.putExtra("showItemType", 1);
				}
				owner.startActivity(i);
				owner.getActivity().overridePendingTransition(
						R.anim.in_from_right, R.anim.out_from_left);
			}
		});
		
		String[]  ImagesUrl=shop.getImagesUrl();
		// Without image URLs the row is returned with an empty item strip.
		if(ImagesUrl==null||ImagesUrl.length==0)
			return  shopView;
		
		// Stops at whichever is smaller, the URL count or the configured maximum, so the items
		// never exceed the width computed above.
		for (i = 0; (i < ImagesUrl.length && i < shopItemMaxNum); i++) {
			final ImageView   item=new ImageView(ctx);
			String   shopItem=ImagesUrl[i];
			
			appConn.dealUrlImgCmd(shopItem,oneItemWidth,oneItemWidth, new CmdRespListener() {
				
				@Override
				public void dealResp(Object obj) {
					item.setImageBitmap((Bitmap)obj);
				}
			});
			// each item needs its own params so the margins differ
			itemLay=new LinearLayout.LayoutParams(oneItemWidth,oneItemWidth);
			// The first item gets the outer margin and later ones the item gap, matching the two
			// terms subtracted when the width was computed.
			if(i==0){
				itemLay.leftMargin=ctx.getResources().getDimensionPixelSize(R.dimen.global_img_marginleft);;
			}else{
				itemLay.leftMargin=ctx.getResources().getDimensionPixelSize(R.dimen.homepage_shop_item_img_marginleft);
			}
			item.setScaleType(ScaleType.CENTER_INSIDE);
			
			shopItems.addView(item,itemLay);
		}
		
		return shopView;
	}

}
