package cn.zenrevik.open;

import java.util.zip.DataFormatException;

/**
 * Body of a mobi.s list reply: the list XML, zlib-compressed.
 */
public class PayloadDecoder {

	public static byte[] decode(byte[] raw) throws DataFormatException {
		return ZipUtils.inflate(raw, 0, raw.length);
	}
}
