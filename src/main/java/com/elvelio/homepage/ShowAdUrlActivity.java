/*
 * Shows an advert page. The launching intent supplies a title and a URL joined by a dollar sign.
 * The title goes into a custom action bar whose back control finishes the activity, and the URL
 * loads in a WebView with JavaScript enabled.
 */
package com.elvelio.homepage;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.R;

//广告页的展示
public class ShowAdUrlActivity  extends Activity{
	private String titleName;
	private String url;
	
	@Override
	protected  void  onCreate(Bundle savedInstanceState){
		  super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_ACTION_BAR);
		  setContentView(R.layout.url_view);
		  bundleActionbar();
		  
		  // extra holds "title$url"
		  String[] tmp=getIntent().getStringExtra("advert_url").split("\\$");
		  
		  // The extra must contain at least one dollar sign: a title, a dollar sign and then a URL
		  // split into those two parts. The sign is escaped because split takes a regex, where a
		  // bare dollar matches the end of input.
		  titleName=tmp[0];
		  url=tmp[1];
		  
		  // Relies on bundleActionbar having installed the custom view, which set this title blank
		  // first.
		  TextView   tv=(TextView)getActionBar().getCustomView().findViewById(R.id.shopinfo_name);
		  tv.setText(titleName);
		  
		   WebView myWebView = (WebView) findViewById(R.id.webview);
		   WebSettings  webSettings=myWebView.getSettings();
		   webSettings.setJavaScriptEnabled(true);
		   myWebView.loadUrl(url);
	}
	
	private void  bundleActionbar(){
		ActionBar bar=getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		LinearLayout bk=(LinearLayout)bar.getCustomView().findViewById(R.id.page_bk);
		bk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView  tv=(TextView)bar.getCustomView().findViewById(R.id.shopinfo_name);
		tv.setText("");
	}
}
