/*
 * Shows one product's detail screen. It reads the Item passed in the launching Intent and sends an
 * item_get command for that item. It copies the reply into the same Item and into shopName, then
 * fills the views. Everything after that runs from the reply handler: setItemViewInfo builds the
 * image pager through setAdvertView and wires the quantity buttons and the add-to-cart button,
 * which sends cart_add with the quantity shown on screen. The item field is shared by all these
 * callbacks, so anything reading its sid, cart number or image list runs only after the item_get
 * reply has been applied.
 */
package com.elvelio.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.elvelio.util.GNWUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemInfoActivity extends Activity{
    
    /**
     * Holds this activity so the cart_add reply handler can pass it to the GNWUtil alert and
     * logout calls.
     */
    private Activity act;
    private final int ITEM_BIG_IMG_WIDTH = 700;
    private Item item;
    /**
     * Application object whose connection sends every command and image request of this screen.
     */
    private ElvelioApplication appData;
    /**
     * Filled from the shop_name field of the item_get reply.
     */
    private String shopName;
    /**
     * The pager container and pager are passed to AdvertPageChangeListener once the image views
     * exist.
     */
    private ViewGroup group;
    private ViewPager viewPager;
    
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //去掉头部
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.item_info);
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
        wm.getDefaultDisplay().getWidth();
        
        appData = (ElvelioApplication) this.getApplication();
        act = this;
        Intent fIntent = getIntent();
        // The launching Intent must carry a Serializable Item under the key "item"; init sends its
        // siid to the server.
        item = (Item)fIntent.getSerializableExtra("item");
        
        group = (ViewGroup) findViewById(R.id.ad_viewgroup);
        viewPager = (ViewPager) findViewById(R.id.ad_viewpager);
        
        // Back handlers are attached before the request is sent, so the user can leave while
        // item_get is still pending.
        this.backEvent();
        
        init();
    }
    
    /**
     * Wires the back bar: info_back closes the screen, and info_back_invalid gets a logging click
     * listener and a touch listener.
     */
    private void backEvent(){
        LinearLayout back = (LinearLayout) findViewById(R.id.info_back);
        back.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                ItemInfoActivity.this.finish();
            }
        });
        
        LinearLayout backInvalid = (LinearLayout) findViewById(R.id.info_back_invalid);
        backInvalid.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                Log.i("产品详情","点击无效区域");
            }
        });
        // Returning true marks every touch on this area as consumed.
        backInvalid.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        
    }
    
    /**
     * Builds the request as {cmd: "item_get", data: {uid, phone_code, siid}} and sends it; the
     * views are filled only by the reply handler, not here.
     */
    private void init() {
        JSONObject itemGetCmd = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            itemGetCmd.put("cmd", "item_get");
            // Both commands of this screen carry the current user's uid and phone_code from the
            // application object.
            data.put("uid", ((ElvelioApplication)getApplication()).getCurrentUser().getUid());
            data.put("phone_code", ((ElvelioApplication)getApplication()).getCurrentUser().getPhoneCode());
            data.put("siid", item.getSiid());
            itemGetCmd.put("data", data);
        } catch (Exception e) {}
        
        
        // The handler casts the reply to a JSONObject and reads its "result" object.
        appData.getAppConn().dealCmd("item_get", itemGetCmd, new CmdRespListener() {
            @Override
            public void dealResp(Object retObj) {
                JSONObject ret = (JSONObject) retObj;
                try {
                    // Keys are read in order, and the first missing or mistyped key stops the
                    // rest, so the later Item fields and shopName keep their earlier values;
                    // setItemViewInfo below runs either way.
                    JSONObject itemInfo = ret.getJSONObject("result");
                    item.setSid(itemInfo.getInt("sid"));
                    item.setName(itemInfo.getString("item_name"));
                    item.setSalePrice(itemInfo.getInt("price_one"));
                    item.setUnit(itemInfo.getString("unit"));
                    item.setDesc(itemInfo.getString("item_desc"));
                    item.setImgDes(itemInfo.getString("img_desc"));
                    item.setShopSaleNumber(itemInfo.getInt("sale_number"));
                    ItemInfoActivity.this.shopName = itemInfo.getString("shop_name");
                    item.setCartId(itemInfo.getInt("cart_id"));
                    item.setCartNumber(itemInfo.getInt("cart_number"));
                } catch (Exception e) {
                    
                }
                ItemInfoActivity.this.setItemViewInfo();
            }
        });
        
    }
    
    /**
     * Makes one Advert per image URL from getImgDes for the pager, fills the text views, and
     * attaches the quantity and cart listeners. The chosen quantity exists only as the text of
     * item_info_number, which every listener parses back to an int.
     */
    private void setItemViewInfo() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
        wm.getDefaultDisplay().getWidth();
        
        List<Advert> adverts = new ArrayList<Advert>();
        for (int i=0;i<item.getImgDes().length;i++) {
            Advert ad = new Advert();
            ad.setImgUrl(item.getImgDes()[i]);
            adverts.add(ad);
        }
        this.setAdvertView(adverts);
        
        
        TextView tv = (TextView) findViewById(R.id.item_info_name);
        tv.setText(item.getName());
        
        tv = (TextView) findViewById(R.id.item_info_price);
        tv.setText(GNWUtil.getPriceText(item.getSalePrice()));
        
        tv = (TextView) findViewById(R.id.item_info_unit);
        tv.setText(item.getUnit());
        
        tv = (TextView) findViewById(R.id.item_sale_sum);
        tv.setText("销量:" + item.getShopSaleNumber());
        
        tv = (TextView) findViewById(R.id.item_info_tuijian);
        tv.setText(item.getDesc());
        
        ImageView add = (ImageView) findViewById(R.id.item_info_add);
        add.setClickable(true);
        
        Log.i("ItemInfoActivity", "item_info_add");
        
        final TextView number = (TextView) findViewById(R.id.item_info_number);
        
        // When the item is already in the cart, the button shows the in-cart text at half opacity
        // and the counter starts at the cart quantity; otherwise the counter keeps the layout's
        // initial text.
        if (item.getCartNumber() > 0) {
            tv = (TextView) findViewById(R.id.item_info_add_tocart);
            tv.setText(this.getResources().getString(R.string.item_info_tocart_in_cart));
            tv.setAlpha(0.5f);
            
            number.setText(String.valueOf(item.getCartNumber()));
        }
        
      //点击添加
        add.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                Log.i("ItemInfoActivity", number.getText().toString());
                
                
                // Example: a counter at 3 becomes 4; with a cart quantity of 4 the button returns
                // to the dimmed in-cart text, while any other count shows the modify text at full
                // opacity.
                int curNum = Integer.parseInt(number.getText().toString());
                number.setText(String.valueOf(curNum + 1));
                
                curNum = Integer.parseInt(number.getText().toString());
                TextView tv = (TextView) findViewById(R.id.item_info_add_tocart);
                // The button text changes only for items already in the cart; an item not yet in
                // the cart keeps its add text.
                if (item.getCartNumber() > 0) {
                    if (curNum != item.getCartNumber()) {
                        tv.setText(ItemInfoActivity.this.getResources().getString(R.string.item_info_tocart_in_cart_modify));
                        tv.setAlpha(1f);
                    } else {
                        tv.setText(ItemInfoActivity.this.getResources().getString(R.string.item_info_tocart_in_cart));
                        tv.setAlpha(0.5f);
                    }
                }

            }
        });
        
        ImageView reduce = (ImageView) findViewById(R.id.item_info_reduce);
        reduce.setClickable(true);
        
        //点击减少
        reduce.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                Log.i("ItemInfoActivity 2", "reduce");
                
                int curNum = Integer.parseInt(number.getText().toString());
                // The counter never goes below 1: at 1 a tap leaves it as it is.
                if (curNum > 1 ) {
                    number.setText(String.valueOf(curNum - 1));
                }
                // The counter is re-read so the comparison below uses the value actually shown,
                // changed or not.
                curNum = Integer.parseInt(number.getText().toString());
                TextView tv = (TextView) findViewById(R.id.item_info_add_tocart);
                if (item.getCartNumber() > 0) {
                    if (curNum != item.getCartNumber()) {
                        tv.setText(ItemInfoActivity.this.getResources().getString(R.string.item_info_tocart_in_cart_modify));
                        tv.setAlpha(1f);
                    } else {
                        tv.setText(ItemInfoActivity.this.getResources().getString(R.string.item_info_tocart_in_cart));
                        tv.setAlpha(0.5f);
                    }
                }
            }
        });
        
        // Sends cart_add with the counter text as the quantity, so the request carries whatever
        // number is on screen, even when it equals the current cart quantity.
        TextView toCartBt = (TextView) findViewById(R.id.item_info_add_tocart);
        toCartBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject cartAddCmd = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    cartAddCmd.put("cmd", "cart_add");
                    data.put("uid", ((ElvelioApplication)getApplication()).getCurrentUser().getUid());
                    data.put("phone_code", ((ElvelioApplication)getApplication()).getCurrentUser().getPhoneCode());
                    data.put("sid", ItemInfoActivity.this.item.getSid());
                    data.put("siid", ItemInfoActivity.this.item.getSiid());
                    // The quantity is put as the counter's string, not as an int.
                    data.put("number", number.getText().toString());
                    cartAddCmd.put("data", data);
                } catch (Exception e) {}
                
                appData.getAppConn().dealCmd("cart_add", cartAddCmd, new CmdRespListener() {
                    public void dealResp(Object retObj) {
                        
                        JSONObject ret = (JSONObject)retObj;
                        try {
                            JSONObject status = ret.getJSONObject("status");
                            int code = status.getInt("code");
                            String msg = status.getString("msg");
                            // Status 1001 broadcasts item_info_click_tocart and closes this
                            // screen; 4003 shows the message and then logs out through GNWUtil;
                            // any other code only shows the message.
                            if (code == 1001) {
                                Intent intent = new Intent(LocalBroadcastMsg.item_info_click_tocart);
                                sendBroadcast(intent);
                                ItemInfoActivity.this.finish();
                            } else if (code == 4003) {
                                GNWUtil.Alert(act, status.getString("msg"));
                                GNWUtil.logOut(ItemInfoActivity.this.act, true);
                            } else {
                                GNWUtil.Alert(act, msg);
                            }
                            
                        } catch (JSONException e) {
                        }
                        
                        
                    }
                });
            }
            
        });
        
    }
    
    /**
     * Every close, including the back bar and a successful cart_add, goes through here and plays
     * the in_from_left/out_from_right animation. The animation call must come right after
     * super.finish for the transition to apply.
     */
    @Override
    public void finish() {
        super.finish();
        
        overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
    }
    
    /**
     * Makes the item_imgs area a square as wide as the display, creates one ImageView per Advert,
     * and requests each image. When a bitmap arrives it is scaled to the display width, for
     * example to 1080 on a 1080-pixel display, and set on that Advert's view.
     */
    private void setAdvertView(List<Advert> adverts){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
        final int maxWidth = wm.getDefaultDisplay().getWidth();
        
        LinearLayout imgsLine = (LinearLayout) findViewById(R.id.item_imgs);
        LayoutParams imgsLineLP = new LayoutParams(maxWidth, maxWidth);
        imgsLine.setLayoutParams(imgsLineLP);
        imgsLine.setClickable(true);
        
        for(int i=0; i<adverts.size(); i++){
            
            final Advert advert = adverts.get(i);
            
            ImageView imageView = new ImageView(this);
            // Tapping any image opens ItemInfoImgsActivity with the same Item, which carries the
            // image list.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("产品详情","点击图片");
                    Intent intent = new Intent(ItemInfoActivity.this, ItemInfoImgsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    intent.putExtras(bundle);
                    ItemInfoActivity.this.startActivity(intent);
                }
                
            });
            
            
            // The Advert keeps its ImageView so the image reply handler can find the view to fill.
            imageView.setTag(advert);
            imageView.setAdjustViewBounds(true);
            advert.setImageView(imageView);
            
            // Replies may arrive in any order; each handler captures its own final advert, so
            // every bitmap lands in the view that asked for it.
            appData.getAppConn().dealUrlImgCmd(adverts.get(i).getImgUrl(), new CmdRespListener() {
                public void dealResp(Object retObj) {
                    Bitmap image = (Bitmap) retObj;
                    
                    advert.getImageView().setImageBitmap(GNWUtil.scale(image, maxWidth, 0));
                }
            });
            
            
        }
        // Created after every Advert has its ImageView set; bitmaps may still be loading at this
        // point.
        new AdvertPageChangeListener(this, group, viewPager, adverts);
    }
    
}
