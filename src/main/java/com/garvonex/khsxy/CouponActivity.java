/*
 * Shows the user's coupons in a list. onCreate builds the adapter over an empty list, then
 * requests api_getMyCouponList; the response callback parses it with Gson into CouponListBean and
 * replaces the list contents. The confirm callback does nothing on this screen.
 */
package com.garvonex.khsxy;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.garvonex.khsxy.NetworkRequest.CommonRequest;
import com.garvonex.khsxy.ObjectBeans.CouponListBean;
import com.garvonex.khsxy.adapter.CouponAdapter;
import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponActivity extends BackBaseActivity {

    public ListView lv_list;
    public CouponAdapter sa;

    /**
     * Typed as Object and shared by reference with the adapter, so clearing and refilling it and
     * then notifying sa updates the list.
     */
    private List<Object> mdatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        func_close_this(R.id.header_back);
        setTheTitle(R.id.header_title, "我的优惠券");

        initView();
        get_my_coupon_list();

    }

    /**
     * Must run before get_my_coupon_list, because that request's callback uses mdatas and sa.
     */
    public void initView() {
        mdatas = new ArrayList<>();
        lv_list = (ListView) findViewById(R.id.list);
        sa = new CouponAdapter(getApplicationContext(), mdatas, new CouponAdapter.OnConfirmClickListener() {
            @Override
            public void myOnClick(int position, View v) {

            }
        });
        lv_list.setAdapter(sa);
    }

    public void get_my_coupon_list() {
        CommonRequest cr = new CommonRequest(getApplicationContext(), new CommonRequest.OnOkAction() {
            @Override
            public void action(JSONObject response, int statuscode, String msg) {
                String res_str = response.toString();
                Log.i("KHSXY", res_str);
                Gson gson = new Gson();
                CouponListBean data = gson.fromJson(res_str, CouponListBean.class);
                // Clearing first keeps a repeated load from duplicating coupons.
                mdatas.clear();
                mdatas.addAll(data.getData());
                sa.notifyDataSetChanged();
            }
        }, null);
        cr.do_request(ServerApi.api_getMyCouponList, null);
    }

}
