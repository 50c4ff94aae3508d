package com.garvonex.khsxy;

import android.os.Bundle;
import android.webkit.WebView;

import com.garvonex.khsxy.Tools.MyWebViewClient;
import com.garvonex.khsxy.Tools.webview.MyJavascriptInterface;

/**
 * Shows one of the server's pages under a header with back button and title. The page gets the
 * JavaScript bridge as window.android and, when it is handed one, the user_id as a parameter.
 */
public class WebContentActivity extends BackBaseActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);
        func_close_this(R.id.header_back);
        setTheTitle(R.id.header_title, getIntent().getStringExtra("title"));

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        MyWebViewClient client = new MyWebViewClient();
        client.setContext(this);
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(new MyJavascriptInterface(this, webView), "android");

        String url = getIntent().getStringExtra("url");
        String user_id = getIntent().getStringExtra("user_id");
        if (user_id != null && !url.contains("user_id=")) {
            url += (url.contains("?") ? "&" : "?") + "user_id=" + user_id;
        }
        webView.loadUrl(url);
    }
}
