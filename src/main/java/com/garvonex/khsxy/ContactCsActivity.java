/*
 * Contact-us screen offering a phone call and a QQ chat, using values read from stored preferences
 * under official_contact_phone and official_contact_qq. Each action opens an external app through
 * an implicit intent and shows a toast when launching fails.
 */
package com.garvonex.khsxy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class ContactCsActivity extends BackBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        func_close_this(R.id.popup_web_close);
        findViewById(R.id.btn_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallPhone(getPreferencePair("official_contact_phone"));
            }
        });

        findViewById(R.id.btn_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQQChat(getPreferencePair("official_contact_qq"));
            }
        });
    }

    public void showQQChat(String qq) {
        Log.i("XYAPPTAG", "about to show qq dialog " + qq);
        // The number is appended to the mqqwpa chat URI unchanged. If no installed app handles
        // this scheme, startActivity throws, and the catch shows the not-installed toast.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "您的手机里好像没有安装QQ", Toast.LENGTH_LONG).show();
        }
    }

    public void CallPhone(String phone) {
        // Null, empty or whitespace-only numbers are rejected before the tel: URI is built.
        if (phone == null || phone.trim().length() <= 0) {
            Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // ACTION_DIAL only opens the dialer with the trimmed number filled in, and the user
            // still places the call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "您的手机拨号功能似乎有点问题", Toast.LENGTH_LONG).show();
        }
    }
}
