/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript enabled, with the
 * title progress bar visible from creation until MyWebViewClient reports the first finished page.
 * The back key is intercepted while the WebView has history; otherwise the activity's default
 * handling applies.
 */
package com.torralia.lovecar.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brileza.user.R;
import com.torralia.lovecar.ui.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private String  url;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        progressBar = (ProgressBar) findViewById(R.id.title_progress);
        progressBar.setVisibility(View.VISIBLE);
        mWebView    = (WebView) findViewById(R.id.web_view);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // links to a browser.
        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        

        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();

        mWebView.loadUrl(getIntent().getStringExtra("url"));

    }
    
    //返回键：油卡订单详情或支付回调页跳到油卡订单列表，其余页面后退
    @Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// Only ACTION_DOWN is handled; other actions, and other keys, return false so default
  		// handling continues.
  		if (event.getAction() == KeyEvent.ACTION_DOWN) {
  			if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
  				Log.d("webview", "url is " + mWebView.getUrl());
  				// Matched by substring, so any address containing either text opens the order list
  				// with type "confirm" and closes this activity instead of stepping back.
  				if(mWebView.getUrl().contains("OilOrderDetail") || mWebView.getUrl().contains("pay_call_back")){
  					Bundle bundle = new Bundle();
  					bundle.putString("type", "confirm");
  					openActivity(MyOilOrdersActivity.class, bundle);
  					finish();
  				}else
  				mWebView.goBack();
  				return true;
  			} else if ((keyCode == KeyEvent.KEYCODE_BACK)
  					&& (!mWebView.canGoBack())) {
  				return super.onKeyDown(keyCode, event);
  			}
  		}
  		return false;
  	}

    @Override
    public void onClick(View v) {

    }

    class MyWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hidden after any page finishes; onCreate is the only place that shows it, so later
            // navigations run without it.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("webview", "url is " + url);
        }

    }
    

}
