package cn.zenrevik.open.utils.http.req;

/**
 * 需要组成明文的Req
 * 
 */
public class PlainTextReq extends KwReq {

}
