/*
 * Bottom dialog that shares one brain-wave history record to chat, social and in-app targets. The
 * constructor builds a single share URL, title and description from the entity. onCreate fetches
 * the WeChat API, registers the Weibo share API, inflates the share layout and hooks both radio
 * groups to one listener. Picking a target routes the radio id through commonShare and shareTo to
 * a per-target method, and the dialog then dismisses itself. QQ, Qzone and Weibo shares report to
 * the server via increaseExperience, each at a different point; WeChat and in-app shares do not.
 */
package com.welnelix.careu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.welnelix.careu.dialog.AccessTokenKeeper;
import com.welnelix.careu.entity.BrainWaveHistoryEntity;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.TelephoneUtil;
import com.sina.weibo.sdk.api.WebpageObject;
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
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class BrainWaveHistoryShareDialog extends Dialog{

	/**
	 * The context is cast to Activity in onCreate and to StandardActivity for QQ, Qzone and the
	 * web-based Weibo path, so it must be such an activity or those casts throw
	 * ClassCastException.
	 */
	private Context mContext;
	private BrainWaveHistoryEntity entity;
	
	/**
	 * Built once in the constructor; every share target receives this same URL through
	 * commonShare.
	 */
	private String shareUrl1;
	private final String IMG_URL = "http://share-server.example/careu-server/images/logo-CD.png";
	
    private String title;
    private String description;

    IWXAPI api;// 微信接口
    IWeiboShareAPI mWeiboShareAPI = null;//微博接口
    
	public BrainWaveHistoryShareDialog(Context context, BrainWaveHistoryEntity entity) {
		super(context, R.style.dialog);
		this.mContext = context;
		this.entity = entity;
		
		// The query carries the record's user id, the value TelephoneUtil.getIMEI returns for the
		// application, and the record's music-EEG id, so each link points at one record from one
		// device.
		shareUrl1 = "http://share-server.example/careu-server/app/eeg!shareEegInfo.action?userId=" + entity.getUserId() +
				"&deviceId=" + TelephoneUtil.getIMEI(CareU.getInstance()) +
				"&musiceegId=" + entity.getMusicEEGId();
		
		// entity.getMusic() must be non-null here; its name becomes the title of every share card,
		// and the description is a fixed string.
		title = entity.getMusic().getName();
		description = "脑波分享";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = CareU.getInstance().getApi();
		   // 创建微博发送接口实例对象
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
        // Registration happens before the listeners are attached, so it has run before any Weibo
        // request can be sent.
        mWeiboShareAPI.registerApp();
        
		LinearLayout rooView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_share_music, null);
		
		setCanceledOnTouchOutside(true);
		setContentView(rooView);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		// A full display width combined with bottom gravity turns the dialog into a full-width
		// bottom sheet; this cast is why the context must be an Activity.
		layoutParams.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(layoutParams);
		
		rooView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		RadioGroup rg1 = (RadioGroup) rooView.findViewById(R.id.rg_share_1);
		RadioGroup rg2 = (RadioGroup) rooView.findViewById(R.id.rg_share_2);
		// One listener serves both radio groups, so a target in either row shares and then closes
		// the dialog.
		RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				commonShare(checkedId);
				dismiss();
			}
		};
		rg1.setOnCheckedChangeListener(listener);
		rg2.setOnCheckedChangeListener(listener);
		
	}
	
	private void commonShare(int id) {
		shareTo(id, shareUrl1);
	}
	
	/**
	 * share_to_wechat sends to a chat session and share_to_firends to the timeline through the
	 * same method; any id not listed does nothing.
	 */
	private void shareTo(int id, String url) {
		switch (id) {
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
	
    private void shareToWechat(String url, boolean isTimeline) {
    	// Sends only when WeChat is installed and supports the API; otherwise a toast is shown
    	// instead.
    	if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			// The icon bitmap is compressed and then recycled inside bmpToByteArray, so it must
			// not be used after this call.
			Bitmap thumb = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon);
			msg.thumbData = bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// A null type makes the transaction id just the current time in milliseconds.
			req.transaction = buildTransaction(null);
			req.message = msg;
			req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} else {
			Toast.makeText(getContext(), mContext.getResources().getString(R.string.wechat_not_installed), Toast.LENGTH_SHORT).show();
		}
	}
    //分享到QQ
	private void shareToQQ(String url) {

		Tencent ten = CareU.getInstance().getTencent();
		String targetUrl = getTargetUrl(url);

		final Bundle params = new Bundle();
		params.putInt("req_type", 2);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", targetUrl);
		// The album cover URL of the record's music is used as the preview image.
		params.putString("imageUrl", entity.getMusic().getAlbumCoverUrl());
		params.putString("appName", "CareU");
		params.putInt("cflag", 2);
		// No listener is passed, so increaseExperience below runs as soon as this call returns,
		// whether or not the user completes the share.
		ten.shareToQQ((StandardActivity) mContext, params, null);
		increaseExperience();
	}

	//分享到qq空间
	private void shareToQzone(String url) {
		Tencent ten = CareU.getInstance().getTencent();
		String targetUrl = getTargetUrl(url);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", targetUrl);
		// Qzone takes image URLs as a list, so the single album cover is wrapped in an ArrayList.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(entity.getMusic().getAlbumCoverUrl());
		params.putStringArrayList("imageUrl", imageUrls);
		ten.shareToQzone((StandardActivity) mContext, params, null);
		increaseExperience();
	}

	//分享到微博
	private void shareToWeiBo(String url) {
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getWebpageObj(url);

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		// With the Weibo app installed, the request goes to the app and experience rises only when
		// sendRequest returns true. Without it, the SDK's web flow runs with the saved token, or
		// an empty string if none was saved; on completion the new token is parsed and saved
		// before experience rises, while errors and cancels do nothing.
		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		if (isInstalledWeibo) {
			boolean state = mWeiboShareAPI.sendRequest((Activity) mContext, request);
			if (state) {
				increaseExperience();
			}
		} else {
			AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write," +
					"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
					"follow_app_official_microblog," + "invitation_write");
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext.getApplicationContext());
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			mWeiboShareAPI.sendRequest((StandardActivity) mContext, request, authInfo, token, new WeiboAuthListener() {
				@Override
				public void onWeiboException( WeiboException arg0 ) {
				}
				@Override
				public void onComplete( Bundle bundle ) {
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					// Saving the token lets the next web share pass it instead of an empty string.
					AccessTokenKeeper.writeAccessToken(mContext.getApplicationContext(), newToken);
					increaseExperience();
				}
				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * Builds the Weibo card from a fresh GUID, the shared title and description, the app icon as
	 * thumbnail, the URL as actionUrl and the artist as default text.
	 */
	private WebpageObject getWebpageObj(String url) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		mediaObject.defaultText = entity.getMusic().getArtist();
		return mediaObject;
	}

	/**
	 * Stays inside the app by opening PublishActivity: the record's Music gets a fixed value
	 * through setKuwoID and the share URL as its remote URL, then is attached along with the EEG
	 * id as a string under "type".
	 */
	private void shareToCareU(String url) {
		Music mMusic = entity.getMusic();
		mMusic.setKuwoID("11111");
		mMusic.setRemote_url(url);
		Intent intent = new Intent(mContext, PublishActivity.class);
		intent.putExtra("type", entity.getMusicEEGId()+"");
		intent.putExtra("music", mMusic);
		mContext.startActivity(intent);
	}

	private void increaseExperience() {
		// Sends the current uid from AppConfig with a null callback, so the outcome is not
		// observed here.
		ControlCenter.getInstance(mContext).getRequestCenter().shareIncreaseExperience(AppConfig.getInstance().getUid(), null);
	}

	/**
	 * Returns the URL unchanged; QQ and Qzone both pass through it.
	 */
	private String getTargetUrl(String url) {
        return url;
    }
	
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/***
	 * Bitmap转化为byte图片
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);

		// Quality is scaled toward about 32768 bytes: a 65536-byte JPEG at quality 100 gives
		// 3276800 / 65536 = 50 and is re-encoded at 50, while a 20000-byte one gives 163, not
		// below 100, so the first encoding is kept.
		int purity = 100 * 32768 / output.toByteArray().length;
		if (purity < 100) {
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, purity, output);
		}
		// Recycling comes after both compress calls because re-encoding still needs the bitmap.
		if (needRecycle) {
			bmp.recycle();
		}

		// The bytes are copied out first; closing a ByteArrayOutputStream has no effect on them.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
