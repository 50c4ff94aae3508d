/*
 * Object exposed to page script through @JavascriptInterface, letting a web page show toasts, copy
 * text, share text or links, open chat, open app screens and pick dates. Screen-opening calls
 * build explicit Intents with NEW_TASK and pass page arguments as extras. The date pickers answer
 * asynchronously by calling the page's global setDateCallback through wv. shareToWechatQuan and
 * both pickers cast mContext to Activity, so the object has to be built with an Activity for those
 * calls.
 */
package com.garvonex.khsxy.Tools.webview;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.Toast;

import com.garvonex.khsxy.PayActivity;
import com.garvonex.khsxy.R;
import com.garvonex.khsxy.Tools.WechatShareManager;
import com.garvonex.khsxy.WalletActivity;
import com.garvonex.khsxy.WebContentActivity;
import com.garvonex.khsxy.view.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class MyJavascriptInterface {
    /**
     * Also cast to Activity for the permission request, the UI-thread hops and CustomDatePicker.
     */
    Context mContext;
    /**
     * Read once in the constructor, so the date dialog opens on the date this object was created,
     * not the date of each call.
     */
    private Calendar calendar;//用于获取当前时间
    /**
     * The view that receives the javascript: callbacks from both date pickers.
     */
    public android.webkit.WebView wv;
    /** Instantiate the interface and set the context */
    public MyJavascriptInterface(Context c, android.webkit.WebView wv) {
        mContext = c;
        this.wv = wv;
        calendar = Calendar.getInstance();
    }
    /** Show a toast from the web page */
    @JavascriptInterface
    public void showToast(final String webMessage) {
        Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, webMessage, Toast.LENGTH_LONG).show();
                }
            });
    }
    /** QQ Chat Dialog */
    @JavascriptInterface
    public void showQQChat(String qq){
        Log.i("XYAPPTAG","about to show qq dialog "+qq);
        // The value from the page is concatenated unchanged into the uin query parameter of the
        // chat scheme URL.
        String url="mqqwpa://im/chat?chat_type=wpa&uin="+qq;//uin是发送过去的qq号码
        // With no installed app for this scheme, the user is told QQ seems to be missing.
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "您的手机里好像没有安装QQ", Toast.LENGTH_LONG).show();
        }
    }
    /** Copy To Clipboard */
    @JavascriptInterface
    public void CopyToClipboard(String str){
        // setText replaces whatever is on the clipboard with the given plain text.
        ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(str);
    }
    /** Native Share */
    @JavascriptInterface
    public void shareTextSys(String str){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, str);
        shareIntent.setType("text/plain");
        // createChooser shows the app picker every time, even if the user has a default for
        // text/plain.
        mContext.startActivity(Intent.createChooser(shareIntent, "分享到"));
    }
    /**
     * Opens WebContentActivity with the page's url and title passed as the extras "url" and
     * "title".
     */
    @JavascriptInterface
    public void OpenNewWindow(String title,String url){
        Intent in = new Intent();
        in.setClass(mContext, WebContentActivity.class);
        in.putExtra("url",url);
        in.putExtra("title",title);
        // NEW_TASK lets this start even when mContext is not an Activity.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(in);
    }

    @JavascriptInterface
    public void OpenPayActivity(String order_id){
        Intent in = new Intent();
        in.setClass(mContext, PayActivity.class);
        in.putExtra("order_id",order_id);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(in);
    }
    /** 调用微信分享指定文本的朋友圈  */
    @JavascriptInterface
    public void shareToWechatQuan(String Text){
        // The permission request is only started here; the share below runs in the same call
        // without waiting for the user's answer.
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if(!EasyPermissions.hasPermissions(mContext, perms)){
            // 1002 is the request code the Activity gets back with the permission result.
            EasyPermissions.requestPermissions((Activity) mContext, "申请权限", 1002, perms);
        }
        if(isWebchatAvaliable()){
            WechatShareManager mShareManager = WechatShareManager.getInstance(mContext);
            // getShareContentText returns a general content type that is cast to the text variant
            // expected by shareByWebchat.
            WechatShareManager.ShareContentText mShareContentText = (WechatShareManager.ShareContentText)mShareManager.getShareContentText(Text);
            mShareManager.shareByWebchat(mShareContentText, 1);
        }else{
            Toast.makeText(mContext,"请先安装微信",Toast.LENGTH_LONG).show();
        }
    }
    /** 调用微信分享链接的朋友圈  */
    @JavascriptInterface
    public void sharePageToWechatQuan(String title,String content,String url){
        if(isWebchatAvaliable()){
            WechatShareManager mShareManager = WechatShareManager.getInstance(mContext);
            // Title, content and url are sent with the launcher icon resource as the page's image.
            WechatShareManager.ShareContentWebpage mShareContentText = (WechatShareManager.ShareContentWebpage)mShareManager.getShareContentWebpag(title,content,url,R.mipmap.ic_launcher);
            mShareManager.shareByWebchat(mShareContentText, 1);
        }else{
            Toast.makeText(mContext,"请先安装微信",Toast.LENGTH_LONG).show();
        }
    }
    /** Check if WeChat is installed */
    private boolean isWebchatAvaliable(){
        // getPackageInfo throws when the package is not installed; any exception here is treated
        // as not installed.
        try{
            mContext.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
        }catch(Exception e){
            return false;
        }
        return true;
    }
    @JavascriptInterface
    public void GotoWallet(){
        Intent in = new Intent();
        in.setClass(mContext, WalletActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(in);
    }
    @JavascriptInterface
    public void showDatePickerDialog(){
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        ((Activity)(mContext)).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog reports months 0 to 11, so 1 is added; the check
                                // keeps m at most 12.
                                int m = monthOfYear+1;
                                if(m>12)
                                    m=12;
                                String time = year + "-" + m + "-" + dayOfMonth;
                                // The date goes inside single quotes in a javascript: URL, so the
                                // page must define setDateCallback globally.
                                wv.loadUrl("javascript:setDateCallback('" + time +"')");
                            }
                        });

                    }
                }
                // 设置初始日期
                ,calendar.get(Calendar.YEAR)
                ,calendar.get(Calendar.MONTH)
                ,calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @JavascriptInterface
    public void showDateTimePicker(){
        // Locale.CHINA fixes the formatting of now to the pattern the picker is given.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        final String now = sdf.format(new Date());
        CustomDatePicker customDatePicker = new CustomDatePicker((Activity)mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(final String time) { // 回调接口，获得选中的时间
                ((Activity)(mContext)).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same page callback as the date dialog, passing along whatever
                        // string the picker hands to handle.
                        wv.loadUrl("javascript:setDateCallback('" + time +"')");
                    }
                });

            }
        }, "2010-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
        // now is both the last constructor argument and the time the picker opens on.
        customDatePicker.show(now); // 显示
    }
}
