package cn.zenrevik.open.utils.http.resp;

/*
 * 得到歌曲防盗链后的url
 * 
 */
public class AntiUrlResp extends PlainTextResp {
}
