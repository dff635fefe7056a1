/*
 * Shows an Item's images full-screen. It reads the Item from the launching Intent, makes one
 * Advert per entry of getImgDes, and requests each image, setting the bitmap as received with no
 * scaling here. The back bar and each loaded image close the screen, and a pager listener is
 * created over the same Advert list.
 */
package com.elvelio.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelio.CmdRespListener;
import com.elvelio.ElvelioApplication;
import com.elvelio.R;

import java.util.ArrayList;
import java.util.List;

public class ItemInfoImgsActivity extends Activity{
    
    private ElvelioApplication appData;
    private Item item;
    private ViewGroup group;
    private ViewPager viewPager;
    
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //去掉头部
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.item_info_imgs);
        
        Intent fIntent = getIntent();
        // The launching Intent must carry a Serializable Item under the key "item", as
        // ItemInfoActivity sends it.
        item = (Item)fIntent.getSerializableExtra("item");
        
        
        group = (ViewGroup) findViewById(R.id.ad_viewgroup);
        viewPager = (ViewPager) findViewById(R.id.ad_viewpager);
        
        appData = (ElvelioApplication) this.getApplication();
        
        List<Advert> adverts = new ArrayList<Advert>();
        
        LinearLayout bk = (LinearLayout) findViewById(R.id.info_back);
        bk.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                ItemInfoImgsActivity.this.finish();
            }
        });
        
        for (int i=0;i<item.getImgDes().length;i++) {
            Advert ad = new Advert();
            ad.setImgUrl(item.getImgDes()[i]);
            adverts.add(ad);
        }
        this.setAdvertView(adverts);
    }
    
    /**
     * Creates an ImageView for each Advert and links the two, requests each image with sizes 0 and
     * 0, and creates the pager listener once every view is linked.
     */
    private void setAdvertView(List<Advert> adverts){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
        wm.getDefaultDisplay().getWidth();
        
        for(int i=0; i<adverts.size(); i++){
            
            final Advert advert = adverts.get(i);
            
            ImageView imageView = new ImageView(this);
            imageView.setTag(advert);
            imageView.setAdjustViewBounds(true);
            advert.setImageView(imageView);
            
            // The tap-to-close listener is attached only after the bitmap is set, so a tap on an
            // image still loading does not close the screen.
            appData.getAppConn().dealUrlImgCmd(adverts.get(i).getImgUrl(), 0, 0, new CmdRespListener() {
                public void dealResp(Object retObj) {
                    Bitmap image = (Bitmap) retObj;
                    advert.getImageView().setImageBitmap(image);
                    
                    advert.getImageView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ItemInfoImgsActivity.this.finish();
                        }
                        
                    });
                }
            });
            
            
        }
        // Created after the loop, so the listener gets every Advert with its ImageView while the
        // bitmaps may still be loading.
        new AdvertPageChangeListener(this, group, viewPager, adverts);
    }
    
}
