/*
 * Turns a JSON music-list reply into a KwList. It reads paging counts from lowercase top-level
 * keys, then builds one Music per musiclist element. getInstance hands out one shared instance.
 */
package cn.zenrevik.open;

import cn.zenrevik.open.bean.KwBean;
import cn.zenrevik.open.bean.KwList;
import cn.zenrevik.open.bean.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMusicListParser extends BeanParser2 {

	private final static JsonMusicListParser instance = new JsonMusicListParser();
	
	private JsonMusicListParser() {}
	
	public static JsonMusicListParser getInstance(){
		return instance;
	}

	@Override
	public KwBean parseBean(String s) {
		// Non-JSON input yields null, and absent count keys become 0.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(s) ;
		} catch (JSONException e) {
			return null;
		}
		KwList kl = new KwList();
		int total = jsonObject.optInt("total");
		int pn = jsonObject.optInt("pn");
		int rn = jsonObject.optInt("rn");
		kl.setTOTAL(total);
		kl.setPN(pn);
		kl.setRN(rn);
		
		List<Music> mls = new ArrayList<Music>();
		JSONArray musiclist = jsonObject.optJSONArray("musiclist");
		int length = 0;
		// abslist is set only when musiclist is present and non-empty; otherwise the KwList keeps
		// whatever default it has.
		if(musiclist != null && (length = musiclist.length())>0){
			Music music = null;
			JSONObject jobj = null;
			for(int i = 0; i < length; i ++){
				jobj = musiclist.optJSONObject(i);
				music = new Music();
				music.setName(jobj.optString("name"));
				music.setAlbum(jobj.optString("album"));
				music.setArtist(jobj.optString("artist"));
				// musicrid wins over id: {"musicrid":42,"id":7} gives 42, a missing musicrid falls
				// back to id, and the result is -1 if neither key exists.
				if(jobj.optLong("musicrid", -1) == -1){
					music.setId(jobj.optLong("id", -1));
				}else{
					music.setId(jobj.optLong("musicrid", -1));
				}
				
				mls.add(music);
			}
			kl.setAbslist(mls);
		}
		return kl;
	}



}
