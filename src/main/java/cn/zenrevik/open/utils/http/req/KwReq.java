package cn.zenrevik.open.utils.http.req;

/**
 * 所有Req的接口参数对象的基类
 * 
 */
public class KwReq {

}
