/*
 * Pulls Songlist, radio and music elements out of an XML reply into one flat List, in document
 * order. parse feeds the string to a pull parser, and parseEntries walks every event. Each matched
 * start tag is read from its attributes alone by parseSonglist, parseRadio or parseMusic, and all
 * other tags are passed over.
 */
package cn.zenrevik.open;

import android.text.TextUtils;
import android.util.Xml;

import cn.zenrevik.open.bean.Music;
import cn.zenrevik.open.bean.MusicList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlListParser {
	
  /**
   * Returns "" in place of a missing or empty attribute, so callers never see null.
   */
  private static String getAttribute(XmlPullParser xpp,String name){
	String v = xpp.getAttributeValue(null, name);
	if(TextUtils.isEmpty(v))	v= "";
	return v;
  }
  
  public static List parse(String data) throws IOException, XmlPullParserException {
	   KwLog.d("ajh.quku.dataparse", "data: " + data);
		
	   // Xml.newPullParser gives Android's built-in pull parser; exceptions from it or from
	   // reading propagate to the caller.
	   XmlPullParser parser = Xml.newPullParser();
	   parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");

	   return parseEntries(parser);
  }
    
  private static List parseEntries(XmlPullParser xpp) throws XmlPullParserException,IOException {
		// Starts from the current event, so a fresh parser begins at START_DOCUMENT and the loop
		// runs until END_DOCUMENT.
		int eventType = xpp.getEventType();
		List list = new ArrayList();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG: {
				Object o;
				// Names are compared case-insensitively, so SONGLIST and songlist both match.
				if ("root".equalsIgnoreCase(xpp.getName())) {

				} else if ("section".equalsIgnoreCase(xpp.getName())) {

				} else if ("ad".equalsIgnoreCase(xpp.getName())) {

				} else if ("ad_ar".equalsIgnoreCase(xpp.getName())) {

				} else if ("Songlist".equalsIgnoreCase(xpp.getName())) {
					list.add(parseSonglist(xpp));
				} else if ("radio".equalsIgnoreCase(xpp.getName())) {
					list.add(parseRadio(xpp));
				} else if ("album".equalsIgnoreCase(xpp.getName())) {

				} else if ("mv".equalsIgnoreCase(xpp.getName())) {

				} else if ("mvpl".equalsIgnoreCase(xpp.getName())) {

				} else if ("list".equalsIgnoreCase(xpp.getName())) {

				} else if ("music".equalsIgnoreCase(xpp.getName())) {
					// Music entries left with id 0, such as those with a missing or non-numeric
					// rid, are left out.
					o = parseMusic(xpp);
					if (o != null && ((Music) o).getId()!= 0){
						list.add(o);
					}
				} else if ("app".equalsIgnoreCase(xpp.getName())) {

				} else if ("pancontent".equalsIgnoreCase(xpp.getName())) {

				} else if ("game".equalsIgnoreCase(xpp.getName())) {

				} else if ("Billboard".equalsIgnoreCase(xpp.getName())) {

				} else if ("tab".equalsIgnoreCase(xpp.getName())) {

				} else if ("ring".equalsIgnoreCase(xpp.getName())) {

				} else if ("ringpl".equalsIgnoreCase(xpp.getName())) {

				} else if ("unicombag".equalsIgnoreCase(xpp.getName())) {

				} else if ("artist".equalsIgnoreCase(xpp.getName())) {

				} else if ("qz_list".equalsIgnoreCase(xpp.getName())) {

				} else if ("autotag".equalsIgnoreCase(xpp.getName())) {

				}
				break;
			}
			case XmlPullParser.END_TAG:
				if("section".equals(xpp.getName())){

				}
				else if ("Billboard".equals(xpp.getName())){

				}
				break;
			}
			eventType = xpp.next();
		}
		return list;
	}
	
	private static Music parseMusic(XmlPullParser xpp){
		Music music = new Music();
		
		String rid = getAttribute(xpp,"rid");
		// Presets 0 so that a failed parseLong leaves a known value.
		music.setId(0);
		try {
			music.setId(Long.parseLong(rid));
		} catch (Exception e) {
		}
		
		music.setName(getAttribute(xpp,"name"));
		music.setArtist(getAttribute(xpp,"artist"));
		music.setAlbum(getAttribute(xpp,"album"));
		String v = getAttribute(xpp,"duration");
		// A missing or non-numeric duration leaves whatever during value Music starts with.
		try {
			music.setDuring(Integer.valueOf(v));
		} catch (Exception e) {
		}
		
		return music;
	}
    
    private static MusicList parseRadio(XmlPullParser xpp){
    	MusicList rd = new MusicList();
    	// A non-numeric radio_id leaves the playlist id unset.
    	String id = getAttribute(xpp,"radio_id");
    	try{
    		rd.setPlaylistid(Long.parseLong(id));
    	}catch (NumberFormatException nfe) {
		}
    	
    	rd.setName(getAttribute(xpp,"name"));
    	String img = getAttribute(xpp,"img");
		// Swaps the first size suffix found, checked as _100, then _120, then _150, for "b.":
		// "x_120.jpg" becomes "xb.jpg". Only one suffix kind is replaced, but every occurrence of
		// it.
		if(!TextUtils.isEmpty(img)){
			if(img.contains("_100.")){
				img = img.replace("_100.", "b.");
			}else if(img.contains("_120.")){
				img = img.replace("_120.", "b.");
			}else if(img.contains("_150.")){
				img = img.replace("_150.", "b.");
			}
		}
    	rd.setPic(img);
    	rd.setDigest(getAttribute(xpp,"digest"));
    	return rd;
    }
    
    private static MusicList parseSonglist(XmlPullParser xpp){
    	MusicList sl  = new MusicList();
    	// Read like parseRadio but from id instead of radio_id; the same image rename applies.
    	String id = getAttribute(xpp, "id");
		try {
			sl.setPlaylistid(Long.parseLong(id));
		} catch (NumberFormatException nfe) {
		}
			
		sl.setName(getAttribute(xpp, "name"));
		String img = getAttribute(xpp, "img");
		if(!TextUtils.isEmpty(img)){
			if(img.contains("_100.")){
				img = img.replace("_100.", "b.");
			}else if(img.contains("_120.")){
				img = img.replace("_120.", "b.");
			}else if(img.contains("_150.")){
				img = img.replace("_150.", "b.");
			}
		}
		sl.setPic(img);
		sl.setDigest(getAttribute(xpp, "digest"));
    	return sl;
    }
    
}
