/*
 * Routes each response to a parser chosen by the runtime type of its request and returns the
 * matching KwResp subclass. readStreamAndHandle handles streamed bodies itself: lyrics, recommend
 * lists, radio lists, list content and radio. Other requests go to the base class, which buffers
 * the text and calls back into handleText. handleText first runs the text through
 * ResponseStringDecoder and then picks a text parser. Most parsers set code 1 with SUCCESS when
 * they get data and code 3 with NO DATA otherwise, while the login and plain-text paths always set
 * code 1.
 */
package cn.zenrevik.open;

import cn.zenrevik.open.bean.KwList;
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
import cn.zenrevik.open.utils.http.req.PlainTextReq;
import cn.zenrevik.open.utils.http.req.SearchReq;
import cn.zenrevik.open.utils.http.resp.AntiUrlResp;
import cn.zenrevik.open.utils.http.resp.GetListContentResp;
import cn.zenrevik.open.utils.http.resp.GetLyricResp;
import cn.zenrevik.open.utils.http.resp.GetMusicResp;
import cn.zenrevik.open.utils.http.resp.GetRadioListResp;
import cn.zenrevik.open.utils.http.resp.GetRecommendSongListResp;
import cn.zenrevik.open.utils.http.resp.GetSimilarSongResp;
import cn.zenrevik.open.utils.http.resp.GetSongImgResp;
import cn.zenrevik.open.utils.http.resp.KwResp;
import cn.zenrevik.open.utils.http.resp.LoginResp;
import cn.zenrevik.open.utils.http.resp.PlainTextResp;
import cn.zenrevik.open.utils.http.resp.SearchResp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHandlePlugin extends BaseResponseHandler {
	
	/**
	 * Created eagerly when the class loads; the protected constructor leaves room for subclasses
	 * while other callers share this object through getInstance.
	 */
	private static final DefaultHandlePlugin instance = new DefaultHandlePlugin();
	
	protected DefaultHandlePlugin(){
	}
	
	public static DefaultHandlePlugin getInstance(){
		return instance;
	}

	/**
	 * Reads the whole body, decodes it with PayloadDecoder and parses the decoded text as an XML
	 * list. A read or decode exception is dropped without output, and a parse exception is only
	 * printed. Both leave the list null and produce code 3 with NO DATA.
	 */
	private GetListContentResp parseListContentStream(GetListContentReq req,
			InputStream inStream) {
		
		byte[] deocBytes = null;
		List musicList = null;
		try {
			byte[] decompressData = readAll(inStream);
			deocBytes = PayloadDecoder.decode(decompressData);
			try {
				// new String here uses the platform default charset, not an explicit one.
				String decodedStr = new String(deocBytes);
				musicList = XmlListParser.parse(decodedStr);
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		GetListContentResp bean = new GetListContentResp();
		if (musicList != null) {
			bean.setCode(1);
			bean.setMsg("SUCCESS");
			bean.setMuscis(musicList);
		} else {
			bean.setCode(3);
			bean.setMsg("NO DATA");
		}

		return bean;
	}
	
	/**
	 * Parses already-buffered text with parser 2 from ParserFactory and returns the KwList's
	 * abslist as the songs. The cast assumes parser 2 yields a KwList; any other bean type throws
	 * ClassCastException.
	 */
	private GetListContentResp parseCachedListContent(GetListContentReq req, String text){
		GetListContentResp bean = new GetListContentResp();
		long listId = req.getListid();
		
		BeanParser2 parser = ParserFactory.getInstance().getParser(2);
		KwList recmList = (KwList) parser.parseBean(text);

		if (recmList != null) {
			bean.setCode(1);
			bean.setMsg("SUCCESS");
			bean.setMuscis(recmList.getAbslist());
		} else {
			bean.setCode(3);
			bean.setMsg("NO DATA");
		}

		return bean;
	}
	
	/**
	 * Follows the same read, decode and XML-parse sequence as parseListContentStream, but stores
	 * the parsed list as the music lists of a GetRadioListResp.
	 */
	private GetRadioListResp parseRadioListStream(GetRadioListReq req,
			InputStream inStream) {
		
		byte[] deocBytes = null;
		List musiclistList = null;
		try {
			byte[] decompressData = readAll(inStream);
			deocBytes = PayloadDecoder.decode(decompressData);
			try {
				String decodedStr = new String(deocBytes);
				musiclistList = XmlListParser.parse(decodedStr);
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		GetRadioListResp bean = new GetRadioListResp();
		if (musiclistList != null) {
			bean.setCode(1);
			bean.setMsg("SUCCESS");
			bean.setMusiclists(musiclistList);
		} else {
			bean.setCode(3);
			bean.setMsg("NO DATA");
		}

		return bean;
	}
	
	/**
	 * Follows the same read, decode and XML-parse sequence again, with the result stored as the
	 * music lists of a GetRecommendSongListResp.
	 */
	private GetRecommendSongListResp parseRecommendSongStream(GetRecommendSongListReq req,
			InputStream inStream) {
		
		byte[] deocBytes = null;
		List musiclistList = null;
		try {
			byte[] decompressData = readAll(inStream);
			deocBytes = PayloadDecoder.decode(decompressData);
			try {
				String decodedStr = new String(deocBytes);
				musiclistList = XmlListParser.parse(decodedStr);
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		GetRecommendSongListResp bean = new GetRecommendSongListResp();
		if (musiclistList != null) {
			bean.setCode(1);
			bean.setMsg("SUCCESS");
			bean.setMusiclists(musiclistList);
		} else {
			bean.setCode(3);
			bean.setMsg("NO DATA");
		}

		return bean;
	}	
	
	/**
	 * The response code is 1 even when login fails or the JSON is malformed. The outcome is
	 * carried only by logined, and loginStr holds the server's msg field or a fixed error text.
	 */
	private LoginResp parseLoginResponse(String str){
		LoginResp resp = new LoginResp();
		resp.setCode(1);
		resp.setMsg("请求成功");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			// optString returns an empty string for a missing key, so a missing result field
			// counts as not logged in.
			if("succ".equals(jsonObject.optString("result"))){
				resp.setLogined(true);
			} else {
				resp.setLogined(false);
			}
			
			resp.setLoginStr(jsonObject.optString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			resp.setLogined(false);
			resp.setLoginStr("数据异常");
		}
		
		return resp;
	}
	
	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1. It does not close
	 * the stream, and an IOException propagates to the caller.
	 */
	private byte[] readAll(InputStream stream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];    
		int len = 0;        
		while((len = stream.read(buffer)) != -1){        
		    byteBuffer.write(buffer, 0, len);   
		}   
			   
		return byteBuffer.toByteArray(); 
	}
	
	/**
	 * Parses the stream as radio text with RadioTextParser and wraps the list in a KwList. A null
	 * list from the parser gives code 3.
	 */
	private GetMusicResp parseMusicStream(KwReq req,
			InputStream inStream) {
		
		GetMusicResp getMusicResp = new GetMusicResp();
		
		KwList list = new KwList();
		// This is an unchecked cast, so parseStream must return a List or null.
		List musiclists = (List) RadioTextParser.parseStream(inStream);
		list.setAbslist(musiclists);
		
		if (musiclists != null) {
			getMusicResp.setCode(1);
			getMusicResp.setMsg("SUCCESS");
			getMusicResp.setMuscis(list.getAbslist());
		} else {
			getMusicResp.setCode(3);
			getMusicResp.setMsg("NO DATA");
		}
		
		return getMusicResp;
	}
	
	/**
	 * Picks the response subclass from the request type and returns the text as data with code 1.
	 * For AntiUrlReq, the body is split into CRLF lines and the first line starting with url=
	 * supplies the data. For example, the lines a=1 and url=abc give the data abc. If no such line
	 * exists, the whole text falls through and is returned unchanged.
	 */
	private KwResp parsePlainResponse(KwReq req, String data){
		PlainTextResp resp;
		if(req instanceof GetLyricReq){
			resp = new GetLyricResp();
		} else if(req instanceof AntiUrlReq){
			resp = new AntiUrlResp();
			if(data!=null){
				String[] datas = data.split("\r\n");
				if(datas!=null){
					for(String s : datas) {
						if(s.startsWith("url=")){
							resp.setCode(1);
							data = s.replace("url=", "");
							resp.setData(data);
							return resp;
						}
					}
				}
				
			}
			
		} else if(req instanceof GetSongImgReq){
			resp = new GetSongImgResp();
		} else {
			resp = new PlainTextResp();
		}
		
		resp.setCode(1);
		resp.setData(data);
		
		return resp;
	}
	
	/**
	 * Parses with parser 1 and stores the whole KwList as data, not just its abslist as the list
	 * paths do.
	 */
	private KwResp parseSearchResponse(String str){
		SearchResp resp = new SearchResp();
		BeanParser2 parser = ParserFactory.getInstance().getParser(1);
		
		KwList kwBean = (KwList) parser.parseBean(str);
		if (kwBean != null) {
			resp.setCode(1);
			resp.setMsg("SUCCESS");
			resp.setData(kwBean);
		} else {
			resp.setCode(3);
			resp.setMsg("NO DATA");
		}
		return resp;
	}
	
	/**
	 * Works like the search parser but uses parser 2, the same parser the cached list content path
	 * uses.
	 */
	private GetSimilarSongResp parseSimilarSongResponse(String data){
		KwLog.d("DefualtHandlePlugin", "data: " + data);
		
		GetSimilarSongResp resp = new GetSimilarSongResp(); 
		BeanParser2 parser = ParserFactory.getInstance().getParser(2);
		KwList kwBean = (KwList) parser.parseBean(data);
		if (kwBean != null) {
			resp.setCode(1);
			resp.setMsg("SUCCESS");
			resp.setData(kwBean);
		} else {
			resp.setCode(3);
			resp.setMsg("NO DATA");
		}
		
		return resp;
	}
	
	/**
	 * These stream-based requests bypass the base class's UTF-8 buffering. A GetListContentReq
	 * with a positive list id takes the encoded XML path. A list id of zero or less is read as
	 * radio text, the same format as GetRadioReq, matching the separate radio URL that UrlBuilder
	 * builds for such ids.
	 */
	@Override
	public KwResp readStreamAndHandle(KwReq req, InputStream stream){
		
		KwResp resp = null;
		
		if (req instanceof GetLyricReq) {
			// Lyrics are decoded from their own format by LyricDecoder and then go through
			// handleText like plain text. A null result from the decoder is passed on as null
			// data.
			String text = LyricDecoder.readLyric(stream);
			KwLog.d("ajh", "data: " + text);
			resp = handleText(req, text);
		} else if (req instanceof GetRecommendSongListReq) {
			resp = parseRecommendSongStream((GetRecommendSongListReq)req, stream);
		} else if (req instanceof GetRadioListReq) {
			resp = parseRadioListStream((GetRadioListReq)req, stream);
		}
		else if (req instanceof GetListContentReq) {
			if(((GetListContentReq) req).getListid()>0){
				resp = parseListContentStream((GetListContentReq)req, stream);
			}else{
				resp = parseMusicStream(req, stream);
			}
			
		} else if (req instanceof GetRadioReq) {
			resp = parseMusicStream((GetRadioReq)req, stream);
		} else {
			// Any other request type falls back to reading the body as UTF-8, which then calls
			// this class's handleText.
			resp = super.readStreamAndHandle(req, stream);
		}
		
		return resp;
	}
	
	/**
	 * Every text path first runs through ResponseStringDecoder, so the parsers see decoded text.
	 * The first matching instanceof wins, and an unmatched type reaches the base method and throws
	 * KwRuntimeException. GetListContentReq arrives here only when text is passed directly,
	 * because readStreamAndHandle handles its streams itself.
	 */
	@Override
	public KwResp handleText(KwReq req, String data){
		KwLog.d("ajh", "str: " + data);
		
		data = ResponseStringDecoder.decode(data);
		KwResp resp = null;
		if (req instanceof SearchReq){
			resp = parseSearchResponse(data);
		} else if(req instanceof PlainTextReq){
			resp = parsePlainResponse(req, data);
		}  else if (req instanceof GetSimilarSongReq){
			resp = parseSimilarSongResponse(data);
		} else if (req instanceof GetListContentReq){
			resp = parseCachedListContent((GetListContentReq) req, data);
		} else if (req instanceof LoginReq){
			resp = parseLoginResponse(data);
		}
		else {
			resp = super.handleText(req, data);
		}

		return resp;
	}
	
}
