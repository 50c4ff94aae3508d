/*
 * Collects the parts of an order (pickup and delivery addresses, two times, a coupon and a remark)
 * and submits them with the cart read from a local SQLite table. Prices come from the "summoney"
 * intent extra. setdata turns them into the shown totals and is rerun through updateCouponInfo
 * whenever the coupon changes. Address and coupon picks come back through onActivityResult under
 * request codes 1, 2 and 3, which fill the id and coupon fields that add_order later sends.
 * add_order checks that a total and both addresses exist, posts the order, then moves on to
 * payment with the returned order id.
 */
package com.garvonex.khsxy;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvonex.khsxy.NetworkRequest.AfterRequest;
import com.garvonex.khsxy.NetworkRequest.CommonRequest;
import com.garvonex.khsxy.NetworkRequest.PutOrderRequest;
import com.garvonex.khsxy.ObjectBeans.CartBean;
import com.garvonex.khsxy.Tools.MyDatabaseOpenHelper;
import com.garvonex.khsxy.Tools.TimeUtils;
import com.garvonex.khsxy.beans.AppConfig;
import com.garvonex.khsxy.beans.ServerApi;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PutOrderActivity extends BackBaseActivity implements View.OnClickListener {

    /**
     * Ids of the chosen pickup and delivery addresses. 0 means none has been chosen yet, which
     * add_order rejects, and it is also what onActivityResult stores when a result carries no id.
     */
    private int from_address_id = 0;
    private int to_address_id = 0;
    private SQLiteDatabase sqLiteDatabase;
    private ArrayList<CartBean> cartBeanList;
    /**
     * Totals are filled in setdata's order: origin_price is the parsed cart sum, s2_price is that
     * sum minus coupon_amount, and final_price is s2_price plus the transfer fee.
     */
    public double origin_price = 0;
    public double price = 0;
    public double final_price = 0;
    public double s2_price = 0;

    private TextView tvsumnum, tvshouldpay, tvpay, tvqujian, tvqujiandizhi, tvsongjiandizhi, tv_coupon_info, tvsongjian, tv_tranfer_fee;
    private View v_select_coupon, rbqujian, rbsongjian;
    private Button b_put_order_btn;

    /**
     * Filled from the coupon screen's result: the discount, the minimum cart total it needs, and
     * the id sent with the order. Together, 0 and "" mean no coupon.
     */
    private int coupon_amount = 0;
    private int coupon_start = 0;
    private String coupon_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_order);
        func_close_this(R.id.header_back);
        setTheTitle(R.id.header_title,"下单");

        tvsumnum = (TextView)this.findViewById(R.id.tvsumnum);
        tvshouldpay = (TextView)this.findViewById(R.id.tvshouldpay);
        tvpay = (TextView)this.findViewById(R.id.tvpay);
        rbqujian = findViewById(R.id.rbqujian);
        rbsongjian = findViewById(R.id.rbsongjian);
        tvqujian = (TextView)this.findViewById(R.id.tvqujian);
        tv_tranfer_fee = (TextView)this.findViewById(R.id.tv_tranfer_fee);
        tvqujiandizhi = (TextView)this.findViewById(R.id.tvqujiandizhi);
        tvsongjiandizhi = (TextView)this.findViewById(R.id.tvsongjiandizhi);
        tvsongjian = (TextView)this.findViewById(R.id.tvsongjian);
        tv_coupon_info = (TextView)this.findViewById(R.id.coupon_info);
        b_put_order_btn = (Button)this.findViewById(R.id.put_order_btn);
        v_select_coupon = findViewById(R.id.select_coupon);
        v_select_coupon.setOnClickListener(this);
        b_put_order_btn.setOnClickListener(this);
        rbqujian.setOnClickListener(this);
        rbsongjian.setOnClickListener(this);
        tvsongjian.setOnClickListener(this);
        tvqujian.setOnClickListener(this);



        // Both time labels start at the current minute, so an order can be sent without opening
        // either picker. Their text is sent as it stands.
        tvqujian.setText(TimeUtils.getNowTimeMinute());
        tvsongjian.setText(TimeUtils.getNowTimeMinute());

        // Runs only after every view is bound, because updateCouponInfo calls setdata, which
        // writes to the price labels. Here getCartDataFromDb only fills cartBeanList; its returned
        // JSON is not used.
        getCartDataFromDb();
        updateCouponInfo();

    }

    /**
     * Computes the totals shown on screen from the intent's "summoney" text and the current
     * coupon. The first character is dropped and the rest parsed as an int, so the extra must be
     * present and at least one character long. Any parse failure leaves the total at 0, which
     * add_order later refuses as an empty selection.
     */
    private void setdata() {
        String sumnum = getIntent().getStringExtra("sumnum");
        String s = getIntent().getStringExtra("summoney").substring(1);
        int total = 0;

        try{
            total = Integer.parseInt(s);
        }
        catch(NumberFormatException e){

        }

        origin_price = total;

        s2_price = origin_price - coupon_amount;
        // A flat fee of 10 applies unless the discounted total reaches
        // AppConfig.tranfer_fee_start. Example: a total of 120 with a coupon of 20 gives s2_price
        // 100. With a threshold of 100 the fee is 0 and 100 is shown; with a threshold of 150 the
        // fee stays and 110 is shown.
        int fee = 10;

        if(s2_price >= AppConfig.tranfer_fee_start)
        {
            fee = 0;
        }

        final_price = s2_price + fee;

        tvsumnum.setText(sumnum);
        // The pay and should-pay labels both show final_price.
        tvpay.setText(String.valueOf(final_price));
        tvshouldpay.setText(String.valueOf(final_price));
        tv_tranfer_fee.setText("运费: " + String.valueOf(fee) +"元 (满" + AppConfig.tranfer_fee_start + "元免运费)");
    }

    /**
     * Reads every row of "shangpintable" into cartBeanList and returns the list as a Gson JSON
     * array. Only column 4 (good id) and column 3 (count) go into each CartBean; columns 1 and 2
     * are read for the log line only. The database is opened and closed on each call, so each
     * submit sends the cart as it is stored at that moment.
     */
    public String getCartDataFromDb()
    {
        MyDatabaseOpenHelper helper = new MyDatabaseOpenHelper(this);
        sqLiteDatabase = helper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("shangpintable", null, null, null,null,null,null);
        cartBeanList = new ArrayList<CartBean>();
        while(cursor.moveToNext())
        {
            CartBean cartBean = new CartBean();
            String type=cursor.getString(1);
            int num=cursor.getInt(3);
            String price=cursor.getString(2);
            int good_id=cursor.getInt(4);
            Log.e("numnum",type+num+price+"    "+good_id);

            cartBean.setGood_id(good_id);
            cartBean.setNum(num);
            cartBeanList.add(cartBean);
        }
        cursor.close();
        sqLiteDatabase.close();
        Gson gson = new Gson();
        String json = gson.toJson(cartBeanList);

        Log.i("numnum",json);
        return json;
    }

    /**
     * Request codes 1 and 2 ask the address screen for a pickup or a delivery address, and 3 asks
     * the coupon screen. onActivityResult tells the results apart by these codes alone.
     */
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.rbqujian:
                Intent in = new Intent(PutOrderActivity.this, AddressMangerActivity.class);
                // back_address_type carries the same 1 or 2 as the request code.
                in.putExtra("back_address_type", 1);
                startActivityForResult(in, 1);
                break;

            case R.id.rbsongjian:
                Intent in2 = new Intent(PutOrderActivity.this, AddressMangerActivity.class);
                in2.putExtra("back_address_type", 2);
                startActivityForResult(in2, 2);
                break;

            case R.id.tvqujian:
                // The label changes only when onSure fires, taking the chosen date in "yyyy-MM-dd
                // HH:mm" form.
                DatePickDialog dialog = new DatePickDialog(PutOrderActivity.this);
                //设置上下年分限制
                dialog.setYearLimt(5);
                //设置标题
                dialog.setTitle("选择时间");
                //设置类型
                dialog.setType(DateType.TYPE_YMDHM);
                //设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd HH:mm");
                //设置选择回调
                dialog.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        tvqujian.setText(dateFormat.format(date));
                    }
                });

                dialog.show();

                break;

            case R.id.tvsongjian:
                // Same picker setup as for tvqujian, but the result is written to tvsongjian.
                DatePickDialog dialogsj = new DatePickDialog(PutOrderActivity.this);
                //设置上下年分限制
                dialogsj.setYearLimt(5);
                //设置标题
                dialogsj.setTitle("选择时间");
                //设置类型
                dialogsj.setType(DateType.TYPE_YMDHM);
                //设置消息体的显示格式，日期格式
                dialogsj.setMessageFormat("yyyy-MM-dd HH:mm");
                //设置选择回调
                dialogsj.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialogsj.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        tvsongjian.setText(dateFormat.format(date));
                    }
                });

                dialogsj.show();

                break;

            case R.id.select_coupon:
                startActivityForResult(new Intent(PutOrderActivity.this, CouponSelectActivity.class), 3);
                break;

            case R.id.put_order_btn:
                add_order();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the same parameters as add_order through PutOrderRequest, without add_order's checks.
     * On success it logs the response, which the callback casts to String, shows a toast and opens
     * the order list web page for the stored user_id.
     */
    public void putorderRequest()
    {
        PutOrderRequest por = new PutOrderRequest(getApplicationContext(), new AfterRequest<Object>()
        {
            @Override
            public void action(Object data)
            {
                Log.i("KHSXY", (String) data);
                Toast.makeText(PutOrderActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                gotoWeb("我的订单", ServerApi.page_my_orders + "?user_id=" + getSP("user_id"));

            }
        });


        String remark = ((EditText)findViewById(R.id.et_remark)).getText().toString();
        String user_id = getSP("user_id");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        // content is rebuilt from the database at send time rather than taken from cartBeanList.
        params.put("content", getCartDataFromDb());
        params.put("from_address_id", String.valueOf(from_address_id));
        params.put("to_address_id", String.valueOf(to_address_id));
        params.put("gettime", tvsongjian.getText().toString());
        params.put("backtime", tvqujian.getText().toString());
        params.put("remark", remark);
        params.put("coupon_id", coupon_id);

        por.do_request(params);

    }

    /**
     * Submits the order through CommonRequest to ServerApi.api_order_add. On success the
     * response's orderid is handed to PayActivity and this screen is finished, so going back does
     * not return to the form.
     */
    public void add_order()
    {
        CommonRequest cr = new CommonRequest(getApplicationContext(), new CommonRequest.OnOkAction() {
            @Override
            public void action(JSONObject response, int res_status, String res_msg) {
                Toast.makeText(getApplicationContext(), "下单成功", Toast.LENGTH_SHORT).show();
                String orderid=response.optString("orderid");
                Intent in=new Intent();
                in.putExtra("order_id",orderid);
                in.setClass(PutOrderActivity.this,PayActivity.class);
                startActivity(in);
                finish();
            }
        }, null);

        String remark = ((EditText)findViewById(R.id.et_remark)).getText().toString();
        String user_id = getSP("user_id");

        // Parameters are gathered before validation, but nothing is sent unless all three checks
        // below pass.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("content", getCartDataFromDb());
        params.put("from_address_id", String.valueOf(from_address_id));
        params.put("to_address_id", String.valueOf(to_address_id));
        params.put("gettime", tvsongjian.getText().toString());
        params.put("backtime", tvqujian.getText().toString());
        params.put("remark", remark);
        params.put("coupon_id", coupon_id);

        // Checks run in this order and stop at the first failure, so only one toast shows: no
        // total first, then no pickup address, then no delivery address.
        if(origin_price == 0){
            Toast.makeText(PutOrderActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }



        if(from_address_id == 0)
        {
            Toast.makeText(PutOrderActivity.this, "请选择取件地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if(to_address_id == 0)
        {
            Toast.makeText(PutOrderActivity.this, "请选择送件地址", Toast.LENGTH_SHORT).show();
            return;
        }
        cr.do_request(ServerApi.api_order_add, params);
    }

    /**
     * Refreshes the coupon label and then recomputes every total through setdata. Any change to
     * coupon_amount must be followed by this call for the prices to match it.
     */
    public void updateCouponInfo()
    {
        String text = "";
        if(coupon_amount == 0)
            text = "请选择优惠";
        else
            text = "-"+coupon_amount+"元";
        tv_coupon_info.setText(text);
        setdata();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no Intent are ignored entirely; super is not called for them, and the
        // current addresses and coupon stay as they were.
        if(data == null)
            return;

        if(requestCode == 1 || requestCode == 2)
        {
            String address = data.getStringExtra("address");
            String name = data.getStringExtra("name");
            String phone = data.getStringExtra("phone");
            // The id defaults to 0 when missing, which add_order treats as no address chosen.
            int id = data.getIntExtra("id", 0);

            if(requestCode == 1)
            {
                from_address_id = id;
                tvqujiandizhi.setText(name + " " + phone + "\n" + address);
            }
            else if(requestCode == 2)
            {
                to_address_id = id;
                tvsongjiandizhi.setText(name + " " + phone + "\n" + address);
            }

        }
        else if(requestCode == 3)
        {
            // Missing extras give 0 for both amount and threshold. Example: coupon_start 100 with
            // origin_price 80 fails the check below and the coupon is dropped. With origin_price
            // 120 it is kept, and a coupon_amount of 20 shows as -20元.
            coupon_amount = data.getIntExtra("coupon_amount", 0);
            coupon_start = data.getIntExtra("coupon_start", 0);
            coupon_id = data.getStringExtra("coupon_id");
            Log.i("KHSXY", "coupon_id is " + coupon_id);
            // The threshold is compared with the total before any discount. When it is not met,
            // a toast is shown and no coupon stays chosen.
            if(  coupon_start > origin_price )
            {
                coupon_amount = 0;
                coupon_id = "";
                updateCouponInfo();
                Toast.makeText(PutOrderActivity.this, "优惠券门槛是" + coupon_start + "元，请多加几件衣服", Toast.LENGTH_SHORT).show();
                return;
            }
            updateCouponInfo();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }






}
