/*
 * Tests the contact screen, WebContentActivity with the JavaScript bridge it registers as
 * "android", and the sample shopping cart. Pages open through `web`, which always passes user id
 * 42 and the title 我的订单, so URL and header checks follow from those extras. Bridge methods are
 * called directly on the MyJavascriptInterface object. Their effects are read from toasts, started
 * intents, the clipboard and the WebView shadow's last loaded URL or data.
 */
package com.garvonex.khsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garvonex.khsxy.Tools.webview.MyJavascriptInterface;
import com.garvonex.khsxy.beans.ServerApi;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebContactTest extends AppTestBase {

    @Test
    public void contactDialsSavedPhoneOrSaysQqIsMissing() {
        ContactCsActivity a = open(ContactCsActivity.class);
        // No phone is saved yet, so the phone button toasts that the number must not be empty.
        click(a, R.id.btn_phone);
        assertEquals("电话号码不能为空", lastToast());

        PreferenceManager.getDefaultSharedPreferences(a).edit()
                .putString("official_contact_phone", " 400-123-4567 ").putString("official_contact_qq", "123456789").commit();
        click(a, R.id.btn_phone);
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-123-4567", dial.getDataString());

        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, and the screen reports that as QQ not being installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(a, R.id.btn_qq);
        assertEquals("您的手机里好像没有安装QQ", lastToast());
        Intent qq = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.tencent.mobileqq";
        ri.activityInfo.name = "Chat";
        // A resolver registered for the exact mqqwpa chat URI lets the second tap start the chat.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(qq, ri);
        click(a, R.id.btn_qq);
        assertEquals(qq.getData(), nextStarted(a).getData());
    }

    @Test
    public void webPageShowsTitleAndUrlWithUserAndGoesBack() {
        WebContentActivity a = web(ServerApi.page_my_orders + "?tab=2");
        assertEquals("我的订单", text(a, R.id.header_title));
        // The page URL already has a query, so user_id is appended with &.
        assertEquals(ServerApi.page_my_orders + "?tab=2&user_id=42", shadowOf(a.webView).getLastLoadedUrl());
        click(a, R.id.header_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bridgeServesThePage() {
        WebContentActivity a = web(ServerApi.invite);
        // The invite URL has no query, so the user id starts one with ?.
        assertEquals(ServerApi.invite + "?user_id=42", shadowOf(a.webView).getLastLoadedUrl());
        MyJavascriptInterface js = (MyJavascriptInterface) shadowOf(a.webView).getJavascriptInterface("android");
        js.showToast("来自页面");
        // The looper is settled before the check because the toast from showToast appears only
        // once the looper runs.
        settle();
        assertEquals("来自页面", lastToast());
        js.CopyToClipboard("K42");
        assertEquals("K42", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        js.showQQChat("555");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=555", nextStarted(a).getDataString());
        js.shareTextSys("快来洗衣");
        // Sharing text wraps an ACTION_SEND intent carrying the text in a system chooser.
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("快来洗衣", send.getStringExtra(Intent.EXTRA_TEXT));
        // OpenNewWindow takes the title first, then the URL, and opens another WebContentActivity.
        // OpenPayActivity and GotoWallet open the native screens.
        js.OpenNewWindow("价目表", ServerApi.prices);
        Intent win = nextStarted(a);
        assertEquals(WebContentActivity.class.getName(), win.getComponent().getClassName());
        assertEquals(ServerApi.prices, win.getStringExtra("url"));
        assertEquals("价目表", win.getStringExtra("title"));
        js.OpenPayActivity("2024010112000001");
        Intent pay = nextStarted(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2024010112000001", pay.getStringExtra("order_id"));
        js.GotoWallet();
        assertEquals(WalletActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        int toasts = ShadowToast.shownToastCount();
        // WeChat is not installed in this test, so each share call toasts once, two toasts in all.
        // The last one asks the user to install WeChat.
        js.shareToWechatQuan("文字");
        js.sharePageToWechatQuan("标题", "内容", ServerApi.invite);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("请先安装微信", lastToast());

        // With activity checking on, the bridge's QQ chat gives the same not-installed toast as
        // the contact screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        js.showQQChat("555");
        assertEquals("您的手机里好像没有安装QQ", lastToast());
    }

    @Test
    public void bridgePickersCallThePageBackAndErrorsShowErrorPage() {
        WebContentActivity a = web(ServerApi.invite);
        MyJavascriptInterface js = (MyJavascriptInterface) shadowOf(a.webView).getJavascriptInterface("android");
        js.showDatePickerDialog();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 comes back as 3. The callback writes month
        // and day without leading zeros.
        dp.updateDate(2024, 2, 5);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("javascript:setDateCallback('2024-3-5')", shadowOf(a.webView).getLastLoadedUrl());

        // The date-time picker is a platform AlertDialog. Its positive button sends the current
        // choice with padded fields, unlike the plain date callback.
        js.showDateTimePicker();
        settle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shadowOf(a.webView).getLastLoadedUrl()
                .matches("javascript:setDateCallback\\('\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d'\\)"));

        WebViewClient client = shadowOf(a.webView).getWebViewClient();
        // An error on a sub-resource such as an image loads no error page.
        client.onReceivedError(a.webView, request(ServerApi.api_prefix + "img/logo.png", false), null);
        assertNull("a failed image leaves the page", shadowOf(a.webView).getLastLoadData());
        final AtomicBoolean cancelled = new AtomicBoolean();
        // The client calls the handler's cancel, refusing the page on a certificate error.
        client.onReceivedSslError(a.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled.set(true);
            }
        }, null);
        assertTrue(cancelled.get());
        // Mixed content is never allowed either.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.webView.getSettings().getMixedContentMode());
        // An error on the main frame replaces the page with an HTML error page loaded as data.
        client.onReceivedError(a.webView, request(ServerApi.invite, true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        ShadowWebView.LoadData page = shadowOf(a.webView).getLastLoadData();
        assertTrue(page.data.contains("网络错误"));
        assertEquals("text/html; charset=UTF-8", page.mimeType);
    }

    @Test
    public void sampleCartShowsFourRowsAndOrderOpensCreateOrderPage() {
        ShoppingCartActivity a = open(ShoppingCartActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        // The cart holds four sample rows, and binding row 3 shows its price as 价格：￥40 元/件.
        assertEquals(4, rv.getAdapter().getItemCount());
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, 3);
        assertEquals("价格：￥40 元/件", ((TextView) h.itemView.findViewById(R.id.tvprice)).getText().toString());
        // Ordering opens the create-order web page titled 确认订单.
        click(a, R.id.create_order_btn);
        Intent in = nextStarted(a);
        assertEquals(WebContentActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(ServerApi.create_order, in.getStringExtra("url"));
        assertEquals("确认订单", in.getStringExtra("title"));
    }

    /**
     * Whatever the URL, the title extra is 我的订单 and the user id is 42.
     */
    private static WebContentActivity web(String url) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebContentActivity.class)
                .putExtra("url", url).putExtra("title", "我的订单").putExtra("user_id", "42");
        return open(WebContentActivity.class, in);
    }

    /**
     * Only the URL and the main-frame flag vary between calls. The tests above show the
     * WebViewClient treats main-frame and sub-resource errors differently.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
