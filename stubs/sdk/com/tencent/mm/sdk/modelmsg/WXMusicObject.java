// Stand-in for the WeChat SDK's WXMusicObject: a shared piece of music (its page and its audio).
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;
    public String musicDataUrl;
}
