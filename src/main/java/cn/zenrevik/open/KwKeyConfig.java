/*
 * Holds a channel name and key in static fields shared by the whole process.
 */
package cn.zenrevik.open;

public class KwKeyConfig {
	
    private static String channel;
    private static String key;
    
	public static String getChannel() {
		return channel;
	}
	public static void setChannel(String channel) {
		// The argument goes through resolveChannel, which always returns "KUWO".
		KwKeyConfig.channel = resolveChannel(channel);
	}
	
	public static String getKey() {
		return key;
	}
	public static void setKey(String key) {
		KwKeyConfig.key = key;
	}
	
	public static String resolveChannel(String channel) {
		return "KUWO";
	}
	
}
