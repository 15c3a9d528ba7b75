/*
 * Turns each request type into the URL the client fetches, with buildUrl dispatching on the
 * request class. Most builders assemble a query string, often with the device and app prefix from
 * commonParams, which is built once from KwContextInitializer and cached in a static field. A
 * query then leaves in one of several forms: encrypted by toEncryptedUrl into a single q
 * parameter, signed with a src value made from the KwKeyConfig key, encoded whole with a fixed key
 * for lyrics, or left plain for login, pictures and radio. Because the prefixes are cached,
 * KwContextInitializer values must be set before the first URL is built.
 */
package cn.zenrevik.open;

import android.text.TextUtils;

import cn.zenrevik.open.exception.KwRuntimeException;
import cn.zenrevik.open.utils.http.req.AntiUrlReq;
import cn.zenrevik.open.utils.http.req.GetListContentReq;
import cn.zenrevik.open.utils.http.req.GetLyricReq;
import cn.zenrevik.open.utils.http.req.GetRadioListReq;
import cn.zenrevik.open.utils.http.req.GetRadioReq;
import cn.zenrevik.open.utils.http.req.GetRecommendSongListReq;
import cn.zenrevik.open.utils.http.req.GetSimilarSongReq;
import cn.zenrevik.open.utils.http.req.GetSongImgReq;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.req.LoginReq;
import cn.zenrevik.open.utils.http.req.SearchReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBuilder {

	/**
	 * Cached by commonParams() and ends with &, so callers append the next key directly.
	 */
	private static String commonParams;
	private static String userId = null;
	private static String picBaseUrl;
	
	/**
	 * Values indexed by GetSongImgReq size type minus one: type 1 gives 70 and type 4 gives 320.
	 */
	private static int[] picSizes = new int[]{70, 120, 240, 320};
	
	public static void setUserId(String id){
		UrlBuilder.userId = id;
	}

	/**
	 * 点歌台请求url
	 */
	public static String buildRecommendUrl() {
		// Uses fixed parameters only, and uid is the literal text null. toEncryptedUrl adds the
		// common prefix.
		StringBuilder buffer = new StringBuilder();
		buffer.append("type=").append("recommend");
		buffer.append("&noautoplay=").append("1");
		buffer.append("&uid=").append("null");
		buffer.append("&hasmv=").append("0");
		buffer.append("&hasinner=").append("0");
		buffer.append("&kset=").append("nandroid");
		buffer.append("&hasad=").append("1");
		buffer.append("&hsy=").append("1");
		buffer.append("&isnew=").append("2");
		buffer.append("&newcate=").append("1");

		String string = buffer.toString();
		KwLog.d("UrlUtils", "ys:ui|get quku data url= " + buffer.toString());

		return toEncryptedUrl(string);
	}
	
	/**
	 * Builds a plain picture-server URL. Empty or null names still add an empty parameter, so the
	 * query always has the same keys, and non-empty values are URL-encoded as UTF-8. sizeType here
	 * is the final size value, not the 1-based index.
	 */
	public static String buildSongImgUrl(long musicId, String musicName, String artist, String album, int sizeType) {
		StringBuilder buffer = new StringBuilder(buildPicBaseUrl());
		buffer.append("type=rid_pic&pictype=url&content=list");
		buffer.append("&size=" + sizeType);
		buffer.append("&rid=" + musicId);
		try {
			if(TextUtils.isEmpty(musicName)){
				buffer.append("&songname=");
			} else {
				buffer.append("&songname=" + URLEncoder.encode(musicName,"utf-8"));
			};
			if(TextUtils.isEmpty(artist)){
				buffer.append("&artist=");
			} else {
				buffer.append("&artist=" + URLEncoder.encode(artist,"utf-8"));
			};
			if(TextUtils.isEmpty(album)){
				buffer.append("&album=");
			} else {
				buffer.append("&album=" + URLEncoder.encode(album,"utf-8"));
			};
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return buffer.toString();
	}

	/**
	 * Types 1, 2 and 3 choose the order of preferred formats; any other type sends no format
	 * parameter.
	 */
	protected static String buildAntiUrl(AntiUrlReq req) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(commonParams());
		buffer.append("type=convert_url2");
		buffer.append("&br=").append("0");
		buffer.append("&rid=").append(req.getRid());
		buffer.append("&sig=").append("0");
		switch (req.getType()) {
		case 1:
			buffer.append("&format=").append("ape|mp3|acc");
			break;
		case 2:
			buffer.append("&format=").append("acc|mp3|ape");
			break;
		case 3:
			buffer.append("&format=").append("mp3|acc");
			break;

		default:
			break;
		}

		return toEncryptedUrl(buffer.toString());
	}

	/**
	 * count falls back to 30 when it is not positive, and start is count times page, with a
	 * negative page treated as 0. For example, count 20 and page 3 give start 60. A positive list
	 * id builds an encrypted sub_list query. A zero or negative id builds a plain radio URL whose
	 * fid is that id.
	 */
	public static String buildListContentUrl(GetListContentReq req) {
		String listurl = "";
		int countpage;
		if(req.getCount()>0){
			countpage=req.getCount();
		}else{
			countpage=30;
		}
		int pagenum = req.getPage();
		if(pagenum>=0){
			pagenum=countpage*pagenum;
		}else{
			pagenum=0;
		}
		long listId=req.getListid();
		if(listId>0){
			StringBuilder buffer = new StringBuilder();
			buffer.append("type=").append("sub_list");
			buffer.append("&start=").append(pagenum == 0 ? pagenum : pagenum);
			buffer.append("&count=").append(countpage);
			buffer.append("&hasmv=").append("0");
			buffer.append("&hasinner=").append("0");
			buffer.append("&kset=").append("nandroid");
			buffer.append("&showtype=").append("1");
			buffer.append("&id=").append(listId);
			buffer.append("&digest=").append("8");
	
			String string = buffer.toString();
			KwLog.d("UrlUtils",
					"ys:ui|get quku data url= " + buffer.toString());
			listurl=toEncryptedUrl(string);
		}else{
			// The radio URL is neither encrypted nor prefixed with commonParams, and it reads the
			// size from the request using the same 30 fallback.
			listurl=new StringBuffer("http://gxh2.zenrevik.cn/newradio.nr?").append("type=4&uid=0&login=0")
					.append("&ver=").append(KwContextInitializer.apkName).append("&fid=").append(listId)
					.append("&size=").append(req.getCount() > 0 ? req.getCount() : 30).append("&kid=31052342").toString();;
		}
		return listurl;
	}

	/**
	 * The user parameter joins device id, app name, apk name and channel with commas. The whole
	 * query is encoded by encryptWithYeelion and appended to the lyric host. An empty name or
	 * artist is left out rather than sent empty.
	 */
	private static String buildLyricUrl(GetLyricReq req) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("user=").append(KwContextInitializer.deviceId).append(",")
				.append(KwContextInitializer.appName).append(",")
				.append(KwContextInitializer.apkName).append(",")
				.append(KwKeyConfig.getChannel());
		buffer.append("&request=localhost&req=1&olrc=1");
		buffer.append("&rid=").append("MUSIC_").append(req.getMusic().getId());
		String name = req.getMusic().getName();
		String artist = req.getMusic().getArtist();
		try {
			if (!KwStringUtils.isEmpty(name)) {
				buffer.append("&songname=").append(URLEncoder.encode(name, "utf-8"));
			}

			if (!KwStringUtils.isEmpty(artist)) {
				buffer.append("&artist=").append(URLEncoder.encode(artist, "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		KwLog.d("UrlUtils", "getLyricUrl " + buffer.toString());
		String encrypted = encryptWithYeelion(buffer.toString());
		String lyricUrl = "http://newlyric.zenrevik.cn/newlyric.lrc?" + encrypted;
		return lyricUrl;
	}
	
	/**
	 * Uses the same paging rule as buildListContentUrl, but with fixed id and digest values, and
	 * then encrypts the query.
	 */
	public static String buildRadioListUrl(GetRadioListReq req) {
		int countpage;
		if(req.getCount()>0){
			countpage=req.getCount();
		}else{
			countpage=30;
		}
		int pagenum = req.getPage();
		if(pagenum>=0){
			pagenum=countpage*pagenum;
		}else{
			pagenum=0;
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append("type=").append("sub_list");
		buffer.append("&start=").append(pagenum == 0 ? pagenum : pagenum);
		buffer.append("&count=").append(countpage);
		buffer.append("&hasmv=").append("0");
		buffer.append("&hasinner=").append("0");
		buffer.append("&kset=").append("nandroid");
		buffer.append("&showtype=").append("1");
		buffer.append("&id=").append("8");
		buffer.append("&digest=").append("5");

		String string = buffer.toString();
		KwLog.d("UrlUtils",
				"ys:ui|get quku data url= " + buffer.toString());

		return toEncryptedUrl(string);
	}

	/**
	 * Page and count are sent as given, without the defaults that the list builders apply. The
	 * signature covers the whole query including commonParams, so any parameter added after
	 * signing falls outside it.
	 */
	public static String buildSimilarSongUrl(GetSimilarSongReq req) {
		long rid = req.getRid();
		int pageNum = req.getPage();
		int countNum = req.getCount();
		
		StringBuilder buffer = new StringBuilder();
		buffer.append("rid=").append(rid);
		buffer.append("&pn=").append(pageNum);
		buffer.append("&rn=").append(countNum);
		buffer.append("&encode=").append("utf-8").append("&");
		buffer.append(commonParams());
		
		String query = buffer.toString();
		
		String sig = signQuery(query);
		buffer.append("&src=" + sig);
		String url = "http://rcm.zenrevik.cn/rec.s?" + buffer.toString();
		
		return url;
	}
	
	/**
	 * Size type is 1-based, and values outside 1 to picSizes.length throw KwRuntimeException. For
	 * example, size type 2 maps to index 1 and size 120.
	 */
	private static String buildSongImgReqUrl(GetSongImgReq req) {

		int sizeType = req.getSizeType() - 1;
		if(sizeType >= picSizes.length || sizeType < 0) { 
			throw new KwRuntimeException("req.getSizeType(): " + req.getSizeType() + " is invalid");
		}
		
		String url = buildSongImgUrl(req.getMusic().getId(), req.getMusic().getName(), req.getMusic().getArtist(), req.getMusic().getAlbum(), 
				picSizes[sizeType]);
		return url;
	}

	/**
	 * Dispatches on the runtime class, and the first matching branch wins. Any type not listed
	 * throws KwRuntimeException.
	 */
	protected static String buildUrl(KwReq req) {
		if (req instanceof SearchReq) {
			return buildSearchUrl((SearchReq) req);
		} else if (req instanceof GetSimilarSongReq) {
			return buildSimilarSongUrl((GetSimilarSongReq) req);
		} else if (req instanceof AntiUrlReq) {
			return buildAntiUrl((AntiUrlReq) req);
		} else if (req instanceof GetListContentReq) {
			return buildListContentUrl((GetListContentReq) req);
		} else if (req instanceof GetRadioReq) {
			// A radio request is rewritten as a list content request, copying only the id and
			// count. An id of 0 becomes -6001 and so takes the plain radio branch, while a
			// positive radio id would take the encrypted sub_list branch.
			GetListContentReq req2=new GetListContentReq();
			long listId = ((GetRadioReq) req).getId();
			int count = ((GetRadioReq) req).getCount();
			if (listId == 0) {
				listId = -6001;
			}
			
			req2.setListid(listId);
			req2.setCount(count > 0 ? count : 30);
			
			return buildListContentUrl(req2);
		} else if (req instanceof GetLyricReq) {
			return buildLyricUrl((GetLyricReq) req);
		} else if(req instanceof GetSongImgReq){
			return buildSongImgReqUrl((GetSongImgReq) req);
		} else if (req instanceof GetRecommendSongListReq) {
			return buildRecommendUrl();
		} else if (req instanceof GetRadioListReq) {
			return buildRadioListUrl((GetRadioListReq) req);
		} else if (req instanceof LoginReq) {
			return buildLoginUrl((LoginReq) req);
		} else {
			throw new KwRuntimeException("unspport error");
		}
		
	}

	/**
	 * Username and password are URL-encoded into a plain query on the login host. If encoding
	 * fails, the URL is returned without them.
	 */
	private static String buildLoginUrl(LoginReq req) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://i.zenrevik.cn/US/2014/api/login_kw_2014.jsp?");
		String username;
		String password;
		try {
			username = URLEncoder.encode(req.getUsername(), "utf-8");
			password = URLEncoder.encode(req.getPassword(), "utf-8");
			
			buffer.append("username=").append(username);
			buffer.append("&password=").append(password);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return buffer.toString();
	}

	/**
	 * Type 1 searches songs and type 2 playlists, and any other type omits ft. Returns null if
	 * UTF-8 encoding fails. The src signature covers every parameter before it, including
	 * commonParams.
	 */
	private static String buildSearchUrl(SearchReq req) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://search.zenrevik.cn/r.s?");
		buffer.append("encoding=utf8&rformat=json&");
		switch (req.getType()) {
		case 1:
			buffer.append("ft=music&");
			break;
		case 2:
			buffer.append("ft=playlist&");
			break;

		default:
			break;
		}

		buffer.append("pn=").append(req.getPage()).append("&");
		buffer.append("rn=").append(req.getCount()).append("&");
		try {
			buffer.append("all=")
					.append(URLEncoder.encode(req.getKeyword(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		
		buffer.append("&");
		if (!KwStringUtils.isEmpty(commonParams())) {
			buffer.append(commonParams());
		}

		String sig = signQuery(buffer.toString());
		buffer.append("src=" + sig);
		
		KwLog.d("urlutils", "url: " + buffer.toString());
		String url = buffer.toString();
		
		return url;
	}

	/**
	 * Any exception from Base64Util is logged and turned into a null result instead of being
	 * rethrown.
	 */
	private static String encryptText(String str, String key) {
		String encrypted;

		try {
			encrypted = Base64Util.encodeString(str, "utf-8", key);
		} catch (Exception e) {
			KwLog.d("ajh", "crypt:" + e);
			encrypted = null;
		}

		return encrypted;
	}

	/**
	 * Built lazily on first use and reused afterwards. The empty-string check rebuilds it if it
	 * was ever set empty.
	 */
	private static String commonParams() {
		if (commonParams == null || "".equals(commonParams)) {
			StringBuilder buffer = new StringBuilder();
			buffer.append("user=").append(KwContextInitializer.deviceId);
			buffer.append("&prod=").append(KwContextInitializer.appName);

			buffer.append("&corp=kuwo");

			buffer.append("&source=").append(KwContextInitializer.apkName);

			buffer.append("&");

			commonParams = buffer.toString();
		}
		return commonParams;
	}
	
	private static String signQuery(String query) {
		String key = KwKeyConfig.getKey();
		String sig = encryptText(query, key);
		return sig;
	}
	
	/**
	 * Cached in the same way as commonParams, with the picture server host in front and the same
	 * device and app parameters.
	 */
	private static String buildPicBaseUrl() {
		if (picBaseUrl == null || "".equals(picBaseUrl)) {
			StringBuilder buffer = new StringBuilder("http://artistpicserver.zenrevik.cn/pic.web?");
			buffer.append("user=").append(KwContextInitializer.deviceId);
			buffer.append("&prod=").append(KwContextInitializer.appName);

			buffer.append("&corp=kuwo");

			buffer.append("&source=").append(KwContextInitializer.apkName);

			buffer.append("&");

			picBaseUrl = buffer.toString();
		}
		return picBaseUrl;
	}

	private static String encryptWithYeelion(String str) {
		String sig = encryptText(str, "yeelion");
		return sig;
	}

	/**
	 * 将公共参数与请求内容加密后拼成移动接口的url
	 */
	private static String toEncryptedUrl(String content) {

		String url = "";
		String params = commonParams() + content;
		KwLog.i("UrlUtils", params);

		// getBytes uses the platform default charset. The full byte array is encrypted with
		// ByteCipher's shared key and iv, then Base64-encoded into the q parameter.
		byte[] data = params.getBytes();
		byte[] edata = ByteCipher.encrypt(data, data.length, ByteCipher.key, ByteCipher.iv);
		
		url = "http://" + "pmi.zenrevik.cn/mobi.s" + "?f=kuwo&q=";
		String dataString = new String(Base64Util.encode(edata, edata.length));
		
		url += dataString;
		KwLog.i("UrlUtils", url);

		return url;
	}
}
