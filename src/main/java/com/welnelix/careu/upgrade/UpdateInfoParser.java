/*
 * Walks the XML pull events of a stream and copies the text of any version, url and description
 * element into one UpdateInfo; other elements are skipped, and a missing one leaves its field
 * null.
 */
package com.welnelix.careu.upgrade;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads version.xml: a root element holding &lt;version&gt;, &lt;url&gt; and &lt;description&gt;.
 */
public class UpdateInfoParser {

	public static UpdateInfo getUpdateInfo(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		UpdateInfo info = new UpdateInfo();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				if ("version".equals(parser.getName())) {
					// nextText reads the text and moves to the end tag, so the next() below
					// continues after it; a repeated element overwrites the earlier value.
					info.setVersion(parser.nextText());
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				} else if ("description".equals(parser.getName())) {
					info.setDescription(parser.nextText());
				}
			}
			type = parser.next();
		}
		return info;
	}
}
