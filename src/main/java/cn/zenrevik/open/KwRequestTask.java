/*
 * Runs one HTTP request off the UI thread and reports to an optional listener. The constructor
 * turns the request into a URL; onPreExecute tells the listener the request started,
 * doInBackground opens the connection and hands the response stream to a handler plugin, and
 * onPostExecute passes the result with the original request back to the listener. Failures become
 * a KwResp with code 2 for network or HTTP status problems and 3 for a bad URL or missing plugin.
 */
package cn.zenrevik.open;

import android.os.AsyncTask;

import cn.zenrevik.open.api.OnResultListner;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.resp.KwResp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class KwRequestTask extends AsyncTask<Void , Void, KwResp> {
	
	private KwReq request =null;
	private BaseResponseHandler plugin = DefaultHandlePlugin.getInstance(); 
	private String url ;
	private OnResultListner listener ;
	
	public KwRequestTask(KwReq req,OnResultListner listener){
		this.request = req;
		this.url = UrlBuilder.buildUrl(req);
		LogUtil.logError("ajh", "url:"+this.url)  ;
		this.listener = listener;
	}
	
	protected void onPostExecute(KwResp result) {
		deliverResult(result);
    }
	
	protected void deliverResult(KwResp result){
		super.onPostExecute(result);
		if(listener != null){
			listener.onResponse(request, result);
		}
	}
	
	protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }
	
	protected void reportProgress(Void... values){
		super.onProgressUpdate(values);
	}
	
	protected KwResp doInBackground(Void... params) {
		return fetchResponse(params);
	}
	
	protected KwResp fetchResponse(Void... params){
		KwResp resp = new KwResp();
		
		URL requestUrl = null;
		try {
			requestUrl = new URL(this.url);
		} catch (MalformedURLException e) {
			resp.setCode(3);
			resp.setMsg("url error:");
			return resp;
		}
		
		
		InputStream in =null ;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) requestUrl.openConnection();
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			
			int statusCode = conn.getResponseCode();
			// Only 200, 201 and 206 are accepted; any other status, e.g. 404, returns code 2
			// without reading the body.
			if (statusCode != 200 && statusCode != 201 && statusCode != 206) {
				resp.setCode(2);
				resp.setMsg("net error statuscode:"+statusCode);
				return resp;
			}
			
			in = conn.getInputStream();
			if(plugin != null){
				resp = plugin.readStreamAndHandle(request, in);
			}else{
				resp.setCode(3);
				resp.setMsg("plugin is null");
			}
		} catch (IOException e) {
			LogUtil.logError("ajh", "e:"+e.toString()) ;
			resp.setCode(2);
			resp.setMsg("net error");
			return resp;
		} finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return resp;
	}
	
	/**
	 * On cancellation the listener is not called; only the superclass hook runs.
	 */
	protected void onCancelled(KwResp result){
		deliverCancel(result);
	}
	
	protected void deliverCancel(KwResp result) {
		super.onCancelled(result);
	}
	
	protected void onCancelled(){
		super.onCancelled();
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener != null){
			listener.onRequstStart(request);
		}
	}
}
