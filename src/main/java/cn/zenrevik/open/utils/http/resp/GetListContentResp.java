package cn.zenrevik.open.utils.http.resp;

/**
 * 得到列表的类
 * 
 */
public class GetListContentResp extends GetMusicResp {
}
