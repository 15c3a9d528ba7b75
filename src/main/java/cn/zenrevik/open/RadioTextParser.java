/*
 * Reads a GBK-encoded, tab-separated radio listing line by line. parseStream hands each line to
 * parseRecord and keeps, in order, the Music objects it returns, skipping the nulls it gives for
 * malformed lines.
 */
package cn.zenrevik.open;

import android.text.TextUtils;

import cn.zenrevik.open.bean.Music;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.LinkedList;

public class RadioTextParser {

	/**
	 * Needs exactly five tab-separated fields with an all-digit first field:
	 * "123\tSinger\tSong\tx\ty" gives id 123, artist Singer and name Song, and the last two fields
	 * are unused.
	 */
	protected static Music parseRecord(final String record){
		String TAG = "RadioXmlParser";
		Music music = null;
		
		if (TextUtils.isEmpty(record)) {
			KwLog.w(TAG,"[getMusicInfo] empty param");
			return null;
		}
		KwLog.d(TAG,"[getMusicInfo] record = " + record);
		
		String[] musicField = record.split("\t");
		
		if (musicField.length != 5) {
			KwLog.w(TAG,"[getMusicInfo] lenth = " + musicField.length);
			return null;
		}
		
		if (!musicField[0].matches("^\\d+$")) {
			KwLog.w(TAG,"[getMusicInfo] reg match failed");
			return null;
		}
		
		music = new Music();
		// Digits alone can still overflow a long, so parseLong may fail here.
		try {
			music.setId(Long.parseLong(musicField[0]));
		} catch (Exception e) {
			KwLog.e(TAG,"[getMusicInfo] rid invalid: " + musicField[0]);
			return null;
		}
		
		music.setArtist(musicField[1]);
		music.setName(musicField[2]);
		
		return music;
	}

	public static Collection parseStream(InputStream data){
		String TAG = "RadioXmlParser";
		LinkedList<Music> musicList = null;
		// A null stream returns null, not an empty collection.
		if (data == null) {
			KwLog.e(TAG, "[parse] bad params");
			return musicList;
		}
		musicList = new LinkedList<Music>();
		
		BufferedReader bufRead = null;
		InputStreamReader streamReader = null;
		BufferedInputStream bufInStream = null;
		
		try {
			bufInStream = new BufferedInputStream(data);
			streamReader = new InputStreamReader(bufInStream, "gbk");
			bufRead = new BufferedReader(streamReader);

			String line;
			while (true) {

				line = bufRead.readLine();
				if (line == null) {
					break;
				}

				if(!TextUtils.isEmpty(line)){
					String []field = line.split("\t");
					// Three-field lines are only logged here; parseRecord still drops them for
					// lacking five fields.
					if(field.length == 3){
						try {
							Long.parseLong(field[2]);
						} catch (NumberFormatException e) {
							KwLog.w(TAG, "[parse] third field not a number: " + field[2]);
						}
					}
				}
				
				Music item = parseRecord(line);
				if(item != null) musicList.add(item);
			}

		} catch (Exception e) {
			KwLog.e(TAG, e);
		} finally {

			try {
				if (bufRead != null)
					bufRead.close();
			} catch (Exception e1) {
			}
			try {
				if (streamReader != null)
					streamReader.close();
			} catch (Exception e2) {
			}
			try {
				if (bufInStream != null)
					bufInStream.close();
			} catch (Exception e3) {
			}
		}

		return musicList;
	}

}
