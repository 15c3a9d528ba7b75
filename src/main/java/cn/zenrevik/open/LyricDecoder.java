/*
 * Extracts lyric text from a lyric response stream. readLyric checks the type line of a header
 * made of CRLF-ended lines and skips fixed fields. It learns from the lrcx= line whether the body
 * is encrypted, skips two more lines and leaves the stream at the body. readLyricStream reads the
 * rest, and decodeLyric inflates it and decodes it as GBK. In the encrypted case, decodeLyric then
 * applies Base64Util with a fixed key.
 */
package cn.zenrevik.open;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

import org.apache.http.util.EncodingUtils;

/**
 * 
 * @Description: 读取并解析歌词
 */
public class LyricDecoder {

	/**
	 * 读取响应头，在后面紧跟需要读取歌词，得到正确的歌词文件
	 * 
	 * @param inputStream
	 *            歌词响应的输入流
	 * @return 歌词文件
	 */
	public static String readLyric(InputStream inputStream) {

		if (inputStream == null) {
			return null;
		}

		// 取得response头的第一行，指定type是list，还是content，还是none
		String ret = StreamUtils.readLine(inputStream).replace("\r\n", "");
		if (TextUtils.isEmpty(ret) || ret.equalsIgnoreCase("TP=list")) {
			return null;
		}
		// 只有content类型带有歌词正文
		if (!ret.equalsIgnoreCase("TP=content")) {
			return null;
		}

		int m = 0;
		// 正文之前有7个字段丢弃
		while (m++ < 7) {
			ret = StreamUtils.readLine(inputStream);
		}
		// crypt 1 means plain and 2 means encrypted; decodeLyric adds the Base64 step only for 2.
		int crypt;
		ret = StreamUtils.readLine(inputStream).replace("\r\n", "");
		if (ret != null && ret.startsWith("lrcx=")) {
			// 第八个字段为是否加密
			if (ret.endsWith("0")) {
				// 未加密
				crypt = 1;
			} else if (ret.endsWith("1")) {
				// 加密
				crypt = 2;
			} else {
				return null;
			}
		} else {
			return null;
		}
		// 第九、第十个字段丢弃
		int o = 0;
		while (o++ < 2) {
			ret = StreamUtils.readLine(inputStream);
		}

		String lyric = readLyricStream(inputStream, crypt);

		return lyric;
	}

	/**
	 * 处理歌词文件
	 * 
	 * @param ins
	 *            歌词文件的输入流
	 * @return 歌词文件文本
	 */
	public static String readLyricStream(InputStream ins, int crypt) {
		if (ins == null) {
			return null;
		}
		byte[] lyric = null;
		String result = null;
		try {
			lyric = StreamUtils.readBytes(ins);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (lyric != null) {
			result = decodeLyric(lyric, crypt);
		}
		return result;
	}

	/**
	 * 解密歌词
	 * 
	 * @param data
	 *            歌词内容
	 * @return 解密后的歌词内容
	 */
	public static String decodeLyric(byte[] data, int crypt) {
		if (data != null) {
			byte[] decoded = null;
			String result = null;

			try {
				// Inflates the whole array; a DataFormatException or a null result gives null
				// rather than the raw bytes.
				decoded = ZipUtils.inflate(data, 0, data.length);
				if (decoded == null) {
					return null;
				}
			} catch (DataFormatException e) {
				e.printStackTrace();
				return null;
			}

			result = EncodingUtils.getString(decoded, "gbk");

			// The Base64 step runs on the GBK-decoded text, so the encrypted case decodes in two
			// layers.
			if (result != null && crypt == 2) {
				result = Base64Util.decodeString(result, "utf-8", "yeelion");
			}

			return result;
		} else {
			return null;
		}

	}
}
