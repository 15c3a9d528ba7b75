/*
 * Reads an HTTP response body into memory, decodes it as UTF-8 text and passes it to handleText.
 * Subclasses override handleText, and the base version throws KwRuntimeException for every
 * request.
 */
package cn.zenrevik.open;

import cn.zenrevik.open.exception.KwRuntimeException;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.resp.KwResp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseResponseHandler{

	public KwResp readStreamAndHandle(KwReq req, InputStream stream){
		KwResp resp = new KwResp();
		byte[] temp = new byte[8192];
		BufferedInputStream bis = new BufferedInputStream(stream);
		ByteArrayOutputStream dataInput = new ByteArrayOutputStream();
		int len = 0;
		try {
			while ((len = bis.read(temp))!=-1) {
				dataInput.write(temp, 0, len);
			}
		} catch (IOException e) {
			// A read failure returns code 3 at once, so handleText never sees a partial body.
			resp.setCode(3);
			resp.setMsg("handle data exception");
			return resp;
		} finally {
			try {
				bis.close();
			} catch (IOException e) {
			}
		}

		String data = null;
		// An empty body skips decoding, so handleText receives null data.
		if (dataInput.size() > 0) {
			try {
				data = dataInput.toString("utf-8");
			} catch (Exception e) {
				KwLog.e("ajh", e);
			}
		}

		return handleText(req, data);
	}
	
	public KwResp handleText(KwReq req, String data) {
		throw new KwRuntimeException("unsupport req");
	}
}
