/*
 * Shows a bottom sheet of share targets for one Music and turns the tapped choice into a share
 * request. onCreate builds the sheet and sets up the WeChat and Weibo handles, and both radio
 * groups send the checked id through commonShare and shareTo to one per-target method. The WeChat,
 * QQ, Qzone and Weibo paths send the song title, a description built from the artist and name, and
 * a play-page link from getTargetUrl. The CareU path opens PublishActivity instead. QQ and Qzone
 * shares, and Weibo shares that report success, ask the server to add experience.
 */
package com.welnelix.careu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.activity.PublishActivity;
import com.welnelix.careu.activity.StandardActivity;
import com.welnelix.careu.control.ControlCenter;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.Utils;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareDialog extends Dialog {

    /**
     * The same image link goes to QQ as a single string and to Qzone wrapped in a one-item list.
     */
    private final String IMG_URL = "http://media.example/share-server/images/logo-CD.png";

    /**
     * Stays null until onCreate takes it from CareU, so no share method may run before the dialog
     * has been shown.
     */
    IWXAPI api;
    IWeiboShareAPI mWeiboShareAPI;

    /**
     * Must be an Activity for onCreate, and a StandardActivity for the QQ, Qzone and no-app Weibo
     * paths; any other Context fails with a ClassCastException.
     */
    private Context mContext;
    private Music mMusic;

    public ShareDialog(Context context, Music music) {
        super(context, R.style.dialog);
        mContext = context;
        mMusic = music;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //微信分享初始化
        api = CareU.getInstance().getApi();

        // A new Weibo handle is created and registered on every onCreate.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_share_music, null);

        setCanceledOnTouchOutside(true);

        setContentView(layout);

        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);

        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        // Full display width combined with bottom gravity makes the sheet span the bottom edge of
        // the screen.
        params.width = display.getWidth();
        window.setAttributes(params);

        layout.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RadioGroup rg = (RadioGroup) layout.findViewById(R.id.rg_share_1);
        RadioGroup rg2 = (RadioGroup) layout.findViewById(R.id.rg_share_2);
        // Both groups feed the same handler, and the dialog closes after any pick, even an id that
        // shareTo does not handle.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                commonShare(checkedId);
                dismiss();
            }
        });

        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                commonShare(checkedId);
                dismiss();
            }
        });
    }

    /**
     * The converted audio URL is computed once here and passed to every target, including CareU.
     */
    private void commonShare(int checkId) {
        String url = Utils.convertMusicUrl(mMusic.getMusicUrl());
        shareTo(checkId, url);
    }

    /**
     * The radio button id selects the target, and wechat and firends differ only in the toZone
     * flag; an unknown id does nothing.
     */
    private void shareTo(int type, String url) {
        switch (type) {
            case R.id.share_to_wechat:
                shareToWechat(url, false);
                break;
            case R.id.share_to_firends:
                shareToWechat(url, true);
                break;
            case R.id.share_to_qq:
                shareToQQ(url);
                break;
            case R.id.share_to_weibo:
                shareToWeiBo(url);
                break;
            case R.id.share_to_qzone:
                shareToQzone(url);
                break;
            case R.id.share_to_careu:
                shareToCareU(url);
                break;
            default:
                break;
        }
    }

    /**
     * 分享到微信（1、好友，2、朋友圈）
     *
     * @param toZone 是否朋友圈
     */
    private void shareToWechat(String url, boolean toZone) {
        // Nothing is sent when WeChat is missing or does not support the API; only a toast
        // appears.
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            WXMusicObject music = new WXMusicObject();
            music.musicDataUrl = url;
            // WeChat gets the raw audio as the data URL and the play page as the page link.
            music.musicUrl = getTargetUrl(url);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = music;
            msg.title = mMusic.getName();
            msg.description = mContext.getResources().getString(R.string.share_desc, mMusic.getArtist(), mMusic.getName());
            Bitmap thumb = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon);
            // The decoded icon is recycled inside bmpToByteArray, so it must not be reused after
            // this line.
            msg.thumbData = bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("music");
            req.message = msg;
            // toZone true posts to the timeline, and false sends to a chat session.
            req.scene = toZone ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            Toast.makeText(getContext(), mContext.getResources().getString(R.string.wechat_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到QQ好友
     */
    private void shareToQQ(String url) {
        Tencent ten = CareU.getInstance().getTencent();

        String targetUrl = getTargetUrl(url);

        Bundle params = new Bundle();
        params.putInt("req_type", 2);
        params.putString("title", mMusic.getName());
        params.putString("summary", mContext.getResources().getString(R.string.share_desc, mMusic.getArtist(), mMusic.getName()));
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", IMG_URL);
        params.putString("audio_url", url);
        params.putString("appName", "CareU");

        // No result listener is passed, and experience is requested right after the hand-off
        // whether or not the user completes the share.
        ten.shareToQQ((StandardActivity) mContext, params, null);
        increaseExperience();
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone(String url) {
        Tencent ten = CareU.getInstance().getTencent();
        String targetUrl = getTargetUrl(url);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mMusic.getName());
        params.putString("summary", mContext.getResources().getString(R.string.share_desc, mMusic.getArtist(), mMusic.getName()));
        params.putString("targetUrl", targetUrl);
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(IMG_URL);
        // Qzone takes its image as a list, unlike the single imageUrl string used for QQ.
        params.putStringArrayList("imageUrl", arrayList);
        ten.shareToQzone((StandardActivity) mContext, params, null);
        increaseExperience();
    }

    /**
     * 分享到新浪微博
     */
    private void shareToWeiBo(String url) {

        WeiboMessage weiboMessage = new WeiboMessage();

        weiboMessage.mediaObject = getMusicObj(url);

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // A millisecond timestamp serves as the transaction id, with no type prefix as in
        // buildTransaction.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        if (isInstalledWeibo) {
            // With the Weibo app installed, experience is added only when sendRequest returns
            // true.
            boolean b = mWeiboShareAPI.sendRequest((Activity) mContext, request);
            if (b) {
                increaseExperience();
            }
        } else {
            // Without the app, the request goes through web authorization using the stored token,
            // or an empty string when none was stored.
            AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext.getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest((StandardActivity) mContext, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException e) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // A successful authorization replaces the stored token with the one parsed
                    // from the result before experience is requested.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(mContext.getApplicationContext(), newToken);

                    increaseExperience();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    private MusicObject getMusicObj(String url) {
        MusicObject musicObject = new MusicObject();
        musicObject.identify = Utility.generateGUID();
        musicObject.title = mMusic.getName();
        musicObject.description = mContext.getResources().getString(R.string.share_desc, mMusic.getArtist(), mMusic.getName());

        // 设置 Bitmap 类型的图片到音乐对象里
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon);
        String targetUrl = getTargetUrl(url);
        musicObject.setThumbImage(bitmap);
        // This reverses the WeChat mapping: the raw audio is the action URL, and both data URLs
        // point to the play page.
        musicObject.actionUrl = url;
        musicObject.dataUrl = targetUrl;
        musicObject.dataHdUrl = targetUrl;
        musicObject.duration = 10;
        musicObject.defaultText = "CareU";
        return musicObject;
    }

    /**
     * 分享到CareU
     */
    private void shareToCareU(String url) {
        // This writes the converted URL into the shared mMusic itself before passing it to
        // PublishActivity.
        mMusic.setRemote_url(url);
        Intent i = new Intent(mContext, PublishActivity.class);
        i.putExtra("music", mMusic);
        mContext.startActivity(i);
    }

    /**
     * 调用分享增加经验值
     */
    private void increaseExperience() {
        // The uid comes from AppConfig and the callback is null, so the server's reply is ignored.
        ControlCenter.getInstance(mContext).getRequestCenter().shareIncreaseExperience(AppConfig.getInstance().getUid(), null);
    }


    /**
     * 返回包装了音乐地址的播放页面 targetUrl
     */
    private String getTargetUrl(String url) {
        // Values are percent-encoded before being joined into the query string. Every
        // target except CareU links to this page.
        return "http://media.example/share-server/play.jsp?" +
                "musicID="+mMusic.getMusic_id() +
                "&url=" + Uri.encode(url) +
                "&cover=" + Uri.encode(mMusic.getAlbumCoverUrl()) +
                "&title=" + Uri.encode(mMusic.getName()) +
                "&singer=" + Uri.encode(mMusic.getArtist());
    }

    /**
     * With "music" this gives "music" followed by the current millisecond count; a null type gives
     * the count alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then encodes it again at a lower quality if the
     * first result is large.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);

        // scale the JPEG quality so the thumbnail comes out at roughly 32 KB
        int options = 3276800 / output.toByteArray().length;
        // Quality is 3276800 divided by the first size: 65536 bytes gives 50 and a second pass,
        // while 32768 bytes or less gives 100 or more, so the first bytes are kept.
        if (options < 100) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
        }
        // Recycling comes only after both compress passes, because both passes read the bitmap.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
