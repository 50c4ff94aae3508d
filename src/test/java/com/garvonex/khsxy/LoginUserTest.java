/*
 * Covers login by SMS code, the user tab of MainActivity, logout, session expiry and
 * CommonRequest's handling of server replies, all against the shared server. The server remembers
 * the last code it sent to each phone, so tests read it with server.lastCode, and the send
 * button's countdown is moved on with pass() and by writing LoginActivity's private recLen field.
 * Login state is checked through the default SharedPreferences keys user_id and user_phone and
 * through the app's cookie jar.
 */
package com.garvonex.khsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvonex.khsxy.NetworkRequest.CommonRequest;
import com.garvonex.khsxy.beans.ServerApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class LoginUserTest extends AppTestBase {

    @Test
    public void loginSendsCodeCountsDownSendsAgainAndLogsIn() throws Exception {
        String phone = "13900000001";
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.login_page_phone, phone);
        click(a, R.id.login_send_code_btn);
        assertEquals("发送成功", lastToast());
        String first = server.lastCode(phone);
        click(a, R.id.login_send_code_btn);
        // An unchanged last code shows that the second tap sent no request.
        assertEquals("the label sends nothing while it counts", first, server.lastCode(phone));
        pass(Duration.ofMillis(1200));
        // After 1.2 seconds the label shows a count in the fifties, so the countdown starts near
        // 60.
        assertTrue(text(a, R.id.login_send_code_btn).matches("已发送 \\(5\\d秒\\)"));

        Field recLen = LoginActivity.class.getDeclaredField("recLen");
        recLen.setAccessible(true);
        // Setting recLen to 0 makes the label fall back to its idle text at the next tick instead
        // of after a whole minute.
        recLen.setInt(a, 0);
        pass(Duration.ofMillis(1200));
        assertEquals("发送验证码", text(a, R.id.login_send_code_btn));
        click(a, R.id.login_send_code_btn);
        String second = server.lastCode(phone);
        // A new code shows that the server was asked again once the countdown had ended.
        assertNotEquals(first, second);
        pass(Duration.ofMillis(1200));
        assertTrue("a second countdown starts from 60 again",
                text(a, R.id.login_send_code_btn).matches("已发送 \\(5\\d秒\\)"));

        type(a, R.id.login_page_code, second);
        ((CheckBox) a.findViewById(R.id.login_agree_check)).setChecked(true);
        click(a, R.id.login_page_do_login_btn);
        // A successful login stores a non-empty user_id and the phone in preferences and closes
        // the screen.
        assertFalse(sp("user_id").isEmpty());
        assertEquals(phone, sp("user_phone"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginChecksAgreementPhoneAndCodeInOrderThenTheServersCheck() {
        LoginActivity a = open(LoginActivity.class);
        click(a, R.id.login_send_code_btn);
        assertEquals("请填写手机号码", lastToast());
        click(a, R.id.login_page_do_login_btn);
        assertEquals("请认真阅读并同意《用户协议》", lastToast());
        ((CheckBox) a.findViewById(R.id.login_agree_check)).setChecked(true);
        click(a, R.id.login_page_do_login_btn);
        assertEquals("请填写手机号码", lastToast());
        type(a, R.id.login_page_phone, "13900000002");
        click(a, R.id.login_page_do_login_btn);
        assertEquals("请填写验证码", lastToast());
        type(a, R.id.login_page_code, "0");
        click(a, R.id.login_page_do_login_btn);
        assertEquals("登录失败 验证码错误", lastToast());
        assertEquals("", sp("user_id"));
        type(a, R.id.login_page_phone, "123");
        click(a, R.id.login_send_code_btn);
        assertEquals("发送失败 手机号码不正确", lastToast());

        click(a, R.id.login_page_agreement_btn);
        // The agreement link opens a screen whose url extra is ServerApi.api_page_agreement.
        assertEquals(ServerApi.api_page_agreement, nextStarted(a).getStringExtra("url"));
        click(a, R.id.login_cancel);
        assertTrue(a.isFinishing());
    }

    @Test
    public void meSwitchesOnLoginShowsWalletAndOpensItsFunctions() {
        MainActivity a = open(MainActivity.class);
        click(a, R.id.tab_user);
        // While logged out the tab shows the login button and hides the user info.
        assertTrue(visible(a.findViewById(R.id.login_btn)));
        assertFalse(visible(a.findViewById(R.id.user_info)));
        click(a, R.id.login_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        login("13900000003");
        // The already open screen a switches to the user info after a login done through another
        // screen.
        assertTrue(visible(a.findViewById(R.id.user_info)));
        assertEquals("13900000003", text(a, R.id.tv_user_phone));

        MainActivity b = open(MainActivity.class);
        click(b, R.id.tab_user);
        AdapterView<?> values = (AdapterView<?>) b.findViewById(R.id.user_values);
        // A second screen shows the wallet balance at position 0 and the coupon count at position
        // 1 of user_values; tapping position 1 opens the coupon list.
        assertEquals("100.00", ((TextView) values.getChildAt(0).findViewById(R.id.image)).getText().toString());
        assertEquals("2", ((TextView) values.getChildAt(1).findViewById(R.id.image)).getText().toString());
        values.performItemClick(null, 1, 1);
        assertEquals(CouponActivity.class.getName(), nextStarted(b).getComponent().getClassName());

        AdapterView<?> tags = (AdapterView<?>) b.findViewById(R.id.order_tags);
        tags.performItemClick(null, 2, 2);
        // Order tag position 2 opens the orders page with tab=3.
        assertEquals(ServerApi.page_my_orders + "?tab=3", nextStarted(b).getStringExtra("url"));
        click(b, R.id.quick_charge_btn);
        assertEquals(ChargeWalletActivity.class.getName(), nextStarted(b).getComponent().getClassName());

        AdapterView<?> funcs = (AdapterView<?>) b.findViewById(R.id.user_func_list);
        String[] opens = {WalletActivity.class.getName(), WebContentActivity.class.getName(),
                AddressMangerActivity.class.getName(), WebContentActivity.class.getName(),
                ContactCsActivity.class.getName()};
        // Positions 0 to 4 of the function list each start a screen; 5 runs the version check and
        // 6 logs out.
        for (int i = 0; i < opens.length; i++) {
            funcs.performItemClick(null, i, i);
            assertEquals(opens[i], nextStarted(b).getComponent().getClassName());
        }
        funcs.performItemClick(null, 5, 5);
        settle();
        assertEquals("已经是最新版本", lastToast());
        funcs.performItemClick(null, 6, 6);
        settle();
        assertEquals("退出成功", lastToast());
        assertEquals("", sp("user_id"));
        assertTrue(visible(b.findViewById(R.id.login_btn)));
        // Logout clears user_id, shows the login button again and leaves no cookie for the API
        // prefix.
        assertTrue("the session cookie is gone", KhsxyApplication.getInstance().cookieJar
                .loadForRequest(HttpUrl.get(ServerApi.api_prefix)).isEmpty());
    }

    @Test
    public void meTakesRepliesThatComeAfterTheScreenHasGone() {
        ActivityController<MainActivity> a = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        synchronized (server) { // the server answers once the screen has gone
            a.get().findViewById(R.id.tab_user).performClick();
            // Running the main looper here lets the tab click start its request before the screen
            // is torn down, while the held lock keeps the reply back.
            ShadowLooper.idleMainLooper();
            a.pause().stop().destroy();
        }
        settle(); // the wallet reply to a logged-out user goes to its error toast

        login("13900000004");
        ActivityController<MainActivity> b = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(b.get(), R.id.tab_user);
        synchronized (server) {
            ((AdapterView<?>) b.get().findViewById(R.id.user_func_list)).performItemClick(null, 6, 6);
            b.pause().stop().destroy();
        }
        settle();
        // The logout reply still clears user_id although the screen that asked for it is gone.
        assertEquals("退出成功", lastToast());
        assertEquals("", sp("user_id"));
    }

    @Test
    public void sessionExpiryFromAScreenClearsTheLoginAndOpensLogin() {
        // A user_id of 7 and a sid cookie the server does not know make the app look logged in
        // with an expired session.
        new com.garvonex.khsxy.Tools.CommonUtil(RuntimeEnvironment.getApplication()).setSP("user_id", "7");
        HttpUrl url = HttpUrl.get(ServerApi.api_prefix);
        KhsxyApplication.getInstance().cookieJar.saveFromResponse(url,
                Collections.singletonList(Cookie.parse(url, "sid=expired; Path=/")));
        open(CouponActivity.class);
        // The login screen is looked up on the application's shadow, not the activity's, so it is
        // found no matter which context started it.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", sp("user_id"));
        assertTrue(KhsxyApplication.getInstance().cookieJar.loadForRequest(url).isEmpty());
    }

    @Test
    public void commonRequestRoutesCodesZeroOneAndTwo() {
        // seen[0] records the OK callback and seen[1] the error callback, each as the code
        // followed by the message.
        final String[] seen = new String[2];
        login("13900000004");
        CommonRequest ok = new CommonRequest(RuntimeEnvironment.getApplication(), new CommonRequest.OnOkAction() {
            @Override
            public void action(org.json.JSONObject response, int code, String msg) {
                seen[0] = code + msg;
            }
        }, new CommonRequest.OnErrorAction() {
            @Override
            public void action(org.json.JSONObject response, int code, String msg) {
                seen[1] = code + msg;
            }
        });
        // The wallet request is expected to reach the OK callback with code 0 and ok, and deleting
        // address 0 the error callback with code 1.
        ok.do_request(ServerApi.api_getMyWalletInfo, null);
        Map<String, String> bad = new HashMap<>();
        bad.put("address_id", "0");
        ok.do_request(ServerApi.api_Address_delete, bad);
        settle();
        assertEquals("0ok", seen[0]);
        assertEquals("1地址不存在", seen[1]);

        // With both callbacks null, the expected toasts are an error message with a prefix for
        // code 1 and the server's own message for a successful logout.
        CommonRequest plain = new CommonRequest(RuntimeEnvironment.getApplication(), null, null);
        plain.do_request(ServerApi.api_Address_delete, bad);
        settle();
        assertEquals("操作错误: 地址不存在", lastToast());
        plain.do_request(ServerApi.api_logout, null);
        settle();
        assertEquals("退出成功", lastToast());
        // The same wallet request made after logout is expected to open LoginActivity instead of
        // showing a toast.
        plain.do_request(ServerApi.api_getMyWalletInfo, null);
        settle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
