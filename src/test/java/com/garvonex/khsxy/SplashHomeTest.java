/*
 * Covers the launch path. SplashActivity stores the official contact phone and QQ from the server
 * in shared preferences, counts down and opens MainActivity. MainActivity then fills its
 * categories, banner, activity list and function grid from server replies. `pass` advances the
 * clock so timers fire, and a null from `nextStarted` means nothing was started. The last test
 * drives CommonTools' update check to both outcomes.
 */
package com.garvonex.khsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvonex.khsxy.beans.ServerApi;
import com.youth.banner.Banner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashHomeTest extends AppTestBase {

    @Test
    public void splashSavesContactsCountsDownAndOpensMain() {
        SplashActivity a = open(SplashActivity.class);
        assertEquals("400-123-4567", sp("official_contact_phone"));
        assertEquals("123456789", sp("official_contact_qq"));
        // After 1.2 s the skip label shows one or two seconds left. The regex accepts both, so the
        // check does not depend on exactly when the label ticks.
        pass(Duration.ofMillis(1200));
        assertTrue(text(a, R.id.skip_splash).matches("跳过 \\([12]秒\\)"));
        // 3.2 s in total passes the end of the countdown, which starts MainActivity and finishes
        // the splash.
        pass(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnce() {
        SplashActivity a = open(SplashActivity.class);
        click(a, R.id.skip_splash);
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Running past the countdown's end shows that skipping also stopped the timer; had it kept
        // running, a second MainActivity would start here.
        pass(Duration.ofMillis(3200));
        assertNull("one tap opens one home screen", nextStarted(a));
    }

    @Test
    public void homeFillsFromServerAndOpensItsPages() {
        MainActivity a = open(MainActivity.class);
        assertNull("up to date: no update dialog on start", ShadowDialog.getLatestDialog());

        AdapterView<?> cates = (AdapterView<?>) a.findViewById(R.id.cates);
        assertEquals(4, cates.getAdapter().getCount());
        // Category position 2 opens GoodsActivity with tab_position 2, so the grid position
        // selects the goods tab.
        cates.performItemClick(null, 2, 2);
        Intent goods = nextStarted(a);
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(2, goods.getIntExtra("tab_position", -1));

        Banner banner = (Banner) a.findViewById(R.id.banner);
        assertEquals(3, banner.getChildCount());
        banner.getChildAt(0).performClick();
        assertEquals(ServerApi.api_prefix + "Pages/promot_activity", nextStarted(a).getStringExtra("url"));
        // Five seconds is enough for the banner to turn on its own.
        pass(Duration.ofMillis(5000));
        assertTrue("the banner turned to the second slide", visible(banner.getChildAt(1)));
        banner.getChildAt(1).performClick();
        assertNull("a slide linked to \"0\" opens nothing", nextStarted(a));

        AdapterView<?> acts = (AdapterView<?>) a.findViewById(R.id.acts);
        View row = acts.getAdapter().getView(0, null, acts);
        assertEquals("邀请好友得优惠券", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The second activity row opens nothing, while the first opens a web page titled with the
        // row's name.
        acts.performItemClick(null, 1, 1);
        assertNull(nextStarted(a));
        acts.performItemClick(null, 0, 0);
        Intent act = nextStarted(a);
        assertEquals(WebContentActivity.class.getName(), act.getComponent().getClassName());
        assertEquals("邀请好友得优惠券", act.getStringExtra("title"));

        AdapterView<?> funcs = (AdapterView<?>) a.findViewById(R.id.funcs);
        funcs.performItemClick(null, 1, 1);
        assertEquals(ServerApi.service_area, nextStarted(a).getStringExtra("url"));
        funcs.performItemClick(null, 2, 2);
        // No user is logged in, so the invite URL carries an empty user_id.
        assertEquals(ServerApi.invite + "?user_id=", nextStarted(a).getStringExtra("url"));

        click(a, R.id.shopping_cart_btn);
        assertEquals(GoodsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.cooperate_btn);
        assertEquals(ServerApi.cooperate_rules, nextStarted(a).getStringExtra("url"));

        // A second MainActivity is created and destroyed while the server is held. `settle` then
        // delivers its late replies, and the test fails if handling them on the destroyed screen
        // throws.
        synchronized (server) { // the server answers once the home screen has gone
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void updateCheckTellsOnlyWhenAskedAndOffersANewerVersion() {
        MainActivity a = open(MainActivity.class);
        // With the app's real version code, the check called with false ends in the already-latest
        // toast.
        new com.garvonex.khsxy.Tools.CommonTools(a).checkupdate(false);
        settle();
        assertEquals("已经是最新版本", lastToast());

        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(a.getPackageName());
        // Version code 0 makes the server's version newer. The check then shows an AlertDialog
        // whose positive button opens the APK download URL with ACTION_VIEW.
        info.versionCode = 0;
        new com.garvonex.khsxy.Tools.CommonTools(a).checkupdate(true);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent download = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(ServerApi.api_prefix + "download/khsxy-1.0.apk", download.getDataString());
    }
}
