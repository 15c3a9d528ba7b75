/*
 * Response type for lyrics that adds no fields to PlainTextResp.
 */
package cn.zenrevik.open.utils.http.resp;

public class GetLyricResp extends PlainTextResp {

}
