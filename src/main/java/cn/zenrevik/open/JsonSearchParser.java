/*
 * Parses a JSON search reply into a KwList with paging fields from uppercase keys. Its abslist
 * mixes Music and MusicList entries, and the kind of each element is chosen by which key it
 * carries. Entries that the helpers reject, or that match no handled kind, are dropped.
 */
package cn.zenrevik.open;

import cn.zenrevik.open.bean.KwBean;
import cn.zenrevik.open.bean.KwList;
import cn.zenrevik.open.bean.Music;
import cn.zenrevik.open.bean.MusicList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSearchParser extends BeanParser2 {

	private final static JsonSearchParser instance = new JsonSearchParser();
	
	/**
	 * Builds a Music from uppercase keys and returns null unless MUSICRID yields a positive id:
	 * "MUSIC_123" gives 123, while "MUSIC_abc" or a missing key gives null.
	 */
	private static Music parseMusic(JSONObject jobj){
		Music music = new Music();
		music.setAlbum(jobj.optString("ALBUM"));
		music.setArtist(jobj.optString("ARTIST"));
		music.setName(jobj.optString("SONGNAME"));
		String rid = jobj.optString("MUSICRID");
		rid = rid.replace("MUSIC_", "");
		int during = jobj.optInt("DURATION");
		music.setDuring(during);
		long id  = -1;
		try {
			id = Long.parseLong(rid);
		} catch (NumberFormatException e) {
		}
		
		if(id>0){
			music.setId(id);
		}else{
			music = null;
		}
		return music;
	}
	
	public static JsonSearchParser getInstance(){
		return instance;
	}

	/**
	 * A missing playlistid or songnum becomes 0, and a missing string becomes "" via optString.
	 */
	private   static MusicList parseMusicList(JSONObject jobj){
		MusicList ml = new MusicList();
		ml.setPlaylistid(jobj.optLong("playlistid",0));
		ml.setCount(jobj.optInt("songnum", 0));
		ml.setName(jobj.optString("name"));
		ml.setPic(jobj.optString("pic"));
		return ml;
	}
	
	@Override
	public KwBean parseBean(String s) {
		JSONObject jobj;
		try {
			jobj = new JSONObject(s);
		} catch (JSONException e1) {
			return null;
		}
		
		KwList list = new KwList();
		list.setPN(jobj.optInt("PN"));
		list.setRN(jobj.optInt("RN"));
		list.setTOTAL(jobj.optInt("TOTAL"));
		list.setARTISTPIC(jobj.optString("ARTISTPIC"));
		JSONArray jarr;
		List abslist = new ArrayList();
		if(jobj.has("abslist")){
			jarr = jobj.optJSONArray("abslist");
			if(jarr != null && jarr.length() > 0){
				JSONObject j;
				KwBean bean = null;
				for(int i=0;i<jarr.length();i++){
					j = jarr.optJSONObject(i);
					bean = null;
					if(j!= null){
						// Keys are checked in this order, so an element with both MUSICRID and
						// playlistid is read as Music; ARTISTID elements produce no bean and are
						// skipped.
						if(j.has("MUSICRID")){//音乐
							Music music = parseMusic(j);
							bean = music;
						}else if(j.has("ARTISTID")){//歌手
						}else if(j.has("playlistid")){//歌单
							MusicList ml = parseMusicList(j);
							bean = ml;
						}
					}
					if(bean != null){
						abslist.add(bean);
					}
				}
			}
		}
		list.setAbslist(abslist);
		return list;
	}

}
