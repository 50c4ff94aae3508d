/*
 * Pays one order, whose id arrives as the "order_id" intent extra. It shows the order's final
 * price and lets the user pick Alipay, WeChat Pay or a third "jbpay" method. Each radio button
 * only sets current_payway, and the pay button dispatches on that string. The Alipay path fetches
 * a signed order string from the server, runs the SDK's blocking PayTask on a worker thread, and
 * posts the raw result to mHandler on the main thread. The WeChat path fetches prepay fields from
 * the server and sends a PayReq through the WeChat open SDK. The jbpay path posts the order id to
 * the server and shows a dialog based on the returned code.
 */
package com.garvonex.khsxy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garvonex.khsxy.NetworkRequest.AfterRequest;
import com.garvonex.khsxy.NetworkRequest.GetAlipaySignRequest;
import com.garvonex.khsxy.NetworkRequest.GetOrderDetailRequest;
import com.garvonex.khsxy.ObjectBeans.AlipaySignBean;
import com.garvonex.khsxy.ObjectBeans.OrderDetailBean;
import com.garvonex.khsxy.beans.AppConfig;
import com.garvonex.khsxy.beans.ServerApi;
import com.garvonex.khsxy.pay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.mph.okdroid.response.JsonResHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class PayActivity extends BackBaseActivity {
    /**
     * Value of Message.what that marks an Alipay result sent from the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created on each WeChat payment attempt in do_wxpay.
     */
    private IWXAPI api;

    public RadioButton rb_wx;
    public RadioButton rb_alipay;
    public RadioButton rb_jbpay;
    public Button btn_dopay;
    public String order_id;
    /**
     * The dispatch uses "alipay" until a radio button is tapped.
     */
    public String current_payway = "alipay";
    public TextView tv_price;
    private String current_price = "0";

    private String LOG_TAG = "KHSXY";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay, which PayResult splits
                    // into its status and result fields.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    Log.i(LOG_TAG, resultInfo);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        new SweetAlertDialog(PayActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setConfirmText("好的")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Closes the pay screen only after the user confirms the
                                        // success dialog.
                                        finish();
                                    }
                                })
                                .setTitleText("成功")
                                .setContentText("支付成功")
                                .show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayActivity.this, "支付失败或者取消", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        func_close_this(R.id.header_back);
        setTheTitle(R.id.header_title, "订单支付");
        // The order id must be set before getOrderPayInfo and every pay method, because each of
        // them sends it to the server.
        order_id = getIntent().getStringExtra("order_id");
        tv_price = (TextView) findViewById(R.id.final_price);
        getOrderPayInfo();

        rb_wx = (RadioButton) findViewById(R.id.payway_wx);
        rb_alipay = (RadioButton) findViewById(R.id.payway_alipay);
        rb_jbpay = (RadioButton) findViewById(R.id.payway_jb);

        rb_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_payway = "wxpay";
            }
        });

        rb_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_payway = "alipay";
            }
        });
        rb_jbpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_payway = "jbpay";
            }
        });

        btn_dopay = (Button) findViewById(R.id.do_pay);

        btn_dopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses one of three flows by the stored string. Any other value makes the
                // button do nothing.
                if (current_payway.equals("alipay")) {
                    do_alipay();
                } else if (current_payway.equals("wxpay")) {
                    do_wxpay();
                } else if (current_payway.equals("jbpay")) {
                    do_jbpay();
                }
            }
        });
    }

    public void getOrderPayInfo() {
        GetOrderDetailRequest cr = new GetOrderDetailRequest(getApplicationContext(), new AfterRequest<OrderDetailBean>() {
            @Override
            public void action(OrderDetailBean data) {
                // Shows the server's final_price string as is, with 元 appended.
                current_price = data.getData().getFinal_price();
                tv_price.setText(data.getData().getFinal_price() + "元");
            }
        });
        cr.do_request(order_id);
    }


    /**
     * Server-side payment of the order. Code 0 shows success and finishes on confirm, and code 1
     * shows the server's "msg". A null response or any other code shows nothing.
     */
    public void do_jbpay() {
        okDroid.post()
                .url(ServerApi.api_pay_wash_order_with_jbpay)
                .addParam("orderid", order_id)
                .tag(PayActivity.this)
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response != null) {
                            int code = response.optInt("code");
                            if (code == 0) {
                                new SweetAlertDialog(PayActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setConfirmText("好的")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                finish();
                                            }
                                        })
                                        .setTitleText("支付成功")
                                        .setContentText("付款成功")
                                        .show();
                            } else if (code == 1) {
                                String msg = response.optString("msg");
                                new SweetAlertDialog(PayActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setConfirmText("知道了")
                                        .setTitleText("支付失败")
                                        .setContentText(msg)
                                        .show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, String errMsg) {
                        // 请求失败触发，比如发起请求时无网络
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * First step of Alipay: the server returns the signed order string, which the callback passes
     * to submit_alipay.
     */
    public void do_alipay() {
        GetAlipaySignRequest cr = new GetAlipaySignRequest(getApplicationContext(), new AfterRequest<AlipaySignBean>() {
            @Override
            public void action(AlipaySignBean data) {
                String sign = data.getData().getSign();
                submit_alipay(sign);
            }
        });
        cr.do_request(order_id);
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result goes
     * back through mHandler rather than touching views from that thread.
     */
    public void submit_alipay(final String sign) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // The second argument asks the SDK to show its loading indicator while it works.
                String result = alipay.pay(sign, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result string to the main-thread handler under SDK_PAY_FLAG.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The server replies with either an error carrying "retcode" and "retmsg" or the prepay fields
     * that PayReq needs.
     */
    public void do_wxpay() {
        api = WXAPIFactory.createWXAPI(this, AppConfig.WXAPP_ID);
        okDroid.post()
                .url(ServerApi.api_get_wxpay_info)
                .addParam("orderid", order_id)
                .tag(PayActivity.this)
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // 请求成功的回调，各种解析
                        if (response != null) {
                            String res_str = response.toString();
                            if (!TextUtils.isEmpty(res_str)) {
                                try {
                                    // Re-parses the response's string form. A missing field makes
                                    // getString throw a JSONException, which the catch below turns
                                    // into a toast.
                                    final JSONObject json = new JSONObject(res_str);
                                    if (json == null || json.has("retcode")) {
                                        Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                                        Toast.makeText(PayActivity.this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        PayReq req = new PayReq();
                                        req.appId = json.getString("appid");
                                        req.partnerId = json.getString("partnerid");
                                        req.prepayId = json.getString("prepayid");
                                        req.nonceStr = json.getString("noncestr");
                                        req.timeStamp = json.getString("timestamp");
                                        req.packageValue = json.getString("package");
                                        req.sign = json.getString("sign");
                                        req.extData = "app data"; // optional
                                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                        api.registerApp(AppConfig.WXAPP_ID);
                                        api.sendReq(req);
                                    }
                                } catch (Exception e) {
                                    Log.e("PAY_GET", "异常：" + e.getMessage());
                                    Toast.makeText(PayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailed(int statusCode, String errMsg) {
                        // 请求失败触发，比如发起请求时无网络
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

}
