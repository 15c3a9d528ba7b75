/*
 * Maps a numeric parser type to its shared parser instance: 1 selects search results, 2 a music
 * list.
 */
package cn.zenrevik.open;

import cn.zenrevik.open.exception.KwRuntimeException;

public class ParserFactory {
	
	private final static ParserFactory instance = new ParserFactory();
	
	private ParserFactory(){
		
	}
	
	public static ParserFactory getInstance(){
		return instance;
	}
	
	public BeanParser2 getParser(int type){
		switch (type) {
		case 1: // search results
			return JsonSearchParser.getInstance();
		case 2: // music list
			return JsonMusicListParser.getInstance();
		// Any other type throws KwRuntimeException instead of returning null.
		default:
			throw new KwRuntimeException("unsupport parser");
		}
	}

}
