/*
 * Lets the user pick a top-up amount from a server-supplied grid and pay it through either Alipay
 * or WeChat Pay. onCreate builds the amount grid, starts the amount-list request, and wires the
 * two payment radio buttons and the charge button. The charge button dispatches on current_payway
 * to pay or setWxpay. Both payment paths stop while current_charge_amount is still "0", then ask
 * the server for signed payment parameters for that amount. The Alipay result comes back from a
 * worker thread through mHandler, which shows success, pending or failure; the WeChat path ends
 * once the request is handed to the WeChat SDK.
 */
package com.garvonex.khsxy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garvonex.khsxy.NetworkRequest.CommonRequest;
import com.garvonex.khsxy.ObjectBeans.AlipaySignBean;
import com.garvonex.khsxy.ObjectBeans.ChargeAmountBean;
import com.garvonex.khsxy.adapter.ChargeAmountAdapter;
import com.garvonex.khsxy.beans.AppConfig;
import com.garvonex.khsxy.beans.ServerApi;
import com.garvonex.khsxy.pay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.mph.okdroid.OkDroid;
import com.mph.okdroid.response.JsonResHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChargeWalletActivity extends BackBaseActivity {

    private TextView tv_user_agrement;
    private RadioButton rbweixin;
    private RadioButton rbzhifubao;
    /**
     * Payment method read by the charge button: "alipay" selects Alipay and any other value
     * selects WeChat Pay. It starts as "wx", so WeChat Pay is used until the Alipay button is
     * checked.
     */
    private String current_payway = "wx";

    public RecyclerView rv_amount_list;
    public ChargeAmountAdapter adapter;
    /**
     * The adapter is built over this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the grid.
     */
    public List<ChargeAmountBean.DataBean> mdatas = new ArrayList<>();
    /**
     * "0" means no amount has been chosen yet; pay and setWxpay both show a prompt and return
     * while it holds this value. A tap in the grid replaces it with that item's amount string.
     */
    public String current_charge_amount = "0";
    /**
     * Created anew in setWxpay each time a WeChat payment starts, and used later by that request's
     * response callback.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_wallet);
        func_close_this(R.id.header_back);
        setTheTitle(R.id.header_title, "钱包充值");

        // The grid and adapter must exist before get_amount_list runs, because its callback fills
        // mdatas and notifies adapter.
        init_amount_list();
        get_amount_list();

        tv_user_agrement = findViewById(R.id.user_agrement);
        tv_user_agrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb("用户充值协议", ServerApi.api_prefix + "Pages/user_charge_agreement");
            }
        });

        rbweixin = findViewById(R.id.rbweixin);
        rbzhifubao = findViewById(R.id.rbzhifubao);

        rbweixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecking the other button fires that button's listener, which writes its own
                // method into current_payway. The assignment below runs afterwards, so this
                // button's value wins: checking Alipay clears WeChat (current_payway briefly "wx")
                // and then sets "alipay".
                if (isChecked) {
                    rbzhifubao.setChecked(false);
                }
                current_payway = "wx";
            }
        });
        rbzhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    rbweixin.setChecked(false);
                }
                // Written after rbweixin.setChecked(false) returns, so the "wx" written by the
                // WeChat listener during that call is overwritten.
                current_payway = "alipay";
            }
        });


        findViewById(R.id.do_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_payway.equals("alipay")) {
                    pay(v);
                } else {
                    setWxpay();
                }
            }
        });


    }

    /**
     * Lays the amounts out in a three-column grid; a tap only records the amount, and nothing is
     * charged until the charge button is pressed.
     */
    public void init_amount_list() {
        rv_amount_list = findViewById(R.id.amount_list);
        GridLayoutManager layoutmanager = new GridLayoutManager(getApplicationContext(), 3);
        rv_amount_list.setLayoutManager(layoutmanager);
        adapter = new ChargeAmountAdapter(mdatas, getApplicationContext());
        adapter.setOnItemClickListener(new ChargeAmountAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, ChargeAmountAdapter.StateHolder holder, int position) {
                // position indexes mdatas, the list the adapter renders, so the stored amount
                // matches the tapped cell.
                current_charge_amount = mdatas.get(position).getAmount();
            }
        });
        rv_amount_list.setAdapter(adapter);
    }


    /**
     * 支付宝充值
     */
    public void pay(View v) {
        if (current_charge_amount.equals("0")) {
            Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        get_alipay_sign(current_charge_amount);
    }

    /**
     * Posts the amount to the Alipay sign endpoint. On code 0 the server's signed order string
     * goes to submit_alipay; any other code shows the server's msg in a toast, and a transport
     * failure shows a generic failure toast.
     */
    public void get_alipay_sign(String amount) {
        okDroid.post()
                .url(ServerApi.api_get_wallet_charge_alipay_sign)
                .addParam("amount", amount)
                .tag(this)
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response != null) {
                            String res_str = response.toString();
                            if (!TextUtils.isEmpty(res_str)) {
                                // code is read from the raw JSON, while the body is parsed into
                                // AlipaySignBean regardless, so msg is available for the error
                                // toast.
                                int response_code = response.optInt("code");
                                Gson gson = new Gson();
                                AlipaySignBean resultDataObjects = gson.fromJson(res_str, AlipaySignBean.class);
                                if (response_code == 0) {
                                    String sign = resultDataObjects.getData().getSign();
                                    submit_alipay(sign);
                                } else {
                                    Toast.makeText(getApplicationContext(), "操作失败 " + resultDataObjects.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, String errMsg) {
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread. Its raw
     * result string is sent to mHandler as an SDK_PAY_FLAG message and handled on the main thread;
     * the second argument asks the SDK to show its loading indicator.
     */
    public void submit_alipay(final String sign) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChargeWalletActivity.this);
                String result = alipay.pay(sign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message code that marks Alipay results in mHandler; other codes fall through to default and
     * are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw result string into the result text and the
                    // resultStatus code tested below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    Log.i("XYAPPTAG", resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000时按支付成功处理
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String show_msg = "支付成功，请注意查收";
                        new SweetAlertDialog(ChargeWalletActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setConfirmText("好的")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Confirming the success dialog finishes the activity and
                                        // returns to the previous screen.
                                        finish();
                                    }
                                })
                                .setTitleText("支付成功！")
                                .setContentText(show_msg)
                                .show();
                    } else {
                        // resultStatus 为8000时提示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(ChargeWalletActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            // 其他值按支付失败处理
                            Toast.makeText(ChargeWalletActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Uses the same amount guard as pay, then requests WeChat prepay parameters for the amount. A
     * response without "retcode" is turned into a PayReq and sent to WeChat; a response with it
     * shows retmsg.
     */
    public void setWxpay() {
        if (current_charge_amount.equals("0")) {
            Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
            return;
        }

        api = WXAPIFactory.createWXAPI(this, AppConfig.WXAPP_ID);
        OkDroid okDroid = KhsxyApplication.getInstance().getOkDroid();
        okDroid.post()
                .url(ServerApi.api_get_wxpay_info_cw)
                .addParam("amount", current_charge_amount)
                .tag(this)
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response != null) {
                            final String res_str = response.toString();
                            if (!TextUtils.isEmpty(res_str)) {
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(res_str);
                                    // The presence of "retcode" marks an error response. Otherwise
                                    // every key read below must be present, since getString throws
                                    // JSONException for a missing key, which the catch turns into
                                    // a toast.
                                    if (null != json && !json.has("retcode")) {
                                        PayReq req = new PayReq();
                                        req.appId = json.getString("appid");
                                        req.partnerId = json.getString("partnerid");
                                        req.prepayId = json.getString("prepayid");
                                        req.nonceStr = json.getString("noncestr");
                                        req.timeStamp = json.getString("timestamp");
                                        req.packageValue = json.getString("package");
                                        req.sign = json.getString("sign");
                                        req.extData = "app data";
                                        // 支付前先将应用注册到微信
                                        api.registerApp(AppConfig.WXAPP_ID);
                                        api.sendReq(req);
                                    } else {
                                        Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                                        Toast.makeText(ChargeWalletActivity.this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e("PAY_GET", "异常：" + e.getMessage());
                                    Toast.makeText(ChargeWalletActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, String errMsg) {
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Loads the amount options from Wallet/get_amount_list through CommonRequest. The callback
     * parses the response with Gson into ChargeAmountBean, replaces mdatas with its data list and
     * refreshes the grid.
     */
    public void get_amount_list() {
        CommonRequest cr = new CommonRequest(getApplicationContext(), new CommonRequest.OnOkAction() {
            @Override
            public void action(JSONObject response, int code, String msg) {
                String res_str = response.toString();
                Gson gson = new Gson();
                ChargeAmountBean data = gson.fromJson(res_str, ChargeAmountBean.class);
                mdatas.clear();
                mdatas.addAll(data.getData());
                adapter.notifyDataSetChanged();
            }
        }, null);
        cr.do_request(ServerApi.api_prefix + "Wallet/get_amount_list", null);
    }
}
