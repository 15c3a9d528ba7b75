/*
 * Turns a byte range into a String by choosing a charset: a leading byte-order mark wins, then a
 * UTF-8 plausibility check, then a caller or system default. decode stores the chosen charset in
 * an instance field on each call, so one detector holds only the last result.
 */
package cn.zenrevik.open;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CharsetDetector {
	private String detectedCharset;
	private boolean bomDetected = false;
	private static final byte[] utf8Bom = new byte[]{(byte)0xef, (byte)0xbb, (byte)0xbf};
	private static final byte[] utf16BeBom = new byte[]{(byte)0xfe, (byte)0xff};
	private static final byte[] utf16LeBom = new byte[]{(byte)0xff, (byte)0xfe};;
	/**
	 * Keys are charset names passed to new String; UTF-8 and UTF8 share one mark, so which name is
	 * reported for it depends on HashMap iteration order.
	 */
	protected static Map bomMap = new HashMap();
 
	static {
		bomMap.put("UTF-8", utf8Bom);
		bomMap.put("UTF8", utf8Bom);
		bomMap.put("UTF-16BE", utf16BeBom);
		bomMap.put("UTF-16LE", utf16LeBom);
	}
   
 	/**
 	 * True for a UTF-8 mark, or when at least one lead byte appears and each has its full run of
 	 * 10xxxxxx bytes inside the range; pure ASCII gives false.
 	 */
 	public static boolean isValidUtf8(byte[] octets, int start, int length) {
		boolean valid = false;
        
		if (startsWithBytes(octets, start, utf8Bom)){
			valid = true; //is BOM!
		} else {
			for (int i = start; i < (start + length); i++) {
				if ((octets[i] & 0xC0) == 0xC0) {
					valid = true;
					int expectedOnes = 2;
	
					// Counts leading 1 bits; for 0xE3 (1110 0011) it stops at 3, so two
					// continuation bytes are required.
					for (; expectedOnes < 8; expectedOnes++) {
						if (((1 << (7 - expectedOnes)) & octets[i]) == 0) {
							break;
						}
					}
	
					for (int j = 1; j < expectedOnes; j++) {
						if (((i + j) >= (start + length)) || (octets[i + j] & 0xC0) != 0x80) {
							return false;
						}
					}
				}
			}
		}
        
		return valid;
	}
    
 	private static boolean startsWithBytes(byte[] data, int start, byte[] prefix) {
		boolean bOk = false;
        
		for (int i = 0; i < prefix.length; i++) {
			// Running out of data before the whole prefix matched counts as no match.
			if ((i + start) == data.length) {
				return bOk;
			} else if (data[i + start] != prefix[i]) {
				return bOk;
			}
		}
        
		bOk = true;
		return bOk;
	}
    
	public String decode(byte[] data, int start, int length, String defaultCharset) throws UnsupportedEncodingException {
		String result = null;
		if (defaultCharset == null) {
			defaultCharset = System.getProperty("file.encoding");
		}
       
		detectedCharset = null;
        
		for (Iterator i = bomMap.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry)i.next();
			byte[] bom = (byte[])e.getValue();
   
			if (startsWithBytes(data, start, bom)) {
				detectedCharset = (String)e.getKey();
				// The mark's bytes are skipped and are not part of the returned text.
				result = new String(data, start + bom.length, length - bom.length, detectedCharset);
				return result;
			}
		}
   
		if (isValidUtf8(data, start, length)) {
			detectedCharset = "UTF-8";
			result = new String(data, start, length, detectedCharset);
		} else {
			result = new String(data, start, length, defaultCharset);
		}
 
		return result;
	}
   
	public String decode(byte[] raw, String defaultCharset) throws UnsupportedEncodingException {
		return decode(raw, 0, raw.length, defaultCharset);
	}
}
