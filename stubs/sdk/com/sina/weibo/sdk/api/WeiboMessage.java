// Stand-in for the Weibo SDK's WeiboMessage: a Weibo post made of one shared object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public BaseMediaObject mediaObject;
}
