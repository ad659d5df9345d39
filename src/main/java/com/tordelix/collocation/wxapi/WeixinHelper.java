package com.tordelix.collocation.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordelix.collocation.R;

/**
 * Shares to Weixin through its open SDK. The answer comes back to WXEntryActivity. Without the
 * Weixin app nothing is sent and the user is told so.
 */
public class WeixinHelper {

    /**
     * The app's id on the Weixin open platform; the sources do not hold it, so set the registered
     * id here.
     */
    public static final String APP_ID = "wx0000000000000000";

    /**
     * Size of the thumbnail's longer side; the SDK takes thumbnails of at most 32 KB.
     */
    private static final int THUMB_SIZE = 150;

    public static IWXAPI getApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
        api.registerApp(APP_ID);
        return api;
    }

    /**
     * Shares a link to a Weixin chat, with the resource thumbResId as its thumbnail.
     */
    public static void shareWebPage(Context context, String url, String title, String description, int thumbResId) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbResId);
        if (thumb != null) {
            message.setThumbImage(createThumb(thumb));
        }
        send(context, message, "webpage", false);
    }

    /**
     * Shares an image to a Weixin chat, or to the moments (friends circle) when timeline is true.
     */
    public static void shareImage(Context context, Bitmap bitmap, boolean timeline) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        message.setThumbImage(createThumb(bitmap));
        send(context, message, "image", timeline);
    }

    private static void send(Context context, WXMediaMessage message, String type, boolean timeline) {
        IWXAPI api = getApi(context);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.weixin_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private static Bitmap createThumb(Bitmap bitmap) {
        float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }
}
