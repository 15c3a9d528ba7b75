package cn.zenrevik.open;

public class KwKeyConfig {
	
    private static String channel;
    
	public static String getChannel() {
		return channel;
	}
	public static void setChannel(String channel) {
		KwKeyConfig.channel = resolveChannel(channel);
	}
	
	public static String resolveChannel(String channel) {
		return "KUWO";
	}
	
}
