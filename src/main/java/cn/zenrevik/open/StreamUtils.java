/*
 * Stand-alone byte and stream helpers with no shared state: finding a byte pattern in an array,
 * turning up to eight bytes into a number in either byte order, reading a whole stream into
 * memory, and reading one line of text.
 */
package cn.zenrevik.open;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	
	public static int indexOf(byte[] source, int start, byte[] target){
		if(source == null || target == null){
			throw new NullPointerException("source or target array is null!");
		}
		
		int length = source.length;
		int subLength = target.length;
		
		// Returns -1 when start is at or past the end or too few bytes remain; an empty target is
		// found at start itself, e.g. start 3 in 10 bytes gives 3.
		if(start >= length || length - start < subLength){
			return -1;
		}
		
		for(int i=start; i <= length-subLength; i++){
			int j = 0;
			for(; j<subLength; j++){
				if(source[i+j] != target[j]){
					break;
				}
			}
			
			if(j == subLength){
				return i;
			}
		}
		
		return -1;
		
	}
	
	
  public static int bytesToInt(byte[] bytes, boolean bLittleEnd) {
        return (int) bytesToLong(bytes, 4, bLittleEnd);
    }

    public static long bytesToLong(byte[] bytes, int len, boolean bLittleEnd) {
        if (bytes == null || bytes.length == 0)
            throw new IllegalArgumentException("byte array is null or empty!");

        long ret = 0;
        // At most len bytes are read, fewer if the array is shorter. For {0x01, 0x02}, big-endian
        // gives 0x0102 = 258 and little-endian gives 0x0201 = 513; masking with 0xff stops sign
        // extension.
        len = Math.min(len, bytes.length);

        if (!bLittleEnd) {
            for (int i=0; i<len; i++)
                ret = (ret << 8) | (long)(0xff & bytes[i]);
        } else {
            for (int i=len-1; i>=0; i--)
                ret = (ret << 8) | (long)(0xff & bytes[i]);
        }
        return ret;
    }
	

	
	public static byte[] readBytes(InputStream in) throws IOException{
		if (in != null) {		
			// an interrupted read yields no result
			boolean interrupted = false;
			byte lbuffer[];
			try {
				lbuffer = new byte[2048];
			} catch (OutOfMemoryError e) {
				return null;
			}

			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream(2048);

				while (true) {
					int len = in.read(lbuffer, 0, 2048);
					if (len <= 0) {
						break;
					}

					baos.write(lbuffer, 0, len);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						interrupted = true;
						break;
					}
				}
			} catch (Exception e) {
				// On any read failure both streams are closed and null is returned, so the partial
				// data is lost.
				e.printStackTrace();
				baos.close();
				in.close();
				return null;
			}

			byte[] bresult=null;
			if (!interrupted) {
				bresult = baos.toByteArray();
			}
			baos.close();
			in.close();

			return bresult;
		}
		return null;

	}
	
	public static String readLine(InputStream in){
		StringBuilder sb = new StringBuilder(); 
        int  c1 = -1;  
        try {  
            while ((c1 = in.read()) != -1) {  
                // A line ends at \n and comes back ending in \r\n, whether the input used \n or
                // \r\n; every \r is dropped, even one inside a line.
                if (c1 == '\n') {
                	sb.append("\r\n");
                    break;  
                }else if(c1 == '\r'){
                	continue;
                }  

                // Each byte becomes one char, so multi-byte text is not decoded.
                sb.append((char)c1); 
            }  
        } catch (Exception e) {  
        	if(sb.length()==0){
        		return c1==-1?null:"";
        	}
        }  
        // At end of stream with nothing read this returns an empty string; null comes only from an
        // exception before any byte, while c1 is still -1.
        return sb.toString(); 
	}

}
