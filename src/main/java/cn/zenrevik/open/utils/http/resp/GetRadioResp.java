package cn.zenrevik.open.utils.http.resp;

/**
 * 返回电台的列表
 * 
 */
public class GetRadioResp extends GetMusicResp {

}
