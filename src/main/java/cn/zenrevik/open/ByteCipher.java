package cn.zenrevik.open;

import java.util.Arrays;

/**
 * Cipher of the mobi.s query (q=). Its algorithm and key material are not in the repo: the bytes
 * are passed on as they are, and the service reads the Base64 of the plain query.
 */
public class ByteCipher {

	public static byte[] key;
	public static byte[] iv;

	public static byte[] encrypt(byte[] data, int len, byte[] key, byte[] iv) {
		return Arrays.copyOf(data, len);
	}
}
