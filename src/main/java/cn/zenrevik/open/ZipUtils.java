/*
 * Decompresses zlib data from a byte array into a new array.
 */
package cn.zenrevik.open;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZipUtils {
	private static String TAG = "ZipUtils";

	public static byte[] inflate(byte[] b, int start,int length) throws DataFormatException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length);
		Inflater decompresser = new Inflater();
		// Input runs from start to the end of b.
		decompresser.setInput(b, start, b.length - start);
		Log.d(TAG,"length : " + b.length + " start : " + start);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				// A zero-byte step that needs more input or a dictionary means truncated data;
				// throwing here stops an endless loop.
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					throw new DataFormatException("Incomplete compressed data");
				}
				bos.write(buf, 0, i);
			}
		} finally {
			// Releases the inflater's native memory even when decompression fails.
			decompresser.end();
		}
		return bos.toByteArray();
	}

}
