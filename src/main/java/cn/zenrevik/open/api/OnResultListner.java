package cn.zenrevik.open.api;

import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.resp.KwResp;

/**
 * 请求结果的回调，两个方法都在主线程调用
 * 
 */
public interface OnResultListner {

	/**
	 * 请求开始之前调用
	 */
	void onRequstStart(KwReq req);

	/**
	 * 请求结束后调用，resp的code: 1 成功，2 网络错误，3 无数据
	 */
	void onResponse(KwReq req, KwResp resp);
}
