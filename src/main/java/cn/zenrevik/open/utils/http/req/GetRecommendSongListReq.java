/*
 * Request type for KWApi.getRecommendSongList that adds nothing to KwReq.
 */
package cn.zenrevik.open.utils.http.req;

public class GetRecommendSongListReq extends KwReq {
}
