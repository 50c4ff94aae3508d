/*
 * Drives the address book, address form, coupon list and coupon picker screens under Robolectric
 * against the shared server started by AppTestBase, logging in with a different phone number in
 * each of the four tests. Data is made either through the screens themselves or with post(), which
 * goes through the app's own HTTP client, so it lands in the logged-in user's account. The tests
 * then open a screen, read rows built by its adapter, and check the result codes and extras it
 * hands back to its caller. row() and pickers() reach views that are never laid out or that sit
 * inside a dialog.
 */
package com.garvonex.khsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvonex.khsxy.ObjectBeans.CouponListBean;
import com.garvonex.khsxy.adapter.CouponSelectAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AddressCouponTest extends AppTestBase {

    @Test
    public void addAddressFormPicksCityChecksFieldsAndHandsResultBack() {
        login("13800001001");
        AddressMangerActivity m = open(AddressMangerActivity.class);
        click(m, R.id.btnadd);
        // Robolectric only records what startActivityForResult was given and launches nothing, so
        // the form is opened separately below and its result is fed back by hand later.
        ShadowActivity.IntentForResult add = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(AddAddressActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(1, add.requestCode);

        AddAddressActivity a = open(AddAddressActivity.class);
        // The form shows a default region before the user picks one, and it is that value the
        // dialog replaces further down.
        assertEquals("北京北京丰台区", text(a, R.id.tvsz));
        type(a, R.id.etname, "李雷");
        click(a, R.id.btnsave);
        assertEquals("请完善基本信息", lastToast());

        click(a, R.id.tvsz);
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The test takes p[0] as the first column and p[2] as the district column, relying on the
        // order in which pickers() visits the dialog's views.
        NumberPicker[] p = pickers(d);
        assertEquals("丰台区", p[2].getDisplayedValues()[p[2].getValue()]);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand
        // with old value 0 and new value 2; that call is what lets the dialog react to the changed
        // first column before the district is set.
        p[0].setValue(2);
        shadowOf(p[0]).getOnValueChangeListener().onValueChange(p[0], 0, 2);
        p[2].setValue(1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("广东广州越秀区", text(a, R.id.tvsz));

        ((RadioButton) a.findViewById(R.id.man)).setChecked(true);
        type(a, R.id.etphone, "13900000000");
        type(a, R.id.etdasha, "天河大厦");
        type(a, R.id.etmenpai, "3号楼101");
        click(a, R.id.btnsave);
        // With name, sex, phone, building and door number all filled in, save succeeds, finishes
        // the form and sets result code 1.
        assertEquals("添加地址成功", lastToast());
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        // change1 joins the name, the suffix for the checked male button and the phone with a run
        // of spaces, while change2 puts one space between the region and the building plus door
        // number.
        assertEquals("李雷(先生)        13900000000", r.getStringExtra("change1"));
        assertEquals("广东广州越秀区 天河大厦3号楼101", r.getStringExtra("change2"));
        assertTrue(r.getStringExtra("address_id").matches("\\d+"));

        // Handing the form's result back to the manager under the original request intent is what
        // makes it reload and show the new address.
        shadowOf(m).receiveResult(add.intent, 1, r);
        settle();
        View row = row(m, 0);
        // The list row spaces name and phone differently from the change1 extra and joins region
        // and street with no space, so both forms are checked separately.
        assertEquals("李雷(先生)     13900000000", t(row, R.id.tvname));
        assertEquals("广东广州越秀区天河大厦3号楼101", t(row, R.id.tvaddress));
    }

    @Test
    public void addressIsChosenForCallerOrDeletedAfterConfirming() throws IOException {
        login("13800001002");
        // The first address's id is kept so it can be compared with the int extra the picker
        // returns.
        String first = post("Address/add", "realname", "韩梅", "sex", "female", "phone", "13911112222",
                "city", "上海", "district", "徐汇区", "detail", "1号").getAsJsonObject("data").get("address_id").getAsString();
        post("Address/add", "realname", "王五", "sex", "male", "phone", "13933334444",
                "city", "杭州", "district", "西湖区", "detail", "2号");

        AddressMangerActivity m = open(AddressMangerActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddressMangerActivity.class)
                        .putExtra("back_address_type", 2));
        // Row 0 is expected to be the first address added, so the list keeps the order in which
        // the server returns them.
        row(m, 0).findViewById(R.id.rbbj).performClick();
        assertTrue(m.isFinishing());
        assertEquals(2, shadowOf(m).getResultCode());
        Intent r = shadowOf(m).getResultIntent();
        // The address extra joins city, district and detail with no separators, and the id comes
        // back as an int although the server sent it as a string.
        assertEquals("上海徐汇区1号", r.getStringExtra("address"));
        assertEquals("韩梅", r.getStringExtra("name"));
        assertEquals("13911112222", r.getStringExtra("phone"));
        assertEquals(Integer.parseInt(first), r.getIntExtra("id", 0));

        m = open(AddressMangerActivity.class);
        row(m, 0).findViewById(R.id.rbshanchu).performClick();
        // This confirmation is a support-library AlertDialog, unlike the framework AlertDialog of
        // the city picker, so the cast differs.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().contains("删除"));
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("删除成功", lastToast());
        ListView list = m.findViewById(R.id.rv);
        // After deleting row 0, one address is left and it moves up to row 0; sex male again
        // yields the same suffix as in the first test.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王五(先生)     13933334444", t(row(m, 0), R.id.tvname));
    }

    @Test
    public void couponsAreListedAndUsedOnesGreyed() throws IOException {
        login("13800001003");
        String addr = post("Address/add", "realname", "赵六", "sex", "male", "phone", "13955556666",
                "city", "南京", "district", "玄武区", "detail", "3号").getAsJsonObject("data").get("address_id").getAsString();
        // The usable list is read before the order is placed, so its first entry is the coupon
        // this order consumes.
        String coupon = post("Coupon/get_my_usable_list").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        post("Order/add", "content", "[{\"good_id\":103,\"num\":2}]", "from_address_id", addr,
                "to_address_id", addr, "coupon_id", coupon);

        CouponActivity c = open(CouponActivity.class);
        assertEquals("我的优惠券", text(c, R.id.header_title));
        assertEquals(2, c.lv_list.getAdapter().getCount());
        View used = row(c, 0), unused = row(c, 1);
        assertEquals("已使用", t(used, R.id.tv_status));
        // ColorDrawable.getColor returns ARGB, so 0xffdddddd is an opaque grey and 0xffffffff
        // below is opaque white.
        assertEquals(0xffdddddd, ((ColorDrawable) used.findViewById(R.id.right_back).getBackground()).getColor());
        assertEquals("20元", t(unused, R.id.tv_amount));
        assertEquals("满100元可用", t(unused, R.id.tv_limit));
        assertEquals("未使用", t(unused, R.id.tv_status));
        assertEquals(0xffffffff, ((ColorDrawable) unused.findViewById(R.id.right_back).getBackground()).getColor());
    }

    @Test
    public void chosenCouponGoesBackWithResultThree() {
        login("13800001004");
        CouponSelectActivity c = open(CouponSelectActivity.class);
        assertEquals("选择优惠券", text(c, R.id.header_title));
        assertEquals(2, c.lv_list.getAdapter().getCount());
        View second = row(c, 1);
        assertTrue(t(second, R.id.tv_available_time).startsWith("有效期\n"));
        second.findViewById(R.id.use_confirm).performClick();
        assertTrue(c.isFinishing());
        assertEquals(3, shadowOf(c).getResultCode());
        Intent r = shadowOf(c).getResultIntent();
        assertTrue(r.getStringExtra("coupon_id").matches("\\d+"));
        assertEquals(100, r.getIntExtra("coupon_start", 0));
        assertEquals(20, r.getIntExtra("coupon_amount", 0));

        // A bean with only status_text set is enough to make the adapter draw a used row; it sits
        // at position 0 and the second real coupon at position 1.
        Object used = new Gson().fromJson("{\"status_text\":\"已使用\"}", CouponListBean.DataBean.class);
        CouponSelectAdapter ad = new CouponSelectAdapter(c, new ArrayList<>(Arrays.asList(used, c.lv_list.getAdapter().getItem(1))), null);
        // The view built for the used row is passed back as convertView for the usable row, so the
        // check fails unless binding a usable coupon sets the background again.
        View reused = ad.getView(1, ad.getView(0, null, c.lv_list), c.lv_list);
        assertEquals("a used coupon's grey row turns white for a usable one",
                0xffffffff, ((ColorDrawable) reused.findViewById(R.id.right_back).getBackground()).getColor());
    }

    private static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A row of the screen's ListView, made by its adapter. */
    private static View row(android.app.Activity a, int i) {
        // The address manager's ListView has id rv and the coupon screens use list; getView with a
        // null convertView inflates a fresh row, so rows can be read without the ListView ever
        // laying out children.
        ListView list = a.findViewById(a instanceof AddressMangerActivity ? R.id.rv : R.id.list);
        return list.getAdapter().getView(i, null, list);
    }

    /** The three NumberPickers of the city picker dialog. */
    private static NumberPicker[] pickers(Dialog d) {
        List<NumberPicker> found = new ArrayList<>();
        // Walks the dialog's view tree breadth-first from the decor view using a queue, and does
        // not descend into a NumberPicker once found, so the pickers' own child views are never
        // scanned.
        ArrayDeque<View> todo = new ArrayDeque<>();
        todo.add(d.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof NumberPicker) {
                found.add((NumberPicker) v);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    todo.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        // The array follows the order of the breadth-first visit; if no picker is found it is
        // empty and the caller's p[2] throws.
        return found.toArray(new NumberPicker[0]);
    }
}
