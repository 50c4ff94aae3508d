/*
 * Exercises the pay and wallet screens end to end. Each test logs in its own phone number, places
 * orders through the server calls in `order`, opens PayActivity on the returned order id and
 * drives its buttons. Alipay answers come back from a payment thread, so `payAndWait` polls the
 * looper until a toast or dialog appears. Results are read from the newest SweetAlertDialog, the
 * last toast or the next started intent. Orders placed in one test all charge the same account, so
 * the order of steps inside a test matters.
 */
package com.garvonex.khsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayWalletTest extends AppTestBase {

    /** Places an order (e.g. content [{"good_id":101,"num":5}]) in the session of the app's client and opens its PayActivity. */
    private static PayActivity order(String content) throws Exception {
        // The same address id serves as both pickup and delivery address. The address id is read
        // from `data.address_id`, while the order id below sits at the top level as `orderid`.
        String addr = post("Address/add", "realname", "张三", "phone", "13600000000", "city", "北京", "district", "丰台区",
                "detail", "1号", "sex", "male").getAsJsonObject("data").get("address_id").getAsString();
        String id = post("Order/add", "content", content, "from_address_id", addr, "to_address_id", addr)
                .get("orderid").getAsString();
        return open(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order_id", id));
    }

    private static SweetAlertDialog dialog() {
        // The cast throws ClassCastException if the newest dialog is some other kind, so callers
        // use this only right after an action that shows a SweetAlertDialog.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks, then runs the looper until the payment thread's answer shows a toast or a dialog. */
    private static void payAndWait(Activity a, int id) {
        // The baseline adds toasts and dialogs together, so a reply of either kind ends the wait.
        int n = ShadowToast.shownToastCount() + ShadowDialog.getShownDialogs().size();
        click(a, id);
        // At most 500 rounds of 10 ms, about five seconds. If nothing shows by then the loop
        // simply ends, and the caller's assertion reports the missing reply.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() + ShadowDialog.getShownDialogs().size() == n; i++) {
            sleep(10);
            settle();
        }
    }

    @Test
    public void balancePayShowsPriceAndServerAnswers() throws Exception {
        login("13700000601");
        PayActivity a = order("[{\"good_id\":101,\"num\":5}]");
        // Five of good 101 come to 60.00 yuan in the server's pricing, shown with two decimals and
        // the yuan suffix.
        assertEquals("60.00元", text(a, R.id.final_price));
        click(a, R.id.payway_jb);
        click(a, R.id.do_pay);
        assertEquals("支付成功", dialog().getTitleText());
        // Paying the same order a second time is refused by the server, and the refusal shows as a
        // failure dialog with the order-already-paid message.
        click(a, R.id.do_pay);
        assertEquals("支付失败", dialog().getTitleText());
        assertEquals("订单已支付", dialog().getContentText());

        PayActivity b = order("[{\"good_id\":203,\"num\":1}]");
        assertEquals("60.00元", text(b, R.id.final_price));
        click(b, R.id.payway_jb);
        click(b, R.id.do_pay);
        // The account has already spent 60.00 on the first order, so this second 60.00 order is
        // refused for insufficient balance.
        assertEquals("余额不足", dialog().getContentText());

        // Order id "0" matches no order, so opening the screen only toasts the lookup error.
        open(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order_id", "0"));
        assertEquals("获取订单失败 订单不存在", lastToast());
    }

    @Test
    public void alipayResultsOnPayScreen() throws Exception {
        login("13700000602");
        PayActivity a = order("[{\"good_id\":102,\"num\":1}]");
        assertEquals("25.00元", text(a, R.id.final_price));
        // No pay way button is clicked, and PayTask has no result queued yet, so this first Alipay
        // attempt ends as failed or cancelled.
        payAndWait(a, R.id.do_pay);
        assertEquals("支付失败或者取消", lastToast());
        // Status 8000 is reported as a result still being confirmed; status 9000 below is reported
        // as success in a dialog.
        PayTask.setNextResultForTest("resultStatus={8000};memo={处理中};result={}");
        payAndWait(a, R.id.do_pay);
        assertEquals("支付结果确认中", lastToast());
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={\"code\":\"10000\";\"msg\":\"Success\"}");
        payAndWait(a, R.id.do_pay);
        assertEquals("支付成功", dialog().getContentText());
    }

    @Test
    public void weChatGetsPrepayFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's own expected signature is read by reflection and put on a package named
        // com.tencent.mm with a pay entry class in its metadata. This makes the SDK see WeChat as
        // installed.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wx);

        login("13700000603");
        int toasts = ShadowToast.shownToastCount();
        PayActivity a = order("[{\"good_id\":101,\"num\":1}]");
        click(a, R.id.payway_wx);
        click(a, R.id.do_pay);
        // The started intent is inspected directly, without `payAndWait`, since the hand-off to
        // WeChat shows no toast or dialog.
        assertWeChatPay(shadowOf(app).getNextStartedActivity());
        // On the charge screen the first amount row is chosen and no pay way is clicked, yet the
        // hand-off still goes to WeChat.
        ChargeWalletActivity c = open(ChargeWalletActivity.class);
        ((RecyclerView) c.findViewById(R.id.amount_list)).getChildAt(0).performClick();
        click(c, R.id.do_charge);
        assertWeChatPay(shadowOf(app).getNextStartedActivity());
        // No toast at all across both payments means neither path reported an error.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The pay request that the WeChat SDK hands to the WeChat app, filled from the server's prepay reply. */
    private static void assertWeChatPay(Intent i) {
        assertEquals("com.tencent.mm", i.getComponent().getPackageName());
        assertEquals(5, i.getIntExtra("_wxapi_command_type", 0));
        assertEquals("wx0000000000000000", i.getStringExtra("_wxapi_payreq_appid"));
        assertEquals("1900000000", i.getStringExtra("_wxapi_payreq_partnerid"));
        assertEquals("Sign=WXPay", i.getStringExtra("_wxapi_payreq_packagevalue"));
        // Prepay id and sign differ per request, so only their shape is checked: wx plus 28
        // lowercase hex digits, and 64 uppercase hex digits.
        assertTrue(i.getStringExtra("_wxapi_payreq_prepayid").matches("wx[0-9a-f]{28}"));
        assertTrue(i.getStringExtra("_wxapi_payreq_sign").matches("[0-9A-F]{64}"));
    }

    @Test
    public void walletShowsBalanceAndOpensPages() throws Exception {
        login("13700000604");
        PayActivity p = order("[{\"good_id\":101,\"num\":1}]");
        click(p, R.id.payway_jb);
        // This balance payment of one good 101 happens before the wallet opens, so the balance
        // shown below already has it deducted.
        click(p, R.id.do_pay);
        WalletActivity a = open(WalletActivity.class);
        // The wallet shows the balance with two decimals and no currency suffix, unlike the pay
        // screen's price.
        assertEquals("78.00", text(a, R.id.balance));
        click(a, R.id.charge);
        assertEquals(ChargeWalletActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.withdraw);
        Intent w = nextStarted(a);
        assertEquals(WebContentActivity.class.getName(), w.getComponent().getClassName());
        assertEquals(ServerApi.wallet_withdraw, w.getStringExtra("url"));
        // The top bar's right button opens the order history page at wallet_orders.
        click(a, R.id.top_bar_right_btn);
        Intent h = nextStarted(a);
        assertEquals(ServerApi.wallet_orders, h.getStringExtra("url"));
        // the WebView carries no session cookie: the page is fetched without it
        WebContentActivity web = open(WebContentActivity.class, h);
        // The last URL the WebView loaded is fetched with a bare OkHttp client, so the URL alone
        // must let the server list this user's orders, including the one paid above.
        Request req = new Request.Builder().url(shadowOf(web.webView).getLastLoadedUrl()).build();
        try (Response res = new OkHttpClient().newCall(req).execute()) {
            assertTrue(res.body().string().contains("支付订单 " + p.getIntent().getStringExtra("order_id")));
        }
    }

    @Test
    public void chargeNeedsAmountThenPaysByAlipay() {
        login("13700000605");
        ChargeWalletActivity a = open(ChargeWalletActivity.class);
        RecyclerView rv = a.findViewById(R.id.amount_list);
        // Four charge amounts are offered, and the second row reads 100 yuan.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("充100元", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_state)).getText().toString());
        // Charging before choosing an amount only toasts the prompt, and picking Alipay first
        // still does not count as a choice.
        click(a, R.id.do_charge);
        assertEquals("请选择充值金额", lastToast());
        click(a, R.id.rbzhifubao);
        click(a, R.id.do_charge);
        assertEquals("请选择充值金额", lastToast());
        rv.getChildAt(1).performClick();
        // Nothing is queued in PayTask, so the Alipay charge fails. The charge screen's toast says
        // only that payment failed, unlike the pay screen's failed-or-cancelled text.
        payAndWait(a, R.id.do_charge);
        assertEquals("支付失败", lastToast());

        click(a, R.id.user_agrement);
        // The agreement link opens api_prefix plus Pages/user_charge_agreement.
        assertEquals(ServerApi.api_prefix + "Pages/user_charge_agreement", nextStarted(a).getStringExtra("url"));
    }
}
