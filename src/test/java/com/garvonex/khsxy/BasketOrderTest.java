/*
 * Exercises the goods screen's basket, the checkout screen and the step into payment. Goods are
 * tapped in the fragment for category 1, and the basket is read straight from the app's SQLite
 * table through MyDatabaseOpenHelper. The checkout screen is opened either with extras set by hand
 * or with the intent the goods screen started. Screens that checkout starts for a result are
 * answered by hand with receiveResult, except the address picker, which is opened with the request
 * intent and whose real result is passed back. Real view animations are switched on before each
 * test and off again after it.
 */
package com.garvonex.khsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garvonex.khsxy.Tools.MyDatabaseOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

public class BasketOrderTest extends AppTestBase {

    /**
     * As on a device, the basket's fly-in animation goes through View's own code (inert here, as nothing draws).
     * Robolectric's own runner ends it synchronously, and Myfragment's cancel() in onAnimationEnd then recurses.
     */
    @Before
    public void realAnimations() {
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void shadowAnimations() {
        // The switch is static, so it is reset to keep other test classes in the same JVM on
        // Robolectric's shadow animations.
        ShadowView.setUseRealViewAnimations(false);
    }

    private static void tapGood(GoodsActivity a, int i) {
        // Clicks position i in the grid of any Myfragment with cate_id 1; child i must already
        // exist in the laid-out grid, and the position is also passed as the item id.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof Myfragment && ((Myfragment) f).cate_id == 1) {
                ((Myfragment) f).gv.performItemClick(((Myfragment) f).gv.getChildAt(i), i, i);
            }
        }
    }

    /** Rows of the basket table as "type price x num #good_id". */
    private static String basket() {
        // Ordering by _id lists goods in the order they were first added; an empty table gives "".
        Cursor c = new MyDatabaseOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select type, price, num, good_id from shangpintable order by _id", null);
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) {
            b.append(c.getString(0)).append(c.getString(1)).append('x').append(c.getInt(2)).append('#').append(c.getInt(3)).append(' ');
        }
        return b.toString().trim();
    }

    private static PutOrderActivity putOrder(String summoney) {
        // Only summoney varies between calls; sumnum is fixed, and the fee test reads it back from
        // tvsumnum.
        return open(PutOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), PutOrderActivity.class)
                .putExtra("summoney", summoney).putExtra("sumnum", "共3件"));
    }

    /** Taps the button that starts a screen for a result and hands data back as that screen's result. */
    private static void answer(PutOrderActivity a, int button, int code, Intent data) {
        // The click has to start a screen for a result, otherwise there is no recorded intent to
        // answer.
        click(a, button);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, data);
    }

    /** Picks the first address in AddressMangerActivity, started by the given button, and hands the result back. */
    private static void chooseAddress(PutOrderActivity a, int button) {
        click(a, button);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // Opening the manager with the request intent gives it the caller's extras; populateItems
        // then makes the ListView create its children so getChildAt(0) exists.
        AddressMangerActivity m = open(AddressMangerActivity.class, req.intent);
        ListView rv = m.findViewById(R.id.rv);
        shadowOf(rv).populateItems();
        rv.getChildAt(0).findViewById(R.id.rbbj).performClick();
        shadowOf(a).receiveResult(req.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
    }

    @Test
    public void basketCountsTotalsAndSettles() {
        GoodsActivity a = open(GoodsActivity.class);
        tapGood(a, 0);
        tapGood(a, 1);
        tapGood(a, 0);
        assertEquals("\uFFE539", text(a, R.id.tvsummoney));
        assertEquals("短袖衬衫\uFFE512x2#101 长袖衬衫\uFFE515x1#102", basket());

        click(a, R.id.ivgouwuche);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = p.getContentView().findViewById(R.id.lv);
        shadowOf(lv).populateItems();
        View row = lv.getChildAt(0);
        // The first row of the basket popup is good 101 at 12; plus makes 3 × 12 + 15 = 51, and
        // two minuses leave 1 × 12 + 15 = 27, with the table following each change.
        lv.performItemClick(row, 0, 0);
        row.findViewById(R.id.ivjiahao).performClick();
        assertEquals("3", ((TextView) row.findViewById(R.id.num)).getText().toString());
        assertEquals("\u00A551", text(a, R.id.tvsummoney));
        row.findViewById(R.id.ivjianhao).performClick();
        row.findViewById(R.id.ivjianhao).performClick();
        assertEquals("\u00A527", text(a, R.id.tvsummoney));
        assertEquals("短袖衬衫\uFFE512x1#101 长袖衬衫\uFFE515x1#102", basket());

        // While logged out the settle button shows a dialog; after login the same button starts
        // PutOrderActivity with the current total and item count.
        click(a, R.id.btnjisuan);
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要登陆", d.getTitleText());
        assertTrue(d.isShowing());

        login("13700000501");
        click(a, R.id.btnjisuan);
        Intent next = nextStarted(a);
        assertEquals(PutOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("\u00A527", next.getStringExtra("summoney"));
        assertEquals("共2件", next.getStringExtra("sumnum"));

        // The empty button in the still-open popup clears both the table and the total.
        p.getContentView().findViewById(R.id.empty_cart_btn).performClick();
        assertEquals("购物车清空成功", lastToast());
        assertEquals("\u00A50", text(a, R.id.tvsummoney));
        assertEquals("", basket());
    }

    @Test
    public void feeCouponThresholdAndRefusals() {
        // 57 is below the 58 free-delivery limit, so a fee of 10 gives a payment of 67.0; at 58
        // the fee is 0 and the payment 58.0.
        PutOrderActivity a = putOrder("\uFFE557");
        assertEquals("共3件", text(a, R.id.tvsumnum));
        assertEquals("67.0", text(a, R.id.tvpay));
        assertEquals("运费: 10元 (满58元免运费)", text(a, R.id.tv_tranfer_fee));

        PutOrderActivity b = putOrder("\uFFE558");
        assertEquals("58.0", text(b, R.id.tvshouldpay));
        assertEquals("运费: 0元 (满58元免运费)", text(b, R.id.tv_tranfer_fee));

        answer(b, R.id.select_coupon, 3, new Intent().putExtra("coupon_id", "8")
                .putExtra("coupon_start", 30).putExtra("coupon_amount", 5));
        assertEquals("-5元", text(b, R.id.coupon_info));
        // The expected 63.0 equals 58 − 5 + 10, the same fee of 10 seen for the 57 order above.
        assertEquals("63.0", text(b, R.id.tvpay));
        answer(b, R.id.select_coupon, 3, new Intent().putExtra("coupon_id", "9")
                .putExtra("coupon_start", 100).putExtra("coupon_amount", 20));
        // A coupon whose threshold of 100 exceeds the 58 order is refused, and the previous 5 off
        // coupon is dropped as well, so the payment returns to 58.0.
        assertEquals("优惠券门槛是100元，请多加几件衣服", lastToast());
        assertEquals("a refused coupon leaves none chosen", "请选择优惠", text(b, R.id.coupon_info));
        assertEquals("58.0", text(b, R.id.tvpay));

        // Checks come in a fixed order: an empty order first, then a missing pickup address, then
        // a missing delivery address once pickup is answered.
        click(putOrder("\uFFE50"), R.id.put_order_btn);
        assertEquals("请选择商品", lastToast());
        click(b, R.id.put_order_btn);
        assertEquals("请选择取件地址", lastToast());
        answer(b, R.id.rbqujian, 1, new Intent()
                .putExtra("address", "北京北京丰台区A座1号").putExtra("name", "李雷").putExtra("phone", "13700000502").putExtra("id", 1));
        click(b, R.id.put_order_btn);
        assertEquals("请选择送件地址", lastToast());
    }

    @Test
    public void placedOrderGoesToPayWithServerOrderId() {
        login("13700000503");
        // One address is saved through the form so that the address picker has a row to choose.
        AddAddressActivity add = open(AddAddressActivity.class);
        type(add, R.id.etname, "王芳");
        type(add, R.id.etphone, "13700000504");
        type(add, R.id.etdasha, "A座");
        type(add, R.id.etmenpai, "1号");
        click(add, R.id.btnsave);
        assertTrue(add.isFinishing());

        GoodsActivity g = open(GoodsActivity.class);
        tapGood(g, 0);
        tapGood(g, 1);
        tapGood(g, 2);
        click(g, R.id.btnjisuan);
        PutOrderActivity a = open(PutOrderActivity.class, nextStarted(g));
        assertEquals("62.0", text(a, R.id.tvpay));
        chooseAddress(a, R.id.rbqujian);
        // Called directly rather than through put_order_btn; the expected toast puts a failure
        // prefix in front of the missing-delivery message.
        a.putorderRequest();
        settle();
        assertEquals("下单失败 请选择送件地址", lastToast());
        chooseAddress(a, R.id.rbsongjian);
        assertEquals("王芳 13700000504\n北京北京丰台区A座1号", text(a, R.id.tvqujiandizhi));
        assertEquals("王芳 13700000504\n北京北京丰台区A座1号", text(a, R.id.tvsongjiandizhi));
        click(a, R.id.tvqujian);
        // The time dialog's content view holds a layout whose child 2 contains the year
        // NumberPicker and whose child 3 is the view that confirms the choice.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        NumberPicker year = (NumberPicker) ((ViewGroup) picker.getChildAt(2)).getChildAt(0);
        year.setValue(year.getValue() + 1);
        picker.getChildAt(3).performClick();
        // The label must read as year-month-day hour:minute and start with the year just picked.
        assertTrue(text(a, R.id.tvqujian).matches(year.getValue() + "-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        click(a, R.id.put_order_btn);
        assertEquals("下单成功", lastToast());
        Intent pay = nextStarted(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(a.isFinishing());
        PayActivity p = open(PayActivity.class, pay);
        // PayActivity shows the same 62 total that checkout showed, with two decimals.
        assertEquals("62.00元", text(p, R.id.final_price));
    }
}
