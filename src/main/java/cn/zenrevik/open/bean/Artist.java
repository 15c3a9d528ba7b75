package cn.zenrevik.open.bean;

/**
 * 
 * 歌手
 * 
 */
public class Artist extends KwBean {
}
