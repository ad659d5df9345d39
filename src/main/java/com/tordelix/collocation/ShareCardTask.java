package com.tordelix.collocation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelix.app.net.model.Card;
import com.tordelix.collocation.mvp.MvpLceView;
import com.tordelix.collocation.views.chat.SendChatActivity;
import com.tordelix.collocation.views.post.CardPoster;
import com.tordelix.collocation.views.post.SharePoster;
import com.tordelix.collocation.wxapi.WeixinHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a card in each of the given ways. The cover and avatar are loaded in the background, the
 * poster is rendered with SharePoster and then saved to the album or sent to Weixin; the CHAT way
 * opens the chat picker, which sends the card itself.
 */
public class ShareCardTask extends AsyncTask<Void, Void, Bitmap[]> {

    private MvpLceView<?> view;
    private Context context;
    private Card card;
    private CardPoster.ShareWay[] ways;

    public ShareCardTask(MvpLceView<?> view, Card card, CardPoster.ShareWay... ways) {
        this.view = view;
        this.context = view.getContext();
        this.card = card;
        this.ways = ways;
    }

    private boolean needsPoster() {
        for (CardPoster.ShareWay way : ways) {
            if (way != CardPoster.ShareWay.CHAT) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPreExecute() {
        if (needsPoster()) {
            view.showLoading("", false);
        }
    }

    /**
     * Returns the cover and the author's avatar; null when no poster is needed.
     */
    @Override
    protected Bitmap[] doInBackground(Void... params) {
        if (!needsPoster()) {
            return null;
        }
        Bitmap cover = ImageLoader.getInstance().loadImageSync(card.getCover());
        Bitmap avatar = card.getUser() != null ? ImageLoader.getInstance().loadImageSync(card.getUser().getAvatar()) : null;
        return new Bitmap[]{cover, avatar};
    }

    @Override
    protected void onCancelled() {
        view.hideLoading();
    }

    @Override
    protected void onPostExecute(Bitmap[] bitmaps) {
        Bitmap poster = null;
        if (bitmaps != null) {
            view.hideLoading();
            if (bitmaps[0] == null) {
                view.showMessage(context.getString(R.string.share_image_load_failed));
                return;
            }
            // No QR code is drawn: the poster then leaves its QR area out.
            poster = SharePoster.createSharePoster(context, bitmaps[0], bitmaps[1], card, null);
            if (poster == null) {
                view.showMessage(context.getString(R.string.share_poster_failed));
                return;
            }
        }
        for (CardPoster.ShareWay way : ways) {
            switch (way) {
                case LOCAL:
                    saveToAlbum(poster);
                    break;
                case FRIENDS:
                    WeixinHelper.shareImage(context, poster, true);
                    break;
                case WEIXIN:
                    WeixinHelper.shareImage(context, poster, false);
                    break;
                case CHAT:
                    Intent intent = SendChatActivity.createIntent(context, card);
                    // The view's context is the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Writes the poster as a PNG under the public Pictures folder and has the media scanner add it
     * to the album.
     */
    private void saveToAlbum(Bitmap poster) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tordelix");
        dir.mkdirs();
        File file = new File(dir, "card_" + card.getId() + "_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            view.showMessage(context.getString(R.string.share_save_failed));
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        view.showMessage(context.getString(R.string.share_saved_to_album));
    }
}
