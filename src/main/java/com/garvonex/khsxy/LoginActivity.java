/*
 * Phone-and-SMS-code login screen. Tapping the send label requests a code; when that request calls
 * back, the label is greyed out and blocked, and a Timer counts down on the UI thread until it is
 * re-enabled. The login button checks the agreement box, the phone and the code in that order,
 * then posts them to the login endpoint. On a reply with code 0 it saves the phone and user id to
 * the default SharedPreferences, posts a LoginMessageEvent on EventBus and finishes. The phone
 * field set at click time and msp set just before the request are both read later in
 * login_ok_action.
 */
package com.garvonex.khsxy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvonex.khsxy.NetworkRequest.AfterRequest;
import com.garvonex.khsxy.NetworkRequest.SendSmsRequest;
import com.garvonex.khsxy.beans.ServerApi;
import com.garvonex.khsxy.events.LoginMessageEvent;
import com.mph.okdroid.OkDroid;
import com.mph.okdroid.response.JsonResHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BackBaseActivity {
    private String api_login = "", api_test_session = "";
    private EditText phone_input, code_input;
    private SharedPreferences msp;
    private JSONObject req;
    private Button do_login_btn;
    private TextView send_code_btn, tv_user_phone, agreement_btn;
    private String phone, code;
    private CheckBox agree_check;
    /**
     * Seconds left on the send-code countdown; it is reset to 60 on each successful send.
     */
    private int recLen = 60;
    Timer timer;
    /**
     * Gates the send label: while false, taps on it are ignored with no message.
     */
    private boolean can_send_sms = true;
    /**
     * Taken from the application when the activity object is constructed.
     */
    private OkDroid okDroid = KhsxyApplication.getInstance().getOkDroid();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phone_input = (EditText) findViewById(R.id.login_page_phone);
        code_input = (EditText) findViewById(R.id.login_page_code);
        send_code_btn = (TextView) findViewById(R.id.login_send_code_btn);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        agree_check = (CheckBox) findViewById(R.id.login_agree_check);
        agreement_btn = (TextView) findViewById(R.id.login_page_agreement_btn);
        agreement_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb("用户协议", ServerApi.api_page_agreement);
            }
        });
        setContent();
        setLoginCancel();
    }

    public void setLoginCancel(){
        View lc = findViewById(R.id.login_cancel);
        lc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    public void back(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further countdown ticks once the activity is gone.
        if (timer != null) timer.cancel();
    }

    public void setLoginProcess() throws JSONException {
        phone = phone_input.getText().toString();
        code = code_input.getText().toString();
        // The first failing check shows its toast and sends no request; the fields are only
        // checked for being empty, not for format.
        boolean ac = agree_check.isChecked();
        if(!ac){
            Toast.makeText(getApplicationContext(),"请认真阅读并同意《用户协议》",Toast.LENGTH_LONG).show();
        }else if(phone.isEmpty()) {
            Toast.makeText(getApplicationContext(),"请填写手机号码",Toast.LENGTH_LONG).show();
        }else if(code.isEmpty()){
            Toast.makeText(getApplicationContext(),"请填写验证码",Toast.LENGTH_LONG).show();
        }else{
            // Must be set before login_request, because login_ok_action writes through msp when
            // the reply arrives.
            msp = PreferenceManager.getDefaultSharedPreferences(this);
            login_request(phone, code);
        }
    }

    public void setContent(){
        do_login_btn = (Button) findViewById(R.id.login_page_do_login_btn);
        do_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    setLoginProcess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        send_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(can_send_sms) {
                    phone = phone_input.getText().toString();
                    code = code_input.getText().toString();
                    // Only a non-empty phone is required to send; the code field's text is read
                    // but the send does not depend on it.
                    if (!phone.equals("")) {
                        sendsms(phone);
                    } else {
                        Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void sendsms(String mobile){
        SendSmsRequest cr = new SendSmsRequest(getApplicationContext(), new AfterRequest<Object>() {
            @Override
            public void action(Object data) {
                Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_LONG).show();
                // The countdown starts from 60 when the send-code request calls back, and the label
                // sends nothing until it ends. The first tick comes after 1 s, then one every second.
                recLen = 60;
                setSendBtnStatus(false);
                timer = new Timer();
                timer.schedule(newCountdownTask(), 1000, 1000); // timeTask
            }
        });
        cr.do_request(mobile);
    }

    /**
     * A new TimerTask for each countdown: a TimerTask can be scheduled only once, and scheduling it
     * again throws IllegalStateException.
     */
    TimerTask newCountdownTask() { return new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Trace: starting from 60, the first tick shows 59 and the sixtieth shows 0.
                    // On the sixty-first tick, about 61 s in, recLen becomes -1, so the reset
                    // branch runs in the same pass and replaces the label text.
                    recLen--;
                    send_code_btn.setText("已发送 ("+recLen+"秒)");
                    if (recLen < 0) {
                        // The cancelled timer is swapped for a fresh, unscheduled Timer; the next
                        // successful send replaces it again, and onDestroy cancels whichever one
                        // is in the field.
                        timer.cancel();
                        timer = new Timer();
                        send_code_btn.setText("发送验证码");
                        setSendBtnStatus(true);
                        Log.i("XYAPPTAG","timer sheduled");
                    }
                }
            });
        }
    }; }

    /**
     * The colour and the can_send_sms flag change together, so a greyed label always means taps
     * are ignored.
     */
    public void setSendBtnStatus(boolean allow_send){
        if(allow_send){
            send_code_btn.setTextColor(getResources().getColor(R.color.colorAccent));
            can_send_sms = true;
        }else{
            send_code_btn.setTextColor(getResources().getColor(R.color.GrayText));
            can_send_sms = false;
        }
    }

    public void  login_request(String phone, String sms_code) {
        // The request is tagged with this activity and posts the phone and SMS code as form
        // parameters.
        okDroid.post()
                .url(ServerApi.api_login)
                .tag(this)
                .addParam("phone", phone)
                .addParam("sms_code", sms_code)
                .enqueue(new JsonResHandler() {
            //成功
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A null or empty reply is dropped with no toast, leaving the user on the screen.
                if (response != null && !TextUtils.isEmpty(response.toString())) {
                    Log.i("KHSXY",response.toString());
                    // optInt gives 0 when "code" is absent or not a number, so such a reply takes
                    // the success branch.
                    int response_code = response.optInt("code");
                    if(response_code==0){
                        String user_id = response.optJSONObject("data").optString("user_id");
                        login_ok_action(user_id);
                    }else{
                        String msg = response.optString("msg");
                        Toast.makeText(LoginActivity.this, "登录失败 "+msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            //失败
            @Override
            public void onFailed(int statusCode, String errMsg) {
                Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void login_ok_action(String user_id){
        // Saves the phone from the last login click as both user_name and user_phone. commit
        // writes synchronously, so the values are stored before the event is posted and the
        // activity finishes.
        SharedPreferences.Editor msp_editor = msp.edit();
        msp_editor.putString("user_name",phone);
        msp_editor.putString("user_phone", phone);
        msp_editor.putString("user_id", user_id);//添加实际 id
        msp_editor.commit();
        EventBus.getDefault().post(new LoginMessageEvent("ok"));
        back();
    }

    public void login_fail_action() {
        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
    }
}
