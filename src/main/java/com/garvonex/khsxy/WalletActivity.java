/*
 * Wallet screen: it sets the title and close control, wires buttons for top-up, withdrawal and the
 * wallet-detail page, then requests the wallet info once at creation. Only the balance from the
 * reply is shown, in tv_balance. Because initView assigns tv_balance, it must run before the
 * request is sent.
 */
package com.garvonex.khsxy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvonex.khsxy.beans.ServerApi;
import com.mph.okdroid.OkDroid;
import com.mph.okdroid.response.JsonResHandler;

import org.json.JSONObject;

public class WalletActivity extends BackBaseActivity {


    public TextView tv_balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        func_close_this(R.id.close_this);
        setTheTitle(R.id.page_title, "我的钱包");

        initView();
        setBalance();
    }

    /**
     * Delegates to getWalletInfo; the text is filled in later by the async reply, not by this
     * call.
     */
    public void setBalance() {
        getWalletInfo();
    }

    public void initView() {
        findViewById(R.id.charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, ChargeWalletActivity.class));

            }
        });

        findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb("钱包提现", ServerApi.wallet_withdraw);
            }
        });

        findViewById(R.id.top_bar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb("钱包明细", ServerApi.wallet_orders);
            }
        });

        tv_balance = (TextView) findViewById(R.id.balance);
    }


    /**
     * Same wallet request as the user tab, but only "balance" is read and it is written straight
     * into tv_balance.
     */
    public void getWalletInfo() {
        OkDroid okDroid = KhsxyApplication.getInstance().getOkDroid();

        okDroid.post()
                .url(ServerApi.api_getMyWalletInfo)
                .tag(this)
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {


                        // 先拿到String格式的数据
                        String res_str = response.toString();

                        JSONObject json = null;
                        if(!TextUtils.isEmpty(res_str)) {
                            try {
                                json = new JSONObject(res_str);
                                if(json != null) {
                                    // A missing "data" object gives null here, so the getString
                                    // call below throws and the catch shows the message.
                                    JSONObject data = json.optJSONObject("data");
                                    String balance = data.getString("balance");
                                    tv_balance.setText(balance);

                                }
                            } catch (Exception e1) {
                                // Any parse or missing-key failure leaves the previous balance
                                // text unchanged.
                                Log.e("PAY_GET", "异常：" + e1.getMessage());
                                Toast.makeText(WalletActivity.this, "异常：" + e1.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }


                    }

                    @Override
                    public void onFailed(int statusCode, String errMsg) {
                        Toast.makeText(WalletActivity.this,"请求失败", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
