/*
 * Holds one WeChat API handle, registered with AppConfig.WXAPP_ID, and sends share requests
 * through it. Callers take the shared instance from getInstance and build a ShareContent with
 * getShareContentText or getShareContentWebpag. They then pass it to shareByWebchat, which asks
 * the content to build its WXMediaMessage and sends it to the chosen scene. The two ShareContent
 * kinds differ only in the message object they wrap and the fields they fill.
 */
package com.garvonex.khsxy.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garvonex.khsxy.beans.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares text or a web page through the WeChat SDK.
 */
public class WechatShareManager {

    /**
     * Thumbnail edge in pixels. Webpage pictures are scaled to 150x150 whatever their aspect
     * ratio.
     */
    private static final int THUMB_SIZE = 150;
    private static WechatShareManager mInstance;

    private Context mContext;
    private IWXAPI mWXApi;

    private WechatShareManager(Context context) {
        mContext = context;
        mWXApi = WXAPIFactory.createWXAPI(context, AppConfig.WXAPP_ID, true);
        mWXApi.registerApp(AppConfig.WXAPP_ID);
    }

    /**
     * synchronized, so two threads cannot both create an instance. Only the application context is
     * kept, so the singleton holds no activity. A new instance, with a fresh registration, is made
     * only when none exists or the stored context differs.
     */
    public static synchronized WechatShareManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != app) {
            mInstance = new WechatShareManager(app);
        }
        return mInstance;
    }

    public ShareContent getShareContentText(String content) {
        return new ShareContentText(content);
    }

    public ShareContent getShareContentWebpag(String title, String content, String url, int pictureResource) {
        return new ShareContentWebpage(title, content, url, pictureResource);
    }

    /** type 1 shares to Moments, any other type to a chat. */
    public void shareByWebchat(ShareContent shareContent, int type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so requests sent in
        // different milliseconds get distinct ids.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = shareContent.buildMessage(mContext);
        // type 1 gives WXSceneTimeline. Any other value, for example 0 or 2, gives WXSceneSession.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    /**
     * buildMessage is package-private, so new content types can only be written inside this
     * package.
     */
    public static abstract class ShareContent {
        abstract WXMediaMessage buildMessage(Context context);
    }

    public static class ShareContentText extends ShareContent {
        private String content;

        ShareContentText(String content) {
            this.content = content;
        }

        @Override
        WXMediaMessage buildMessage(Context context) {
            WXMediaMessage msg = new WXMediaMessage(new WXTextObject(content));
            // A text share reuses its text as the description.
            msg.description = content;
            return msg;
        }
    }

    public static class ShareContentWebpage extends ShareContent {
        private String title;
        private String content;
        private String url;
        private int pictureResource;

        ShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }

        @Override
        WXMediaMessage buildMessage(Context context) {
            WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
            msg.title = title;
            msg.description = content;
            // The full resource is decoded first, then scaled with filtering to the thumbnail
            // size.
            Bitmap picture = BitmapFactory.decodeResource(context.getResources(), pictureResource);
            msg.setThumbImage(Bitmap.createScaledBitmap(picture, THUMB_SIZE, THUMB_SIZE, true));
            return msg;
        }
    }
}
