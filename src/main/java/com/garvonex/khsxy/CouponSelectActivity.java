/*
 * Lets the user pick one of their usable coupons and returns it to the calling activity. onCreate
 * builds the list over an empty list, then requests api_getMyUsableCouponList, whose callback
 * fills the list from the parsed CouponListBean. Tapping a coupon's confirm control packs its id,
 * start and amount into a result intent and closes the screen.
 */
package com.garvonex.khsxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garvonex.khsxy.NetworkRequest.CommonRequest;
import com.garvonex.khsxy.ObjectBeans.CouponListBean;
import com.garvonex.khsxy.adapter.CouponSelectAdapter;
import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponSelectActivity extends BackBaseActivity {

    public ListView lv_list;
    public CouponSelectAdapter sa;

    private List<Object> mdatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        func_close_this(R.id.header_back);
        setTheTitle(R.id.header_title, "选择优惠券");

        initView();
        get_my_coupon_list();

    }

    public void initView() {
        mdatas = new ArrayList<>();
        lv_list = (ListView) findViewById(R.id.list);
        sa = new CouponSelectAdapter(getApplicationContext(), mdatas, new CouponSelectAdapter.OnConfirmClickListener() {
            @Override
            public void myOnClick(int position, View v) {
                // Items are held as Object, so each is cast back to the DataBean type that the
                // response parser put into mdatas.
                CouponListBean.DataBean item = (CouponListBean.DataBean) mdatas.get(position);
                Intent intent = new Intent();
                // The id is converted to a String; the caller reads it together with coupon_start
                // and coupon_amount from these extras.
                intent.putExtra("coupon_id", String.valueOf(item.getId()));
                intent.putExtra("coupon_start", item.getStart());
                intent.putExtra("coupon_amount", item.getAmount());
                // Result code 3 is used instead of RESULT_OK, so the caller has to test for 3 to
                // know a coupon was chosen.
                setResult(3, intent);
                finish();
            }
        });
        lv_list.setAdapter(sa);
    }

    public void get_my_coupon_list() {
        CommonRequest cr = new CommonRequest(getApplicationContext(), new CommonRequest.OnOkAction() {
            @Override
            public void action(JSONObject response, int statuscode, String msg) {
                String res_str = response.toString();
                Gson gson = new Gson();
                CouponListBean data = gson.fromJson(res_str, CouponListBean.class);
                // Clearing first keeps a repeated load from duplicating coupons.
                mdatas.clear();
                mdatas.addAll(data.getData());
                sa.notifyDataSetChanged();

            }
        }, null);
        cr.do_request(ServerApi.api_getMyUsableCouponList, null);
    }

}
