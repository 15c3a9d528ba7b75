package cn.zenrevik.open;

/**
 * Text replies (search, similar songs, login, song url, image, lyric) come as plain text.
 */
public class ResponseStringDecoder {

	public static String decode(String s) {
		return s;
	}
}
