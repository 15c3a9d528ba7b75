package cn.zenrevik.open.bean;

/**
 * 
 * 专辑
 * 
 */
public class Album extends KwBean {
}
