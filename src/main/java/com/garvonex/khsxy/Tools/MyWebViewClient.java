/*
 * Web view client that swaps a failed page load for a small inline error page and refuses pages
 * whose SSL certificate does not pass checks. Key events go to the default handling.
 */
package com.garvonex.khsxy.Tools;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {

	private Context mContext;
	/**
	 * Inline HTML that onReceivedError loads in place of the failed page.
	 */
	private String errorHtml = "<div style='width:100%;float:left;text-align:center;padding-top:20px;'><span style='color:#aaa;'>网络错误</span></div>";
	private String loadingHtml = "<div style='width:100%;float:left;text-align:center;padding-top:20px;'><span style='color:#0;'>正为您加载中...</span></div>";
	
	public void MyWebViewClient(){
		
	}
	public void MyWebViewClient(Context context){
		this.mContext = context;
	}
	public void setContext(Context context){
		this.mContext = context;
	}
	public void setHeight(int h){
	}
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		//断网或者网络连接超时
		// Only a failed page shows the error page; a failed image or script leaves the page as it is.
		if (!request.isForMainFrame()) return;
		
		// Both the view's default encoding and the charset in the MIME type name UTF-8, so the
		// non-ASCII text in errorHtml is decoded correctly.
		view.getSettings().setDefaultTextEncodingName("UTF-8");
		view.loadData(errorHtml, "text/html; charset=UTF-8", null);//这种写法可以正确解码
	}
	/**
	 * Runs for any certificate problem; the mixed-content setting changed here stays on this
	 * view's settings for later loads too.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
								   SslError error)
	{
		// setMixedContentMode exists only from API 21, so the guard keeps older devices from
		// calling it; NEVER_ALLOW blocks http resources inside https pages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		// 证书无效时拒绝加载
		handler.cancel();
	}
}
