/*
 * Single entry point for the SDK: one eagerly created instance sets up shared configuration in
 * init and starts one request per call. init checks the context and partner name, then passes the
 * context and partner name to KwContextInitializer, the partner name to UrlBuilder as its user id,
 * and the key to KwKeyConfig. Each request method wraps its typed request and the listener in a
 * new KwRequestTask and executes it, and returns nothing itself.
 */
package cn.zenrevik.open.api;

import android.content.Context;

import cn.zenrevik.open.KwContextInitializer;
import cn.zenrevik.open.KwKeyConfig;
import cn.zenrevik.open.KwRequestTask;
import cn.zenrevik.open.KwStringUtils;
import cn.zenrevik.open.UrlBuilder;
import cn.zenrevik.open.exception.KwRuntimeException;
import cn.zenrevik.open.utils.http.req.AntiUrlReq;
import cn.zenrevik.open.utils.http.req.GetListContentReq;
import cn.zenrevik.open.utils.http.req.GetLyricReq;
import cn.zenrevik.open.utils.http.req.GetRadioListReq;
import cn.zenrevik.open.utils.http.req.GetRadioReq;
import cn.zenrevik.open.utils.http.req.GetRecommendSongListReq;
import cn.zenrevik.open.utils.http.req.GetSimilarSongReq;
import cn.zenrevik.open.utils.http.req.GetSongImgReq;
import cn.zenrevik.open.utils.http.req.LoginReq;
import cn.zenrevik.open.utils.http.req.SearchReq;

public class KWApi {
	private KWApi() {
	}

	/**
	 * 得到单例
	 * 
	 * @return
	 */
	public static KWApi getInstance() {
		return INSTANCE;
	}

	/**
	 * Created when the class is initialised, so getInstance never returns null and every caller
	 * shares this one instance.
	 */
	private static KWApi INSTANCE = new KWApi();

	public void getLyric(final GetLyricReq lycReq, final OnResultListner listner) {
		// A new task is built for every call, including repeated calls with the same req object.
		new KwRequestTask(lycReq, listner).execute();
	}

	public void getRadio(final GetRadioReq req, final OnResultListner listner) {
		new KwRequestTask(req, listner).execute();
	}

	public void getRadioList(final GetRadioListReq req,
			final OnResultListner listner) {
		new KwRequestTask(req, listner).execute();
	}

	public void getRecommendSongList(final GetRecommendSongListReq req,
			final OnResultListner listner) {
		new KwRequestTask(req, listner).execute();
	}

	public void getSimilarSong(final GetSimilarSongReq req,
			final OnResultListner listner) {
		new KwRequestTask(req, listner).execute();
	}

	public void getSongImg(final GetSongImgReq req,
			final OnResultListner listner) {
		new KwRequestTask(req, listner).execute();
	}

	public void getSongListContent(final GetListContentReq req,
			final OnResultListner listner) {
		new KwRequestTask(req, listner).execute();
	}

	public void getSongUrl(final AntiUrlReq req, final OnResultListner listner) {
		new KwRequestTask(req, listner).execute();
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            应用上下文
	 * @param partnerName
	 *            用户名称
	 * @param key
	 *            秘钥
	 */
	public void init(Context context, String partnerName, String key) {
		if (context == null) {
			throw new KwRuntimeException("context is null!");
		}
		// Whatever KwStringUtils.isEmpty rejects fails here with an unchecked KwRuntimeException.
		if (KwStringUtils.isEmpty(partnerName)) {
			throw new KwRuntimeException("partnerName is wrong!");
		}

		// Both checks run before any setting is written, so a rejected call leaves earlier
		// configuration untouched.
		KwContextInitializer.init(context, partnerName);
		UrlBuilder.setUserId(partnerName);
		KwKeyConfig.setKey(key);
	}

	public void login(final LoginReq req, final OnResultListner listner) {
		new KwRequestTask(req, listner).execute();
	}

	public void search(final SearchReq req, final OnResultListner listner) {
		new KwRequestTask(req, listner).execute();
	}

}
