/*
 * Shows a splash screen for a few seconds before opening MainActivity. While it shows, a server
 * init request supplies the background image and contact details, and a Timer counts down the skip
 * label once per second. A Handler moves on to MainActivity after 3000 ms. Tapping skip cancels
 * both the Timer and the Handler callback before moving on, so MainActivity is not started twice.
 */
package com.garvonex.khsxy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonex.khsxy.NetworkRequest.CommonRequest;
import com.garvonex.khsxy.beans.AppConfig;
import com.garvonex.khsxy.beans.ServerApi;
import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SplashActivity extends BackBaseActivity {
    //延迟3秒
    private Handler mHandler;
    private Runnable mRunnable;

    private ImageView splash_pic;
    private TextView tv_skip_splash;
    /**
     * Starting value of the countdown shown on the skip label. It runs apart from the Handler's
     * fixed 3000 ms delay.
     */
    private int wait_seconds = AppConfig.splash_wait_seconds;

    private Timer timer = new Timer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splash_pic = (ImageView)findViewById(R.id.iv_splash_pic);
        get_init_data();

        // The first run comes a second later, by which time onCreate has already bound
        // tv_skip_splash below.
        timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if ("true".equals("true"))
                {
                    startActivity(new Intent(getApplication(), MainActivity.class));
                    finish();
                } else {
                    GotoIntro();
                }
            }
        };

        mHandler.postDelayed(mRunnable, 3000);

        tv_skip_splash = (TextView)findViewById(R.id.skip_splash);
        tv_skip_splash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                timer.cancel(); //移除定时器
                mHandler.removeCallbacks(mRunnable);
                startActivity(new Intent(getApplication(), MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Runs on the Timer's background thread, so the label update is posted to the UI thread. The
     * label shows the current value and then decrements it; starting at 3 it shows 3, 2 and 1,
     * then cancels the timer after showing 1.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            runOnUiThread(new Runnable(){
                public void run(){
                    tv_skip_splash.setText("跳过 (" + wait_seconds + "秒)");
                    wait_seconds--;

                    if(wait_seconds < 1)
                    {
                        timer.cancel();//移除定时器
                    }
                }
            });
        }
    };

    public void GotoIntro()
    {
    }

    public void get_init_data()
    {
        // On success, stores the contact fields in preferences for later screens. optString gives
        // an empty string for any missing key.
        CommonRequest cr = new CommonRequest(getApplicationContext(), new CommonRequest.OnOkAction() {
            @Override
            public void action(JSONObject response, int res_status, String res_msg) {

                JSONObject data = response.optJSONObject("data");

                String splash_bg = data.optString("splash_bg");
                set_splash_bg(splash_bg);
                String official_contact_phone = data.optString("official_contact_phone");
                setPreferencePair("official_contact_phone", official_contact_phone);
                String official_contact_qq = data.optString("official_contact_qq");
                setPreferencePair("official_contact_qq", official_contact_qq);
            }
        }, null);
        // No parameters are sent with the init call.
        cr.do_request(ServerApi.api_prefix + "Pub/init", null);
    }

    /**
     * Loads the image at the given address into splash_pic with Glide, bound to the application
     * context rather than to this activity.
     */
    public void set_splash_bg(String splash_bg)
    {
        Glide.with(getApplicationContext()).load(splash_bg).into(splash_pic);
    }

    public void init_settings()
    {
    }

}
