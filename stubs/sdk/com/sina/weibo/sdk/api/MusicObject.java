// Stand-in for the Weibo SDK's MusicObject: a shared piece of music.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
